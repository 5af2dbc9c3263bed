/*
 * Lets plugins contribute PHP helper scripts through an extension point. Each provider returns
 * script descriptors that find a bundled resource by name and read it as text when asked.
 */
package com.jetbrains.php.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.ResourceUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class PhpHelperScriptProvider {
  private static final ExtensionPointName<PhpHelperScriptProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.php.remote.phpHelperScriptProvider");

  @NotNull
  public static PhpHelperScriptProvider[] getInstances() {
    return EP_NAME.getExtensions();
  }

  public abstract Collection<PhpHelpersScript> getHelperScripts();

  public static class PhpHelpersScript {
    /**
     * The leading slash makes the lookup start at the classpath root, not at the holder class's
     * package.
     */
    private static final String SCRIPTS_PREFIX = "/scripts/";
    @NotNull
    private final String myName;
    @NotNull
    private final URL myResourceURL;

    public PhpHelpersScript(@NotNull String name,
                            @NotNull Class<?> resourceHolder) {
      myName = name;
      // For the name "a.php" this resolves "/scripts/a.php" through the holder class once, at
      // construction.
      myResourceURL = resourceHolder.getResource(SCRIPTS_PREFIX + myName);
    }

    @NotNull
    public String getName() {
      return myName;
    }

    @NotNull
    public String loadText() {
      try {
        return ResourceUtil.loadText(myResourceURL);
      }
      catch (IOException e) {
        // An I/O failure is rethrown unchecked, so callers get it without declaring IOException.
        throw new RuntimeException(e);
      }
    }
  }
}
