/*
 * Drives Swing UI from a test: waitForDialog polls the open windows for a showing dialog with a
 * given title, find searches a component tree for the first match, and click and onEdt run their
 * work on the event dispatch thread and wait until it finishes.
 */
package com.jetbrains.php.remote;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Finds what a modal dialog shows, as a user would, and works it on the Swing thread. */
public final class TestUi {
  public static JDialog waitForDialog(String title) throws InterruptedException {
    // 200 polls taken 50 ms apart give up after roughly ten seconds.
    for (int i = 0; i < 200; i++) {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog dialog && dialog.isShowing() && title.equals(dialog.getTitle())) {
          return dialog;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("No dialog " + title);
  }

  /**
   * Searches depth-first in pre-order, so a container is tested before its children; null comes
   * back only when nothing in the tree matches.
   */
  public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) {
    for (Component component : root.getComponents()) {
      if (type.isInstance(component) && condition.test(type.cast(component))) {
        return type.cast(component);
      }
      if (component instanceof Container container) {
        T found = find(container, type, condition);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static <T extends Component> T named(Container root, Class<T> type, String name) {
    return find(root, type, component -> name.equals(component.getName()));
  }

  public static void click(Container root, String text) throws Exception {
    // When no button matches, this gives null, and the method reference below then throws
    // NullPointerException.
    AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
    SwingUtilities.invokeAndWait(button::doClick);
  }

  public static void onEdt(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
  }
}
