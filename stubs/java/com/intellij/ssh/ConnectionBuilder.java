// Stand-in for the host IDE's API.
package com.intellij.ssh;

import com.intellij.execution.ExecutionException;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/** Opens password-authenticated SSH sessions to one host. */
public class ConnectionBuilder {
  private final String myHost;
  private final int myPort;
  private final String myUserName;
  private final String myPassword;

  public ConnectionBuilder(String host, int port, String userName, String password) {
    myHost = host;
    myPort = port;
    myUserName = userName;
    myPassword = password;
  }

  public Session connect(int timeoutSeconds) throws ExecutionException {
    try {
      Session session = new JSch().getSession(myUserName, myHost, myPort);
      // Only password login happens in this stub; the IDE's SSH connection can also authenticate
      // with keys taken from the credentials.
      session.setPassword(myPassword);
      session.setConfig("StrictHostKeyChecking", "no");
      session.connect(timeoutSeconds * 1000);
      return session;
    }
    catch (JSchException e) {
      throw new ExecutionException("Can not connect to " + myHost + ":" + myPort + ": " + e.getMessage(), e);
    }
  }
}
