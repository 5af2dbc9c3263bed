// Stand-in for the host IDE's API.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class VfsUtil {
  public static void saveText(VirtualFile file, String text) throws IOException {
    Files.writeString(Path.of(file.getPath()), text);
  }
}
