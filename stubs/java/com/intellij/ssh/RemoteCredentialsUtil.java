// Stand-in for the host IDE's API.
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;

public final class RemoteCredentialsUtil {
  public static ConnectionBuilder connectionBuilder(RemoteCredentials credentials, Project project) {
    return new ConnectionBuilder(credentials.getHost(), credentials.getPort(), credentials.getUserName(), credentials.getPassword());
  }

  public static ExecBuilder processBuilder(ConnectionBuilder builder, GeneralCommandLine commandLine) {
    return new ExecBuilder(builder, commandLine);
  }
}
