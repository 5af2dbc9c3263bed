// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk;

import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

/** A deployment server made from SSH credentials. */
public class CredentialsDeployable extends WebServerConfig {
}
