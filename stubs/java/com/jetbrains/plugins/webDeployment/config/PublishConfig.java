// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;

public class PublishConfig {
  public static PublishConfig getInstance(Project project) {
    return project.getService(PublishConfig.class);
  }
}
