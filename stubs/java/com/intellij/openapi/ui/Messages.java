// Stand-in for the host IDE's API.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

import javax.swing.Icon;

/** Prints "title: message" to stderr instead of showing a modal box. */
public final class Messages {
  /**
   * Null here; the platform returns its error icon.
   */
  public static Icon getErrorIcon() {
    return null;
  }

  public static void showMessageDialog(Project project, String message, String title, Icon icon) {
    System.err.println(title + ": " + message);
  }

  public static void showErrorDialog(Component parent, String message, String title) {
    System.err.println(title + ": " + message);
  }
}
