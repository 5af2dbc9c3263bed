// Stand-in for the host IDE's API.
package com.intellij.remote;

public enum RemoteConnectionType {
  DEFAULT_SDK
}
