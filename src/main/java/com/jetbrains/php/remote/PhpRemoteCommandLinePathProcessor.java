package com.jetbrains.php.remote;

import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns local paths into the paths the remote interpreter sees, by the mappings it was given. A path
 * under no mapping stays as it is.
 */
public class PhpRemoteCommandLinePathProcessor implements PhpCommandLinePathProcessor {
  private final PathMappingSettings myMappings;

  public PhpRemoteCommandLinePathProcessor(@Nullable String interpreterId,
                                           @NotNull PhpRemoteSdkAdditionalData data,
                                           @NotNull PathMappingSettings mappings) {
    myMappings = mappings;
  }

  @Override
  public String process(String path) {
    // A path under no mapping comes back unchanged: with /home/me/site mapped to /var/www,
    // /home/me/site2/index.php stays as it is.
    return myMappings.convertToRemote(path);
  }
}
