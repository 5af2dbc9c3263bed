// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/** A transfer's context: its connection and progress. */
public class ExecutionContext extends ExecutionContextBase {
  private final RemoteConnection myConnection;

  public ExecutionContext(Project project, ProgressIndicator progressIndicator, RemoteConnection connection) {
    super(project, progressIndicator);
    myConnection = connection;
  }

  /** With mustExist, a missing file gives null. */
  public FileObject findRemoteFile(WebServerConfig.RemotePath path, boolean mustExist) throws FileSystemException {
    FileObject file = myConnection.resolveFile(path.path);
    return mustExist && !file.exists() ? null : file;
  }
}
