// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

/** An interpreter as the PHP settings keep it. */
public class PhpInterpreter {
  private String myName;
  private String myHomePath;
  private PhpSdkAdditionalData myData;
  private boolean myIsProjectLevel;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(String homePath) {
    myHomePath = homePath;
  }

  public PhpSdkAdditionalData getPhpSdkAdditionalData() {
    return myData;
  }

  public void setSdkAdditionalData(PhpSdkAdditionalData data) {
    myData = data;
  }

  public boolean isProjectLevel() {
    return myIsProjectLevel;
  }

  public void setIsProjectLevel(boolean isProjectLevel) {
    myIsProjectLevel = isProjectLevel;
  }
}
