// Stand-in for the host IDE's API.
package com.intellij.remote;

import java.util.Objects;

import org.jdom.Element;

public class VagrantBasedCredentialsHolder {
  private String myVagrantFolder;
  private String myMachineName;

  public VagrantBasedCredentialsHolder() {
  }

  public VagrantBasedCredentialsHolder(String vagrantFolder, String machineName) {
    myVagrantFolder = vagrantFolder;
    myMachineName = machineName;
  }

  public String getVagrantFolder() {
    return myVagrantFolder;
  }

  public String getMachineName() {
    return myMachineName;
  }

  public void save(Element element) {
    RemoteSdkPropertiesHolder.setAttribute(element, "VAGRANT_FOLDER", myVagrantFolder);
    RemoteSdkPropertiesHolder.setAttribute(element, "MACHINE_NAME", myMachineName);
  }

  public void load(Element element) {
    myVagrantFolder = element.getAttributeValue("VAGRANT_FOLDER");
    myMachineName = element.getAttributeValue("MACHINE_NAME");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VagrantBasedCredentialsHolder that && Objects.equals(myVagrantFolder, that.myVagrantFolder) &&
           Objects.equals(myMachineName, that.myMachineName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myVagrantFolder, myMachineName);
  }
}
