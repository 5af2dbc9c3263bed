// Stand-in for the host IDE's API.
package com.jetbrains.php.config.phpInfo;

/** What an interpreter tells of itself. */
public class PhpInfo {
  private final String myVersion;
  private final String myConfigurationFile;
  private final String myRemoteHost;
  private final boolean myHHVM;

  public PhpInfo(String version, String configurationFile, String remoteHost, boolean hhvm) {
    myVersion = version;
    myConfigurationFile = configurationFile;
    myRemoteHost = remoteHost;
    myHHVM = hhvm;
  }

  public String getVersion() {
    return myVersion;
  }

  public String getConfigurationFile() {
    return myConfigurationFile;
  }

  /** The address of this machine as the interpreter's host sees it, when known. */
  public String getRemoteHost() {
    return myRemoteHost;
  }

  public boolean isHHVM() {
    return myHHVM;
  }
}
