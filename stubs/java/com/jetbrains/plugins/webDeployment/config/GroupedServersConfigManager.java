// Stand-in for the host IDE's API.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The deployment servers that a project sees. */
public class GroupedServersConfigManager {
  private static final GroupedServersConfigManager ourDefault = new GroupedServersConfigManager();
  private final List<WebServerConfig> myServers = new CopyOnWriteArrayList<>();

  public static GroupedServersConfigManager getInstance(Project project) {
    return project == null ? ourDefault : project.getService(GroupedServersConfigManager.class);
  }

  public List<WebServerConfig> getServers() {
    return myServers;
  }

  public void addServer(WebServerConfig server) {
    myServers.add(server);
  }

  public WebServerConfig findServer(String id) {
    return myServers.stream().filter(server -> id.equals(server.getId())).findFirst().orElse(null);
  }
}
