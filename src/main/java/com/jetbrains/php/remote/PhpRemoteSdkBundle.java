/*
 * Looks up this plug-in's texts in the messages.PhpRemoteSdkBundle resource bundle through one
 * shared instance; message is marked never null, while messageOfNull may return null for a key it
 * cannot resolve.
 */
package com.jetbrains.php.remote;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpRemoteSdkBundle extends AbstractBundle {
  private static final PhpRemoteSdkBundle INSTANCE = new PhpRemoteSdkBundle();

  private PhpRemoteSdkBundle() {
    super("messages.PhpRemoteSdkBundle");
  }

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  @Nullable
  public static String messageOfNull(@NotNull String key, Object... params) {
    return INSTANCE.messageOrNull(key, params);
  }
}
