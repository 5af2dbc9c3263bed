// Stand-in for the host IDE's API.
package com.jetbrains.php.config.commandLine;

/** Turns a local path into the one the interpreter sees. */
public interface PhpCommandLinePathProcessor {
  String process(String path);
}
