/*
 * Runs commands for a remote PHP SDK on its host over SSH and returns either captured output or a
 * live process. The two foreground methods first validate the SDK data and update helpers, then
 * build an SSH connection from the SDK's credentials. The background method skips that step,
 * checks the connection with the background variant and requests a pseudo-terminal. Callers share
 * one instance.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.ssh.ConnectionBuilder;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.RemoteSdkSessionUtil;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteSshProcessRunner extends PhpRemoteProcessRunner {

  /**
   * The class has no instance fields, so this one shared instance can serve every caller.
   */
  private static final PhpRemoteSshProcessRunner ourInstance = new PhpRemoteSshProcessRunner();

  @NotNull
  public static PhpRemoteProcessRunner getInstance() {
    return ourInstance;
  }

  @NotNull
  @Override
  public ProcessOutput getProcessOutput(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data, @NotNull GeneralCommandLine commandLine, @NotNull String title, @Nullable JComponent parent) throws ExecutionException, InterruptedException {
    // Validation runs before credentials are read, so invalid SDK data fails with an
    // ExecutionException before any connection is attempted.
    updateHelpersAndValidate(project, data, null);
    return RemoteSdkUtil.getProcessOutput(project, data.getRemoteSdkCredentials(project, false), commandLine);
  }

  @NotNull
  @Override
  public Process getRemoteProcess(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data, @NotNull GeneralCommandLine commandLine, @NotNull PathMappingSettings.PathMapping... additionalMappings)
    throws ExecutionException, InterruptedException {
    updateHelpersAndValidate(project, data, null);

    final RemoteSdkCredentials remoteCredentials = data.getRemoteSdkCredentials(project, false);
    final ConnectionBuilder builder = RemoteCredentialsUtil.connectionBuilder(remoteCredentials, project);
    // The connection is checked before the process is started, so a connection failure surfaces
    // here rather than during process start.
    RemoteSdkSessionUtil.checkConnection(builder, project);
    // The foreground process runs without a pseudo-terminal, unlike the background path.
    return RemoteCredentialsUtil.processBuilder(builder, commandLine)
      .withAllocatePty(false)
      .start(60);
  }

  @NotNull
  @Override
  public Process getRemoteBackgroundProcess(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data, @NotNull GeneralCommandLine commandLine, @NotNull PathMappingSettings.PathMapping... additionalMappings) throws ExecutionException, InterruptedException {
    // Unlike the foreground paths, this one neither validates the SDK data nor updates helpers
    // before connecting.
    final RemoteSdkCredentials remoteCredentials = data.getRemoteSdkCredentials(project, false);
    final ConnectionBuilder builder = RemoteCredentialsUtil.connectionBuilder(remoteCredentials, project);
    RemoteSdkSessionUtil.checkConnectionInBackground(builder);
    return RemoteCredentialsUtil.processBuilder(builder, commandLine)
      .withAllocatePty(true)
      .start(60);
  }

  /**
   * Each caller in this class passes null for the component.
   */
  private static void updateHelpersAndValidate(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data, @Nullable JComponent component) throws ExecutionException, InterruptedException {
    final String errorMessage = data.validate(project, null);
    // A null or empty message means the data is valid; any other text aborts before helpers are
    // updated.
    if(StringUtil.isNotEmpty(errorMessage)) {
      throw new ExecutionException(errorMessage);
    }
    new PhpRemoteSshHelpersManager(data).update(project, component);
  }
}
