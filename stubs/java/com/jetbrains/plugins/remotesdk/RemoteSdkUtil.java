// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkCredentialsBuilder;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.process.SshExecProcess;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public final class RemoteSdkUtil {
  /** Runs the command over SSH and collects its stdout, stderr and exit code. */
  public static ProcessOutput getProcessOutput(Project project, RemoteCredentials credentials, GeneralCommandLine commandLine)
    throws ExecutionException, InterruptedException {
    SshExecProcess process = RemoteCredentialsUtil.processBuilder(RemoteCredentialsUtil.connectionBuilder(credentials, project), commandLine)
      .start(60);
    CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(process.getErrorStream()));
    String stdout = read(process.getInputStream());
    int exitCode = process.waitFor();
    return new ProcessOutput(stdout, stderr.join(), exitCode);
  }

  private static String read(InputStream stream) {
    try {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  /** False, after showing why, when the host can't be reached or logged into. */
  public static boolean testConnection(Component parent, RemoteCredentials credentials, boolean showSuccess) {
    try {
      RemoteSdkSessionUtil.checkConnectionInBackground(RemoteCredentialsUtil.connectionBuilder(credentials, null));
      return true;
    }
    catch (ExecutionException e) {
      Messages.showErrorDialog(parent, e.getMessage(), "Connection Failed");
      return false;
    }
  }

  public static CredentialsDeployable createDeployable(RemoteCredentials credentials) {
    CredentialsDeployable deployable = new CredentialsDeployable();
    deployable.setId("Deployable" + deployable);
    deployable.setName(credentials.getHost());
    RemoteSdkCredentialsBuilder.copyCredentials(credentials, deployable.getFileTransferConfig());
    return deployable;
  }
}
