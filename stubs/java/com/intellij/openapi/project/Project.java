// Stand-in for the host IDE's API.
package com.intellij.openapi.project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One project; its services are made on first use, one instance each. */
public class Project {
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

  /**
   * Never disposed in this stub, unlike a real project.
   */
  public boolean isDisposed() {
    return false;
  }

  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
      try {
        return c.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }
}
