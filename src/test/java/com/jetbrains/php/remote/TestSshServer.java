/*
 * Starts an in-process SSH server with password login for one fixed user, a freshly generated host
 * key, one shell per exec command and SFTP for transfers. createData builds SSH interpreter data
 * pointing at that server's port, so tests run remote commands and transfers on the local file
 * system. Because remote paths are local paths here, tests can check remote files with
 * java.nio.file directly, and close stops the server at once.
 */
package com.jetbrains.php.remote;

import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentialsHolder;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/** The remote host of the tests: SSH and SFTP on 127.0.0.1, running each command with /bin/sh -c here. */
public final class TestSshServer implements AutoCloseable {
  public static final String USER = "tester";
  public static final String PASSWORD = "secret";
  private final SshServer myServer = SshServer.setUpDefaultServer();

  public TestSshServer() throws IOException {
    myServer.setHost("127.0.0.1");
    // Port 0 lets the system pick a free port; getPort returns the one actually bound once start
    // has run.
    myServer.setPort(0);
    myServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    myServer.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
    // The whole command string goes to a single shell, so quoting and operators in it behave as
    // they would on a real host.
    myServer.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
    myServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    myServer.start();
  }

  public int getPort() {
    return myServer.getPort();
  }

  /** An SSH interpreter on this server: the real php, helpers in a fresh temporary folder. */
  public PhpRemoteSdkAdditionalData createData(String password) throws IOException {
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost("127.0.0.1");
    credentials.setPort(getPort());
    credentials.setUserName(USER);
    credentials.setPassword(password);
    data.setCredentials(CredentialsType.SSH_HOST.getCredentialsKey(), credentials);
    // Points at a subfolder of a new temporary folder that does not exist yet, so code writing
    // helpers there must create it.
    data.setHelpersPath(Files.createTempDirectory("helpers").resolve("remote").toString());
    data.setInterpreterId("test-interpreter");
    return data;
  }

  public static Path tempDir() throws IOException {
    return Files.createTempDirectory("php-remote");
  }

  @Override
  public void close() throws IOException {
    // true stops the server immediately instead of waiting for open sessions to end.
    myServer.stop(true);
  }
}
