// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment;

import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

/** Prints the failure instead of asking for a login. */
public final class PublishUtils {
  public static void showLoginDialogAfterAuthFail(Exception e, WebServerConfig server) {
    System.err.println(server.getName() + ": " + e.getMessage());
  }
}
