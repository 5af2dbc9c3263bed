// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.util.PathMappingSettings;

import java.util.List;

/** SSH credentials together with the interpreter's remote properties. */
public class RemoteSdkCredentialsHolder extends RemoteCredentialsHolder implements RemoteSdkCredentials {
  private final RemoteSdkPropertiesHolder myProperties;

  public RemoteSdkCredentialsHolder(String defaultHelpersName) {
    myProperties = new RemoteSdkPropertiesHolder(defaultHelpersName);
  }

  /** "ssh://me@host:22/usr/bin/php" gives "/usr/bin/php"; a bracketed id part may hold slashes. */
  public static String getInterpreterPathFromFullPath(String fullPath) {
    int scheme = fullPath.indexOf("://");
    if (scheme < 0) {
      return fullPath;
    }
    int from = scheme + 3;
    if (fullPath.startsWith("[", from)) {
      from = fullPath.indexOf(']', from);
    }
    int slash = fullPath.indexOf('/', from);
    return slash < 0 ? "" : fullPath.substring(slash);
  }

  @Override
  public String getFullInterpreterPath() {
    return getId() + getInterpreterPath();
  }

  /**
   * Empty in this stub, so the flag is dropped; IntelliJ's holder stores it.
   */
  public void setInitialized(boolean initialized) {
  }

  /**
   * Empty in this stub, so the id is dropped; IntelliJ's holder stores it.
   */
  public void setSdkId(String sdkId) {
  }

  @Override
  public String getInterpreterPath() {
    return myProperties.getInterpreterPath();
  }

  @Override
  public void setInterpreterPath(String interpreterPath) {
    myProperties.setInterpreterPath(interpreterPath);
  }

  @Override
  public String getHelpersPath() {
    return myProperties.getHelpersPath();
  }

  @Override
  public void setHelpersPath(String helpersPath) {
    myProperties.setHelpersPath(helpersPath);
  }

  @Override
  public String getDefaultHelpersName() {
    return myProperties.getDefaultHelpersName();
  }

  @Override
  public List<String> getRemoteRoots() {
    return myProperties.getRemoteRoots();
  }

  @Override
  public void setRemoteRoots(List<String> remoteRoots) {
    myProperties.setRemoteRoots(remoteRoots);
  }

  @Override
  public PathMappingSettings getPathMappings() {
    return myProperties.getPathMappings();
  }

  @Override
  public void setPathMappings(PathMappingSettings pathMappings) {
    myProperties.setPathMappings(pathMappings);
  }

  @Override
  public boolean isHelpersVersionChecked() {
    return myProperties.isHelpersVersionChecked();
  }

  @Override
  public void setHelpersVersionChecked(boolean helpersVersionChecked) {
    myProperties.setHelpersVersionChecked(helpersVersionChecked);
  }

  @Override
  public boolean isValid() {
    return myProperties.isValid();
  }

  @Override
  public void setValid(boolean valid) {
    myProperties.setValid(valid);
  }
}
