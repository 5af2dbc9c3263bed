// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.remoteEdit;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.Selectors;

/** Copies the remote file into a local temporary copy and "opens" it by printing which. */
public final class EditRemoteFileAction {
  public static void editRemoteFile(WebServerConfig server, Project project, FileObject remoteFile, RemoteConnection connection,
                                    String webServerName) {
    String localPath = FileUtil.join(FileUtil.getTempDirectory(), "remote-edit", webServerName, remoteFile.getName().getBaseName());
    try {
      DeploymentPathUtils.getLocalFile(localPath).copyFrom(remoteFile, Selectors.SELECT_SELF);
      System.out.println("Opened " + localPath + " (" + remoteFile.getName().getPath() + " on " + webServerName + ")");
    }
    catch (FileSystemException e) {
      System.err.println(webServerName + ": " + e.getMessage());
    }
  }
}
