// Stand-in for the host IDE's API.
package com.intellij.remote;

import java.util.Objects;

import org.jdom.Element;

public class WebDeploymentCredentialsHolder {
  private String myWebServerConfigId;
  private String myWebServerConfigName;

  public WebDeploymentCredentialsHolder() {
  }

  public WebDeploymentCredentialsHolder(String webServerConfigId, String webServerConfigName) {
    myWebServerConfigId = webServerConfigId;
    myWebServerConfigName = webServerConfigName;
  }

  public String getWebServerConfigId() {
    return myWebServerConfigId;
  }

  public String getWebServerConfigName() {
    return myWebServerConfigName;
  }

  public void save(Element element) {
    RemoteSdkPropertiesHolder.setAttribute(element, "WEB_SERVER_CONFIG_ID", myWebServerConfigId);
    RemoteSdkPropertiesHolder.setAttribute(element, "WEB_SERVER_CONFIG_NAME", myWebServerConfigName);
  }

  public void load(Element element) {
    myWebServerConfigId = element.getAttributeValue("WEB_SERVER_CONFIG_ID");
    myWebServerConfigName = element.getAttributeValue("WEB_SERVER_CONFIG_NAME");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof WebDeploymentCredentialsHolder that && Objects.equals(myWebServerConfigId, that.myWebServerConfigId) &&
           Objects.equals(myWebServerConfigName, that.myWebServerConfigName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myWebServerConfigId, myWebServerConfigName);
  }
}
