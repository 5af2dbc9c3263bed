// Stand-in for the host IDE's API.
package com.jetbrains.php.ui;

import com.intellij.openapi.ui.MessageType;

public class ResultMessage {
  private final String myMessage;
  private final MessageType myType;

  public ResultMessage(String message, MessageType type) {
    myMessage = message;
    myType = type;
  }

  public String getMessage() {
    return myMessage;
  }

  public MessageType getType() {
    return myType;
  }
}
