// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkException;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CredentialsCase;
import com.intellij.remote.ext.CredentialsLanguageContribution;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** SSH credentials or a deployment server, the interpreter path and the helpers path of a remote interpreter. */
public abstract class CreateRemoteSdkForm<T extends RemoteSdkAdditionalData<?>> extends JPanel {
  public interface BundleAccessor {
    String message(String key, Object... params);

    String messageOrNull(String key, Object... params);
  }

  private final Project myProject;
  protected final JRadioButton myCredentialsRadio;
  protected final JRadioButton myDeploymentRadio;
  protected final CredentialsForm myCredentialsForm;
  protected final RemoteSdkByDeploymentForm myDeploymentForm;
  private final JLabel myInterpreterPathLabel;
  private final JTextField myInterpreterPathField = field("interpreterPath");
  private final JLabel myHelpersPathLabel;
  private final JTextField myHelpersPathField = field("helpersPath");

  protected CreateRemoteSdkForm(CreateRemoteSdkDialog<T> dialog, BundleAccessor bundle) {
    this(dialog.getProject(), dialog, dialog, bundle);
  }

  protected CreateRemoteSdkForm(Project project, RemoteSdkEditorContainer container, CreateRemoteSdkDialog<T> dialog,
                                BundleAccessor bundle) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    myProject = project;
    myCredentialsRadio = new JRadioButton(bundle.message("remote.interpreter.ssh.credentials"), true);
    myDeploymentRadio = new JRadioButton(bundle.message("remote.interpreter.deployment.configuration"));
    ButtonGroup group = new ButtonGroup();
    group.add(myCredentialsRadio);
    group.add(myDeploymentRadio);
    myCredentialsRadio.addActionListener(e -> updateConnectionType(CredentialsType.SSH_HOST));
    myDeploymentRadio.addActionListener(e -> updateConnectionType(CredentialsType.WEB_DEPLOYMENT));
    myCredentialsForm = new CredentialsForm(bundle);
    myDeploymentForm = createDeploymentForm(project, myCredentialsForm);
    myInterpreterPathLabel = new JLabel(bundle.message("remote.interpreter.path"));
    myHelpersPathLabel = new JLabel(bundle.message("remote.interpreter.helpers.path"));
    myHelpersPathField.setText("/tmp/" + doCreateSdkData("").getDefaultHelpersName());
    for (Component component : new Component[]{myCredentialsRadio, myCredentialsForm, myDeploymentRadio, myDeploymentForm,
      myInterpreterPathLabel, myInterpreterPathField, myHelpersPathLabel, myHelpersPathField}) {
      add(component);
    }
    updateConnectionType(CredentialsType.SSH_HOST);
  }

  private static JTextField field(String name) {
    JTextField field = new JTextField(20);
    field.setName(name);
    return field;
  }

  protected List<CredentialsLanguageContribution> getContributions() {
    return List.of();
  }

  protected abstract RemoteSdkByDeploymentForm createDeploymentForm(Project project, Disposable disposable);

  protected abstract T doCreateSdkData(String interpreterPath);

  public boolean isConnectionTypeSupported(CredentialsType<?> type) {
    return type == CredentialsType.SSH_HOST || type == CredentialsType.WEB_DEPLOYMENT ||
           getContributions().stream().anyMatch(contribution -> contribution.getType() == type);
  }

  public void updateConnectionType(CredentialsType<?> type) {
    boolean deployment = type == CredentialsType.WEB_DEPLOYMENT;
    myDeploymentRadio.setSelected(deployment);
    myCredentialsRadio.setSelected(!deployment);
    setEnabled(myCredentialsForm, isEnabled() && !deployment);
    setEnabled(myDeploymentForm, isEnabled() && deployment);
  }

  /** Shows where the chosen deployment server connects to. */
  public void useReferencedCredentials(RemoteCredentials credentials, JLabel hostLabel, JLabel hostUrl, Runnable testConnectionCallBack) {
    hostLabel.setVisible(credentials != null);
    hostUrl.setText(credentials == null ? "" : "sftp://" + credentials.getUserName() + "@" + credentials.getHost() + ":" + credentials.getPort());
  }

  public void init(T data) {
    data.switchOnConnectionType(new CredentialsCase.Ssh() {
      @Override
      public void process(RemoteCredentialsHolder credentials) {
        myCredentialsForm.init(credentials);
        updateConnectionType(CredentialsType.SSH_HOST);
      }
    }, new CredentialsCase.WebDeployment() {
      @Override
      public void process(WebDeploymentCredentialsHolder credentials) {
        myDeploymentForm.select(credentials.getWebServerConfigId());
        updateConnectionType(CredentialsType.WEB_DEPLOYMENT);
      }
    });
    myInterpreterPathField.setText(data.getInterpreterPath());
    myHelpersPathField.setText(data.getHelpersPath());
  }

  public T createSdkData() throws RemoteSdkException {
    return createSdkDataInner();
  }

  protected T createSdkDataInner() {
    T data = doCreateSdkData(myInterpreterPathField.getText().trim());
    if (myDeploymentRadio.isSelected()) {
      data.connectionCredentials().setCredentials(CredentialsType.WEB_DEPLOYMENT.getCredentialsKey(), myDeploymentForm.getCredentials());
    }
    else {
      data.connectionCredentials().setCredentials(CredentialsType.SSH_HOST.getCredentialsKey(), myCredentialsForm.getCredentials());
    }
    data.setHelpersPath(myHelpersPathField.getText().trim());
    return data;
  }

  public ValidationInfo validateRemoteInterpreter() {
    String message = createSdkDataInner().validate(myProject, this);
    return StringUtil.isEmpty(message) ? null : new ValidationInfo(message, this);
  }

  public void setTempFilesPathVisible(boolean visible) {
    myHelpersPathLabel.setVisible(visible);
    myHelpersPathField.setVisible(visible);
  }

  public void setInterpreterPathVisible(boolean visible) {
    myInterpreterPathLabel.setVisible(visible);
    myInterpreterPathField.setVisible(visible);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    setEnabled(this, enabled);
    updateConnectionType(myDeploymentRadio.isSelected() ? CredentialsType.WEB_DEPLOYMENT : CredentialsType.SSH_HOST);
  }

  private static void setEnabled(Container container, boolean enabled) {
    for (Component component : container.getComponents()) {
      component.setEnabled(enabled);
      if (component instanceof Container child) {
        setEnabled(child, enabled);
      }
    }
  }

  /** Host, port, user name and password of an SSH connection. */
  public static class CredentialsForm extends JPanel implements Disposable {
    private final JTextField myHost = field("host");
    private final JTextField myPort = field("port");
    private final JTextField myUserName = field("user");
    private final JPasswordField myPassword = new JPasswordField(20);

    CredentialsForm(BundleAccessor bundle) {
      super(new GridLayout(0, 2));
      myPort.setText("22");
      myPassword.setName("password");
      String[] labels = {"remote.interpreter.host", "remote.interpreter.port", "remote.interpreter.user.name", "remote.interpreter.password"};
      JTextField[] fields = {myHost, myPort, myUserName, myPassword};
      for (int i = 0; i < labels.length; i++) {
        add(new JLabel(bundle.message(labels[i])));
        add(fields[i]);
      }
    }

    void init(RemoteCredentials credentials) {
      myHost.setText(credentials.getHost());
      myPort.setText(String.valueOf(credentials.getPort()));
      myUserName.setText(credentials.getUserName());
      myPassword.setText(credentials.getPassword());
    }

    RemoteCredentialsHolder getCredentials() {
      RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
      credentials.setHost(myHost.getText().trim());
      try {
        credentials.setPort(Integer.parseInt(myPort.getText().trim()));
      }
      catch (NumberFormatException e) {
        credentials.setPort(0);
      }
      credentials.setUserName(myUserName.getText().trim());
      credentials.setPassword(new String(myPassword.getPassword()));
      return credentials;
    }

    @Override
    public void dispose() {
      removeAll();
    }
  }
}
