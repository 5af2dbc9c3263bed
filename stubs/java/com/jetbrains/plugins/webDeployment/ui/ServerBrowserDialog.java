// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/** Lists a remote folder over SFTP: ".." and folders (shown with "/") are entered by a double click; OK takes the selection. */
public class ServerBrowserDialog extends DialogWrapper {
  private final DefaultListModel<Entry> myEntries = new DefaultListModel<>();
  private final JList<Entry> myList = new JList<>(myEntries);
  private final boolean myFoldersOnly;
  private RemoteConnection myConnection;
  private String myFolder;

  private record Entry(String label, String path, boolean folder) {
    @Override
    public String toString() {
      return label;
    }
  }

  public ServerBrowserDialog(Project project, String title, WebServerConfig server, String initialPath, boolean foldersOnly) {
    super(project);
    myFoldersOnly = foldersOnly;
    setTitle(title);
    myList.setName("files");
    myList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        Entry entry = myList.getSelectedValue();
        if (e.getClickCount() == 2 && entry != null && entry.folder) {
          open(entry.path);
        }
      }
    });
    try {
      myConnection = new RemoteConnection(server, 60);
      open(initialPath.isEmpty() ? "/" : initialPath);
    }
    catch (FileSystemException e) {
      Messages.showErrorDialog(null, e.getMessage(), "Remote Browser");
    }
    init();
  }

  private void open(String path) {
    try {
      FileObject folder = myConnection.resolveFile(path);
      FileObject[] children = folder.getChildren();
      Arrays.sort(children, Comparator.comparing(FileObject::getName));
      myEntries.clear();
      FileObject parent = folder.getParent();
      myEntries.addElement(new Entry("..", parent == null ? "/" : parent.getName().getPath(), true));
      for (FileObject child : children) {
        if (child.isFolder() || !myFoldersOnly) {
          myEntries.addElement(new Entry(child.getName().getBaseName() + (child.isFolder() ? "/" : ""), child.getName().getPath(), child.isFolder()));
        }
      }
      myFolder = folder.getName().getPath();
    }
    catch (FileSystemException e) {
      Messages.showErrorDialog(myList, e.getMessage(), "Remote Browser");
    }
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JScrollPane(myList);
  }

  /** The selected entry, else the folder shown when only folders are offered. */
  public WebServerConfig.RemotePath getPath() {
    Entry entry = myList.getSelectedValue();
    String path = entry != null ? entry.path : myFoldersOnly ? myFolder : null;
    return path == null ? null : new WebServerConfig.RemotePath(path);
  }
}
