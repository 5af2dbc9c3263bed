// Stand-in for the host IDE's API.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;

/** A file of the local file system. */
public class VirtualFile {
  private final File myFile;

  public VirtualFile(File file) {
    myFile = file.getAbsoluteFile();
  }

  public String getPath() {
    // Uses the platform separator, unlike IntelliJ's VirtualFile, whose paths always use forward
    // slashes.
    return myFile.getPath();
  }

  public String getName() {
    return myFile.getName();
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  public VirtualFile findChild(String name) {
    File child = new File(myFile, name);
    return child.exists() ? new VirtualFile(child) : null;
  }

  public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
    File child = new File(myFile, name);
    if (!child.mkdir()) {
      throw new IOException("Can not create " + child);
    }
    return new VirtualFile(child);
  }

  public VirtualFile findOrCreateChildData(Object requestor, String name) throws IOException {
    File child = new File(myFile, name);
    if (!child.isFile() && !child.createNewFile()) {
      throw new IOException("Can not create " + child);
    }
    return new VirtualFile(child);
  }
}
