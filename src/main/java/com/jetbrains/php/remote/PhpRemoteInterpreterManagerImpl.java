/*
 * Connects the IDE's PHP interpreter features to remote interpreters: it creates remote SDKs
 * through a dialog, builds PHP command settings and path mappings, starts remote processes and
 * tool processes, and lets the user browse or download remote files. Most methods first narrow the
 * generic PhpSdkAdditionalData to PhpRemoteSdkAdditionalData with getRemoteData, then ask
 * PhpRemoteProcessManager for a runner or helper bound to that data. Path mappings come from the
 * project's stored mappings under the "php" prefix plus every suitable PathMappingProvider, and
 * they feed the path processors used when building commands. The lookups at the end (host,
 * coverage, file transfer, properties) check the data type and return null or an empty map instead
 * of throwing, apart from getHelpersManager, which lets the manager's ExecutionException through.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.encoding.EncodingProjectManager;
import com.intellij.remote.ColoredRemoteProcessHandler;
import com.intellij.remote.PathMappingProvider;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteProcess;
import com.intellij.remote.RemoteSdkException;
import com.intellij.remote.ext.CaseCollector;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;
import com.intellij.util.Producer;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.commandLine.PhpCommandSettingsBuilder;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpreterComponent;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.remote.interpreter.ui.PhpCreateRemoteInterpreterDialog;
import com.jetbrains.php.remote.interpreter.ui.PhpRemoteInterpreterComponent;
import com.jetbrains.php.remote.tools.quality.QualityRemoteToolProcessHandler;
import com.jetbrains.php.run.deploymentAware.PhpRemoteBrowserUtil;
import com.jetbrains.php.run.remote.PhpInvalidSdkTypeException;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.remotesdk.ui.RemoteBrowseActionListener;
import com.jetbrains.plugins.remotesdk.ui.RemoteMappingsManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no per-instance state, so every call works only from its arguments and the services it
 * looks up.
 */
public class PhpRemoteInterpreterManagerImpl extends PhpRemoteInterpreterManager {

  /**
   * Receives the warnings for a missing remote plugin, failed or interrupted downloads and failed
   * manager lookups.
   */
  private final static Logger LOG = Logger.getInstance("#com.jetbrains.php.remote.PhpRemoteInterpreterManagerImpl");

  /**
   * Namespace key passed with the interpreter id to RemoteMappingsManager.getForServer, so the
   * mappings stored for a PHP interpreter are found under this prefix plus that id.
   */
  public final static String PHP_PREFIX = "php";

  /**
   * Shows the creation dialog modally and returns null when the user cancels or when the chosen
   * SDK does not carry remote PHP data; only on success is a new interpreter produced and filled
   * in.
   */
  @Override
  @Nullable
  public PhpInterpreter addRemoteSdk(@NotNull Project project, @NotNull Producer<PhpInterpreter> producer) {
    final PhpCreateRemoteInterpreterDialog dialog = new PhpCreateRemoteInterpreterDialog(project);
    if (dialog.showAndGet()) {
      Sdk remoteSdk = dialog.getSdk();
      SdkAdditionalData data = remoteSdk.getSdkAdditionalData();
      // Remote data of another type cannot drive the remote runners used below, so the method
      // warns and gives up instead of building a broken interpreter.
      if (!(data instanceof PhpRemoteSdkAdditionalData)) {
        LOG.warn("Remote interpreter can't be executed. Please enable the PHP Remote Interpreter plugin.");
        return null;
      }
      else {
        final PhpRemoteSdkAdditionalData remoteData = (PhpRemoteSdkAdditionalData)data;
        // The producer is called only on this branch, so cancelling or a wrong data type never
        // creates an interpreter object.
        final PhpInterpreter interpreter = producer.produce();
        interpreter.setSdkAdditionalData(remoteData);
        // The home path uses the full interpreter path, while createPhpCommand later uses the bare
        // interpreter path from the same data as the executable.
        interpreter.setHomePath(remoteData.getFullInterpreterPath());
        interpreter.setIsProjectLevel(true);
        return interpreter;
      }
    }

    return null;
  }

