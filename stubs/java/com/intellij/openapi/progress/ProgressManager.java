// Stand-in for the host IDE's API.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

/** Runs each task on the calling thread under a fresh indicator. */
public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> myIndicator = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /**
   * Runs on the caller with no dialog and always returns true; IntelliJ shows modal progress and
   * returns false on cancel.
   */
  public boolean runProcessWithProgressSynchronously(Runnable runnable, String title, boolean canBeCanceled,
                                                     Project project, JComponent parent) {
    ProgressIndicator indicator = new ProgressIndicator();
    indicator.setText(title);
    runUnder(indicator, runnable);
    return true;
  }

  public void run(Task task) {
    ProgressIndicator indicator = new ProgressIndicator();
    indicator.setText(task.myTitle);
    runUnder(indicator, () -> task.run(indicator));
  }

  private void runUnder(ProgressIndicator indicator, Runnable runnable) {
    ProgressIndicator previous = myIndicator.get();
    myIndicator.set(indicator);
    try {
      runnable.run();
    }
    finally {
      myIndicator.set(previous);
    }
  }

  public boolean hasProgressIndicator() {
    return myIndicator.get() != null;
  }

  public ProgressIndicator getProgressIndicator() {
    return myIndicator.get();
  }
}
