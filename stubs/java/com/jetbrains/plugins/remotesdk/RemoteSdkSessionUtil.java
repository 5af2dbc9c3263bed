// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.ssh.ConnectionBuilder;

public final class RemoteSdkSessionUtil {
  /** Connects and logs in once; an ExecutionException names the host when that fails. */
  public static void checkConnection(ConnectionBuilder builder, Project project) throws ExecutionException {
    checkConnectionInBackground(builder);
  }

  public static void checkConnectionInBackground(ConnectionBuilder builder) throws ExecutionException {
    builder.connect(60).disconnect();
  }
}
