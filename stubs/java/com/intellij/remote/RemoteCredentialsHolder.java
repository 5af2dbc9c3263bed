// Stand-in for the host IDE's API.
package com.intellij.remote;

import java.util.Objects;

import org.jdom.Element;

public class RemoteCredentialsHolder implements RemoteCredentials {
  private String myHost;
  private int myPort = 22;
  private String myUserName;
  private String myPassword;

  @Override
  public String getHost() {
    return myHost;
  }

  public void setHost(String host) {
    myHost = host;
  }

  @Override
  public int getPort() {
    return myPort;
  }

  public void setPort(int port) {
    myPort = port;
  }

  @Override
  public String getUserName() {
    return myUserName;
  }

  public void setUserName(String userName) {
    myUserName = userName;
  }

  @Override
  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  /** For example "ssh://me@example.com:22". */
  public String getId() {
    return "ssh://" + myUserName + "@" + myHost + ":" + myPort;
  }

  public void save(Element element) {
    RemoteSdkPropertiesHolder.setAttribute(element, "HOST", myHost);
    element.setAttribute("PORT", String.valueOf(myPort));
    RemoteSdkPropertiesHolder.setAttribute(element, "USERNAME", myUserName);
    RemoteSdkPropertiesHolder.setAttribute(element, "PASSWORD", myPassword);
  }

  public void load(Element element) {
    myHost = element.getAttributeValue("HOST");
    myPort = Integer.parseInt(element.getAttributeValue("PORT", "22"));
    myUserName = element.getAttributeValue("USERNAME");
    myPassword = element.getAttributeValue("PASSWORD");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteCredentialsHolder that && myPort == that.myPort && Objects.equals(myHost, that.myHost) &&
           Objects.equals(myUserName, that.myUserName) && Objects.equals(myPassword, that.myPassword);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myHost, myPort, myUserName);
  }
}
