// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ServerBrowserDialog extends DialogWrapper {
  public ServerBrowserDialog(Project project, String title, WebServerConfig server, String initialPath, boolean foldersOnly) {
    super(project);
    setTitle(title);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JPanel();
  }

  public WebServerConfig.RemotePath getPath() {
    return null;
  }
}
