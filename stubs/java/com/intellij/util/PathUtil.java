// Stand-in for the host IDE's API.
package com.intellij.util;

public final class PathUtil {
  public static String getFileName(String path) {
    String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
    // Only a slash splits names in this stub, unlike the IDE's PathUtil, which also splits at a
    // backslash.
    return trimmed.substring(trimmed.lastIndexOf('/') + 1);
  }
}
