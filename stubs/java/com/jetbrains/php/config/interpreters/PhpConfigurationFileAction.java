// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

/** An action on the interpreter's configuration file, offered beside its path. */
public abstract class PhpConfigurationFileAction {
  private final String myName;

  protected PhpConfigurationFileAction(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public abstract void run(String path);
}
