// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkException;

import javax.swing.JComponent;

/** Asks for a remote interpreter's settings; on OK, getSdk gives the interpreter made of them. */
public abstract class CreateRemoteSdkDialog<T extends RemoteSdkAdditionalData<?>> extends DialogWrapper implements RemoteSdkEditorContainer {
  private CreateRemoteSdkForm<T> myForm;
  private Sdk mySdk;

  protected CreateRemoteSdkDialog(Project project) {
    super(project);
    setTitle("Configure Remote Interpreter");
  }

  protected abstract CreateRemoteSdkForm<T> createRemoteSdkForm();

  protected abstract Sdk createSdk(T data);

  @Override
  protected JComponent createCenterPanel() {
    myForm = createRemoteSdkForm();
    return myForm;
  }

  @Override
  protected ValidationInfo doValidate() {
    return myForm.validateRemoteInterpreter();
  }

  @Override
  protected void close(boolean ok) {
    try {
      mySdk = ok ? createSdk(myForm.createSdkData()) : null;
    }
    catch (RemoteSdkException e) {
      throw new IllegalStateException(e);
    }
    super.close(ok);
  }

  public Sdk getSdk() {
    return mySdk;
  }

  @Override
  public void updateSize() {
    pack();
  }
}
