// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
  default void onTextAvailable(String text, Key<?> outputType) {
  }

  /**
   * This takes an exit code, not IntelliJ's ProcessEvent.
   */
  default void processTerminated(int exitCode) {
  }
}
