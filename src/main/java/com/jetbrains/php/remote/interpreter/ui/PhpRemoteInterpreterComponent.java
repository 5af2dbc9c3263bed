/*
 * Extends the PHP interpreter settings panel with an embedded remote SDK form, so a remote
 * interpreter can be edited, checked and probed over its connection. Reloading phpinfo, opening a
 * config file, running a command and checking for modification each build fresh
 * PhpRemoteSdkAdditionalData from the form's current contents, so unsaved edits are used. Apply
 * validates the form, copies the form's data into the shared mySdkAdditionalData and then defers
 * to the base apply. Deployment-config validation and change listeners are handed to a
 * PhpDeploymentConfigurationValidator. The form's UI is released through a Disposable when UI
 * resources are disposed.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkException;
import com.intellij.ui.IdeBorderFactory;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpConfigurationFileAction;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpreterComponent;
import com.jetbrains.php.config.interpreters.PhpInterpretersPhpInfoCacheImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.config.phpInfo.PhpInfoUtil;
import com.jetbrains.php.config.phpInfo.PhpNonPersistedInfo;
import com.jetbrains.php.remote.PhpRemoteInterpreterManagerImpl;
import com.jetbrains.php.remote.PhpRemoteSdkBundle;
import com.jetbrains.php.remote.PhpRemoteTransfer;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.ui.ResultMessage;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.remotesdk.ui.RemoteSdkEditorContainer;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteInterpreterComponent extends PhpInterpreterComponent implements RemoteSdkEditorContainer {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.remote.interpreter.ui.PhpRemoteInterpreterComponent");

  private final Project myProject;
  private final PhpInplaceEditRemoteSdkForm myInterpreterForm;
  private final PhpDeploymentConfigurationValidator myValidator;
  private String myInterpreterName;
  private final String myHelpersPath;
  private final String myInterpreterId;
  /**
   * Disposed from disposeUIResources; disposing it releases the remote form's UI.
   */
  private final Disposable myDisposable = new Disposable() {
    @Override
    public void dispose() {
      if (myInterpreterForm != null) {
        myInterpreterForm.disposeUI();
      }
    }
  };

  public PhpRemoteInterpreterComponent(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data, @NotNull String interpreterName) {
    super(project, data);
    myProject = project;
    myHelpersPath = data.getHelpersPath();
    myInterpreterId = data.getInterpreterId();
    // Must come after super(), since myIsProjectLevel is a base-class field read here.
    myValidator = new PhpDeploymentConfigurationValidator(myIsProjectLevel);
    // The form receives this component as its RemoteSdkEditorContainer.
    myInterpreterForm = new PhpInplaceEditRemoteSdkForm(myProject, this);
    // Runs last, after the validator and form exist.
    init(interpreterName);
  }

  @Override
  protected void init(@NotNull String interpreterName) {
    super.init(interpreterName);
    myInterpreterName = interpreterName;
    // Seeds the last loaded phpinfo from the project cache by interpreter name; the non-persisted
    // part is not cached here, so it is cleared.
    myLastLoadedInfo = PhpInterpretersPhpInfoCacheImpl.getInstance(myProject).getPhpInfo(interpreterName);
    myLastLoadedNonPersistedInfo = null;
  }

  @Override
  public JPanel getMainPanel() {
    // The remote connection form sits at the top in a titled border, and the base class panel
    // fills the centre.
    JPanel remoteFormWrapper = new JPanel(new BorderLayout());
    remoteFormWrapper.add(myInterpreterForm, BorderLayout.CENTER);
    remoteFormWrapper.setBorder(IdeBorderFactory.createTitledBorder(PhpRemoteSdkBundle.message("remote.interpreter.configure.remote.title")));

    JPanel totalPanel = new JPanel(new BorderLayout());
    JPanel mainPanel = super.getMainPanel();
    totalPanel.add(remoteFormWrapper, BorderLayout.NORTH);
    totalPanel.add(mainPanel, BorderLayout.CENTER);

    return totalPanel;
  }

  @Override
  @NotNull
  protected ResultMessage reloadPhpInfo() {
    PhpRemoteInterpreterManager remoteManager = PhpRemoteInterpreterManager.getInstance();
    // Without the remote manager, an error message is returned instead of an exception being
    // thrown.
    if (remoteManager == null) {
      return new ResultMessage("Remote interpreter can't be executed. Please enable the PHP Remote Interpreter plugin.",
                               MessageType.ERROR);
    }
    try {
      PhpRemoteSdkAdditionalData sdkAdditionalData = createSdkData();
      // Probes the interpreter using the form's current settings rather than the saved ones,
      // returning persisted and non-persisted info as a pair.
      final Pair<PhpInfo, PhpNonPersistedInfo> phpInfo =
        PhpInfoUtil.getWholePhpInfo(myProject, sdkAdditionalData.getInterpreterPath(), sdkAdditionalData, getConfigurationOption(), myMainPanel);
      myLastLoadedInfo = phpInfo.getFirst();
      myLastLoadedNonPersistedInfo = phpInfo.getSecond();
      resetPhpInfo();
      return new ResultMessage(PhpBundle.message("PhpInterpreterConfigurable.updated.phpinfo"), MessageType.INFO);
    } catch (Exception e) {
      LOG.warn("Can not update phpinfo", e);
      myLastLoadedInfo = null;
      myLastLoadedNonPersistedInfo = null;
      resetPhpInfo();
      String errorMsg = StringUtil.notNullize(e.getMessage(), PhpBundle.message("PhpInterpreterConfigurable.can.not.updated.phpinfo"));
      return new ResultMessage(errorMsg, MessageType.ERROR);
    }
  }

  protected boolean canReloadPhpInfo() {
    return true;
  }

  @Nullable
  @Override
  protected PhpConfigurationFileAction createOpenFileAction() {
    PhpRemoteSdkAdditionalData remoteData = createSdkData();
    // No action is offered when the connection type does not support remote browsing.
    if (!PhpRemoteInterpreterManagerImpl.supportRemoteBrowseAction(remoteData)) {
      return null;
    }

    return new PhpConfigurationFileAction("Open in Editor") {
      @Override
      public void run(@Nullable String path) {
        // An empty or null path is silently ignored.
        if (StringUtil.isEmpty(path)) return;

        try {
          // Data is rebuilt at click time, so edits made after the action was created are
          // honoured.
          PhpRemoteSdkAdditionalData remoteData = createSdkData();
          RemoteSdkCredentials credentials = remoteData.getRemoteSdkCredentials(myProject, false);
          // The remote file is opened only if the connection test passes.
          if (RemoteSdkUtil.testConnection(myMainPanel, credentials, false)) {
            PhpRemoteTransfer transfer = new PhpRemoteTransfer(myProject, null, credentials);
            transfer.editRemoteFile(myInterpreterName, path);
          }
        } catch (InterruptedException e) {
          // Interruption is only logged; unlike an execution failure it shows no dialog.
          LOG.warn("Can not open remote file by path '" + path + "'", e);
        } catch (ExecutionException e) {
          LOG.warn("Can not open remote file by path '" + path + "'", e);
          showErrorDialog(e.getMessage());
        }
      }

      private void showErrorDialog(@Nullable String errorMessage) {
        String title = PhpRemoteSdkBundle.message("remote.interpreter.open.remote.file.title");
        String message = PhpRemoteSdkBundle.message("remote.interpreter.can.not.open.remote.file", errorMessage);
        Messages.showErrorDialog(myInterpreterForm, message, title);
      }
    };
  }

  @Nullable
  protected ProcessOutput executeCommand(@NotNull String title, @NotNull String command) throws ExecutionException {
    PhpRemoteInterpreterManager remoteManager = PhpRemoteInterpreterManager.getInstance();
    // Relies on the remote manager being present.
    assert remoteManager != null;
    try {
      PhpRemoteSdkAdditionalData remoteData = createSdkData();
      GeneralCommandLine commandLine = new GeneralCommandLine(remoteData.getInterpreterPath(), command);
      return remoteManager.getProcessOutput(myProject, remoteData, commandLine, title, myMainPanel);
    }
    catch (InterruptedException e) {
      return null;
    }
  }

  @NotNull
  private PhpRemoteSdkAdditionalData createSdkData() {
    PhpRemoteSdkAdditionalData sdkAdditionalData;

    // A RemoteSdkException is logged as an error and rethrown unchecked, so callers need not
    // declare it.
    try {
      sdkAdditionalData = myInterpreterForm.createSdkData();
    }
    catch (RemoteSdkException e) {
      LOG.error(e);
      throw new RuntimeException(e);
    }
    // The stored id is stamped onto the fresh data so it refers to the same interpreter.
    sdkAdditionalData.setInterpreterId(myInterpreterId);
    return sdkAdditionalData;
  }

  @NotNull
  @Override
  protected String getPresentableInterpreterPath(@NotNull String name,
                                                 @NotNull PhpSdkAdditionalData data,
                                                 @NotNull PhpInterpreter interpreter) {
    // A null path becomes an empty string.
    return StringUtil.notNullize(getInterpreterPath(name, data, interpreter));
  }

  @Override
  protected String getInterpreterPath(@NotNull String name, @NotNull PhpSdkAdditionalData data, @NotNull PhpInterpreter interpreter) {
    // Non-remote data has no remote path and yields an empty string.
    return data instanceof PhpRemoteSdkAdditionalData ? ((PhpRemoteSdkAdditionalData)data).getInterpreterPath() : "";
  }

  /**
   * Unlike createSdkData, this lets RemoteSdkException reach the caller, and it does not set the
   * interpreter id.
   */
  protected String getNewFullInterpreterPath() throws RemoteSdkException {
    return myInterpreterForm.createSdkData().getFullInterpreterPath();
  }

  @Override
  public void reset(@NotNull String name, @NotNull PhpSdkAdditionalData data, @NotNull PhpInterpreter interpreter) {
    // The form is reloaded only from remote data; the base reset runs in every case.
    if (data instanceof PhpRemoteSdkAdditionalData) {
      myInterpreterForm.init((PhpRemoteSdkAdditionalData)data);
    }
    super.reset(name, data, interpreter);
  }

  @Override
  public void apply(@NotNull PhpInterpreter interpreter) throws RemoteSdkException, ConfigurationException {
    // A validation failure aborts apply before anything is copied.
    final ValidationInfo validationInfo = myInterpreterForm.validateRemoteInterpreter();
    if (validationInfo != null) {
      throw new ConfigurationException(validationInfo.message);
    }

    final PhpRemoteSdkAdditionalData sdkAdditionalData = myInterpreterForm.createSdkData();
    // Assumes mySdkAdditionalData is remote data; the form's values are copied into it before the
    // base apply runs.
    sdkAdditionalData.copyToRemote((PhpRemoteSdkAdditionalData)mySdkAdditionalData);

    super.apply(interpreter);
  }

  @Override
  protected String getInterpreterPath() {
    // Returns the text as typed in the path field; isModified compares it with the stored remote
    // path.
    return myPathTextField.getText();
  }

  @Override
  protected String getHelpersPath() {
    return myHelpersPath;
  }

  @Nullable
  public String validate(@NotNull WebServerConfig config) {
    return myValidator.validate(config);
  }

  public void setIsProjectLevel() {
    myValidator.setIsProjectLevel();
  }

  public void addListener(@NotNull ChangeListener changeListener) {
    myValidator.addListener(changeListener);
  }

  @Override
  public boolean isModified(@NotNull String name, @NotNull PhpSdkAdditionalData data, @NotNull PhpInterpreter interpreter) {
    // Unsupported connection types are never reported as modified.
    if (!isSdkSupported(mySdkAdditionalData)) {
      return false;
    }

    // A changed interpreter path alone makes the settings modified.
    if (!StringUtil.equals(((PhpRemoteSdkAdditionalData)mySdkAdditionalData).getInterpreterPath(), getInterpreterPath())) {
      return true;
    }

    // If the form data cannot be built, the error is only logged at debug level and the base class
    // check decides.
    try {
      final PhpSdkAdditionalData formData = myInterpreterForm.createSdkData();
      if (!mySdkAdditionalData.equals(formData)) {
        return true;
      }
    }
    catch (RemoteSdkException e) {
      LOG.debug(e);
    }

    return super.isModified(name, data, interpreter);
  }

  @Override
  protected boolean isSdkSupported(PhpSdkAdditionalData sdkAdditionalData) {
    // Casts without a check, so the data passed in must be remote data.
    return myInterpreterForm.isConnectionTypeSupported(((PhpRemoteSdkAdditionalData)sdkAdditionalData).getRemoteConnectionType());
  }

  @Override
  public void updateSize() {
    // nop
  }

  /**
   * The base panel and the remote form are enabled or disabled together.
   */
  @Override
  protected void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    myInterpreterForm.setEnabled(enabled);
  }

  @Override
  public void disposeUIResources() {
    // Disposing myDisposable releases the form UI before the base class cleans up its own
    // resources.
    if (myDisposable != null) {
      Disposer.dispose(myDisposable);
    }
    super.disposeUIResources();
  }

  /**
   * Returns the same Disposable that disposeUIResources disposes.
   */
  @NotNull
  public Disposable getDisposable() {
    return myDisposable;
  }

}
