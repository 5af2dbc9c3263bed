// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.openapi.util.Key;
import com.intellij.remote.ext.CredentialsCase;

import java.util.Objects;

import org.jdom.Element;

/** Holds the credentials of one connection kind and dispatches on that kind. */
public class RemoteConnectionCredentialsWrapper {
  private CredentialsType<?> myType;
  private Object myCredentials;

  public <C> void setCredentials(Key<C> key, C credentials) {
    myType = CredentialsType.TYPES.stream().filter(t -> t.getCredentialsKey() == key).findFirst().orElseThrow();
    myCredentials = credentials;
  }

  @SuppressWarnings("rawtypes")
  public CredentialsType getRemoteConnectionType() {
    return myType;
  }

  public Object getCredentials() {
    return myCredentials;
  }

  @SuppressWarnings("unchecked")
  public void switchType(CredentialsCase... cases) {
    for (CredentialsCase credentialsCase : cases) {
      if (credentialsCase.getType() == myType) {
        credentialsCase.process(myCredentials);
      }
    }
  }

  public String getId() {
    return myType == null ? "" : myType.getId(myCredentials);
  }

  public Object getConnectionKey() {
    return getId();
  }

  public void save(Element element) {
    if (myType != null) {
      element.setAttribute("TYPE", myType.getName());
      myType.save(myCredentials, element);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteConnectionCredentialsWrapper that && myType == that.myType && Objects.equals(myCredentials, that.myCredentials);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myCredentials);
  }
}
