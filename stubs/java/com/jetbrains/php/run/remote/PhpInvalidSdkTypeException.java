// Stand-in for the host IDE's API.
package com.jetbrains.php.run.remote;

public class PhpInvalidSdkTypeException extends Exception {
  public PhpInvalidSdkTypeException(String message) {
    super(message);
  }
}
