/*
 * Feeds remote credentials for a PHP remote interpreter to an asynchronous consumer, taking them
 * from the SDK's additional data for an optional project. On either failure it shows an error
 * dialog and logs a warning, and the consumer is never called.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.remote.RemoteCredentials;
import com.intellij.util.AsyncProducer;
import com.intellij.util.Consumer;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteCredentialsProducer implements AsyncProducer<RemoteCredentials> {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.remote.PhpRemoteCredentialsProducer");
  private final Project myProject;
  private final PhpRemoteSdkAdditionalData myData;

  public PhpRemoteCredentialsProducer(@Nullable Project project, @NotNull PhpRemoteSdkAdditionalData data) {
    myProject = project;
    myData = data;
  }

  @Override
  public void produce(Consumer<RemoteCredentials> consumer) {
    try {
      consumer.consume(myData.getRemoteSdkCredentials(myProject, false));
    } catch (InterruptedException e) {
      Messages.showMessageDialog(myProject, e.getMessage(), PhpRemoteSdkBundle.message("remote.interpreter.fail.to.eval.credentials.title"),
              Messages.getErrorIcon());
      LOG.warn(e);
      // Restores the interrupt flag that the catch cleared, so code higher up the thread can still
      // see the interruption.
      Thread.currentThread().interrupt();
    } catch (ExecutionException e) {
      Messages.showMessageDialog(myProject, e.getMessage(), PhpRemoteSdkBundle.message("remote.interpreter.fail.to.eval.credentials.title"),
              Messages.getErrorIcon());
      LOG.warn(e);
    }
  }
}
