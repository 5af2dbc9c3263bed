/*
 * Chooses the first registered extension that accepts a remote interpreter's data. That extension
 * then acts as the factory for what the interpreter needs: process runner, helpers manager,
 * coverage manager, file transfer, descriptive properties and the host to reach. Each factory
 * method takes the same data object that getInstance matched on.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class PhpRemoteProcessManager {
  private static final ExtensionPointName<PhpRemoteProcessManager> EP_NAME = ExtensionPointName.create("com.jetbrains.php.remote.remoteProcessManager");

  @NotNull
  public static PhpRemoteProcessManager getInstance(@NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException {
    // Extensions are tried in registration order and the first match wins, so a later manager that
    // accepts the same data is never reached.
    for (PhpRemoteProcessManager manager : EP_NAME.getExtensions()) {
      if (manager.accepts(data)) {
        return manager;
      }
    }
    // When no manager accepts the data, this throws a checked ExecutionException instead of
    // returning null, which keeps the not-null return contract.
    throw new ExecutionException(PhpRemoteSdkBundle.message("remote.interpreter.process.runner.was.not.found"));
  }

  public abstract boolean accepts(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract PhpRemoteProcessRunner getRemoteProcessRunner(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract PhpSdkHelpersManager getSdkHelpersManager(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract PhpCoverageResultManager getCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract Map<String, String> getSdkProperties(@NotNull PhpRemoteSdkAdditionalData data);

  @NotNull
  public abstract String getRemoteHost(@NotNull Project project, @NotNull String interpreterName, @NotNull PhpRemoteSdkAdditionalData data);
}
