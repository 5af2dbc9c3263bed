// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.phpInfo.PhpInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The phpinfo last loaded for each interpreter of a project, by interpreter name. */
public class PhpInterpretersPhpInfoCacheImpl {
  private final Map<String, PhpInfo> myPhpInfos = new ConcurrentHashMap<>();

  public static PhpInterpretersPhpInfoCacheImpl getInstance(Project project) {
    return project.getService(PhpInterpretersPhpInfoCacheImpl.class);
  }

  public PhpInfo getPhpInfo(String interpreterName) {
    return myPhpInfos.get(interpreterName);
  }

  public void setPhpInfo(String interpreterName, PhpInfo phpInfo) {
    myPhpInfos.compute(interpreterName, (name, old) -> phpInfo);
  }
}
