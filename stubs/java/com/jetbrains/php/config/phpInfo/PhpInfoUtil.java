// Stand-in for the host IDE's API.
package com.jetbrains.php.config.phpInfo;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import javax.swing.JComponent;

import kotlin.Pair;

public final class PhpInfoUtil {
  private static final String SCRIPT = "echo PHP_VERSION, \"\\n\", php_ini_loaded_file(), \"\\n\", " +
                                       "explode(' ', (string)getenv('SSH_CONNECTION'))[0], \"\\n\", defined('HHVM_VERSION') ? 1 : 0;";

  /** Runs the interpreter through the remote interpreter manager and reads what it tells of itself. */
  public static Pair<PhpInfo, PhpNonPersistedInfo> getWholePhpInfo(Project project, String interpreterPath, PhpSdkAdditionalData data,
                                                                   String configurationOption, JComponent parent)
    throws ExecutionException, InterruptedException {
    GeneralCommandLine commandLine = new GeneralCommandLine(interpreterPath, "-r", SCRIPT);
    ProcessOutput output = PhpRemoteInterpreterManager.getInstance().getProcessOutput(project, data, commandLine, "Loading PHP information", parent);
    String[] lines = output.getStdout().split("\n", -1);
    if (output.getExitCode() != 0 || lines.length < 4) {
      throw new ExecutionException("Can not read PHP information: " + output.getStdout() + output.getStderr());
    }
    return new Pair<>(new PhpInfo(lines[0], lines[1], lines[2], "1".equals(lines[3].trim())), new PhpNonPersistedInfo());
  }
}
