// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.remote.RemoteSdkException;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.config.phpInfo.PhpNonPersistedInfo;
import com.jetbrains.php.ui.ResultMessage;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The editor of one interpreter in the PHP settings. */
public abstract class PhpInterpreterComponent {
  protected final PhpSdkAdditionalData mySdkAdditionalData;
  protected boolean myIsProjectLevel;
  protected PhpInfo myLastLoadedInfo;
  protected PhpNonPersistedInfo myLastLoadedNonPersistedInfo;
  protected final JPanel myMainPanel = new JPanel(new GridLayout(0, 1));
  protected final JTextField myNameTextField = new JTextField(20);
  protected final JTextField myPathTextField = new JTextField(20);
  private final JLabel myVersionLabel = new JLabel();
  private final JLabel myConfigurationFileLabel = new JLabel();
  private final JButton myOpenFileButton = new JButton();
  private final JLabel myMessageLabel = new JLabel();
  private PhpConfigurationFileAction myOpenFileAction;
  private final Project myProject;

  protected PhpInterpreterComponent(Project project, PhpSdkAdditionalData data) {
    myProject = project;
    mySdkAdditionalData = data;
  }

  /** Lays out the name and path fields and the phpinfo area. */
  protected void init(String interpreterName) {
    myNameTextField.setText(interpreterName);
    myNameTextField.setName("name");
    myPathTextField.setName("path");
    myOpenFileButton.addActionListener(e -> myOpenFileAction.run(myConfigurationFileLabel.getText()));
    JButton show = new JButton("Show phpinfo");
    show.addActionListener(e -> showPhpInfo());
    JButton reload = new JButton("Reload phpinfo");
    reload.addActionListener(e -> myMessageLabel.setText(reloadPhpInfo().getMessage()));
    reload.setVisible(canReloadPhpInfo());
    for (JComponent c : new JComponent[]{new JLabel("Name:"), myNameTextField, new JLabel("PHP executable:"), myPathTextField,
      myVersionLabel, myConfigurationFileLabel, myOpenFileButton, reload, show, myMessageLabel}) {
      myMainPanel.add(c);
    }
  }

  private void showPhpInfo() {
    try {
      ProcessOutput output = executeCommand("phpinfo", "-i");
      if (output != null) {
        Messages.showMessageDialog(myProject, output.getStdout(), "phpinfo", null);
      }
    }
    catch (ExecutionException e) {
      myMessageLabel.setText(e.getMessage());
    }
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  protected abstract ResultMessage reloadPhpInfo();

  protected boolean canReloadPhpInfo() {
    return false;
  }

  protected PhpConfigurationFileAction createOpenFileAction() {
    return null;
  }

  protected ProcessOutput executeCommand(String title, String command) throws ExecutionException {
    return null;
  }

  protected String getConfigurationOption() {
    return null;
  }

  protected void resetPhpInfo() {
    PhpInfo info = myLastLoadedInfo;
    myVersionLabel.setText(info == null ? "" : info.getVersion());
    myConfigurationFileLabel.setText(info == null ? "" : info.getConfigurationFile());
    myOpenFileButton.setVisible(info != null && myOpenFileAction != null);
  }

  protected abstract String getPresentableInterpreterPath(String name, PhpSdkAdditionalData data, PhpInterpreter interpreter);

  protected abstract String getInterpreterPath(String name, PhpSdkAdditionalData data, PhpInterpreter interpreter);

  protected abstract String getInterpreterPath();

  protected abstract String getHelpersPath();

  protected String getNewFullInterpreterPath() throws RemoteSdkException {
    return getInterpreterPath();
  }

  public void reset(String name, PhpSdkAdditionalData data, PhpInterpreter interpreter) {
    myNameTextField.setText(name);
    myPathTextField.setText(getInterpreterPath(name, data, interpreter));
    myOpenFileAction = createOpenFileAction();
    myOpenFileButton.setText(myOpenFileAction == null ? "" : myOpenFileAction.getName());
    resetPhpInfo();
  }

  public void apply(PhpInterpreter interpreter) throws RemoteSdkException, ConfigurationException {
    interpreter.setName(myNameTextField.getText());
    interpreter.setSdkAdditionalData(mySdkAdditionalData);
    interpreter.setHomePath(getNewFullInterpreterPath());
    PhpInterpretersPhpInfoCacheImpl.getInstance(myProject).setPhpInfo(interpreter.getName(), myLastLoadedInfo);
  }

  public boolean isModified(String name, PhpSdkAdditionalData data, PhpInterpreter interpreter) {
    return !myNameTextField.getText().equals(name);
  }

  protected boolean isSdkSupported(PhpSdkAdditionalData data) {
    return true;
  }

  protected void setEnabled(boolean enabled) {
    myNameTextField.setEnabled(enabled);
    myPathTextField.setEnabled(enabled);
  }

  public void disposeUIResources() {
  }
}
