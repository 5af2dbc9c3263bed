// Stand-in for the host IDE's API.
package com.intellij.ssh.process;

import com.intellij.remote.RemoteProcess;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A command running in an SSH exec channel. */
public class SshExecProcess extends RemoteProcess {
  private final Session mySession;
  private final ChannelExec myChannel;
  private final InputStream myInputStream;
  private final InputStream myErrorStream;
  private final OutputStream myOutputStream;

  public SshExecProcess(Session session, ChannelExec channel) throws IOException {
    mySession = session;
    myChannel = channel;
    myInputStream = channel.getInputStream();
    myErrorStream = channel.getErrStream();
    myOutputStream = channel.getOutputStream();
  }

  @Override
  public OutputStream getOutputStream() {
    return myOutputStream;
  }

  @Override
  public InputStream getInputStream() {
    return myInputStream;
  }

  @Override
  public InputStream getErrorStream() {
    return myErrorStream;
  }

  @Override
  public int waitFor() throws InterruptedException {
    while (!myChannel.isClosed()) {
      Thread.sleep(10);
    }
    mySession.disconnect();
    return myChannel.getExitStatus();
  }

  @Override
  public int exitValue() {
    if (!myChannel.isClosed()) {
      throw new IllegalThreadStateException("still running");
    }
    return myChannel.getExitStatus();
  }

  @Override
  public void destroy() {
    myChannel.disconnect();
    mySession.disconnect();
  }
}
