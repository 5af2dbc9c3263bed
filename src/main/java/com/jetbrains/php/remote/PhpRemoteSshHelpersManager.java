package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the helper scripts on the remote host of an SSH, deployment or Vagrant interpreter: they are
 * uploaded once, and the data then remembers that its helpers version is checked.
 */
public class PhpRemoteSshHelpersManager implements PhpSdkHelpersManager {
  private final PhpRemoteSdkAdditionalData myData;

  public PhpRemoteSshHelpersManager(@NotNull PhpRemoteSdkAdditionalData data) {
    myData = data;
  }

  @Override
  public void update(@Nullable Project project, @Nullable JComponent component) throws ExecutionException, InterruptedException {
    // Once the data is marked checked, update makes no connection at all.
    if (myData.isHelpersVersionChecked()) {
      return;
    }
    new PhpRemoteTransfer(project, component, myData.getRemoteSdkCredentials(project, false)).uploadHelpers();
    // Set only after the upload returns; a failing upload throws first, so the next update tries
    // again.
    myData.setHelpersVersionChecked(true);
  }
}
