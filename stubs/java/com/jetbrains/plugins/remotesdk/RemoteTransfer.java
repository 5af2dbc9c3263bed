// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkCredentialsBuilder;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.ExecutionContext;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;

import java.awt.Component;
import java.util.Set;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.Selectors;

/** Moves files between this machine and the interpreter's host over SFTP. */
public abstract class RemoteTransfer {
  private final Project myProject;
  private final HelpersTransferConfig myHelpersTransferConfig;

  protected RemoteTransfer(Project project, Component component, RemoteSdkCredentials credentials) {
    myProject = project;
    myHelpersTransferConfig = new HelpersTransferConfig(credentials);
  }

  public Project getProject() {
    return myProject;
  }

  protected HelpersTransferConfig getHelpersTransferConfig() {
    return myHelpersTransferConfig;
  }

  protected RemoteConnection openConnection(String title, CredentialsDeployable deployable, ProgressIndicator indicator)
    throws FileSystemException {
    indicator.setText(title);
    return new RemoteConnection(deployable, 60);
  }

  protected RemoteSdkExecutionContext getRemoteSdkExecutionContext(ProgressIndicator indicator, RemoteConnection connection,
                                                                   CredentialsDeployable deployable) {
    return new RemoteSdkExecutionContext(myProject, indicator, connection);
  }

  public abstract void uploadHelpers(boolean uploadOnSnapshot);

  /** Copies the content of each local folder into the remote helpers path, unless the helpers version is checked. */
  protected void uploadHelpers(boolean uploadOnSnapshot, Set<String> localDirs, String helpersPath, String title)
    throws FileSystemException {
    if (myHelpersTransferConfig.isHelpersVersionChecked()) {
      return;
    }
    CredentialsDeployable deployable = new CredentialsDeployable();
    myHelpersTransferConfig.createFileTransferConfig(deployable);
    RemoteConnection connection = new RemoteConnection(deployable, 60);
    for (String localDir : localDirs) {
      connection.resolveFile(helpersPath).copyFrom(DeploymentPathUtils.getLocalFile(localDir), Selectors.SELECT_ALL);
    }
    myHelpersTransferConfig.setHelpersVersionChecked(true);
  }

  public static class HelpersTransferConfig {
    private final RemoteSdkCredentials myCredentials;

    HelpersTransferConfig(RemoteSdkCredentials credentials) {
      myCredentials = credentials;
    }

    public String getHelpersPath() {
      return myCredentials.getHelpersPath();
    }

    public boolean isHelpersVersionChecked() {
      return myCredentials.isHelpersVersionChecked();
    }

    public void setHelpersVersionChecked(boolean checked) {
      myCredentials.setHelpersVersionChecked(checked);
    }

    public void createFileTransferConfig(CredentialsDeployable deployable) {
      deployable.setName(myCredentials.getHost());
      RemoteSdkCredentialsBuilder.copyCredentials(myCredentials, deployable.getFileTransferConfig());
    }
  }

  public static class RemoteSdkExecutionContext extends ExecutionContext {
    public RemoteSdkExecutionContext(Project project, ProgressIndicator indicator, RemoteConnection connection) {
      super(project, indicator, connection);
    }

    public void setPromptForOverwrite(boolean promptForOverwrite) {
    }

    public void setServerSideModification(boolean serverSideModification) {
    }
  }
}
