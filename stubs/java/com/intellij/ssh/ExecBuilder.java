// Stand-in for the host IDE's API.
package com.intellij.ssh;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ssh.process.SshExecProcess;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts a command line in an SSH exec channel, each word quoted for the remote shell. */
public class ExecBuilder {
  private final ConnectionBuilder myConnectionBuilder;
  private final GeneralCommandLine myCommandLine;
  private boolean myAllocatePty;

  ExecBuilder(ConnectionBuilder connectionBuilder, GeneralCommandLine commandLine) {
    myConnectionBuilder = connectionBuilder;
    myCommandLine = commandLine;
  }

  public ExecBuilder withAllocatePty(boolean allocatePty) {
    myAllocatePty = allocatePty;
    return this;
  }

  public SshExecProcess start(int timeoutSeconds) throws ExecutionException {
    List<String> words = new ArrayList<>(List.of(myCommandLine.getExePath()));
    words.addAll(myCommandLine.getParameters());
    StringBuilder command = new StringBuilder();
    for (String word : words) {
      command.append(command.length() == 0 ? "" : " ").append('\'').append(word.replace("'", "'\\''")).append('\'');
    }
    Session session = myConnectionBuilder.connect(timeoutSeconds);
    try {
      ChannelExec channel = (ChannelExec)session.openChannel("exec");
      channel.setCommand(command.toString());
      channel.setPty(myAllocatePty);
      SshExecProcess process = new SshExecProcess(session, channel);
      channel.connect(timeoutSeconds * 1000);
      return process;
    }
    catch (JSchException | IOException e) {
      session.disconnect();
      throw new ExecutionException("Can not run " + command + ": " + e.getMessage(), e);
    }
  }
}
