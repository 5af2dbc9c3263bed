// Stand-in for the host IDE's API.
package com.intellij.openapi.projectRoots;

public interface SdkAdditionalData {
}
