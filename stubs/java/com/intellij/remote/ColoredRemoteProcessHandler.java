// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.execution.process.ProcessHandler;

import java.nio.charset.Charset;

public class ColoredRemoteProcessHandler extends ProcessHandler {
  public ColoredRemoteProcessHandler(RemoteProcess process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
