// Stand-in for the host IDE's API.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

public final class FilteringIterator {
  public static <T> Condition<T> instanceOf(Class<?> aClass) {
    return aClass::isInstance;
  }
}
