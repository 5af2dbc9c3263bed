/*
 * Checks PhpRemoteSdkAdditionalData for SSH, web deployment and Vagrant connections, each built by
 * a helper with /usr/bin/php as its path. Tests round-trip data through save and loadRemote, or
 * compare copies, to pin down what counts for equality. They also expect exact validation
 * messages, names, SDK properties, hosts taken from phpinfo, icons and connector keys.
 */
package com.jetbrains.php.remote.interpreter;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.interpreters.PhpInterpretersPhpInfoCacheImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.remote.PhpRemoteSdkConnector;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PhpRemoteSdkAdditionalDataTest {
  private final Project myProject = new Project();
  private final PhpRemoteInterpreterManager myManager = PhpRemoteInterpreterManager.getInstance();

  /**
   * Host and port are set as given, with user "me" and no password, so callers can pass an empty
   * host or port 0 to reach validate's failures.
   */
  private static PhpRemoteSdkAdditionalData ssh(String host, int port) {
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost(host);
    credentials.setPort(port);
    credentials.setUserName("me");
    data.setCredentials(CredentialsType.SSH_HOST.getCredentialsKey(), credentials);
    return data;
  }

  /**
   * The server id may be null or unknown to the project; "Staging" is expected back as the
   * presentable name.
   */
  private static PhpRemoteSdkAdditionalData deployment(String serverId) {
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    data.setCredentials(CredentialsType.WEB_DEPLOYMENT.getCredentialsKey(), new WebDeploymentCredentialsHolder(serverId, "Staging"));
    return data;
  }

  private static PhpRemoteSdkAdditionalData vagrant(String folder) {
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    data.setCredentials(CredentialsType.VAGRANT.getCredentialsKey(), new VagrantBasedCredentialsHolder(folder, "default"));
    return data;
  }

  /**
   * The id doubles as the name, and servers differ only in access type, which lets validate tell
   * SFTP from FTP.
   */
  private static WebServerConfig server(String id, AccessType accessType) {
    WebServerConfig server = new WebServerConfig();
    server.setId(id);
    server.setName(id);
    server.getFileTransferConfig().setAccessType(accessType);
    return server;
  }
  /**
   * Saves into a detached element and loads it back through the manager's loadRemote, with an Sdk
   * whose home is the full interpreter path rather than the bare /usr/bin/php.
   */
  private static PhpRemoteSdkAdditionalData saveAndLoad(PhpRemoteSdkAdditionalData data) {
    Element element = new Element("data");
    data.save(element);
    Sdk sdk = new Sdk("remote", data.getFullInterpreterPath(), null);
    return (PhpRemoteSdkAdditionalData)PhpRemoteInterpreterManager.getInstance().loadRemote(sdk, element);
  }

  @Test
  void sshInterpreterComesBackFromItsSavedSettingsAndCopy() {
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost("example.com");
    credentials.setPort(2222);
    credentials.setUserName("me");
    credentials.setPassword("pw");
    data.setCredentials(CredentialsType.SSH_HOST.getCredentialsKey(), credentials);
    data.setHelpersPath("/tmp/helpers");
    data.setRemoteRoots(List.of("/var/www"));
    PathMappingSettings mappings = new PathMappingSettings();
    mappings.add(new PathMappingSettings.PathMapping("/home/me/site", "/var/www"));
    data.setPathMappings(mappings);
    data.setInterpreterId("id-1");

    PhpRemoteSdkAdditionalData loaded = saveAndLoad(data);
    assertEquals("ssh://me@example.com:2222/usr/bin/php", loaded.getFullInterpreterPath());
    assertEquals(data, loaded);
    assertEquals("id-1", loaded.getInterpreterId());
    // The password is expected to survive the round trip along with host and user.
    assertEquals("pw", ((RemoteCredentialsHolder)loaded.connectionCredentials().getCredentials()).getPassword());
    assertEquals(mappings, loaded.getPathMappings());
    assertEquals(data, data.copy());
    assertEquals(data.hashCode(), data.copy().hashCode());
    // Loaded and original are expected to stay equal, with equal hash codes, after the id changes,
    // so the interpreter id takes no part in equals or hashCode.
    loaded.setInterpreterId("id-2");
    assertEquals(data, loaded);
    assertEquals(data.hashCode(), loaded.hashCode());
  }

  @Test
  void deploymentAndVagrantInterpretersComeBackAsTheSameKind() {
    PhpRemoteSdkAdditionalData deployment = new PhpRemoteSdkAdditionalData("/usr/bin/php");
    deployment.setCredentials(CredentialsType.WEB_DEPLOYMENT.getCredentialsKey(), new WebDeploymentCredentialsHolder("server-1", "Staging"));
    PhpRemoteSdkAdditionalData vagrant = new PhpRemoteSdkAdditionalData("/usr/local/bin/php");
    vagrant.setCredentials(CredentialsType.VAGRANT.getCredentialsKey(), new VagrantBasedCredentialsHolder("/home/me/boxes/dev", "default"));

    for (PhpRemoteSdkAdditionalData data : List.of(deployment, vagrant)) {
      PhpRemoteSdkAdditionalData loaded = saveAndLoad(data);
      assertSame(data.getRemoteConnectionType(), loaded.getRemoteConnectionType());
      assertEquals(data, loaded);
      assertEquals(data.getInterpreterPath(), loaded.getInterpreterPath());
      assertEquals(data, data.copy());
    }
  }

  @Test
  void validateReportsTheFirstMissingSettingOfEachKind() {
    // One SFTP server and one FTP server give deployment data a good target and a wrong access
    // type to check against.
    GroupedServersConfigManager.getInstance(myProject).addServer(server("sftp", AccessType.SFTP));
    GroupedServersConfigManager.getInstance(myProject).addServer(server("ftp", AccessType.FTP));
    // Empty host, port 0 and empty path together yield only the host message, so validate reports
    // the first missing setting and stops there.
    PhpRemoteSdkAdditionalData noHostNorPath = ssh("", 0);
    noHostNorPath.setInterpreterPath("");
    PhpRemoteSdkAdditionalData validButNoPath = deployment("sftp");
    validButNoPath.setInterpreterPath("");
    List<String> messages = new ArrayList<>();
    // A null id, an id that no server has and the FTP server all expect the same SFTP server
    // message.
    for (PhpRemoteSdkAdditionalData data : List.of(noHostNorPath, ssh("example.com", 0), vagrant(""), deployment(null),
                                                   deployment("unknown"), deployment("ftp"), validButNoPath)) {
      messages.add(data.validate(myProject, null));
    }
    assertEquals(List.of("Remote host is not specified or invalid", "Remote port is not specified or invalid",
                         "Vagrant folder is not specified or invalid", "Deployment SFTP server is not specified or invalid",
                         "Deployment SFTP server is not specified or invalid", "Deployment SFTP server is not specified or invalid",
                         "Remote interpreter path is not specified or invalid"), messages);
    assertNull(ssh("example.com", 22).validate(myProject, null));
    assertNull(vagrant("/boxes/dev").validate(myProject, null));
  }

  @Test
  void namesOfAnInterpreter() {
    PhpRemoteSdkAdditionalData data = ssh("example.com", 2222);
    // The name takes its version from the PhpInfo: 8.2.1 gives "Remote PHP 8.2.1".
    assertEquals("Remote PHP 8.2.1", data.suggestName(new PhpInfo("8.2.1", null, null, false)));
    // Presentable names differ by kind: host and port for SSH, the folder for Vagrant and the
    // server's display name for deployment.
    assertEquals("example.com:2222", data.getRemoteConnectionPresentableName());
    assertEquals("/boxes/dev", vagrant("/boxes/dev").getRemoteConnectionPresentableName());
    assertEquals("Staging", deployment("sftp").getRemoteConnectionPresentableName());
    assertEquals("[ssh://me@example.com:2222]:/usr/bin/php", data.toPresentablePath());
    assertEquals("ssh://me@example.com:2222/usr/bin/php", data.getFullInterpreterPath());
  }

  @Test
  void sdkPropertiesOfEachKind() {
    // The SSH map leaves the port out. The Vagrant map takes the last folder segment, so
    // /home/me/boxes/dev gives "dev", and an empty folder drops the folder key.
    assertEquals(Map.of("host", "example.com", "username", "me"), myManager.getSdkProperties(ssh("example.com", 22)));
    assertEquals(Map.of("server-name", "Staging"), myManager.getSdkProperties(deployment("sftp")));
    assertEquals(Map.of("machine-name", "default", "folder", "dev"), myManager.getSdkProperties(vagrant("/home/me/boxes/dev")));
    assertEquals(Map.of("machine-name", "default"), myManager.getSdkProperties(vagrant("")));
  }

  @Test
  void remoteHostComesFromTheCachedPhpInfo() {
    PhpRemoteSdkAdditionalData data = ssh("example.com", 22);
    assertEquals("127.0.0.1", myManager.getRemoteHost(myProject, "remote", data));
    PhpInterpretersPhpInfoCacheImpl.getInstance(myProject).setPhpInfo("remote", new PhpInfo("8.2.1", null, "10.1.2.3", false));
    assertEquals("10.1.2.3", myManager.getRemoteHost(myProject, "remote", data));
    // This additional data isn't remote and overrides only copy; the manager is expected to give
    // it no host and an empty property map.
    PhpSdkAdditionalData local = new PhpSdkAdditionalData() {
      @Override
      public PhpSdkAdditionalData copy() {
        return this;
      }
    };
    assertNull(myManager.getRemoteHost(myProject, "remote", local));
    assertEquals(Map.of(), myManager.getSdkProperties(local));
  }

  @Test
  void decoratorShowsHhvmByPhpInfo() {
    PhpRemoteSdkAdditionalData data = ssh("example.com", 22);
    // A PhpInfo built with true as its last argument selects the HHVM icon, and a null PhpInfo
    // selects the plain PHP one.
    assertSame(icons.PhpstormRemoteInterpreterIcons.RemoteHHVM_interpreter, data.getDecorator().getIcon(new PhpInfo("3.30", null, null, true)));
    assertSame(icons.PhpstormRemoteInterpreterIcons.RemotePHP_interpreter, data.getDecorator().getIcon(null));
  }

  @Test
  void connectorKeepsItsOwnCopyOfTheCredentials() throws Exception {
    RemoteSdkCredentials credentials = ssh("example.com", 2222).getRemoteSdkCredentials(myProject, false);
    PhpRemoteSdkConnector connector = new PhpRemoteSdkConnector(credentials);
    assertEquals("ssh://me@example.com:2222/usr/bin/php", connector.getName());
    assertEquals("example.com:2222", connector.getConnectorKey());
    List<RemoteCredentials> produced = new ArrayList<>();
    connector.produceRemoteCredentials(produced::add);
    ((RemoteCredentialsHolder)credentials).setHost("changed.example.com");
    // The host changed on the original credentials after producing is expected not to reach the
    // produced ones, so the connector holds its own copy.
    assertEquals("example.com", produced.get(0).getHost());
  }
}
