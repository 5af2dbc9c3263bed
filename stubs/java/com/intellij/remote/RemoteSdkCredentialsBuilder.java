// Stand-in for the host IDE's API.
package com.intellij.remote;

public final class RemoteSdkCredentialsBuilder {
  public static void copyCredentials(RemoteCredentials from, RemoteCredentialsHolder to) {
    to.setHost(from.getHost());
    to.setPort(from.getPort());
    to.setUserName(from.getUserName());
    to.setPassword(from.getPassword());
  }

  public static void copyRemoteSdkCredentials(RemoteSdkCredentials from, RemoteSdkCredentials to) {
    copyCredentials(from, (RemoteCredentialsHolder)to);
    copySdkProperties(from, to);
  }

  static void copySdkProperties(RemoteSdkProperties from, RemoteSdkProperties to) {
    to.setInterpreterPath(from.getInterpreterPath());
    to.setHelpersPath(from.getHelpersPath());
    to.setRemoteRoots(from.getRemoteRoots());
    to.setPathMappings(from.getPathMappings());
    to.setHelpersVersionChecked(from.isHelpersVersionChecked());
    to.setValid(from.isValid());
  }
}
