/*
 * Runs a deployment transfer as a modal task and turns its file-system failure into a checked
 * error for the caller. execute hands the task to the progress manager, which calls run. run opens
 * a RemoteConnection with the stored timeout, has the subclass build the execution context and
 * then the operation from it, shows the operation's progress text and executes it. A
 * FileSystemException is not thrown out of run but kept in myError, and execute rethrows it after
 * ProgressManager.run has returned.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.webDeployment.ExecutionContext;
import com.jetbrains.plugins.webDeployment.ExecutionContextBase;
import com.jetbrains.plugins.webDeployment.TransferOperation;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;

import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.NotNull;

/**
 * One transfer operation on the deployable's server, run under progress: the connection is opened
 * within the timeout, then the subclass builds the context and the operation.
 */
public abstract class PhpRemoteFileTransferTask extends Task.Modal {
  private final CredentialsDeployable myDeployable;
  private final int myTimeout;
  /**
   * Set only by run when it catches a FileSystemException; null after run means no such failure
   * was caught.
   */
  private ExecutionException myError;

  public PhpRemoteFileTransferTask(@NotNull Project project,
                                   @NotNull CredentialsDeployable deployable,
                                   @NotNull PublishConfig publishConfig,
                                   @NotNull String title,
                                   int timeout,
                                   boolean cancellable) {
    super(project, title, cancellable);
    myDeployable = deployable;
    myTimeout = timeout;
  }

  protected abstract TransferOperation createTransferOperation(@NotNull ExecutionContext context, @NotNull RemoteConnection connection)
    throws FileSystemException;

  protected abstract ExecutionContext createExecutionContext(@NotNull ExecutionContextBase context, @NotNull RemoteConnection connection);

  /**
   * Used as the error text when the caught FileSystemException has no message of its own.
   */
  protected abstract String defaultErrorMessage();

  public void execute() throws ExecutionException {
    ProgressManager.getInstance().run(this);
    if (myError != null) {
      throw myError;
    }
  }

  @Override
  public void run(@NotNull ProgressIndicator indicator) {
    try {
      RemoteConnection connection = new RemoteConnection(myDeployable, myTimeout);
      // The context is built before the operation because createTransferOperation receives it.
      ExecutionContext context = createExecutionContext(new ExecutionContextBase(myProject, indicator), connection);
      TransferOperation operation = createTransferOperation(context, connection);
      indicator.setText(operation.getProgressText(context));
      operation.execute(context);
    }
    catch (FileSystemException e) {
      // notNullize falls back to defaultErrorMessage only when the message is null, and the
      // original exception is kept as the cause.
      myError = new ExecutionException(StringUtil.notNullize(e.getMessage(), defaultErrorMessage()), e);
    }
  }
}
