// Stand-in for the host IDE's API.
package com.jetbrains.php.config.commandLine;

import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;

public final class PhpCommandSettingsBuilder {
  public static PhpCommandSettings create(String phpPath, PhpCommandLinePathProcessor pathProcessor, PhpSdkAdditionalData data) {
    return new PhpCommandSettings(phpPath, pathProcessor);
  }
}
