/*
 * Edits a remote PHP interpreter in place, tied to a PhpRemoteInterpreterComponent that supplies
 * the interpreter and helpers paths. The constructor subscribes to the component so that its
 * changes refresh the deployment warning while the deployment option is selected. When SDK data is
 * built, the component's paths overwrite whatever the base form produced. For the same reason,
 * init hides the interpreter-path and temp-files fields. The inner deployment form adds a link for
 * moving the interpreter to project level and validates servers through the component.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.labels.ActionLink;
import com.jetbrains.php.remote.PhpRemoteSdkBundle;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.ui.RemoteSdkByDeploymentForm;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpInplaceEditRemoteSdkForm extends PhpCreateRemoteSdkForm {
  /**
   * The single source of the interpreter and helpers paths, the target of the move action, and the
   * validator for deployment servers.
   */
  private final PhpRemoteInterpreterComponent myInterpreterComponent;

  public PhpInplaceEditRemoteSdkForm(@NotNull final Project project, @NotNull PhpRemoteInterpreterComponent interpreterComponent) {
    super(project, interpreterComponent);
    myInterpreterComponent = interpreterComponent;
    myInterpreterComponent.addListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Outside deployment mode the warning panel is not shown, so the refresh is skipped.
        if (myDeploymentRadio.isSelected()) {
          myDeploymentForm.updateWarningPanel();
        }
      }
    });
  }

  @Override
  @NotNull
  protected RemoteSdkByDeploymentForm createDeploymentForm(@Nullable Project project, @NotNull Disposable disposable) {
    return new PhpRemoteSdkByDeploymentForm(project, disposable);
  }

  @Override
  protected PhpRemoteSdkAdditionalData createSdkDataInner() {
    // The base class builds the data from the form's fields first. Both paths are then replaced
    // from the component, so the hidden fields never decide them.
    final PhpRemoteSdkAdditionalData sdkData = super.createSdkDataInner();
    sdkData.setInterpreterPath(myInterpreterComponent.getInterpreterPath());
    sdkData.setHelpersPath(myInterpreterComponent.getHelpersPath());
    return sdkData;
  }

  @Override
  public void init(@NotNull PhpRemoteSdkAdditionalData data) {
    super.init(data);
    // Both fields are hidden because createSdkDataInner takes the paths from the component, not
    // from user input.
    setTempFilesPathVisible(false);
    setInterpreterPathVisible(false);
  }

  protected void disposeUI() {
    // Releases the credentials form and its registered children through Disposer. The caller
    // decides when this happens.
    Disposer.dispose(myCredentialsForm);
  }

  /**
   * A non-static inner class, so it can reach myInterpreterComponent and the outer form's
   * updateConnectionType and useReferencedCredentials.
   */
  private class PhpRemoteSdkByDeploymentForm extends RemoteSdkByDeploymentForm {
    PhpRemoteSdkByDeploymentForm(@Nullable Project project, @NotNull Disposable disposable) {
      super(project, disposable);
      final String moveTooltip = PhpRemoteSdkBundle.message("remote.interpreter.move.interpreter.tooltip");
      final ActionLink interpreterMoveLink = new ActionLink(PhpRemoteSdkBundle.message("remote.interpreter.move.interpreter.action.link"),
                                                            new AnAction() {
                                                              @Override
                                                              public void actionPerformed(@NotNull AnActionEvent e) {
                                                                // Moving the interpreter to project level is
                                                                // delegated entirely to the component.
                                                                myInterpreterComponent.setIsProjectLevel();
                                                              }
                                                            });

      interpreterMoveLink.setToolTipText(moveTooltip);
      // The link is added before its explanatory label, and that order fixes their position in the
      // panel.
      myCustomActionPanel.add(interpreterMoveLink);
      final JBLabel label = new JBLabel(PhpRemoteSdkBundle.message("remote.interpreter.move.interpreter.label"));
      label.setToolTipText(moveTooltip);
      myCustomActionPanel.add(label);

      // Replaces the texts of the inherited move-server controls and the level-incompatibility
      // warning with PHP bundle wording.
      myDeploymentMoveServerLink.setText(PhpRemoteSdkBundle.message("remote.interpreter.move.server.action.link"));
      myDeploymentMoveServerLabel.setText(PhpRemoteSdkBundle.message("remote.interpreter.move.server.label"));
      myDeploymentLevelWarningLabel.setHtmlText(PhpRemoteSdkBundle.message("remote.interpreter.deployment.level.incompatibility"));
    }

    @Override
    public void onDeploymentUpdated(@NotNull WebDeploymentCredentialsHolder deploymentCredentials) {
      updateConnectionType(CredentialsType.WEB_DEPLOYMENT);
    }

    @Override
    public void updateCredentials(@Nullable RemoteCredentials credentials,
                                  @NotNull JLabel hostLabel,
                                  @NotNull JLabel hostUrl,
                                  @Nullable Runnable testConnectionCallBack) {
      useReferencedCredentials(credentials, hostLabel, hostUrl, testConnectionCallBack);
    }

    @Override
    @Nullable
    public String validateDeployment(@NotNull WebServerConfig server) {
      // The outer field is assigned only after the superclass constructor returns, so the guard
      // covers calls made during construction. The component's result is returned as is, with null
      // meaning the server is valid.
      return myInterpreterComponent != null ? myInterpreterComponent.validate(server) : null;
    }
  }
}
