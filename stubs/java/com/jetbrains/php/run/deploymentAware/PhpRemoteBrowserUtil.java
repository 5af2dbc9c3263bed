// Stand-in for the host IDE's API.
package com.jetbrains.php.run.deploymentAware;

import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import javax.swing.JComponent;

public final class PhpRemoteBrowserUtil {
  /** Shows the remote browser and returns it once closed. */
  public static ServerBrowserDialog showBrowseRemoteDialog(String title, JComponent parent, String initialPath, boolean foldersOnly,
                                                           CredentialsDeployable deployable) {
    ServerBrowserDialog dialog = new ServerBrowserDialog(null, title, deployable, initialPath, foldersOnly);
    dialog.showAndGet();
    return dialog;
  }
}
