// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.jetbrains.php.config.phpInfo.PhpInfo;

import java.util.Objects;

import javax.swing.JComponent;

import org.jdom.Element;

/** What an interpreter holds besides its name and path. */
public abstract class PhpSdkAdditionalData implements SdkAdditionalData {
  private String myInterpreterId;

  public String getInterpreterId() {
    return myInterpreterId;
  }

  public void setInterpreterId(String interpreterId) {
    myInterpreterId = interpreterId;
  }

  public String validate(Project project, JComponent parent) {
    return null;
  }

  public String suggestName(PhpInfo phpInfo) {
    return phpInfo == null ? "PHP" : "PHP " + phpInfo.getVersion();
  }

  public void save(Element rootElement) {
    if (myInterpreterId != null) {
      rootElement.setAttribute("interpreter_id", myInterpreterId);
    }
  }

  public static void load(PhpSdkAdditionalData data, Element rootElement) {
    if (rootElement != null) {
      data.setInterpreterId(rootElement.getAttributeValue("interpreter_id"));
    }
  }

  public abstract PhpSdkAdditionalData copy();

  public void copyTo(PhpSdkAdditionalData copy) {
    if (myInterpreterId != null) {
      copy.myInterpreterId = myInterpreterId;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myInterpreterId);
  }
}
