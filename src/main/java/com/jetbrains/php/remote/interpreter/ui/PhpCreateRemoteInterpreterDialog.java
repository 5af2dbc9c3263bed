package com.jetbrains.php.remote.interpreter.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.ui.CreateRemoteSdkDialog;
import com.jetbrains.plugins.remotesdk.ui.CreateRemoteSdkForm;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a new remote interpreter. On OK the form's data becomes an interpreter whose home path is
 * the full interpreter path.
 */
public class PhpCreateRemoteInterpreterDialog extends CreateRemoteSdkDialog<PhpRemoteSdkAdditionalData> {
  public PhpCreateRemoteInterpreterDialog(@NotNull Project project) {
    super(project);
    init();
  }

  @Override
  protected CreateRemoteSdkForm<PhpRemoteSdkAdditionalData> createRemoteSdkForm() {
    // The form fills in the PhpRemoteSdkAdditionalData that createSdk receives on OK.
    return new PhpCreateRemoteSdkForm(this);
  }

  @Override
  protected Sdk createSdk(@NotNull PhpRemoteSdkAdditionalData data) {
    // The home path is the full interpreter path built from the data, not the bare interpreter
    // path set on it.
    return new Sdk(data.suggestName(null), data.getFullInterpreterPath(), data);
  }
}
