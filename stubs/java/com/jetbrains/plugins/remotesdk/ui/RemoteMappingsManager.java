// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Path mappings saved in a project, by prefix and server (interpreter) id. */
public class RemoteMappingsManager {
  /**
   * In this stub the mappings live only in memory and are lost with the service, while the IDE's
   * service saves them with the project.
   */
  private final Map<String, Mappings> myMappings = new ConcurrentHashMap<>();

  public static RemoteMappingsManager getInstance(Project project) {
    return project.getService(RemoteMappingsManager.class);
  }

  public Mappings getForServer(String prefix, String serverId) {
    return myMappings.get(prefix + ":" + serverId);
  }

  public void setForServer(String prefix, String serverId, PathMappingSettings settings) {
    myMappings.put(prefix + ":" + serverId, new Mappings(settings));
  }

  public static class Mappings {
    private final PathMappingSettings mySettings;

    Mappings(PathMappingSettings settings) {
      mySettings = settings;
    }

    public PathMappingSettings getSettings() {
      return mySettings;
    }
  }
}
