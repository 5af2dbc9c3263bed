// Stand-in for the host IDE's API.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A modal dialog with OK and Cancel; OK is refused, with the message shown, while doValidate reports one. */
public abstract class DialogWrapper {
  private final JDialog myDialog = new JDialog((Window)null, Dialog.ModalityType.APPLICATION_MODAL);
  private final JLabel myErrorLabel = new JLabel(" ");
  private final Project myProject;
  private boolean myOK;

  protected DialogWrapper(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  protected void init() {
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(e -> doOKAction());
    cancel.addActionListener(e -> doCancelAction());
    myErrorLabel.setName("validationMessage");
    JPanel buttons = new JPanel();
    buttons.add(myErrorLabel);
    buttons.add(ok);
    buttons.add(cancel);
    myDialog.getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
    myDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  protected abstract JComponent createCenterPanel();

  protected ValidationInfo doValidate() {
    return null;
  }

  protected void doOKAction() {
    ValidationInfo info = doValidate();
    if (info != null) {
      // Only the message is shown, and the info's component is neither focused nor marked, unlike
      // IntelliJ, which points the error at that component.
      myErrorLabel.setText(info.message);
      myDialog.pack();
      return;
    }
    close(true);
  }

  public void doCancelAction() {
    close(false);
  }

  protected void close(boolean ok) {
    myOK = ok;
    myDialog.dispose();
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  public void pack() {
    myDialog.pack();
  }

  public boolean showAndGet() {
    myDialog.pack();
    myDialog.setVisible(true);
    return myOK;
  }

  public boolean isOK() {
    return myOK;
  }
}
