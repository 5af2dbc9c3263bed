// Stand-in for the host IDE's API.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
