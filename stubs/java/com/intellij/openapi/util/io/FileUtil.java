// Stand-in for the host IDE's API.
package com.intellij.openapi.util.io;

import java.io.File;

public final class FileUtil {
  public static String join(String... parts) {
    return String.join(File.separator, parts);
  }

  public static String getTempDirectory() {
    return new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
  }
}
