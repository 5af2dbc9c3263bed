// Stand-in for the host IDE's API.
package com.intellij.remote.ext;

import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteSdkAdditionalData;

public abstract class CaseCollector {
  /** True for the kinds that give SSH credentials: SSH, Vagrant and an SFTP deployment server. */
  public static boolean useRemoteCredentials(RemoteSdkAdditionalData<?> data) {
    return CredentialsType.TYPES.contains(data.getRemoteConnectionType());
  }
}
