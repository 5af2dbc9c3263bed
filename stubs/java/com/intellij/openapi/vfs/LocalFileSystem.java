// Stand-in for the host IDE's API.
package com.intellij.openapi.vfs;

import java.io.File;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile findFileByPath(String path) {
    File file = new File(path);
    return file.exists() ? new VirtualFile(file) : null;
  }

  /**
   * No refresh happens in this stub, unlike IntelliJ, which refreshes first.
   */
  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }
}
