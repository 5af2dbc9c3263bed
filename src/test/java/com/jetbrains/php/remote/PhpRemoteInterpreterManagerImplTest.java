/*
 * Tests the remote interpreter manager end to end against one shared TestSshServer that runs real
 * PHP on this machine over SSH. The server starts once before all tests and closes after them,
 * while each test builds fresh interpreter data with createData, so helpers folders are never
 * shared between tests. The assertions expect the nested providers to be in effect.
 * FrameworkMappings accepts every interpreter and adds a vendor mapping, DeploymentMappings adds
 * the same mapping only for deployment-based interpreters, and HelperScripts supplies the
 * printer.php helper.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.PathMappingProvider;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.plugins.remotesdk.ui.RemoteMappingsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class PhpRemoteInterpreterManagerImplTest {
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
    // 6 * 7 shows that PHP really evaluated the code, and PHP_OS shows it ran on the Linux host,
    // giving 42 Linux.
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-r", "echo 6 * 7, ' ', PHP_OS;");
    ProcessOutput output = myManager.getProcessOutput(myProject, data, commandLine, "Running", null);
    assertEquals("42 Linux", output.getStdout());
    assertEquals(0, output.getExitCode());
  }

  @Test
  void failingPhpGivesItsStderrAndExitCode() throws Exception {
    // The script writes to stderr and exits with 3, and both must come back unchanged over SSH.
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-r", "fwrite(STDERR, 'broken'); exit(3);");
    ProcessOutput output = myManager.getProcessOutput(myProject, ourServer.createData(TestSshServer.PASSWORD), commandLine, "Running", null);
    assertEquals("broken", output.getStderr());
    assertEquals(3, output.getExitCode());
  }

  @Test
  void scriptRunsAtItsMappedRemotePath() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    Path remoteRoot = TestSshServer.tempDir();
    // hello.php exists only under remoteRoot, so the run can succeed only if the local script path
    // is mapped to it.
    Files.writeString(remoteRoot.resolve("hello.php"), "<?php echo 'hello ', $argv[1], ' from ', __FILE__;");
    PathMappingSettings mappings = new PathMappingSettings();
    // Maps the made-up local folder to remoteRoot, so /home/me/project/hello.php becomes
    // remoteRoot/hello.php.
    mappings.add(new PathMappingSettings.PathMapping("/home/me/project", remoteRoot.toString()));
    // Saved for the php kind under this interpreter's id, where the command built below is
    // expected to pick it up.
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
    // __FILE__ must be the mapped remote path, which proves the script ran there and not at the
    // local path.
    assertEquals("hello world from " + remoteRoot.resolve("hello.php") + "\n", output.toString());
    assertEquals(0, handler.getExitCode());
  }

  @Test
  void emptyInterpreterPathIsRefusedBeforeConnecting() throws Exception {
    // With a wrong password any connection would fail with a different message, so the expected
    // text shows the empty path is refused first.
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
    // Marking helpers as checked makes PhpRemoteSshHelpersManager.update return without uploading.
    data.setHelpersVersionChecked(true);
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-v");
    ExecutionException e = assertThrows(ExecutionException.class, () -> myManager.getRemoteProcessHandler(myProject, data, commandLine, true));
    // The failure message must name the host the login was tried on.
    assertTrue(e.getMessage().contains("127.0.0.1"), e.getMessage());
  }

  @Test
  void helperScriptsOfProvidersAreUploaded() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    myManager.getHelpersManager(data).update(myProject, null);
    // printer.php from HelperScripts must land under the helpers path with its resource content,
    // and the checked flag must be set afterwards.
    assertEquals("<?php echo 'helper';\n", Files.readString(Path.of(data.getHelpersPath(), "printer.php")));
    assertTrue(data.isHelpersVersionChecked());
  }

  @Test
  void savedMappingsComeBeforeThoseOfSuitableProviders() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    PathMappingSettings saved = new PathMappingSettings();
    saved.add(new PathMapping("/home/me/site", "/var/www"));
    RemoteMappingsManager.getInstance(myProject).setForServer("php", data.getInterpreterId(), saved);
    // Saved mappings come first, then the vendor mapping of FrameworkMappings; DeploymentMappings
    // adds nothing because this is an SSH interpreter.
    assertEquals(List.of(new PathMapping("/home/me/site", "/var/www"), new PathMapping("/home/me/vendor", "/opt/vendor")),
                 myManager.createPathMappings(myProject, data).getPathMappings());
    // Without a project the list is empty: neither the saved mappings nor the provider mapping is
    // used.
    assertEquals(List.of(), myManager.createPathMappings(null, data).getPathMappings());
    // The source name lists only the providers that accept the data, joined with or: Framework
    // alone for SSH, and both names for deployment credentials.
    assertEquals("Framework", myManager.getPathMappingsSource(data));
    PhpRemoteSdkAdditionalData deployment = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    deployment.setCredentials(CredentialsType.WEB_DEPLOYMENT.getCredentialsKey(), new WebDeploymentCredentialsHolder("id", "Staging"));
    assertEquals("Framework or Deployment", myManager.getPathMappingsSource(deployment));

    PhpCommandLinePathProcessor mapper = myManager.createPathMapper(myProject, data);
    // /home/me/site2 shares the mapped prefix only as text and is not inside /home/me/site, so it
    // is left unchanged.
    assertEquals("/var/www/index.php", mapper.process("/home/me/site/index.php"));
    assertEquals("/home/me/site2/index.php", mapper.process("/home/me/site2/index.php"));
  }

  @Test
  void qualityToolLinesReachItsProcessor() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    assertTrue(myManager.canRunBackgroundTool(myProject, data));
    Path file = TestSshServer.tempDir().resolve("broken.php");
    Files.writeString(file, "<?php echo ;");
    List<String> lines = new CopyOnWriteArrayList<>();
    QualityToolMessageProcessor processor = new QualityToolMessageProcessor() {
      @Override
      public void parseLine(String line) {
        lines.add(line);
      }

      @Override
      public void done() {
        lines.add("done");
      }
    };
    GeneralCommandLine commandLine = new GeneralCommandLine("/usr/bin/php", "-l", file.toString());
    ProcessHandler handler = myManager.getRemoteToolProcessHandler(myProject, processor, data, commandLine);
    // The handler reports the full interpreter path built by the data, followed by the original
    // arguments.
    assertEquals(data.constructFullInterpreterPath("/usr/bin/php") + " -l " + file, handler.getCommandLine());
    handler.startNotify();
    handler.waitFor();
    // php -l on the broken file prints an Errors parsing line, which must reach parseLine without
    // its trailing newline to match exactly.
    assertTrue(lines.contains("Errors parsing " + file), lines.toString());
    // done must arrive after every output line.
    assertEquals("done", lines.get(lines.size() - 1));
  }

  @Test
  void fileIsCreatedUnderTheHelpersPathAndDeleted() throws Exception {
    PhpRemoteSdkAdditionalData data = ourServer.createData(TestSshServer.PASSWORD);
    PhpSdkFileTransfer transfer = myManager.getSdkFileTransfer(data);
    Path remote = Path.of(transfer.createFile(myProject, "tool/config.xml", "<config/>", 30));
    // The relative path tool/config.xml is resolved under the helpers path.
    assertEquals(Path.of(data.getHelpersPath(), "tool", "config.xml"), remote);
    assertEquals("<config/>", Files.readString(remote));
    // delete removes the path that createFile recorded; false marks it as a plain file.
    transfer.delete(myProject, 30, false);
    assertFalse(Files.exists(remote));

    // An empty helpers path makes createFile fail with the not-initialized message.
    data.setHelpersPath("");
    ExecutionException e = assertThrows(ExecutionException.class, () -> myManager.getSdkFileTransfer(data).createFile(myProject, "a", "", 30));
    assertEquals("The remote interpreter is not initialized: its helpers path is empty", e.getMessage());
  }

  @Test
  void coverageFileComesBackFromTheRemoteSide() throws Exception {
    PhpCoverageResultManager coverage = myManager.getCoverageResultManager(ourServer.createData(TestSshServer.PASSWORD));
    Path local = TestSshServer.tempDir().resolve("coverage.xml");
    Path remote = Path.of(coverage.getRemoteCoverageFilePath(local.toString()));
    // The remote side is this machine, so the test stands in for the coverage run by writing the
    // file at the remote path itself, creating its folder first.
    Files.createDirectories(remote.getParent());
    Files.writeString(remote, "<coverage/>");
    coverage.copyCoverageToLocal(myProject, local.toString());
    assertEquals("<coverage/>", Files.readString(local));
  }

  /**
   * Accepts every interpreter and maps /home/me/vendor to /opt/vendor, the second mapping expected
   * by the mappings test.
   */
  public static class FrameworkMappings extends PathMappingProvider {
    @Override
    public String getProviderPresentableName(RemoteSdkAdditionalData<?> data) {
      return "Framework";
    }

    @Override
    public boolean accepts(RemoteSdkAdditionalData<?> data) {
      return true;
    }

    @Override
    public PathMappingSettings getPathMappingSettings(Project project, RemoteSdkAdditionalData<?> data) {
      PathMappingSettings settings = new PathMappingSettings();
      settings.add(new PathMapping("/home/me/vendor", "/opt/vendor"));
      return settings;
    }
  }

  /**
   * Inherits the vendor mapping but accepts only deployment-based credentials, so it appears only
   * in the source name of the deployment data.
   */
  public static class DeploymentMappings extends FrameworkMappings {
    @Override
    public String getProviderPresentableName(RemoteSdkAdditionalData<?> data) {
      return "Deployment";
    }

    @Override
    public boolean accepts(RemoteSdkAdditionalData<?> data) {
      return data.getRemoteConnectionType() == CredentialsType.WEB_DEPLOYMENT;
    }
  }

  /**
   * Supplies printer.php as the only helper script, which the upload test expects under the
   * helpers path.
   */
  public static class HelperScripts extends PhpHelperScriptProvider {
    @Override
    public Collection<PhpHelpersScript> getHelperScripts() {
      return List.of(new PhpHelpersScript("printer.php", HelperScripts.class));
    }
  }
}
