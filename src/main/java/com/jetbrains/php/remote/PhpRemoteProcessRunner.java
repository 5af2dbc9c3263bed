/*
 * Runs commands for a remote PHP interpreter. Subclasses decide how to run a command to completion
 * with captured output, or how to start a live process with path mappings in the foreground or the
 * background. Two hooks have defaults: there is no custom process handler, and background runs are
 * always allowed.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.nio.charset.Charset;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpRemoteProcessRunner {
  /**
   * This is the blocking variant: it returns the finished ProcessOutput instead of a live Process.
   * It can throw InterruptedException if the waiting thread is interrupted.
   */
  @NotNull
  public abstract ProcessOutput getProcessOutput(@NotNull Project project,
                                                 @NotNull PhpRemoteSdkAdditionalData data,
                                                 @NotNull GeneralCommandLine commandLine,
                                                 @NotNull String title,
                                                 @Nullable JComponent parent)
    throws ExecutionException, InterruptedException;

  /**
   * The mappings are varargs, so a caller may pass none at all and get a process with no path
   * mappings.
   */
  @NotNull
  public abstract Process getRemoteProcess(@NotNull Project project,
                                           @NotNull PhpRemoteSdkAdditionalData data,
                                           @NotNull GeneralCommandLine commandLine,
                                           @NotNull PathMappingSettings.PathMapping... mappings)
    throws ExecutionException, InterruptedException;

  @NotNull
  public abstract Process getRemoteBackgroundProcess(@NotNull Project project,
                                           @NotNull PhpRemoteSdkAdditionalData data,
                                           @NotNull GeneralCommandLine commandLine,
                                           @NotNull PathMappingSettings.PathMapping... mappings)
    throws ExecutionException, InterruptedException;

  /**
   * The default null means this runner offers no handler of its own, so callers need a fallback
   * when it returns null. Subclasses override it to wrap the remote process.
   */
  @Nullable
  public ProcessHandler createRemoteProcessHandler(Process process,
                                                   String commandTitle,
                                                   Charset charset,
                                                   PhpRemoteSdkAdditionalData remoteData) {
    return null;
  }

  /**
   * By default background runs are allowed for every project and SDK. Subclasses can refuse before
   * getRemoteBackgroundProcess is called.
   */
  public boolean canRunBackgroundProcess(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData sdkData) {
    return true;
  }
}
