// Stand-in for the host IDE's API.
package com.intellij.ui.components.labels;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JButton;

/** A link that performs its action when clicked. */
public class ActionLink extends JButton {
  public ActionLink(String text, AnAction action) {
    super(text);
    addActionListener(e -> action.actionPerformed(new AnActionEvent()));
  }
}
