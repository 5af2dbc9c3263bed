// Stand-in for the host IDE's API.
package com.jetbrains.php.run.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.Producer;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpreterComponent;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdom.Element;

/** What the PHP support asks of the plug-in that runs interpreters on other machines. */
public abstract class PhpRemoteInterpreterManager {
  private static final ExtensionPointName<PhpRemoteInterpreterManager> EP_NAME =
    new ExtensionPointName<>("com.jetbrains.php.remoteInterpreterManager", PhpRemoteInterpreterManager.class);

  public static PhpRemoteInterpreterManager getInstance() {
    PhpRemoteInterpreterManager[] managers = EP_NAME.getExtensions();
    return managers.length == 0 ? null : managers[0];
  }

  public abstract PhpInterpreter addRemoteSdk(Project project, Producer<PhpInterpreter> producer);

  public abstract PhpSdkAdditionalData loadRemote(Sdk sdk, Element additionalDataElement);

  public abstract PhpInterpreterComponent createRemoteInterpreterEditor(Project project, String interpreterName, PhpSdkAdditionalData data);

  public abstract ProcessOutput getProcessOutput(Project project, PhpSdkAdditionalData data, GeneralCommandLine commandLine, String title,
                                                 JComponent parent) throws ExecutionException, InterruptedException;

  public abstract PhpCommandLinePathProcessor createPathMapper(Project project, PhpSdkAdditionalData data) throws ExecutionException;

  public abstract PhpCommandSettings createPhpCommand(Project project, PhpSdkAdditionalData data) throws ExecutionException;

  public abstract ProcessHandler getRemoteProcessHandler(Project project, PhpSdkAdditionalData data, GeneralCommandLine commandLine,
                                                         boolean createRemoteProcessHandlerFromRunner,
                                                         PathMappingSettings.PathMapping... additionalMappings) throws ExecutionException;

  public abstract boolean canRunBackgroundTool(Project project, PhpSdkAdditionalData data);

  public abstract ProcessHandler getRemoteToolProcessHandler(Project project, QualityToolMessageProcessor messageProcessor,
                                                             PhpSdkAdditionalData data, GeneralCommandLine commandLine,
                                                             PathMappingSettings.PathMapping... additionalMappings) throws ExecutionException;

  public abstract PathMappingSettings createPathMappings(Project project, PhpSdkAdditionalData data);

  public abstract String getPathMappingsSource(PhpSdkAdditionalData data);

  public abstract ActionListener createRemoteBrowserAction(Project project, PhpSdkAdditionalData data, String title, JTextField textField,
                                                           boolean withFoldersOnly) throws PhpInvalidSdkTypeException;

  public abstract void openRemoteFileChooser(Project project, PhpSdkAdditionalData data, String initial, String title, JComponent parent,
                                             Consumer<Pair<String, VirtualFile>> selectedFileProcessor) throws PhpInvalidSdkTypeException;

  public abstract String getRemoteHost(Project project, String interpreterName, PhpSdkAdditionalData data);

  public abstract PhpSdkHelpersManager getHelpersManager(PhpSdkAdditionalData data) throws ExecutionException;

  public abstract PhpCoverageResultManager getCoverageResultManager(PhpSdkAdditionalData data);

  public abstract PhpSdkFileTransfer getSdkFileTransfer(PhpSdkAdditionalData data);

  public abstract Map<String, String> getSdkProperties(PhpSdkAdditionalData data);
}
