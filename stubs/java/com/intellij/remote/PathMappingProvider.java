// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;

import java.util.List;
import java.util.stream.Stream;

/** Path mappings that other plug-ins give for remote data; registered as com.intellij.remote.pathMappingProvider. */
public abstract class PathMappingProvider {
  public static final ExtensionPointName<PathMappingProvider> EP_NAME =
    new ExtensionPointName<>("com.intellij.remote.pathMappingProvider", PathMappingProvider.class);

  public abstract String getProviderPresentableName(RemoteSdkAdditionalData<?> data);

  public abstract boolean accepts(RemoteSdkAdditionalData<?> data);

  public abstract PathMappingSettings getPathMappingSettings(Project project, RemoteSdkAdditionalData<?> data);

  public static List<PathMappingProvider> getSuitableMappingProviders(RemoteSdkAdditionalData<?> data) {
    return Stream.of(EP_NAME.getExtensions()).filter(provider -> provider.accepts(data)).toList();
  }
}
