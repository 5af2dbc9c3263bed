// Stand-in for the host IDE's API.
package com.intellij.openapi.ui;

/**
 * Only INFO and ERROR here; the platform also has WARNING.
 */
public enum MessageType {
  INFO, ERROR
}
