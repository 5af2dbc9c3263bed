// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.remote.RemoteCredentials;
import com.intellij.util.AsyncProducer;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public class RemoteBrowseActionListener implements ActionListener {
  private final JTextField myTextField;
  private final String myTitle;
  private final AsyncProducer<RemoteCredentials> myCredentialsProducer;
  private boolean myFoldersOnly;

  public RemoteBrowseActionListener(JTextField textField, String title, AsyncProducer<RemoteCredentials> credentialsProducer) {
    myTextField = textField;
    myTitle = title;
    myCredentialsProducer = credentialsProducer;
  }

  public RemoteBrowseActionListener withFoldersOnly(boolean foldersOnly) {
    myFoldersOnly = foldersOnly;
    return this;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    myCredentialsProducer.produce(credentials -> {
      ServerBrowserDialog dialog =
        new ServerBrowserDialog(null, myTitle, RemoteSdkUtil.createDeployable(credentials), myTextField.getText(), myFoldersOnly);
      if (dialog.showAndGet() && dialog.getPath() != null) {
        myTextField.setText(dialog.getPath().path);
      }
    });
  }
}
