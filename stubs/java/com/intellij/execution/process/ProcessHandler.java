// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Reads a process's output line by line after startNotify, and tells the listeners each line and the exit code. */
public abstract class ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private final Charset myCharset;
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile Integer myExitCode;

  protected ProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset;
  }

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    Thread out = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    new Thread(() -> {
      try {
        out.join();
        err.join();
        notifyProcessTerminated(myProcess.waitFor());
      }
      catch (InterruptedException e) {
        notifyProcessTerminated(-1);
      }
    }, "wait for " + myCommandLine).start();
  }

  private Thread read(InputStream stream, Key<?> outputType) {
    Thread thread = new Thread(() -> {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, myCharset))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          synchronized (this) {
            notifyTextAvailable(line + "\n", outputType);
          }
        }
      }
      catch (IOException ignored) {
        // the stream ends with the process
      }
    }, "read " + myCommandLine);
    thread.start();
    return thread;
  }

  protected void notifyTextAvailable(String text, Key<?> outputType) {
    for (ProcessListener listener : myListeners) {
      listener.onTextAvailable(text, outputType);
    }
  }

  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    for (ProcessListener listener : myListeners) {
      // Listeners get the bare exit code here, unlike IntelliJ, where processTerminated receives a
      // ProcessEvent.
      listener.processTerminated(exitCode);
    }
    myTerminated.countDown();
  }

  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public Integer getExitCode() {
    return myExitCode;
  }

  public String getCommandLine() {
    return myCommandLine;
  }
}
