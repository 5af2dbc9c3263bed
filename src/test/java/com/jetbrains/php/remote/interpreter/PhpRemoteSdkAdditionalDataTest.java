package com.jetbrains.php.remote.interpreter;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.util.List;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PhpRemoteSdkAdditionalDataTest {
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
    assertEquals("pw", ((RemoteCredentialsHolder)loaded.connectionCredentials().getCredentials()).getPassword());
    assertEquals(mappings, loaded.getPathMappings());
    assertEquals(data, data.copy());
    assertEquals(data.hashCode(), data.copy().hashCode());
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
}
