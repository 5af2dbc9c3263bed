// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

/** Keeps the helper scripts where the interpreter can run them. */
public interface PhpSdkHelpersManager {
  void update(Project project, JComponent component) throws ExecutionException, InterruptedException;
}
