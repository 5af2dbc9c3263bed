/*
 * Moves files between the IDE and the host of a remote PHP interpreter, using that interpreter's
 * credentials: it uploads bundled helper scripts, creates or deletes single remote files, opens a
 * remote file in an editor and copies mapped remote roots to local paths. Each remote operation
 * builds a throwaway CredentialsDeployable, fills its file-transfer settings from the helpers
 * transfer config, opens a connection through it and wraps that connection in a
 * RemoteSdkExecutionContext. File creation and deletion queue on one shared single-thread executor
 * and block the caller until they finish. Helper scripts are first written into a folder under the
 * system temp directory, inside a write action run on the UI thread.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.util.ConcurrencyUtil;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.remotesdk.RemoteTransfer;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.ExecutionContext;
import com.jetbrains.plugins.webDeployment.ExecutionContextBase;
import com.jetbrains.plugins.webDeployment.PublishUtils;
import com.jetbrains.plugins.webDeployment.TransferOperation;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.remoteEdit.EditRemoteFileAction;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import one.util.streamex.StreamEx;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteTransfer extends RemoteTransfer {

  private static final Logger LOG = Logger.getInstance(PhpRemoteTransfer.class);
  /**
   * Shared by every instance, so tasks queued by createFile and deleteFromRemote run one at a
   * time, in the order they were submitted.
   */
  private static final ExecutorService ourExecutorService = ConcurrencyUtil.newSingleThreadExecutor("PHP remote transfer");
  /**
   * Base name of the local temp subfolder that holds helper scripts; a number is appended when
   * this name is already taken by something that is not a directory.
   */
  private static final String PHPSTORM_HELPERS = "phpstorm-helpers";

  public PhpRemoteTransfer(@Nullable Project project, @Nullable Component component, @NotNull RemoteSdkCredentials data) {
    super(project, component, data);
  }

  /**
   * A transfer over the interpreter's own credentials.
   */
  @NotNull
  public static PhpRemoteTransfer create(@NotNull Project project, @NotNull PhpRemoteSdkAdditionalData data) throws ExecutionException {
    try {
      // Fetching credentials can be interrupted; the interruption is rethrown as an
      // ExecutionException so callers handle a single checked exception type.
      return new PhpRemoteTransfer(project, null, data.getRemoteSdkCredentials(project, false));
    }
    catch (InterruptedException e) {
      throw new ExecutionException(e);
    }
  }

  /**
   * Connects and resolves the path inside a cancellable modal task, then opens the editor later on
   * the UI thread. Only a missing or disposed project throws; a file that is not found is logged
   * as an error and a FileSystemException is only logged, so neither reaches the caller.
   */
  public void editRemoteFile(@NotNull final String webServerName, @NotNull final String remoteFilePath) throws ExecutionException {
    final Project project = getProject();
    if (project == null || project.isDisposed()) {
      throw new ExecutionException(PhpRemoteSdkBundle.message("remote.interpreter.transfer.task.project.is.not.defined"));
    }

    // The "EditRemoteFile" prefix goes into the deployable's id; the name set next is the same
    // webServerName passed to the editor action.
    final CredentialsDeployable deployable = createWebServer("EditRemoteFile");
    deployable.setName(webServerName);

    final String title = PhpRemoteSdkBundle.message("remote.interpreter.transfer.task.open.connection.title");
    ProgressManager.getInstance().run(new Task.Modal(project, title, true) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        try {
          final RemoteConnection connection = openConnection(title, deployable, indicator);
          final RemoteSdkExecutionContext context = getRemoteSdkExecutionContext(indicator, connection, deployable);
          final FileObject remoteFile = context.findRemoteFile(new WebServerConfig.RemotePath(remoteFilePath), true);
          if (remoteFile == null) {
            LOG.error(PhpRemoteSdkBundle.message("remote.interpreter.transfer.task.can.not.find.file", remoteFilePath));
            return;
          }

          // invokeLater moves the editor opening from the background progress thread to the UI
          // thread; the connection opened above is handed to the editor action.
          ApplicationManager.getApplication().invokeLater(() -> EditRemoteFileAction.editRemoteFile(deployable, project, remoteFile, connection, webServerName));
        }
        catch (FileSystemException e) {
          LOG.warn(e);
        }
      }
    });
  }

  /**
   * Writes fileContent to helpersPath + "/" + remoteRelativePath and returns that full path; for
   * example, helpers path "/opt/h" and relative path "a/b.php" give "/opt/h/a/b.php". The caller
   * blocks until the upload on the shared executor ends, and timeout is passed to the transfer
   * task.
   */
  public String createFile(@NotNull final String remoteRelativePath, @NotNull final String fileContent, int timeout) throws ExecutionException {
    final Project project = getProject();
    if (project == null || project.isDisposed()) {
      throw new ExecutionException(PhpRemoteSdkBundle.message("remote.interpreter.transfer.task.project.is.not.defined"));
    }

    final String helpersPath = getHelpersTransferConfig().getHelpersPath();
    // Without a helpers path no target path can be built, so the call fails before any connection
    // is opened.
    if (StringUtil.isEmpty(helpersPath)) {
      throw new ExecutionException(PhpRemoteSdkBundle.message("remote.interpreter.transfer.interpreter.is.not.initialized"));
    }

    final String targetPath = helpersPath + "/" + remoteRelativePath;

    final CredentialsDeployable deployable = createWebServer();
    final PublishConfig publishConfig = PublishConfig.getInstance(project);
    // The task's execute throws a checked ExecutionException that a Runnable cannot throw, so it
    // is carried out through this ref and rethrown after the wait.
    final Ref<ExecutionException> exceptionRef = new Ref<>(null);
    try {
      // submit(...).get() blocks the calling thread until the queued task finishes, including any
      // time spent waiting behind other queued transfers.
      ourExecutorService.submit(() -> {
        try {
          String title = PhpRemoteSdkBundle.message("remote.interpreter.uploading.files.title");
          new PhpRemoteFileTransferTask(project, deployable, publishConfig, title, timeout, true) {
            @Override
            protected TransferOperation createTransferOperation(@NotNull ExecutionContext context, @NotNull RemoteConnection connection) throws FileSystemException {
              FileObject remoteFile = context.findRemoteFile(new WebServerConfig.RemotePath(targetPath), false);
              return new TransferOperation.CreateRemoteFile(fileContent, remoteFile);
            }

            @Override
            protected ExecutionContext createExecutionContext(@NotNull ExecutionContextBase context, @NotNull RemoteConnection connection) {
              return getRemoteSdkExecutionContext(context.getProgressIndicator(), connection, deployable);
            }

            @Override
            protected String defaultErrorMessage() {
              return PhpRemoteSdkBundle.message("remote.interpreter.transfer.failed.to.upload.file");
            }
          }.execute();
        }
        catch (ExecutionException e) {
          exceptionRef.set(e);
        }
      }).get();
    }
    catch (InterruptedException e) {
      throw new ExecutionException(e);
    }
    catch (java.util.concurrent.ExecutionException e) {
      throw new ExecutionException(e);
    }
    // Checked only after get() returns, so a failure inside the task reaches the caller as the
    // original exception.
    if (!exceptionRef.isNull()) {
      throw exceptionRef.get();
    }
    return targetPath;
  }

  /**
   * Follows the same blocking executor pattern as createFile, but remotePath is used as given and
   * is not prefixed with the helpers path.
   */
  public void deleteFromRemote(@NotNull final String remotePath, final boolean isDirectory, int timeout) throws ExecutionException {
    final Project project = getProject();
    if (project == null || project.isDisposed()) {
      throw new ExecutionException(PhpRemoteSdkBundle.message("remote.interpreter.transfer.task.project.is.not.defined"));
    }

    final CredentialsDeployable deployable = createWebServer();
    final PublishConfig publishConfig = PublishConfig.getInstance(project);
    final Ref<ExecutionException> exceptionRef = new Ref<>(null);
    try {
      ourExecutorService.submit(() -> {
        try {
          String title = PhpRemoteSdkBundle.message("remote.interpreter.delete.files.title");
          new PhpRemoteFileTransferTask(project, deployable, publishConfig, title, timeout, true) {
            @Override
            protected TransferOperation createTransferOperation(@NotNull ExecutionContext context, @NotNull RemoteConnection connection) throws FileSystemException {
              return new TransferOperation.Delete(new WebServerConfig.RemotePath(remotePath), isDirectory, false);
            }

            @Override
            protected ExecutionContext createExecutionContext(@NotNull ExecutionContextBase context, @NotNull RemoteConnection connection) {
              final RemoteSdkExecutionContext executionContext = getRemoteSdkExecutionContext(context.getProgressIndicator(), connection, deployable);
              executionContext.setPromptForOverwrite(true);
              return executionContext;
            }

            @Override
            protected String defaultErrorMessage() {
              return PhpRemoteSdkBundle.message("remote.interpreter.transfer.failed.to.delete.file");
            }
          }.execute();
        }
        catch (ExecutionException e) {
          exceptionRef.set(e);
        }
      }).get();
    }
    catch (InterruptedException e) {
      throw new ExecutionException(e);
    }
    catch (java.util.concurrent.ExecutionException e) {
      throw new ExecutionException(e);
    }
    if (!exceptionRef.isNull()) {
      throw exceptionRef.get();
    }
  }

  @NotNull
  private CredentialsDeployable createWebServer() {
    return createWebServer("PhpRemoteTransfer");
  }

  /**
   * Each call makes a fresh deployable whose id joins prefixId to the deployable's toString(),
   * then copies the helpers file-transfer settings into it.
   */
  @NotNull
  private CredentialsDeployable createWebServer(@NotNull String prefixId) {
    CredentialsDeployable deployable = new CredentialsDeployable();
    deployable.setId(prefixId + deployable.toString());
    getHelpersTransferConfig().createFileTransferConfig(deployable);
    return deployable;
  }

  @Override
  public void uploadHelpers(boolean uploadOnSnapshot) {
    try {
      final VirtualFile root = getHelpersRoot();
      final Set<String> localHelpersPath = Collections.singleton(root.getPath());
      final String helpersPath = getHelpersTransferConfig().getHelpersPath();
      uploadHelpers(
        uploadOnSnapshot, localHelpersPath, helpersPath,
        PhpRemoteSdkBundle.message("remote.interpreter.cheking.helpers.version")
      );
    }
    catch (IOException e) {
      LOG.error(e.getMessage());
    }
  }

  @NotNull
  public static VirtualFile createLocalHelperScriptDir(@NotNull PhpHelperScriptProvider... scripts) throws IOException {
    final String scriptsPath = System.getProperty("php.scripts.path");
    if (scriptsPath != null) {
      final String absoluteScriptsPath = new File(scriptsPath).getAbsolutePath();
      final VirtualFile scriptsDirectory = LocalFileSystem.getInstance().findFileByPath(absoluteScriptsPath);
      LOG.assertTrue(scriptsDirectory != null);
      return scriptsDirectory;
    }
    return createLocalScriptDir(StreamEx.of(scripts)
                                  .toFlatList(PhpHelperScriptProvider::getHelperScripts));
  }

  /**
   * Collects scripts from every provider instance returned by getInstances().
   */
  public static VirtualFile getHelpersRoot() throws IOException {
    return createLocalHelperScriptDir(PhpHelperScriptProvider.getInstances());
  }

  /**
   * Creates directory if it does not exist and copies required scripts to it. Returns directory with scripts.
   *
   * @throws IOException
   */
  @NotNull
  public static VirtualFile createLocalScriptDir(@NotNull final List<? extends PhpHelperScriptProvider.PhpHelpersScript> scripts) throws IOException {
    final Ref<IOException> error = new Ref<>();
    final Ref<VirtualFile> scriptVirtualFile = new Ref<>();

    // The body looks up and writes virtual files, so it runs on the UI thread via invokeAndWait
    // and does its writes inside a write action.
    Runnable runnable = () -> {
      final VirtualFile tempDir =
        LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.getTempDirectory());
      LOG.assertTrue(tempDir != null);

      ApplicationManager.getApplication().runWriteAction(() -> {
        try {
          VirtualFile helpers = LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.getTempDirectory() + File.separator + PHPSTORM_HELPERS);
          int index = 0;
          // Skips names taken by plain files: if "phpstorm-helpers" is a file and
          // "phpstorm-helpers1" does not exist, index ends at 1, helpers is null and
          // "phpstorm-helpers1" is created. An existing directory with the tried name is reused.
          while (helpers != null && !helpers.isDirectory()) {
            index++;
            helpers = tempDir.findChild(PHPSTORM_HELPERS + index);
          }
          // An index of 0 means the base name is used without a suffix.
          final String helpersName = PHPSTORM_HELPERS + (index == 0 ? StringUtil.EMPTY_STRING : index);
          if (helpers == null) {
            helpers = tempDir.createChildDirectory(PhpRemoteTransfer.class, helpersName);
          }
          // Every script is rewritten on each call, so existing files in a reused folder get the
          // current bundled text.
          for (PhpHelperScriptProvider.PhpHelpersScript script : scripts) {
            VirtualFile file = helpers.findOrCreateChildData(PhpRemoteTransfer.class, script.getName());
            VfsUtil.saveText(file, script.loadText());
          }
          scriptVirtualFile.set(helpers);
        }
        catch (IOException e) {
          error.set(e);
        }
      });
    };

    // invokeAndWait returns only after the runnable has finished, so both refs are filled before
    // they are read; an IOException caught inside the lambda is rethrown here.
    ApplicationManager.getApplication().invokeAndWait(runnable);
    if (!error.isNull()) {
      throw error.get();
    }
    VirtualFile file = scriptVirtualFile.get();
    LOG.assertTrue(file != null);
    return file;//refreshed PhpStorm_helpers folder
  }

  /**
   * Copies each mapping's remote root to its local root inside a modal task that shows no cancel
   * button. A FileSystemException is caught and logged, and the helpers version is still marked as
   * checked after it.
   */
  public void downloadFromRemote(@NotNull final List<PathMappingSettings.PathMapping> mappings) {
    final Project project = getProject();
    if (project == null || project.isDisposed()) {
      LOG.warn("Can not download files from server: project is already disposed");
      return;
    }

    final Task.Modal task = new Task.Modal(project, PhpRemoteSdkBundle.message("remote.interpreter.copy.remote.files.title"), false) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        final CredentialsDeployable deployable = new CredentialsDeployable();
        deployable.setId("CopyFromRemote" + deployable.toString());
        getHelpersTransferConfig().createFileTransferConfig(deployable);
        try {
          final RemoteConnection connection = openConnection(myTitle, deployable, indicator);
          final RemoteSdkExecutionContext context = getRemoteSdkExecutionContext(indicator, connection, deployable);
          context.setServerSideModification(false);

          // All sources and targets are resolved before any copy starts, so a path that fails to
          // resolve stops the task before anything is copied.
          final List<TransferOperation> operations = ContainerUtil.newArrayList();
          for (PathMappingSettings.PathMapping mapping : mappings) {
            final FileObject source = connection.resolveFile(mapping.getRemoteRoot());
            final FileObject target = DeploymentPathUtils.getLocalFile(mapping.getLocalRoot());
            operations.add(new TransferOperation.Copy(source, target));
          }

          for (TransferOperation operation : operations) {
            // Checking for cancellation between operations lets the progress indicator stop the
            // sequence before the next copy begins.
            context.getProgressIndicator().checkCanceled();
            context.getProgressIndicator().setText(operation.getProgressText(context));
            operation.execute(context);
          }
        }
        catch (FileSystemException e) {
          LOG.warn(e);
          PublishUtils.showLoginDialogAfterAuthFail(e, deployable);
        }
        // Runs after the try block, so it is reached both on success and after a caught
        // FileSystemException.
        getHelpersTransferConfig().setHelpersVersionChecked(true);
      }
    };
    // With no progress indicator on this thread, the task is started through ProgressManager on
    // the UI thread and waited for; inside an existing progress it runs directly with the current
    // indicator instead of opening another one.
    if (!ProgressManager.getInstance().hasProgressIndicator()) {
      UIUtil.invokeAndWaitIfNeeded((Runnable)() -> ProgressManager.getInstance().run(task));
    }
    else {
      task.run(ProgressManager.getInstance().getProgressIndicator());
    }
  }

  /**
   * Equivalent to uploadHelpers(true).
   */
  public void uploadHelpers() {
    uploadHelpers(true);
  }
}
