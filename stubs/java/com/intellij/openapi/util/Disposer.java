// Stand-in for the host IDE's API.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

public final class Disposer {
  /**
   * Calls dispose directly; the platform also disposes registered children first.
   */
  public static void dispose(Disposable disposable) {
    disposable.dispose();
  }
}
