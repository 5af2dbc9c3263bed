/*
 * Serves remote PHP interpreters reached through remote credentials: SSH, a web deployment server
 * or Vagrant. For the given data it supplies the shared runner plus a new helpers manager,
 * coverage manager and file transfer. It also builds a small property map that describes the
 * connection. It picks the host from cached phpinfo and falls back to the loopback address.
 */
package com.jetbrains.php.remote;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CaseCollector;
import com.intellij.remote.ext.CredentialsCase;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.config.interpreters.PhpInterpretersPhpInfoCacheImpl;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.remote.phpunit.coverage.PhpSshCoverageResultManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PhpRemoteSshProcessManager extends PhpRemoteProcessManager {
  @Override
  public boolean accepts(@NotNull PhpRemoteSdkAdditionalData data) {
    // Acceptance is left entirely to CaseCollector, so which credential kinds count as remote is
    // decided there.
    return CaseCollector.useRemoteCredentials(data);
  }

  @NotNull
  @Override
  public PhpRemoteProcessRunner getRemoteProcessRunner(@NotNull PhpRemoteSdkAdditionalData data) {
    // The runner is one shared instance from getInstance, while the other factories below build a
    // new object on each call, bound to the given data.
    return PhpRemoteSshProcessRunner.getInstance();
  }

  @NotNull
  @Override
  public PhpSdkHelpersManager getSdkHelpersManager(@NotNull PhpRemoteSdkAdditionalData data) {
    return new PhpRemoteSshHelpersManager(data);
  }

  @NotNull
  @Override
  public PhpCoverageResultManager getCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData data) {
    return new PhpSshCoverageResultManager(data);
  }

  @NotNull
  @Override
  public PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpRemoteSdkAdditionalData data) {
    return new PhpRemoteSshFileTransfer(data);
  }

  @NotNull
  @Override
  public Map<String, String> getSdkProperties(@NotNull PhpRemoteSdkAdditionalData data) {
    // The map is filled by whichever callback switchOnConnectionType runs for the data's
    // credential type. Only the three cases below add entries.
    final Map<String, String> properties = new HashMap<>();
    data.switchOnConnectionType(new CredentialsCase.Ssh() {
                                  @Override
                                  public void process(RemoteCredentialsHolder credentials) {
                                    // StringUtil.nullize turns an empty string into null, so
                                    // putIfNotNull skips it. For example, host "box" with an empty
                                    // user name yields only host=box.
                                    ContainerUtil.putIfNotNull("host", StringUtil.nullize(credentials.getHost()), properties);
                                    ContainerUtil.putIfNotNull("username", StringUtil.nullize(credentials.getUserName()), properties);
                                  }
                                },
                                new CredentialsCase.WebDeployment() {
                                  @Override
                                  public void process(WebDeploymentCredentialsHolder credentials) {
                                    ContainerUtil.putIfNotNull("server-name",
                                                               StringUtil.nullize(credentials.getWebServerConfigName()),
                                                               properties);
                                  }
                                },
                                new CredentialsCase.Vagrant() {
                                  @Override
                                  public void process(VagrantBasedCredentialsHolder credentials) {
                                    ContainerUtil.putIfNotNull("machine-name",
                                                               StringUtil.nullize(credentials.getMachineName()),
                                                               properties);
                                    // Only the last path segment of the folder is recorded, so
                                    // "/home/dev/project" becomes folder=project. A null or empty
                                    // folder adds nothing.
                                    String folder = credentials.getVagrantFolder();
                                    if (StringUtil.isNotEmpty(folder)) {
                                      ContainerUtil.putIfNotNull("folder",
                                                                 StringUtil.nullize(PathUtil.getFileName(folder)),
                                                                 properties);
                                    }
                                  }
                                });
    return properties;
  }

  @NotNull
  @Override
  public String getRemoteHost(@NotNull Project project,
                              @NotNull String interpreterName,
                              @NotNull PhpRemoteSdkAdditionalData data) {
    // The host comes from cached phpinfo for this interpreter name, not from the credentials. The
    // project selects which cache is used.
    PhpInfo phpInfo = PhpInterpretersPhpInfoCacheImpl.getInstance(project).getPhpInfo(interpreterName);
    String remoteHost = phpInfo == null ? null : phpInfo.getRemoteHost();
    // A missing phpinfo entry or a null or empty remote host all fall back to the loopback address
    // 127.0.0.1.
    return StringUtil.isNotEmpty(remoteHost) ? remoteHost : "127.0.0.1";
  }
}
