/*
 * Tests the remote interpreter editor against a TestSshServer. JUnit Jupiter makes a new instance
 * for each test by default, so the constructor starts a server per test and stop closes it. open
 * builds password-based SSH data for that server, gets the editor from the manager and resets the
 * form from the data. Tests then type into named fields, click buttons by their text, and check
 * the data, the returned message or labels.
 */
package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersPhpInfoCacheImpl;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.remote.TestSshServer;
import com.jetbrains.php.remote.TestUi;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PhpRemoteInterpreterComponentTest {
  private static final String NAME = "remote";
  private final Project myProject = new Project();
  private final TestSshServer myServer;
  private final PhpInterpreter myInterpreter = new PhpInterpreter();
  private PhpRemoteInterpreterComponent myEditor;
  private JPanel myPanel;

  PhpRemoteInterpreterComponentTest() throws Exception {
    myServer = new TestSshServer();
  }

  @AfterEach
  void stop() throws Exception {
    myServer.close();
  }

  private PhpRemoteSdkAdditionalData open() throws Exception {
    PhpRemoteSdkAdditionalData data = myServer.createData(TestSshServer.PASSWORD);
    myEditor = (PhpRemoteInterpreterComponent)PhpRemoteInterpreterManager.getInstance().createRemoteInterpreterEditor(myProject, NAME, data);
    // The panel is kept for field and button lookups; once reset loads the data, isModified is
    // expected to be false.
    myPanel = myEditor.getMainPanel();
    myEditor.reset(NAME, data, myInterpreter);
    return data;
  }

  private void type(String field, String text) throws Exception {
    TestUi.onEdt(() -> TestUi.named(myPanel, JTextField.class, field).setText(text));
  }

  @Test
  void applyWritesTheFormUnlessHostIsEmpty() throws Exception {
    PhpRemoteSdkAdditionalData data = open();
    assertFalse(myEditor.isModified(NAME, data, myInterpreter));
    type("user", "admin");
    assertTrue(myEditor.isModified(NAME, data, myInterpreter));
    // apply writes the form into the same data object, so its full path now starts with the typed
    // user.
    myEditor.apply(myInterpreter);
    assertTrue(data.getFullInterpreterPath().startsWith("ssh://admin@"));
    assertEquals("test-interpreter", data.getInterpreterId());
    type("host", "");
    assertThrows(ConfigurationException.class, () -> myEditor.apply(myInterpreter));
  }

  @Test
  void reloadShowsTheRemoteVersion() throws Exception {
    open();
    // INFO means the reload against the test server worked, and a label is then expected to show a
    // version such as 8.2.1.
    assertEquals(MessageType.INFO, myEditor.reloadPhpInfo().getType());
    assertNotNull(TestUi.find(myPanel, JLabel.class, l -> l.getText().matches("\\d+\\.\\d+\\.\\d+.*")));
  }

  @Test
  void projectOnlyServerWarnsUntilMoveToProjectLevel() throws Exception {
    WebServerConfig server = new WebServerConfig();
    server.setProjectLevel(true);
    GroupedServersConfigManager.getInstance(myProject).addServer(server);
    open();
    // The project-level server added above is expected at index 0. Selecting it should show the
    // warning panel, and clicking "Move the interpreter" should hide it.
    TestUi.onEdt(() -> TestUi.named(myPanel, JComboBox.class, "deploymentServer").setSelectedIndex(0));
    JLabel warning = TestUi.find(myPanel, JLabel.class, l -> l.getText().contains("server is visible"));
    assertTrue(warning.getParent().isVisible());
    TestUi.click(myPanel, "Move the interpreter");
    assertFalse(warning.getParent().isVisible());
  }

  @Test
  void openInEditorCopiesTheIniFile() throws Exception {
    Path ini = Files.writeString(Files.createTempFile("php", ".ini"), "x=1");
    // Caching a PhpInfo that names the temp file as its ini under "remote" gives the editor an ini
    // to open.
    PhpInterpretersPhpInfoCacheImpl.getInstance(myProject).setPhpInfo(NAME, new PhpInfo("8", ini.toString(), null, false));
    open();
    TestUi.click(myPanel, "Open in Editor");
    // An empty task on the event dispatch thread waits out the events the click queued before the
    // copy is read.
    TestUi.onEdt(() -> {});
    // The copy is expected in remote-edit/remote/ beside the original ini, under the same file
    // name.
    assertEquals("x=1", Files.readString(ini.resolveSibling("remote-edit/" + NAME + "/" + ini.getFileName())));
  }
}
