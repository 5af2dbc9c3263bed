// Stand-in for the host IDE's API.
package com.intellij.remote.ext;

import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteSdkAdditionalData;

import org.jdom.Element;

public class CredentialsManager {
  private static final CredentialsManager ourInstance = new CredentialsManager();

  public static CredentialsManager getInstance() {
    return ourInstance;
  }

  /** Reads the credentials that the wrapper saved into the element, of the kind named there. */
  public void loadCredentials(String interpreterPath, Element element, RemoteSdkAdditionalData<?> data) {
    if (element == null) {
      return;
    }
    for (CredentialsType<?> type : CredentialsType.TYPES) {
      if (type.getName().equals(element.getAttributeValue("TYPE"))) {
        load(type, element, data);
      }
    }
  }

  private static <T> void load(CredentialsType<T> type, Element element, RemoteSdkAdditionalData<?> data) {
    data.connectionCredentials().setCredentials(type.getCredentialsKey(), type.load(element));
  }
}
