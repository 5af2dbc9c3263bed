// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.config;

public enum AccessType {
  FTP, SFTP
}
