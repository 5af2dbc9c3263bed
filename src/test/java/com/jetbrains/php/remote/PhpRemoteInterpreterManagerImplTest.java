package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.plugins.remotesdk.ui.RemoteMappingsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PhpRemoteInterpreterManagerImplTest {
  private static TestSshServer ourServer;
  private final Project myProject = new Project();
  private final PhpRemoteInterpreterManager myManager = PhpRemoteInterpreterManager.getInstance();

  @BeforeAll
  static void startServer() throws Exception {
    ourServer = new TestSshServer();
  }

  @AfterAll
  static void stopServer() throws Exception {
    ourServer.close();
  }

  @Test
  void processOutputOfRemotePhp() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-r", "echo 6 * 7, ' ', PHP_OS;");
    ProcessOutput output = myManager.getProcessOutput(myProject, data, commandLine, "Running", null);
    assertEquals("42 Linux", output.getStdout());
    assertEquals(0, output.getExitCode());
    assertTrue(data.isHelpersVersionChecked());
    assertTrue(Files.isDirectory(Path.of(data.getHelpersPath())));
  }

  @Test
  void failingPhpGivesItsStderrAndExitCode() throws Exception {
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-r", "fwrite(STDERR, 'broken'); exit(3);");
    ProcessOutput output = myManager.getProcessOutput(myProject, ourServer.createData(TestSshServer.PASSWORD), commandLine, "Running", null);
    assertEquals("broken", output.getStderr());
    assertEquals(3, output.getExitCode());
  }

  @Test
  void scriptRunsAtItsMappedRemotePath() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    Path remoteRoot = TestSshServer.tempDir();
    Files.writeString(remoteRoot.resolve("hello.php"), "<?php echo 'hello ', $argv[1], ' from ', __FILE__;");
    PathMappingSettings mappings = new PathMappingSettings();
    mappings.add(new PathMappingSettings.PathMapping("/home/me/project", remoteRoot.toString()));
    RemoteMappingsManager.getInstance(myProject).setForServer("php", data.getInterpreterId(), mappings);

    PhpCommandSettings command = myManager.createPhpCommand(myProject, data);
    command.setScript("/home/me/project/hello.php");
    command.addArguments(List.of("world"));
    ProcessHandler handler = myManager.getRemoteProcessHandler(myProject, data, command.createGeneralCommandLine(), true);
    StringBuilder output = new StringBuilder();
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(String text, Key<?> outputType) {
        output.append(text);
      }
    });
    handler.startNotify();
    handler.waitFor();
    assertEquals("hello world from " + remoteRoot.resolve("hello.php") + "\n", output.toString());
    assertEquals(0, handler.getExitCode());
  }

  @Test
  void emptyInterpreterPathIsRefusedBeforeConnecting() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData("wrong password");
    data.setInterpreterPath("");
    ExecutionException e = assertThrows(ExecutionException.class, () -> myManager.createPhpCommand(myProject, data));
    assertEquals("Remote interpreter path is not specified or invalid", e.getMessage());
    GeneralCommandLine commandLine = new GeneralCommandLine("php", "-v");
    e = assertThrows(ExecutionException.class, () -> myManager.getProcessOutput(myProject, data, commandLine, "Running", null));
    assertEquals("Remote interpreter path is not specified or invalid", e.getMessage());
  }

  @Test
  void wrongPasswordFails() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData("wrong password");
    data.setHelpersVersionChecked(true);
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-v");
    ExecutionException e = assertThrows(ExecutionException.class, () -> myManager.getRemoteProcessHandler(myProject, data, commandLine, true));
    assertTrue(e.getMessage().contains("127.0.0.1"), e.getMessage());
  }
}