  /**
   * Delegates reading the stored XML element to the remote data class; the element may be null.
   */
  @Override
  public PhpSdkAdditionalData loadRemote(Sdk sdk, @Nullable Element additionalDataElement) {
    return PhpRemoteSdkAdditionalData.loadRemote(sdk, additionalDataElement);
  }

  @Override
  public PhpInterpreterComponent createRemoteInterpreterEditor(@NotNull Project project,
                                            @NotNull String interpreterName,
                                            @NotNull PhpSdkAdditionalData data) {
    // getRemoteData asserts the type, so an editor is only meaningful for remote interpreter data.
    return new PhpRemoteInterpreterComponent(project, getRemoteData(data), interpreterName);
  }


  /**
   * Runs the remote command under a modal, cancellable progress and blocks until it ends. The
   * runnable cannot throw checked exceptions, so its result and any failure are carried out
   * through the two Ref holders and inspected after the progress returns.
   */
  @NotNull
  @Override
  public ProcessOutput getProcessOutput(@NotNull final Project project,
                                        @NotNull final PhpSdkAdditionalData data,
                                        @NotNull final GeneralCommandLine commandLine,
                                        @NotNull final String title,
                                        @Nullable final JComponent parent) throws ExecutionException, InterruptedException {
    final Ref<ExecutionException> exception = new Ref<>(null);
    final Ref<ProcessOutput> outputRef = new Ref<>(null);
    final Runnable getProcessOutputRunnable = () -> {
      try {
        PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
        PhpRemoteProcessRunner processRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
        ProcessOutput processOutput = processRunner.getProcessOutput(project, remoteData, commandLine, title, parent);
        outputRef.set(processOutput);
      }
      catch (ExecutionException e) {
        exception.set(e);
      }
      catch (InterruptedException | RuntimeException e) {
        exception.set(new ExecutionException(e));
      }
    };

    // Synchronous: control returns here only after the runnable has finished or the user cancelled
    // the progress.
    runProcessWithProgressSynchronously(getProcessOutputRunnable, title, project, parent);
    // The failure check comes first; a stored exception wins even though no output was set.
    if (!exception.isNull()) {
      throw exception.get();
    }
    // No exception and no output means the runnable never completed, for example after cancelling
    // the progress, and this is reported as an interruption.
    if (outputRef.isNull()) {
        throw new InterruptedException("process was interrupted");
    }
    return outputRef.get();
  }

  /**
   * Passes true as the can-be-cancelled flag, which is what lets the user stop a slow remote
   * command and reach the interruption case above.
   */
  private void runProcessWithProgressSynchronously(Runnable runnable, final String title, final Project project,
                                                   @Nullable final JComponent parent) {
    ProgressManager.getInstance().runProcessWithProgressSynchronously(runnable,
                                                                      title,
                                                                      true,
                                                                      project,
                                                                      parent);
  }

  @NotNull
  @Override
  public PhpCommandLinePathProcessor createPathMapper(@NotNull Project project, @NotNull PhpSdkAdditionalData data) throws ExecutionException {
    final PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    // Combines the interpreter id, the remote data and the mappings built by createPathMappings
    // into one processor that translates local and remote paths.
    return new PhpRemoteCommandLinePathProcessor(data.getInterpreterId(), remoteData, createPathMappings(project, data));
  }

  /**
   * Validates the remote data before anything else; a non-empty validation message aborts with
   * that message, so no command is built for an invalid interpreter.
   */
  @NotNull
  @Override
  public PhpCommandSettings createPhpCommand(@NotNull Project project, @NotNull PhpSdkAdditionalData data) throws ExecutionException {
    final PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    String phpPath = remoteData.getInterpreterPath();
    String validationResult = remoteData.validate(project, null);
    if (StringUtil.isNotEmpty(validationResult)) {
      throw new ExecutionException(validationResult);
    }
    // The same processor construction as createPathMapper, so command paths are mapped with the
    // same project and provider mappings.
    PhpRemoteCommandLinePathProcessor pathProcessor = new PhpRemoteCommandLinePathProcessor(data.getInterpreterId(),
                                                                                            remoteData,
                                                                                            createPathMappings(project, data));
    return PhpCommandSettingsBuilder.create(phpPath, pathProcessor, data);
  }

