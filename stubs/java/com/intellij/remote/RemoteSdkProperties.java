// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.util.PathMappingSettings;

import java.util.List;

public interface RemoteSdkProperties {
  String getInterpreterPath();

  void setInterpreterPath(String interpreterPath);

  String getHelpersPath();

  void setHelpersPath(String helpersPath);

  String getDefaultHelpersName();

  List<String> getRemoteRoots();

  void setRemoteRoots(List<String> remoteRoots);

  PathMappingSettings getPathMappings();

  void setPathMappings(PathMappingSettings pathMappings);

  boolean isHelpersVersionChecked();

  void setHelpersVersionChecked(boolean helpersVersionChecked);

  boolean isValid();

  void setValid(boolean valid);
}
