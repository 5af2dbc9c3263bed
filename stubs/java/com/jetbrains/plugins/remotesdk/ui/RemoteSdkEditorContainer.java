// Stand-in for the host IDE's API.
package com.jetbrains.plugins.remotesdk.ui;

/** What holds a remote interpreter form: a dialog or an interpreter editor. */
public interface RemoteSdkEditorContainer {
  void updateSize();
}
