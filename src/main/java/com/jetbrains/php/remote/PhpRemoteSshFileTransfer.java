/*
 * Creates a file through PhpRemoteTransfer and keeps its remote path, so that a later delete
 * removes that same file; delete does nothing until a createFile call has succeeded.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;

/**
 * Puts a file under the interpreter's helpers path on the remote host, and removes it again.
 */
public class PhpRemoteSshFileTransfer implements PhpSdkFileTransfer {
  private final PhpRemoteSdkAdditionalData myData;
  /**
   * Path of the last file created; each createFile replaces it, so delete removes only the most
   * recent file.
   */
  private String myRemotePath;

  public PhpRemoteSshFileTransfer(@NotNull PhpRemoteSdkAdditionalData data) {
    myData = data;
  }

  @Override
  public String createFile(@NotNull Project project, @NotNull String relativePath, @NotNull String content, int timeout)
    throws ExecutionException {
    myRemotePath = PhpRemoteTransfer.create(project, myData).createFile(relativePath, content, timeout);
    return myRemotePath;
  }

  @Override
  public void delete(@NotNull Project project, int timeout, boolean isDirectory) throws ExecutionException {
    if (myRemotePath != null) {
      PhpRemoteTransfer.create(project, myData).deleteFromRemote(myRemotePath, isDirectory, timeout);
    }
  }
}
