// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.connections;

import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

/** An SFTP connection to a deployment server; remote paths are absolute. */
public class RemoteConnection {
  private final String myRoot;
  private final FileSystemOptions myOptions = new FileSystemOptions();

  public RemoteConnection(WebServerConfig server, int timeoutSeconds) throws FileSystemException {
    WebServerConfig.FileTransferConfig config = server.getFileTransferConfig();
    // This stub always builds an sftp URI and never reads the access type, so FTP servers are
    // reached over SFTP, unlike the IDE, which also connects over FTP.
    myRoot = "sftp://" + encode(config.getUserName()) + ":" + encode(config.getPassword()) + "@" + config.getHost() + ":" + config.getPort();
    SftpFileSystemConfigBuilder builder = SftpFileSystemConfigBuilder.getInstance();
    builder.setStrictHostKeyChecking(myOptions, "no");
    builder.setUserDirIsRoot(myOptions, false);
    builder.setConnectTimeout(myOptions, Duration.ofSeconds(timeoutSeconds));
    resolveFile("/").exists();
  }

  private static String encode(String s) {
    return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
  }

  public FileObject resolveFile(String path) throws FileSystemException {
    return VFS.getManager().resolveFile(myRoot + path, myOptions);
  }
}
