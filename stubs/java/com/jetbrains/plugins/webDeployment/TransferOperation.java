// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment;

import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.Selectors;

/** One step of a transfer over a connection. */
public abstract class TransferOperation {
  private final String myProgressText;

  protected TransferOperation(String progressText) {
    myProgressText = progressText;
  }

  public abstract void execute(ExecutionContext context) throws FileSystemException;

  public String getProgressText(ExecutionContext context) {
    return myProgressText;
  }

  public static class CreateRemoteFile extends TransferOperation {
    private final String myContent;
    private final FileObject myFile;

    public CreateRemoteFile(String content, FileObject file) {
      super("Creating " + file.getName().getPath());
      myContent = content;
      myFile = file;
    }

    @Override
    public void execute(ExecutionContext context) throws FileSystemException {
      myFile.getParent().createFolder();
      try (OutputStream out = myFile.getContent().getOutputStream()) {
        out.write(myContent.getBytes(StandardCharsets.UTF_8));
      }
      catch (java.io.IOException e) {
        throw new FileSystemException(e);
      }
    }
  }

  public static class Delete extends TransferOperation {
    private final WebServerConfig.RemotePath myPath;
    private final boolean myDirectory;

    public Delete(WebServerConfig.RemotePath path, boolean directory, boolean moveToTrash) {
      super("Deleting " + path.path);
      myPath = path;
      myDirectory = directory;
    }

    @Override
    public void execute(ExecutionContext context) throws FileSystemException {
      FileObject file = context.findRemoteFile(myPath, false);
      if (myDirectory) {
        file.deleteAll();
      }
      else {
        file.delete();
      }
    }
  }

  public static class Copy extends TransferOperation {
    private final FileObject mySource;
    private final FileObject myTarget;

    public Copy(FileObject source, FileObject target) {
      super("Copying " + source.getName().getPath());
      mySource = source;
      myTarget = target;
    }

    @Override
    public void execute(ExecutionContext context) throws FileSystemException {
      myTarget.copyFrom(mySource, Selectors.SELECT_ALL);
    }
  }
}
