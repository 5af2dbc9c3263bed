// Stand-in for the host IDE's API.
package com.intellij.util;

public interface Producer<T> {
  T produce();
}
