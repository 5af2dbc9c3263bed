package com.jetbrains.php.remote.tools.quality;

import com.intellij.openapi.util.Key;
import com.intellij.remote.ColoredRemoteProcessHandler;
import com.intellij.remote.RemoteProcess;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a quality tool on the remote host: each line of its output goes to the tool's message
 * processor, which is told when the process has ended.
 */
public class QualityRemoteToolProcessHandler extends ColoredRemoteProcessHandler {
  private final QualityToolMessageProcessor myMessageProcessor;

  public QualityRemoteToolProcessHandler(@NotNull RemoteProcess process,
                                         @NotNull QualityToolMessageProcessor messageProcessor,
                                         @NotNull String commandLine) {
    super(process, commandLine, StandardCharsets.UTF_8);
    myMessageProcessor = messageProcessor;
  }

  @Override
  protected void notifyTextAvailable(String text, Key<?> outputType) {
    // One trailing "\n" is dropped before parsing; "\r\n" would leave "\r", and text without a
    // newline is passed as it is.
    myMessageProcessor.parseLine(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
    // The processor sees the text before the base class passes it on to listeners.
    super.notifyTextAvailable(text, outputType);
  }

  @Override
  protected void notifyProcessTerminated(int exitCode) {
    // The processor finishes before termination is reported, so "done" comes after every line even
    // for a caller waiting on the handler.
    myMessageProcessor.done();
    super.notifyProcessTerminated(exitCode);
  }
}
