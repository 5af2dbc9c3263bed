// Stand-in for the host IDE's API.
package com.intellij.openapi.extensions;

import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** Extensions come from every META-INF/plugin.xml on the class path, one instance each, in file order. */
public final class ExtensionPointName<T> {
  private static Map<String, List<Object>> ourExtensions;
  private static final Map<String, String> ourInterfaces = new HashMap<>();
  private final String myName;
  private final Class<T> myClass;

  public ExtensionPointName(String name, Class<T> extensionClass) {
    myName = name;
    myClass = extensionClass;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name, null);
  }

  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<Object> extensions = load().getOrDefault(myName, List.of());
    try {
      Class<?> type = myClass != null ? myClass : Class.forName(ourInterfaces.getOrDefault(myName, "java.lang.Object"));
      return extensions.toArray((T[])Array.newInstance(type, 0));
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static synchronized Map<String, List<Object>> load() {
    if (ourExtensions != null) {
      return ourExtensions;
    }
    ourExtensions = new HashMap<>();
    ClassLoader loader = ExtensionPointName.class.getClassLoader();
    try {
      Enumeration<URL> files = loader.getResources("META-INF/plugin.xml");
      while (files.hasMoreElements()) {
        Document document = new SAXBuilder().build(files.nextElement());
        Element root = document.getRootElement();
        String id = root.getChildTextTrim("id");
        Element points = root.getChild("extensionPoints");
        if (points != null) {
          for (Object point : points.getChildren("extensionPoint")) {
            Element e = (Element)point;
            ourInterfaces.put(id + "." + e.getAttributeValue("name"), e.getAttributeValue("interface"));
          }
        }
        for (Object extensions : root.getChildren("extensions")) {
          String ns = ((Element)extensions).getAttributeValue("defaultExtensionNs");
          for (Object child : ((Element)extensions).getChildren()) {
            Element e = (Element)child;
            // Keeps extensions in file order and ignores their order attribute, which IntelliJ
            // uses to sort them as first, last, before or after.
            Object instance = Class.forName(e.getAttributeValue("implementation"), true, loader).getDeclaredConstructor().newInstance();
            ourExtensions.computeIfAbsent(ns + "." + e.getName(), k -> new ArrayList<>()).add(instance);
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Can not load plugin.xml", e);
    }
    return ourExtensions;
  }
}
