// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

public class ExecutionContextBase {
  private final ProgressIndicator myProgressIndicator;

  public ExecutionContextBase(Project project, ProgressIndicator progressIndicator) {
    myProgressIndicator = progressIndicator;
  }

  public ProgressIndicator getProgressIndicator() {
    return myProgressIndicator;
  }
}
