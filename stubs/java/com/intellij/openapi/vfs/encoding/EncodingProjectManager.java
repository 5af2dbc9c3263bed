// Stand-in for the host IDE's API.
package com.intellij.openapi.vfs.encoding;

import com.intellij.openapi.project.Project;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncodingProjectManager {
  public static EncodingProjectManager getInstance(Project project) {
    return project.getService(EncodingProjectManager.class);
  }

  public Charset getDefaultCharset() {
    // Fixed to UTF-8, unlike IntelliJ, which returns the project's setting.
    return StandardCharsets.UTF_8;
  }
}
