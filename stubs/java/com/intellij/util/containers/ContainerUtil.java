// Stand-in for the host IDE's API.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.SmartList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContainerUtil {
  public static <K, V> void putIfNotNull(K key, V value, Map<K, V> map) {
    if (value != null) {
      map.put(key, value);
    }
  }

  public static <T> List<T> filter(T[] array, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : array) {
      if (condition.value(t)) {
        result.add(t);
      }
    }
    return result;
  }

  public static <T> List<T> newSmartList(T element) {
    List<T> list = new SmartList<>();
    list.add(element);
    return list;
  }

  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }
}