  /**
   * Starts the command through the runner for this data. When createRemoteProcessHandlerFromRunner
   * is true the runner may supply its own handler; if it does not, or the flag is false, a handler
   * is built here from the process type.
   */
  @Override
  @NotNull
  public ProcessHandler getRemoteProcessHandler(@NotNull Project project,
                                                @NotNull PhpSdkAdditionalData data,
                                                @NotNull GeneralCommandLine commandLine,
                                                boolean createRemoteProcessHandlerFromRunner,
                                                PathMappingSettings.PathMapping @NotNull ... additionalMappings) throws ExecutionException {
    try {
      PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
      PhpRemoteProcessRunner processRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
      Process remoteProcess = processRunner.getRemoteProcess(project, remoteData, commandLine, additionalMappings);
      // The title shows the command line with the interpreter rendered by toPresentablePath.
      String commandTitle = commandLine.getCommandLineString(remoteData.toPresentablePath());
      Charset charset = EncodingProjectManager.getInstance(project).getDefaultCharset();
      // With the flag false the runner is never asked, so processHandler is null and the fallback
      // below always runs.
      ProcessHandler processHandler = createRemoteProcessHandlerFromRunner ?
                                      processRunner.createRemoteProcessHandler(remoteProcess, commandTitle, charset, remoteData) :
                                      null;
      if (processHandler != null) {
        return processHandler;
      }

      //RemoteProcessRunner does not provide ProcessHandler, creating one from here
      if (remoteProcess instanceof RemoteProcess) {
        processHandler = new ColoredRemoteProcessHandler((RemoteProcess)remoteProcess, commandTitle, charset);
      } else {
        processHandler = new KillableColoredProcessHandler(remoteProcess, commandTitle, charset);
      }
      return processHandler;
    }
    catch (RemoteSdkException | InterruptedException e) {
      throw new ExecutionException(e.getMessage());
    }
  }

  /**
   * Any ExecutionException while looking up the runner counts as not supported and yields false
   * rather than an error.
   */
  @Override
  public boolean canRunBackgroundTool(@NotNull Project project, @NotNull PhpSdkAdditionalData data) {
    try {
      PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
      PhpRemoteProcessRunner processRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
      return processRunner.canRunBackgroundProcess(project, remoteData);
    }
    catch (ExecutionException e) {
      return false;
    }
  }

  /**
   * Starts the tool as a background process and wraps it so tool output goes to the given message
   * processor. Only RemoteProcess results are accepted; any other process type is rejected with a
   * localized ExecutionException.
   */
  @Override
  @NotNull
  public ProcessHandler getRemoteToolProcessHandler(@NotNull final Project project,
                                                    @NotNull final QualityToolMessageProcessor messageProcessor,
                                                    @NotNull final PhpSdkAdditionalData data,
                                                    @NotNull GeneralCommandLine commandLine,
                                                    PathMappingSettings.PathMapping @NotNull ... additionalMappings)
    throws ExecutionException {
    try {
      PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
      PhpRemoteProcessRunner processRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
      final Process process =
        processRunner.getRemoteBackgroundProcess(project, remoteData, commandLine, additionalMappings);
      // Unlike getRemoteProcessHandler, the title expands the command's own executable path with
      // constructFullInterpreterPath.
      final String commandTitle = commandLine.getCommandLineString(remoteData.constructFullInterpreterPath(commandLine.getExePath()));
      if (!(process instanceof RemoteProcess)) {
        throw new ExecutionException(PhpRemoteSdkBundle.message("quality.tool.configurable.by.interpreter.local.process.not.supported"));
      }
      return new QualityRemoteToolProcessHandler((RemoteProcess)process, messageProcessor, commandTitle);
    }
    catch (RemoteSdkException | InterruptedException e) {
      throw new ExecutionException(e.getMessage());
    }
  }

