// Stand-in for the host IDE's API.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final String myName;

  private Logger(String name) {
    myName = name;
  }

  public static Logger getInstance(String name) {
    return new Logger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  private void log(String level, Object message) {
    System.err.println(level + " " + myName + ": " + message);
  }

  /**
   * Drops debug output, unlike IntelliJ, which logs it when debug is enabled.
   */
  public void debug(Throwable t) {
  }

  public void warn(String message) {
    log("WARN", message);
  }

  public void warn(Throwable t) {
    log("WARN", t);
  }

  public void warn(String message, Throwable t) {
    log("WARN", message + ": " + t);
  }

  public void error(String message) {
    log("ERROR", message);
  }

  public void error(Throwable t) {
    log("ERROR", t);
  }

  public void assertTrue(boolean condition) {
    if (!condition) {
      throw new AssertionError(myName);
    }
  }
}
