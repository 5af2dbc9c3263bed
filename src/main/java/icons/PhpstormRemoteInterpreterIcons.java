/*
 * Exposes two remote interpreter icons as constants, each loaded once when the class is
 * initialized.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class PhpstormRemoteInterpreterIcons {
  /**
   * Resolves each absolute resource path through this class, so the PNG files must be on its
   * classpath.
   */
  private static Icon load(String path) {
    return IconLoader.getIcon(path, PhpstormRemoteInterpreterIcons.class);
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Icon RemoteHHVM_interpreter = load("/icons/remoteHHVM_interpreter.png");

  @SuppressWarnings("UnusedDeclaration")
  public static final Icon RemotePHP_interpreter = load("/icons/remotePHP_interpreter.png");
}
