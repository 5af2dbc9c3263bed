// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jdom.Element;

/** A kind of connection: its credentials class, the id that prefixes interpreter paths, and how it is saved. */
public final class CredentialsType<T> {
  public static final CredentialsType<RemoteCredentialsHolder> SSH_HOST =
    new CredentialsType<>("SSH Credentials", RemoteCredentialsHolder::new, RemoteCredentialsHolder::getId,
                          RemoteCredentialsHolder::save, RemoteCredentialsHolder::load);
  public static final CredentialsType<VagrantBasedCredentialsHolder> VAGRANT =
    new CredentialsType<>("Vagrant", VagrantBasedCredentialsHolder::new, c -> "vagrant://[" + c.getVagrantFolder() + "]" + c.getMachineName(),
                          VagrantBasedCredentialsHolder::save, VagrantBasedCredentialsHolder::load);
  public static final CredentialsType<WebDeploymentCredentialsHolder> WEB_DEPLOYMENT =
    new CredentialsType<>("Web Deployment", WebDeploymentCredentialsHolder::new, c -> "sftp://[" + c.getWebServerConfigId() + "]",
                          WebDeploymentCredentialsHolder::save, WebDeploymentCredentialsHolder::load);
  public static final List<CredentialsType<?>> TYPES = List.of(SSH_HOST, VAGRANT, WEB_DEPLOYMENT);

  private final String myName;
  private final Key<T> myKey;
  private final Supplier<T> myFactory;
  private final Function<T, String> myId;
  private final BiConsumer<T, Element> mySaver;
  private final BiConsumer<T, Element> myLoader;

  private CredentialsType(String name, Supplier<T> factory, Function<T, String> id,
                          BiConsumer<T, Element> saver, BiConsumer<T, Element> loader) {
    myName = name;
    myKey = Key.create(name);
    myFactory = factory;
    myId = id;
    mySaver = saver;
    myLoader = loader;
  }

  public String getName() {
    return myName;
  }

  public Key<T> getCredentialsKey() {
    return myKey;
  }

  public String getId(Object credentials) {
    return myId.apply(cast(credentials));
  }

  public void save(Object credentials, Element element) {
    mySaver.accept(cast(credentials), element);
  }

  public T load(Element element) {
    T credentials = myFactory.get();
    myLoader.accept(credentials, element);
    return credentials;
  }

  @SuppressWarnings("unchecked")
  private T cast(Object credentials) {
    return (T)credentials;
  }
}
