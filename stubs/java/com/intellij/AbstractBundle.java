// Stand-in for the host IDE's API.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** Messages of a properties file on the class path, with {0}-style parameters. */
public abstract class AbstractBundle {
  private final String myPath;

  protected AbstractBundle(String path) {
    myPath = path;
  }

  public String getMessage(String key, Object... params) {
    String message = messageOrNull(key, params);
    if (message == null) {
      throw new IllegalArgumentException("No message " + key + " in " + myPath);
    }
    return message;
  }

  public String messageOrNull(String key, Object... params) {
    ResourceBundle bundle = ResourceBundle.getBundle(myPath, java.util.Locale.ROOT, getClass().getClassLoader());
    return bundle.containsKey(key) ? MessageFormat.format(bundle.getString(key), params) : null;
  }
}
