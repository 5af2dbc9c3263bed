// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import java.nio.charset.Charset;

public class KillableColoredProcessHandler extends ProcessHandler {
  public KillableColoredProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
