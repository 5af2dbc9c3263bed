// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;

/** Puts a file that the IDE needs on the interpreter's side, and removes it again. */
public interface PhpSdkFileTransfer {
  String createFile(Project project, String relativePath, String content, int timeout) throws ExecutionException;

  void delete(Project project, int timeout, boolean isDirectory) throws ExecutionException;
}
