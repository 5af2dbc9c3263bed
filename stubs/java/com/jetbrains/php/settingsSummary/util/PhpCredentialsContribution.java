// Stand-in for the host IDE's API.
package com.jetbrains.php.settingsSummary.util;

import com.intellij.remote.ext.CredentialsLanguageContribution;
import com.jetbrains.php.config.phpInfo.PhpInfo;

/** PHP's part of another plug-in's kind of connection. */
public interface PhpCredentialsContribution extends CredentialsLanguageContribution {
  String getConnectionPresentableName(Object credentials);

  String suggestName(Object credentials, PhpInfo phpInfo);

  String validate(Object credentials);
}
