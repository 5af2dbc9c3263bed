// Stand-in for the host IDE's API.
package com.intellij.openapi.util.text;

import java.util.Collection;
import java.util.Objects;

public final class StringUtil {
  public static final String EMPTY_STRING = "";

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static String nullize(String s) {
    return isEmpty(s) ? null : s;
  }

  public static String notNullize(String s) {
    return notNullize(s, "");
  }

  public static String notNullize(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static boolean equals(String a, String b) {
    return Objects.equals(a, b);
  }
}
