/*
 * Builds the PHP flavour of the generic remote SDK creation form. It resolves the base form's
 * messages through the PHP resource bundle and offers only PHP credential contributions. It wires
 * a deployment sub-form so that any deployment change switches the connection type to web
 * deployment. It produces PHP SDK data from the chosen interpreter path.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CredentialsLanguageContribution;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FilteringIterator;
import com.jetbrains.php.remote.PhpRemoteSdkBundle;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.settingsSummary.util.PhpCredentialsContribution;
import com.jetbrains.plugins.remotesdk.ui.CreateRemoteSdkDialog;
import com.jetbrains.plugins.remotesdk.ui.CreateRemoteSdkForm;
import com.jetbrains.plugins.remotesdk.ui.RemoteSdkByDeploymentForm;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.List;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCreateRemoteSdkForm extends CreateRemoteSdkForm<PhpRemoteSdkAdditionalData> {

  /**
   * Shared by both constructors so that every message lookup the base form makes resolves against
   * PhpRemoteSdkBundle instead of a generic bundle.
   */
  public static final BundleAccessor BUNDLE_ACCESSOR = new BundleAccessor() {
    @NotNull
    @Override
    public String message(@NotNull String key, Object... params) {
      return PhpRemoteSdkBundle.message(key, params);
    }

    @Nullable
    @Override
    public String messageOrNull(@NotNull String key, Object... params) {
      // The nullable variant delegates to the bundle's messageOfNull lookup, so a caller can tell
      // a missing key apart from a present one.
      return PhpRemoteSdkBundle.messageOfNull(key, params);
    }
  };

  public PhpCreateRemoteSdkForm(@NotNull final CreateRemoteSdkDialog<PhpRemoteSdkAdditionalData> dialog) {
    super(dialog, BUNDLE_ACCESSOR);
  }

  /**
   * Entry point for the interpreter-component flow, which the in-place edit subclass uses. The
   * third base argument is passed as null.
   */
  public PhpCreateRemoteSdkForm(@NotNull Project project, @NotNull PhpRemoteInterpreterComponent interpreterComponent) {
    super(project, interpreterComponent, null, BUNDLE_ACCESSOR);
  }

  @Override
  @NotNull
  protected List<CredentialsLanguageContribution> getContributions() {
    // Keeps only registered extensions that are instances of PhpCredentialsContribution, so
    // credential types from other languages are not offered. If none are registered, the list is
    // empty.
    return ContainerUtil.filter(CredentialsLanguageContribution.EP_NAME.getExtensions(),
                                FilteringIterator.instanceOf(PhpCredentialsContribution.class));
  }

  @Override
  @NotNull
  protected RemoteSdkByDeploymentForm createDeploymentForm(@Nullable Project project, @NotNull Disposable disposable) {
    return new RemoteSdkByDeploymentForm(project, disposable) {
      @Override
      public void onDeploymentUpdated(@NotNull WebDeploymentCredentialsHolder deploymentCredentials) {
        // The holder argument is ignored. Any update simply selects WEB_DEPLOYMENT as the
        // connection type.
        updateConnectionType(CredentialsType.WEB_DEPLOYMENT);
      }

      @Override
      public void updateCredentials(@Nullable RemoteCredentials credentials,
                                    @NotNull JLabel hostLabel,
                                    @NotNull JLabel hostUrl,
                                    @Nullable Runnable testConnectionCallBack) {
        // Fills the host label and URL from the credentials the deployment references, passing the
        // optional test-connection callback on.
        useReferencedCredentials(credentials, hostLabel, hostUrl, testConnectionCallBack);
      }

      @Override
      @Nullable
      public String validateDeployment(@NotNull WebServerConfig server) {
        // Returning null reports no validation problem, so this form accepts every server.
        return null;
      }
    };
  }

  @NotNull
  @Override
  protected PhpRemoteSdkAdditionalData doCreateSdkData(@NotNull String interpreterPath) {
    // Only the interpreter path is set here. Every other field keeps the value the
    // PhpRemoteSdkAdditionalData constructor gives it.
    return new PhpRemoteSdkAdditionalData(interpreterPath);
  }
}
