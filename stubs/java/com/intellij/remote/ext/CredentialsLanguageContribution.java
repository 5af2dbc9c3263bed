// Stand-in for the host IDE's API.
package com.intellij.remote.ext;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.remote.CredentialsType;

public interface CredentialsLanguageContribution {
  ExtensionPointName<CredentialsLanguageContribution> EP_NAME =
    new ExtensionPointName<>("com.intellij.remote.credentialsLanguageContribution", CredentialsLanguageContribution.class);

  CredentialsType<?> getType();
}
