// Stand-in for the host IDE's API.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
