// Stand-in for the host IDE's API.
package com.intellij.util;

public interface AsyncProducer<T> {
  void produce(Consumer<T> consumer);
}
