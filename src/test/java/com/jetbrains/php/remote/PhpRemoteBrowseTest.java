/*
 * Tests the remote file browser of the interpreter manager against a local SSH server. choose runs
 * the call that opens the Browse dialog on a pool thread and waits for the dialog. It then reads
 * every label of the files list, selects the wanted label on the event thread, presses OK and
 * waits up to 30 seconds for the call to finish, returning the labels it saw. The chooser callback
 * collects each path and file pair into myChosen.
 */
package com.jetbrains.php.remote;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PhpRemoteBrowseTest {
  private final PhpRemoteInterpreterManager myManager = PhpRemoteInterpreterManager.getInstance();
  private final List<Pair<String, VirtualFile>> myChosen = new ArrayList<>();

  private static List<String> choose(Callable<?> call, String label) throws Exception {
    // The call blocks until the dialog closes, so it must run off the test thread that drives the
    // dialog.
    var done = ForkJoinPool.commonPool().submit(call);
    JDialog dialog = TestUi.waitForDialog("Browse");
    JList<?> list = TestUi.named(dialog, JList.class, "files");
    List<String> labels = IntStream.range(0, list.getModel().getSize()).mapToObj(i -> list.getModel().getElementAt(i).toString()).toList();
    TestUi.onEdt(() -> list.setSelectedIndex(labels.indexOf(label)));
    TestUi.click(dialog, "OK");
    // get rethrows any exception from the call, so a failure inside the manager fails the test
    // here.
    done.get(30, TimeUnit.SECONDS);
    return labels;
  }

  @Test
  void chosenFileIsDownloaded() throws Exception {
    Path dir = TestSshServer.tempDir();
    // Named after its fresh temporary folder, so the name differs on each run.
    Path file = Files.writeString(dir.resolve(dir.getFileName() + ".php"), "<?php");
    try (TestSshServer server = new TestSshServer()) {
      choose(() -> {
        myManager.openRemoteFileChooser(new Project(), server.createData(TestSshServer.PASSWORD), dir.toString(), "Browse", new JPanel(), myChosen::add);
        return null;
      }, file.getFileName().toString());
    }
    // first is the remote path; second is a file whose local path must hold the same content as
    // the remote file, which shows it was downloaded.
    assertEquals(file.toString(), myChosen.get(0).first);
    assertEquals(Files.readString(file), Files.readString(Path.of(myChosen.get(0).second.getPath())));
  }

  @Test
  void browseFillsTheFieldWithAFolder() throws Exception {
    Path dir = TestSshServer.tempDir();
    Files.createDirectory(dir.resolve("sub"));
    Files.createFile(dir.resolve("a.php"));
    JTextField field = new JTextField(dir.toString());
    try (TestSshServer server = new TestSshServer()) {
      ActionListener action = myManager.createRemoteBrowserAction(new Project(), server.createData(TestSshServer.PASSWORD), "Browse", field, true);
      // The list shows .. and folders with a trailing slash; with true as the last argument of
      // createRemoteBrowserAction, a.php is left out.
      assertEquals(List.of("..", "sub/"), choose(() -> {
        action.actionPerformed(null);
        return null;
      }, "sub/"));
    }
    // Choosing sub/ replaces the field's text with the full path of sub.
    assertEquals(dir.resolve("sub").toString(), field.getText());
  }

  @Test
  void vagrantBoxGivesNoChoice() throws Exception {
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    data.setCredentials(CredentialsType.VAGRANT.getCredentialsKey(), new VagrantBasedCredentialsHolder("/tmp", "box"));
    // With these box-based credentials and no starting path, the call returns without opening a
    // dialog or calling the callback, so nothing is collected.
    myManager.openRemoteFileChooser(new Project(), data, null, "Browse", new JPanel(), myChosen::add);
    assertTrue(myChosen.isEmpty());
  }
}
