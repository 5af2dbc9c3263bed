// Stand-in for the host IDE's API.
package com.intellij.openapi.projectRoots;

public class Sdk {
  private final String myName;
  private final String myHomePath;
  private final SdkAdditionalData myData;

  public Sdk(String name, String homePath, SdkAdditionalData data) {
    myName = name;
    myHomePath = homePath;
    myData = data;
  }

  public String getName() {
    return myName;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public SdkAdditionalData getSdkAdditionalData() {
    return myData;
  }
}
