/*
 * Checks a deployment server against the interpreter's level. validate returns the bundle's
 * incompatibility message only when the interpreter is not project level and the server is, and
 * null otherwise. The level can only be raised, by setIsProjectLevel, which tells every listener
 * registered so far.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.jetbrains.php.remote.PhpRemoteSdkBundle;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An interpreter visible to all projects can't use a deployment server that this project alone sees.
 * Listeners hear when the interpreter moves to project level.
 */
public class PhpDeploymentConfigurationValidator {
  /**
   * Copy-on-write, so a listener can be added while setIsProjectLevel is looping over the list
   * without a concurrent modification error.
   */
  private final List<ChangeListener> myListeners = new CopyOnWriteArrayList<>();
  private boolean myIsProjectLevel;

  public PhpDeploymentConfigurationValidator(boolean isProjectLevel) {
    myIsProjectLevel = isProjectLevel;
  }

  @Nullable
  public String validate(@NotNull WebServerConfig server) {
    return !myIsProjectLevel && server.isProjectLevel()
           ? PhpRemoteSdkBundle.message("remote.interpreter.deployment.level.incompatibility")
           : null;
  }

  public void setIsProjectLevel() {
    myIsProjectLevel = true;
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : myListeners) {
      listener.stateChanged(event);
    }
  }

  public void addListener(@NotNull ChangeListener listener) {
    myListeners.add(listener);
  }
}
