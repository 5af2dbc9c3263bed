// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.labels.ActionLink;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The choice of a deployment server, with a warning and actions when its level does not suit the interpreter. */
public abstract class RemoteSdkByDeploymentForm extends JPanel {
  private final JComboBox<WebServerConfig> myServers = new JComboBox<>();
  private final JLabel myHostLabel = new JLabel("Host:");
  private final JLabel myHostUrl = new JLabel();
  protected final JPanel myCustomActionPanel = new JPanel();
  protected final ActionLink myDeploymentMoveServerLink;
  protected final JBLabel myDeploymentMoveServerLabel = new JBLabel("");
  protected final JBLabel myDeploymentLevelWarningLabel = new JBLabel("");
  private final JPanel myDeploymentLevelWarningPanel = new JPanel(new GridLayout(0, 1));

  public RemoteSdkByDeploymentForm(Project project, Disposable disposable) {
    super(new GridLayout(0, 1));
    myServers.setName("deploymentServer");
    GroupedServersConfigManager.getInstance(project).getServers().forEach(myServers::addItem);
    myServers.setSelectedIndex(-1);
    myServers.addActionListener(e -> serverChanged());
    myDeploymentMoveServerLink = new ActionLink("Move server to application level", new AnAction() {
      @Override
      public void actionPerformed(AnActionEvent e) {
        getSelectedServer().setProjectLevel(false);
        updateWarningPanel();
      }
    });
    myDeploymentLevelWarningPanel.add(myDeploymentLevelWarningLabel);
    myDeploymentLevelWarningPanel.add(myCustomActionPanel);
    myDeploymentLevelWarningPanel.add(myDeploymentMoveServerLink);
    myDeploymentLevelWarningPanel.add(myDeploymentMoveServerLabel);
    add(myServers);
    add(myHostLabel);
    add(myHostUrl);
    add(myDeploymentLevelWarningPanel);
    updateWarningPanel();
  }

  private void serverChanged() {
    WebServerConfig server = getSelectedServer();
    if (server != null) {
      onDeploymentUpdated(getCredentials());
      updateCredentials(server.getFileTransferConfig(), myHostLabel, myHostUrl, null);
    }
    updateWarningPanel();
  }

  public abstract void onDeploymentUpdated(WebDeploymentCredentialsHolder deploymentCredentials);

  public abstract void updateCredentials(RemoteCredentials credentials, JLabel hostLabel, JLabel hostUrl, Runnable testConnectionCallBack);

  public abstract String validateDeployment(WebServerConfig server);

  /** Shows the warning panel while the chosen server does not suit the interpreter. */
  public void updateWarningPanel() {
    WebServerConfig server = getSelectedServer();
    myDeploymentLevelWarningPanel.setVisible(server != null && validateDeployment(server) != null);
  }

  public WebServerConfig getSelectedServer() {
    return (WebServerConfig)myServers.getSelectedItem();
  }

  public void select(String serverId) {
    for (int i = 0; i < myServers.getItemCount(); i++) {
      if (myServers.getItemAt(i).getId().equals(serverId)) {
        myServers.setSelectedIndex(i);
      }
    }
  }

  public WebDeploymentCredentialsHolder getCredentials() {
    WebServerConfig server = getSelectedServer();
    return server == null ? new WebDeploymentCredentialsHolder() : new WebDeploymentCredentialsHolder(server.getId(), server.getName());
  }
}
