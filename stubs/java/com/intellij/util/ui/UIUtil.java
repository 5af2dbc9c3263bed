// Stand-in for the host IDE's API.
package com.intellij.util.ui;

import com.intellij.openapi.application.ApplicationManager;

public final class UIUtil {
  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    ApplicationManager.getApplication().invokeAndWait(runnable);
  }
}
