// Stand-in for the host IDE's API.
package com.jetbrains.php;

import com.intellij.AbstractBundle;

public final class PhpBundle extends AbstractBundle {
  private static final PhpBundle INSTANCE = new PhpBundle();

  private PhpBundle() {
    super("messages.PhpBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
