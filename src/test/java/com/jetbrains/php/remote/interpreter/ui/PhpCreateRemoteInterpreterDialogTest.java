/*
 * Drives the Configure Remote Interpreter dialog the way a user would. addRemoteSdk runs on a pool
 * thread, which leaves the test thread free to find the dialog, fill its named text fields and
 * press buttons through TestUi. Valid input and OK are expected to yield a project-level SSH
 * interpreter. OK without a host keeps the dialog open with a message, and Cancel yields null.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentialsHolder;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.remote.TestUi;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PhpCreateRemoteInterpreterDialogTest {
  private static final String TITLE = "Configure Remote Interpreter";
  private final Project myProject = new Project();

  private CompletableFuture<PhpInterpreter> addRemoteSdk() {
    return CompletableFuture.supplyAsync(() -> PhpRemoteInterpreterManager.getInstance().addRemoteSdk(myProject, PhpInterpreter::new));
  }

  private static void type(JDialog dialog, String field, String text) throws Exception {
    // Fields are found by component name, not by label text, and are set on the event dispatch
    // thread.
    TestUi.onEdt(() -> TestUi.named(dialog, JTextField.class, field).setText(text));
  }

  @Test
  void okGivesAnInterpreterWithTheEnteredSettings() throws Exception {
    CompletableFuture<PhpInterpreter> result = addRemoteSdk();
    JDialog dialog = TestUi.waitForDialog(TITLE);
    type(dialog, "host", "example.com");
    type(dialog, "port", "2222");
    type(dialog, "user", "me");
    type(dialog, "password", "secret");
    type(dialog, "interpreterPath", "/usr/bin/php");
    TestUi.click(dialog, "OK");

    // Waits at most ten seconds for the dialog to hand back its interpreter; a timeout fails the
    // test.
    PhpInterpreter interpreter = result.get(10, TimeUnit.SECONDS);
    assertEquals("ssh://me@example.com:2222/usr/bin/php", interpreter.getHomePath());
    assertTrue(interpreter.isProjectLevel());
    PhpRemoteSdkAdditionalData data = (PhpRemoteSdkAdditionalData)interpreter.getPhpSdkAdditionalData();
    RemoteCredentialsHolder credentials = (RemoteCredentialsHolder)data.connectionCredentials().getCredentials();
    assertEquals("example.com", credentials.getHost());
    assertEquals(2222, credentials.getPort());
    assertEquals("me", credentials.getUserName());
    assertEquals("secret", credentials.getPassword());
    assertEquals("/usr/bin/php", data.getInterpreterPath());
    // No helpers path was entered, so this is the expected default.
    assertEquals("/tmp/.phpstorm_helpers", data.getHelpersPath());
  }

  @Test
  void okIsRefusedWithoutHostAndCancelGivesNothing() throws Exception {
    CompletableFuture<PhpInterpreter> result = addRemoteSdk();
    JDialog dialog = TestUi.waitForDialog(TITLE);
    type(dialog, "interpreterPath", "/usr/bin/php");
    TestUi.click(dialog, "OK");
    // The dialog must still be showing after OK, because validation refused the missing host.
    assertTrue(dialog.isShowing());
    assertEquals("Remote host is not specified or invalid", TestUi.named(dialog, JLabel.class, "validationMessage").getText());
    TestUi.click(dialog, "Cancel");
    // Cancel completes the future with null instead of an interpreter.
    assertNull(result.get(10, TimeUnit.SECONDS));
  }
}
