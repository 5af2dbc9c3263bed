// Stand-in for the host IDE's API.
package com.intellij.openapi.progress;

/** Progress of a task; nothing here shows it or cancels it. */
public class ProgressIndicator {
  public void setText(String text) {
  }

  public void checkCanceled() {
  }
}