  /**
   * Without a project the result is an empty settings object, because both sources below need the
   * project. With one, the stored mappings for "php" plus the interpreter id are added first, then
   * the mappings of each suitable provider in turn.
   */
  @Override
  @NotNull
  public PathMappingSettings createPathMappings(@Nullable Project project, @NotNull PhpSdkAdditionalData data) {
    final PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    PathMappingSettings settings = new PathMappingSettings();
    if (project != null) {
      RemoteMappingsManager.Mappings mappings = RemoteMappingsManager.getInstance(project).getForServer(PHP_PREFIX, data.getInterpreterId());
      if (mappings != null) {
        settings.addAll(mappings.getSettings());
      }
      for (PathMappingProvider mappingProvider : PathMappingProvider.getSuitableMappingProviders(remoteData)) {
        settings.addAll(mappingProvider.getPathMappingSettings(project, remoteData));
      }
    }
    return settings;
  }

  /**
   * Joins the presentable names of the suitable providers; names A and B give "A or B", and no
   * providers give an empty string.
   */
  @NotNull
  @Override
  public String getPathMappingsSource(@NotNull PhpSdkAdditionalData data) {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    List<String> names = new SmartList<>();
    for (PathMappingProvider mappingProvider : PathMappingProvider.getSuitableMappingProviders(remoteData)) {
      names.add(mappingProvider.getProviderPresentableName(remoteData));
    }
    return StringUtil.join(names, " or ");
  }

  @NotNull
  private static PhpRemoteSdkAdditionalData getRemoteData(@NotNull PhpSdkAdditionalData data) {
    assert data instanceof  PhpRemoteSdkAdditionalData : "Remote Interpreter data expected instead of: " + data.getClass();
    return (PhpRemoteSdkAdditionalData)data;
  }

  /**
   * An IllegalStateException from the credentials check is treated as not supported, so this query
   * never throws for that case.
   */
  public static boolean supportRemoteBrowseAction(@NotNull PhpRemoteSdkAdditionalData data) {
    try {
      return CaseCollector.useRemoteCredentials(data);//exclude docker
    } catch (IllegalStateException ignored) {
      return false;
    }
  }

  /**
   * Rejects data that does not use remote credentials with PhpInvalidSdkTypeException; unlike
   * supportRemoteBrowseAction, an IllegalStateException from the same check is not caught here.
   * The returned listener gets a credentials producer for this data, the text field and the title.
   */
  @NotNull
  @Override
  public ActionListener createRemoteBrowserAction(@Nullable Project project,
                                                  @NotNull PhpSdkAdditionalData data,
                                                  @NotNull String title,
                                                  @NotNull JTextField textField,
                                                  boolean withFoldersOnly) throws PhpInvalidSdkTypeException {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    if (!CaseCollector.useRemoteCredentials(remoteData)) throw new PhpInvalidSdkTypeException(PhpBundle.message("remote.interpreter.browse.action.is.not.supported.for.docker"));
    PhpRemoteCredentialsProducer producer = new PhpRemoteCredentialsProducer(project, remoteData);
    return new RemoteBrowseActionListener(textField, title, producer).withFoldersOnly(withFoldersOnly);
  }

