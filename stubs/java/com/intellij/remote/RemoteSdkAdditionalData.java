// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.openapi.project.Project;
import com.intellij.remote.ext.CredentialsCase;

import javax.swing.JComponent;

public interface RemoteSdkAdditionalData<T extends RemoteSdkCredentials> extends RemoteSdkProperties {
  RemoteConnectionCredentialsWrapper connectionCredentials();

  @SuppressWarnings("rawtypes")
  CredentialsType getRemoteConnectionType();

  String validate(Project project, JComponent parent);

  void switchOnConnectionType(CredentialsCase... cases);
}
