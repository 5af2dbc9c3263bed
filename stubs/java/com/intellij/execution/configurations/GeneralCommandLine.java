// Stand-in for the host IDE's API.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = new ArrayList<>();

  public GeneralCommandLine(String... command) {
    if (command.length > 0) {
      myExePath = command[0];
      myParameters.addAll(List.of(command).subList(1, command.length));
    }
  }

  public String getExePath() {
    return myExePath;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(List<String> parameters) {
    myParameters.addAll(parameters);
  }

  public List<String> getParameters() {
    return myParameters;
  }

  /** The given executable followed by the parameters, a parameter with a space in quotes. */
  public String getCommandLineString(String exePath) {
    StringBuilder result = new StringBuilder(exePath);
    for (String parameter : myParameters) {
      result.append(' ').append(parameter.contains(" ") ? '"' + parameter + '"' : parameter);
    }
    return result.toString();
  }
}
