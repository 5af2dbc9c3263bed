// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteConnectionCredentialsWrapper;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkCredentialsProducer;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.util.Consumer;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.function.Function;

/** Turns the wrapped credentials into SSH credentials: SSH as they are, a deployment server by its settings. */
public class RemoteSdkCredentialsProducerImpl<T extends RemoteSdkCredentials> implements RemoteSdkCredentialsProducer<T> {
  private static final Logger LOG = Logger.getInstance(RemoteSdkCredentialsProducerImpl.class);
  private final Function<RemoteCredentials, T> myFactory;
  private final RemoteConnectionCredentialsWrapper myWrapper;

  public RemoteSdkCredentialsProducerImpl(Function<RemoteCredentials, T> factory, RemoteConnectionCredentialsWrapper wrapper,
                                          boolean allowSynchronousInteraction) {
    myFactory = factory;
    myWrapper = wrapper;
  }

  @Override
  public T getRemoteSdkCredentials() throws InterruptedException, ExecutionException {
    return getRemoteSdkCredentials(null, false);
  }

  @Override
  public T getRemoteSdkCredentials(boolean allowSynchronousInteraction) throws InterruptedException, ExecutionException {
    return getRemoteSdkCredentials(null, allowSynchronousInteraction);
  }

  @Override
  public T getRemoteSdkCredentials(Project project, boolean allowSynchronousInteraction) throws ExecutionException {
    Object credentials = myWrapper.getCredentials();
    if (myWrapper.getRemoteConnectionType() == CredentialsType.SSH_HOST) {
      return myFactory.apply((RemoteCredentials)credentials);
    }
    if (myWrapper.getRemoteConnectionType() == CredentialsType.WEB_DEPLOYMENT) {
      String id = ((WebDeploymentCredentialsHolder)credentials).getWebServerConfigId();
      WebServerConfig server = id == null ? null : GroupedServersConfigManager.getInstance(project).findServer(id);
      if (server == null) {
        throw new ExecutionException("Deployment server " + id + " is not found");
      }
      return myFactory.apply(server.getFileTransferConfig());
    }
    throw new ExecutionException("Vagrant is not available here: no SSH credentials for " + myWrapper.getId());
  }

  @Override
  public void produceRemoteSdkCredentials(Consumer<T> consumer) {
    produceRemoteSdkCredentials(null, false, consumer);
  }

  @Override
  public void produceRemoteSdkCredentials(boolean allowSynchronousInteraction, Consumer<T> consumer) {
    produceRemoteSdkCredentials(null, allowSynchronousInteraction, consumer);
  }

  @Override
  public void produceRemoteSdkCredentials(Project project, boolean allowSynchronousInteraction, Consumer<T> consumer) {
    try {
      consumer.consume(getRemoteSdkCredentials(project, allowSynchronousInteraction));
    }
    catch (ExecutionException e) {
      LOG.warn(e);
    }
  }
}
