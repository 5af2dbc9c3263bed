// Stand-in for the host IDE's API.
package com.jetbrains.php.config.commandLine;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.List;

/** A PHP command: the interpreter, the script (its path passed through the processor) and the arguments. */
public class PhpCommandSettings {
  private final GeneralCommandLine myCommandLine;
  private final PhpCommandLinePathProcessor myPathProcessor;

  public PhpCommandSettings(String phpPath, PhpCommandLinePathProcessor pathProcessor) {
    myCommandLine = new GeneralCommandLine(phpPath);
    myPathProcessor = pathProcessor;
  }

  public void setScript(String localPath) {
    myCommandLine.addParameter(myPathProcessor.process(localPath));
  }

  public void addArguments(List<String> arguments) {
    myCommandLine.addParameters(arguments);
  }

  public GeneralCommandLine createGeneralCommandLine() {
    return myCommandLine;
  }
}
