/*
 * Adapts remote SDK credentials into a RemoteConnector that always hands back its own holder. The
 * connector is named by the interpreter path and keyed by host and port.
 */
package com.jetbrains.php.remote;

import com.intellij.remote.RemoteConnectionType;
import com.intellij.remote.RemoteConnector;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkCredentialsBuilder;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public class PhpRemoteSdkConnector implements RemoteConnector {
  private final RemoteSdkCredentials myData;

  public PhpRemoteSdkConnector(RemoteSdkCredentials data) {
    myData = new RemoteSdkCredentialsHolder("");
    RemoteSdkCredentialsBuilder.copyRemoteSdkCredentials(data, myData);
  }

  @Override
  public String getId() {
    return "";
  }

  @NotNull
  @Override
  public String getName() {
    return myData.getFullInterpreterPath();
  }

  @NotNull
  @Override
  public RemoteConnectionType getType() {
    return RemoteConnectionType.DEFAULT_SDK;
  }

  @Override
  public void produceRemoteCredentials(Consumer<RemoteCredentials> remoteCredentialsConsumer) {
    remoteCredentialsConsumer.consume(myData);
  }

  @NotNull
  @Override
  public Object getConnectorKey() {
    // The key is the host and port joined by a colon, for example host "dev" and port 22 give
    // "dev:22". Connectors to the same endpoint share a key regardless of user or interpreter
    // path.
    return myData.getHost() + ":" + myData.getPort();
  }
}