  /**
   * After the same credentials check, the credentials producer hands credentials to the consumer
   * below. The consumer tests the connection, shows a remote browser, downloads the picked file
   * into the temp directory and passes the remote path and the local file to
   * selectedFileProcessor.
   */
  @Override
  public void openRemoteFileChooser(@NotNull Project project,
                                    @NotNull PhpSdkAdditionalData data,
                                    @Nullable String initial,
                                    @NotNull String title,
                                    @NotNull JComponent parent,
                                    @NotNull Consumer<Pair<String, VirtualFile>> selectedFileProcessor) throws PhpInvalidSdkTypeException {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    if (!CaseCollector.useRemoteCredentials(remoteData)) throw new PhpInvalidSdkTypeException(PhpBundle.message("remote.interpreter.browse.action.is.not.supported.for.docker"));

    Consumer<RemoteCredentials> credentialsConsumer = credentials -> {
      // A failed connection test ends silently here; the processor is never called.
      if (!RemoteSdkUtil.testConnection(parent, credentials, false)) {
        return;
      }
      @SuppressWarnings("unchecked") CredentialsDeployable deployable = RemoteSdkUtil.createDeployable(credentials);
      // A null initial path becomes an empty string for the dialog.
      String initialPath = StringUtil.notNullize(initial);
      ServerBrowserDialog dialog = PhpRemoteBrowserUtil.showBrowseRemoteDialog(title, parent, initialPath, false, deployable);
      // Cancelling the dialog or getting no selected path also ends without calling the processor.
      if (!dialog.isOK()) {
        return;
      }
      WebServerConfig.RemotePath path = dialog.getPath();
      if (path == null) {
        return;
      }
      // Only the file name is kept, so a remote path ending in index.php downloads to the temp
      // directory plus index.php, and two remote files with the same name share one local path.
      String localFilePath = FileUtil.join(FileUtil.getTempDirectory(), PathUtil.getFileName(path.path));
      List<PathMappingSettings.PathMapping> mappings = ContainerUtil
        .newSmartList(new PathMappingSettings.PathMapping(localFilePath, path.path));
      try {
        // Credentials for the transfer are fetched again from the remote data rather than reused
        // from the consumer's argument.
        new PhpRemoteTransfer(project, null, remoteData.getRemoteSdkCredentials(project, false))
          .downloadFromRemote(mappings);
        // The processor runs only when the downloaded file can be found on the local file system;
        // otherwise a warning is logged.
        VirtualFile localFile = LocalFileSystem.getInstance().findFileByPath(localFilePath);
        if (localFile != null) {
          selectedFileProcessor.consume(Pair.create(path.path, localFile));
        }
        else {
          LOG.warn("Can not find local file by path: " + localFilePath);
        }
      }
      catch (ExecutionException e) {
        LOG.warn("Failed to download remote file", e);
      }
      catch (InterruptedException e) {
        LOG.warn("File download was interrupted", e);
      }
    };
    // The caller gets no return value; the selected file reaches it only through
    // selectedFileProcessor.
    new PhpRemoteCredentialsProducer(project, remoteData).produce(credentialsConsumer);
  }

  /**
   * Returns null both for non-remote data and when the manager lookup fails, the second case being
   * logged.
   */
  @Override
  public String getRemoteHost(@NotNull Project project, @NotNull String interpreterName, @NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getRemoteHost(project, interpreterName, remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
        return null;
      }
    }
    return null;
  }

  /**
   * Unlike the neighbouring lookups, an ExecutionException from the manager is propagated to the
   * caller; only non-remote data yields null.
   */
  @Nullable
  @Override
  public PhpSdkHelpersManager getHelpersManager(@NotNull PhpSdkAdditionalData data) throws ExecutionException {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      return PhpRemoteProcessManager.getInstance(remote).getSdkHelpersManager(remote);
    }
    return null;
  }

  @Override
  @Nullable
  public PhpCoverageResultManager getCoverageResultManager(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getCoverageResultManager(remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
        return null;
      }
    }
    return null;
  }

  @Override
  @Nullable
  public PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getSdkFileTransfer(remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
        return null;
      }
    }
    return null;
  }

  @Override
  @NotNull
  public Map<String, String> getSdkProperties(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getSdkProperties(remote);
      } catch (ExecutionException e) {
        // fall back to empty properties
      }
    }
    return Collections.emptyMap();
  }
}
