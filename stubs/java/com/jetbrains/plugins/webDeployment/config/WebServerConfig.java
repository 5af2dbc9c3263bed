// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.remote.RemoteCredentialsHolder;

/** A deployment server: its id, name, connection and whether only this project sees it. */
public class WebServerConfig {
  private String myId;
  private String myName;
  private boolean myProjectLevel;
  private final FileTransferConfig myFileTransferConfig = new FileTransferConfig();

  public String getId() {
    return myId;
  }

  public void setId(String id) {
    myId = id;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public boolean isProjectLevel() {
    return myProjectLevel;
  }

  public void setProjectLevel(boolean projectLevel) {
    myProjectLevel = projectLevel;
  }

  public FileTransferConfig getFileTransferConfig() {
    return myFileTransferConfig;
  }

  @Override
  public String toString() {
    return myName;
  }

  public static class FileTransferConfig extends RemoteCredentialsHolder {
    private AccessType myAccessType = AccessType.SFTP;

    public AccessType getAccessType() {
      return myAccessType;
    }

    public void setAccessType(AccessType accessType) {
      myAccessType = accessType;
    }
  }

  public static class RemotePath {
    public final String path;

    public RemotePath(String path) {
      this.path = path;
    }
  }
}
