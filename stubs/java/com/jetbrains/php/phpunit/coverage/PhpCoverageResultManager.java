// Stand-in for the host IDE's API.
package com.jetbrains.php.phpunit.coverage;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;

/** Where a coverage run writes its results, and how they come back to this machine. */
public interface PhpCoverageResultManager {
  String getRemoteCoverageFilePath(String localCoverageFilePath) throws ExecutionException;

  void copyCoverageToLocal(Project project, String localCoverageFilePath) throws ExecutionException;
}
