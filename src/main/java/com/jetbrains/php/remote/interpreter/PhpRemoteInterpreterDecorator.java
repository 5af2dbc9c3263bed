package com.jetbrains.php.remote.interpreter;

import com.jetbrains.php.config.interpreters.PhpInterpreterDecorator;
import com.jetbrains.php.config.phpInfo.PhpInfo;

import javax.swing.Icon;

import icons.PhpstormRemoteInterpreterIcons;

import org.jetbrains.annotations.Nullable;

/**
 * Shows a remote interpreter with the remote HHVM icon when its phpinfo says HHVM, else with the
 * remote PHP icon.
 */
public final class PhpRemoteInterpreterDecorator implements PhpInterpreterDecorator {
  /**
   * The decorator keeps no state, so one shared instance serves all interpreters.
   */
  public static final PhpRemoteInterpreterDecorator INSTANCE = new PhpRemoteInterpreterDecorator();

  private PhpRemoteInterpreterDecorator() {
  }

  @Override
  public Icon getIcon(@Nullable PhpInfo phpInfo) {
    // A null phpInfo gets the PHP icon, the same as a non-HHVM one.
    return phpInfo != null && phpInfo.isHHVM()
           ? PhpstormRemoteInterpreterIcons.RemoteHHVM_interpreter
           : PhpstormRemoteInterpreterIcons.RemotePHP_interpreter;
  }
}
