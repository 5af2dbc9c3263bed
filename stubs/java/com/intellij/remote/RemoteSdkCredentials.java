// Stand-in for the host IDE's API.
package com.intellij.remote;

public interface RemoteSdkCredentials extends RemoteCredentials, RemoteSdkProperties {
  String getFullInterpreterPath();
}
