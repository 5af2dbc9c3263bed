// Stand-in for the host IDE's API.
package com.intellij.remote;

import com.intellij.util.PathMappingSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jdom.Element;

public class RemoteSdkPropertiesHolder implements RemoteSdkProperties {
  private final String myDefaultHelpersName;
  private String myInterpreterPath;
  private String myHelpersPath;
  private List<String> myRemoteRoots = new ArrayList<>();
  private PathMappingSettings myPathMappings = new PathMappingSettings();
  private boolean myHelpersVersionChecked;
  private boolean myValid = true;

  public RemoteSdkPropertiesHolder(String defaultHelpersName) {
    myDefaultHelpersName = defaultHelpersName;
  }

  @Override
  public String getInterpreterPath() {
    return myInterpreterPath;
  }

  @Override
  public void setInterpreterPath(String interpreterPath) {
    myInterpreterPath = interpreterPath;
  }

  @Override
  public String getHelpersPath() {
    return myHelpersPath;
  }

  @Override
  public void setHelpersPath(String helpersPath) {
    myHelpersPath = helpersPath;
  }

  @Override
  public String getDefaultHelpersName() {
    return myDefaultHelpersName;
  }

  public void addRemoteRoot(String remoteRoot) {
    myRemoteRoots.add(remoteRoot);
  }

  public void clearRemoteRoots() {
    myRemoteRoots.clear();
  }

  @Override
  public List<String> getRemoteRoots() {
    return myRemoteRoots;
  }

  @Override
  public void setRemoteRoots(List<String> remoteRoots) {
    myRemoteRoots = new ArrayList<>(remoteRoots);
  }

  @Override
  public PathMappingSettings getPathMappings() {
    return myPathMappings;
  }

  @Override
  public void setPathMappings(PathMappingSettings pathMappings) {
    myPathMappings = new PathMappingSettings();
    if (pathMappings != null) {
      myPathMappings.addAll(pathMappings);
    }
  }

  @Override
  public boolean isHelpersVersionChecked() {
    return myHelpersVersionChecked;
  }

  @Override
  public void setHelpersVersionChecked(boolean helpersVersionChecked) {
    myHelpersVersionChecked = helpersVersionChecked;
  }

  @Override
  public boolean isValid() {
    return myValid;
  }

  @Override
  public void setValid(boolean valid) {
    myValid = valid;
  }

  public void copyTo(RemoteSdkProperties copy) {
    RemoteSdkCredentialsBuilder.copySdkProperties(this, copy);
  }

  public void save(Element element) {
    setAttribute(element, "INTERPRETER_PATH", myInterpreterPath);
    setAttribute(element, "HELPERS_PATH", myHelpersPath);
    for (String root : myRemoteRoots) {
      element.addContent(new Element("remote-root").setAttribute("path", root));
    }
    for (PathMappingSettings.PathMapping mapping : myPathMappings.getPathMappings()) {
      element.addContent(new Element("mapping").setAttribute("local-root", mapping.getLocalRoot())
                           .setAttribute("remote-root", mapping.getRemoteRoot()));
    }
  }

  /** Writes the attribute unless the value is null, so that a null comes back as null. */
  static void setAttribute(Element element, String name, String value) {
    if (value != null) {
      element.setAttribute(name, value);
    }
  }

  public void load(Element element) {
    myInterpreterPath = element.getAttributeValue("INTERPRETER_PATH");
    myHelpersPath = element.getAttributeValue("HELPERS_PATH");
    myRemoteRoots.clear();
    for (Object root : element.getChildren("remote-root")) {
      myRemoteRoots.add(((Element)root).getAttributeValue("path"));
    }
    myPathMappings = new PathMappingSettings();
    for (Object child : element.getChildren("mapping")) {
      Element mapping = (Element)child;
      myPathMappings.add(new PathMappingSettings.PathMapping(mapping.getAttributeValue("local-root"), mapping.getAttributeValue("remote-root")));
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteSdkPropertiesHolder that && Objects.equals(myInterpreterPath, that.myInterpreterPath) &&
           Objects.equals(myHelpersPath, that.myHelpersPath) && myRemoteRoots.equals(that.myRemoteRoots) &&
           myPathMappings.equals(that.myPathMappings);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myInterpreterPath, myHelpersPath, myRemoteRoots);
  }
}
