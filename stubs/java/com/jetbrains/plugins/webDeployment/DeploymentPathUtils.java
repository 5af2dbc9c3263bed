// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment;

import java.io.File;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

public final class DeploymentPathUtils {
  public static FileObject getLocalFile(String path) throws FileSystemException {
    return VFS.getManager().toFileObject(new File(path));
  }
}
