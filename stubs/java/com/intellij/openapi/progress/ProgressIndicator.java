// Stand-in for the host IDE's API.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  private volatile String myText;

  public void setText(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }

  public void checkCanceled() {
  }
}
