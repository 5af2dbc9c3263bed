// Stand-in for the host IDE's API.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PathMappingSettings {
  private final List<PathMapping> myPathMappings = new ArrayList<>();

  public List<PathMapping> getPathMappings() {
    return myPathMappings;
  }

  public void add(PathMapping mapping) {
    myPathMappings.add(mapping);
  }

  public void addAll(PathMappingSettings settings) {
    myPathMappings.addAll(settings.myPathMappings);
  }

  /** Maps the path by the first mapping whose local root holds it; a path under no root stays as it is. */
  public String convertToRemote(String localPath) {
    for (PathMapping mapping : myPathMappings) {
      String root = mapping.getLocalRoot();
      if (localPath.equals(root) || localPath.startsWith(root.endsWith("/") ? root : root + "/")) {
        return mapping.getRemoteRoot() + localPath.substring(root.length());
      }
    }
    return localPath;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PathMappingSettings that && myPathMappings.equals(that.myPathMappings);
  }

  @Override
  public int hashCode() {
    return myPathMappings.hashCode();
  }

  public static class PathMapping {
    private final String myLocalRoot;
    private final String myRemoteRoot;

    public PathMapping(String localRoot, String remoteRoot) {
      myLocalRoot = localRoot;
      myRemoteRoot = remoteRoot;
    }

    public String getLocalRoot() {
      return myLocalRoot;
    }

    public String getRemoteRoot() {
      return myRemoteRoot;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof PathMapping that && Objects.equals(myLocalRoot, that.myLocalRoot) && Objects.equals(myRemoteRoot, that.myRemoteRoot);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myLocalRoot, myRemoteRoot);
    }
  }
}
