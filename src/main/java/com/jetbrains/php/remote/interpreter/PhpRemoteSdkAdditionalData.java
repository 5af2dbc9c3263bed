/*
 * Holds the settings of a PHP interpreter that runs on another machine: the connection credentials
 * (SSH, Vagrant, deployment server or a contributed type) live in a credentials wrapper, and the
 * interpreter path, helpers path, remote roots and path mappings live in a properties holder.
 * Credentials for running are built on demand by a producer that merges both parts into a new
 * credentials holder. The SDK id is always derived from the connection id plus the interpreter
 * path and cannot be set. save writes both parts under a "remote_data" child element, and
 * loadRemote reads them back after taking the interpreter path from the SDK home path.
 */
package com.jetbrains.php.remote.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteConnectionCredentialsWrapper;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkCredentialsBuilder;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import com.intellij.remote.RemoteSdkCredentialsProducer;
import com.intellij.remote.RemoteSdkPropertiesHolder;
import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CredentialsCase;
import com.intellij.remote.ext.CredentialsManager;
import com.intellij.remote.ext.LanguageCaseCollector;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpInterpreterDecorator;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.settingsSummary.util.PhpCredentialsContribution;
import com.jetbrains.plugins.remotesdk.RemoteSdkCredentialsProducerImpl;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.List;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteSdkAdditionalData extends PhpSdkAdditionalData implements RemoteSdkAdditionalData<RemoteSdkCredentials> {
  /**
   * Shared predicate, returned by getRemoteSdkFilter, that accepts any PhpRemoteSdkAdditionalData
   * instance, subclasses included, and rejects every other PhpSdkAdditionalData.
   */
  private static final Condition<PhpSdkAdditionalData> ourRemoteSdkFilter = data -> data instanceof PhpRemoteSdkAdditionalData;

  /**
   * Prepended to the base class's suggested name when no contributed connection type supplies a
   * name.
   */
  private static final String NAME_PREFIX = "Remote ";
  /**
   * Field labels passed to the "not specified or invalid" validation message; they are not keys or
   * storage names.
   */
  private static final String REMOTE_HOST = "Remote host";
  private static final String REMOTE_PORT = "Remote port";
  private static final String VAGRANT_FOLDER = "Vagrant folder";
  private static final String DEPLOYMENT_SERVER = "Deployment SFTP server";
  private static final String REMOTE_INTERPRETER = "Remote interpreter path";

  /**
   * Helpers directory name given both to the properties holder here and to each credentials holder
   * built in createPhpRemoteSdkCredentials.
   */
  private static final String HELPERS_DIR = ".phpstorm_helpers";
  /**
   * Name of the child element that save writes and loadRemote looks up, so both must use this same
   * constant.
   */
  public static final String REMOTE_DATA = "remote_data";

  private final RemoteConnectionCredentialsWrapper myRemoteConnectionCredentialsWrapper = new RemoteConnectionCredentialsWrapper();
  private final RemoteSdkPropertiesHolder myRemoteSdkProperties = new RemoteSdkPropertiesHolder(HELPERS_DIR);

  /**
   * Builds a new producer on every call, with createPhpRemoteSdkCredentials as its factory; the
   * manager is only checked for presence, and its absence makes every getRemoteSdkCredentials and
   * produceRemoteSdkCredentials overload throw IllegalStateException.
   */
  private RemoteSdkCredentialsProducer<RemoteSdkCredentials> getProducer() {
    final PhpRemoteInterpreterManager remoteInterpreterManager = PhpRemoteInterpreterManager.getInstance();
    if (remoteInterpreterManager != null) {
      return new RemoteSdkCredentialsProducerImpl<>(
        credentials -> createPhpRemoteSdkCredentials(credentials), myRemoteConnectionCredentialsWrapper, true
      );
    }

    throw new IllegalStateException("Remote interpreter can't be executed. Please enable the PHP Remote Interpreter plugin.");
  }

  @NotNull
  public static Condition<PhpSdkAdditionalData> getRemoteSdkFilter() {
    return ourRemoteSdkFilter;
  }

  /**
   * Kept outside the properties holder, so it is not written by save or restored by loadRemote and
   * plays no part in equals; copyToRemote and createPhpRemoteSdkCredentials carry it over
   * explicitly.
   */
  private boolean myInitialized;

  public PhpRemoteSdkAdditionalData() {
  }

  /**
   * The path goes into the properties holder, which is also where getSdkId reads it from.
   */
  public PhpRemoteSdkAdditionalData(@NotNull String interpreterPath) {
    setInterpreterPath(interpreterPath);
  }

  public RemoteConnectionCredentialsWrapper connectionCredentials() {
    return myRemoteConnectionCredentialsWrapper;
  }

  public <C> void setCredentials(Key<C> key, C credentials) {
    myRemoteConnectionCredentialsWrapper.setCredentials(key, credentials);
  }

  public CredentialsType getRemoteConnectionType() {
    return myRemoteConnectionCredentialsWrapper.getRemoteConnectionType();
  }

  public void switchOnConnectionType(CredentialsCase... cases) {
    myRemoteConnectionCredentialsWrapper.switchType(cases);
  }

  /**
   * Whichever case matches the current connection type writes the name: SSH gives host and port
   * joined by a colon, such as "host:22"; Vagrant gives the folder; web deployment gives the
   * server config name; a contributed type supplies its own.
   */
  @NotNull
  public String getRemoteConnectionPresentableName() {
    final Ref<String> result = Ref.create();

    switchOnConnectionType(
      new LanguageCaseCollector<PhpCredentialsContribution>() {
        @Override
        protected void processLanguageContribution(PhpCredentialsContribution languageContribution,
                                                   Object credentials) {
          result.set(languageContribution.getConnectionPresentableName(credentials));
        }
      }.collectCases(
        PhpCredentialsContribution.class,
        new CredentialsCase.Ssh() {
          @Override
          public void process(RemoteCredentialsHolder cred) {
            result.set(cred.getHost() + ":" + cred.getPort());
          }
        },
        new CredentialsCase.Vagrant() {
          @Override
          public void process(VagrantBasedCredentialsHolder cred) {
            result.set(cred.getVagrantFolder());
          }
        },
        new CredentialsCase.WebDeployment() {
          @Override
          public void process(WebDeploymentCredentialsHolder cred) {
            result.set(cred.getWebServerConfigName());
          }
        }
      ));

    return result.get();
  }

  /**
   * Order matters here: connection fields are copied first, then interpreter and path properties,
   * then the flags and id, which come from this object's getters at call time.
   */
  private RemoteSdkCredentials createPhpRemoteSdkCredentials(@NotNull RemoteCredentials credentials) {
    RemoteSdkCredentialsHolder res = new RemoteSdkCredentialsHolder(HELPERS_DIR);
    RemoteSdkCredentialsBuilder.copyCredentials(credentials, res);
    myRemoteSdkProperties.copyTo(res);
    res.setInitialized(isInitialized());
    res.setValid(isValid());
    res.setSdkId(getSdkId());
    return res;
  }

  /**
   * The home path argument is ignored; the stored interpreter path is returned whatever is passed.
   */
  @Nullable
  public String getPathToExecutable(String homePath) {
    return getInterpreterPath();
  }

  @Override
  @NotNull
  public String suggestName(@Nullable PhpInfo phpInfo) {
    final Ref<String> result = Ref.create();

    switchOnConnectionType(
      new LanguageCaseCollector<PhpCredentialsContribution>() {
        @Override
        protected void processLanguageContribution(PhpCredentialsContribution languageContribution,
                                                   Object credentials) {
          result.set(languageContribution.suggestName(credentials, phpInfo));
        }
      }.collectCases(
        PhpCredentialsContribution.class
      ));

    if (!result.isNull()) {
      return result.get();
    }

    // With base name "PHP 8" this returns "Remote PHP 8".
    return NAME_PREFIX + super.suggestName(phpInfo);
  }

  public String getInterpreterPath() {
    return myRemoteSdkProperties.getInterpreterPath();
  }

  public void setInterpreterPath(String interpreterPath) {
    myRemoteSdkProperties.setInterpreterPath(interpreterPath);
  }

  public String getHelpersPath() {
    return myRemoteSdkProperties.getHelpersPath();
  }

  public void setHelpersPath(String helpersPath) {
    myRemoteSdkProperties.setHelpersPath(helpersPath);
  }

  public String getDefaultHelpersName() {
    return myRemoteSdkProperties.getDefaultHelpersName();
  }

  public void addRemoteRoot(String remoteRoot) {
    myRemoteSdkProperties.addRemoteRoot(remoteRoot);
  }

  public void clearRemoteRoots() {
    myRemoteSdkProperties.clearRemoteRoots();
  }

  public List<String> getRemoteRoots() {
    return myRemoteSdkProperties.getRemoteRoots();
  }

  public void setRemoteRoots(List<String> remoteRoots) {
    myRemoteSdkProperties.setRemoteRoots(remoteRoots);
  }

  @NotNull
  public PathMappingSettings getPathMappings() {
    return myRemoteSdkProperties.getPathMappings();
  }

  public void setPathMappings(@Nullable PathMappingSettings pathMappings) {
    myRemoteSdkProperties.setPathMappings(pathMappings);
  }

  public boolean isHelpersVersionChecked() {
    return myRemoteSdkProperties.isHelpersVersionChecked();
  }

  public void setHelpersVersionChecked(boolean helpersVersionChecked) {
    myRemoteSdkProperties.setHelpersVersionChecked(helpersVersionChecked);
  }

  /**
   * Always throws, because the id is recomputed from the connection and interpreter path on each
   * getSdkId call.
   */
  public void setSdkId(String sdkId) {
    throw new IllegalStateException("sdkId in this class is constructed based on fields, so it can't be set");
  }

  public String getSdkId() {
    // Plain concatenation with no separator: a connection id "X" and interpreter path
    // "/usr/bin/php" give "X/usr/bin/php", so changing either the credentials or the path changes
    // the id.
    return constructSdkID(myRemoteConnectionCredentialsWrapper, myRemoteSdkProperties);
  }

  private static String constructSdkID(@NotNull RemoteConnectionCredentialsWrapper remoteConnectionCredentialsWrapper,
                                       @NotNull RemoteSdkPropertiesHolder properties) {
    return remoteConnectionCredentialsWrapper.getId() + properties.getInterpreterPath();
  }

  @NotNull
  public String getFullInterpreterPath() {
    // Same value as getSdkId, so the full interpreter path also acts as the SDK id.
    return getSdkId();
  }

  @NotNull
  public String constructFullInterpreterPath(@NotNull String exePath) {
    // Applies the getSdkId formula to an arbitrary executable path instead of the stored one.
    return myRemoteConnectionCredentialsWrapper.getId() + exePath;
  }

  public boolean isInitialized() {
    return myInitialized;
  }

  public void setInitialized(boolean initialized) {
    myInitialized = initialized;
  }

  public boolean isValid() {
    return myRemoteSdkProperties.isValid();
  }

  public void setValid(boolean valid) {
    myRemoteSdkProperties.setValid(valid);
  }

  /**
   * @deprecated Use {@link #getRemoteSdkCredentials(Project, boolean)} instead
   */
  @Deprecated
  public RemoteSdkCredentials getRemoteSdkCredentials() throws InterruptedException, ExecutionException {
    return getProducer().getRemoteSdkCredentials();
  }

  /**
   * Delegates to a new producer; throws IllegalStateException before any connection work if the
   * remote interpreter manager is unavailable.
   */
  public RemoteSdkCredentials getRemoteSdkCredentials(@Nullable Project project, boolean allowSynchronousInteraction) throws InterruptedException, ExecutionException {
    return getProducer().getRemoteSdkCredentials(project, allowSynchronousInteraction);
  }

  public RemoteSdkCredentials getRemoteSdkCredentials(boolean allowSynchronousInteraction) throws InterruptedException, ExecutionException {
    return getProducer().getRemoteSdkCredentials(allowSynchronousInteraction);
  }

  public boolean connectionEquals(PhpRemoteSdkAdditionalData data) {
    // Compares only the connection credentials and ignores interpreter path and other properties,
    // unlike equals, which compares both.
    return myRemoteConnectionCredentialsWrapper.equals(data.myRemoteConnectionCredentialsWrapper);
  }

  public Object getRemoteSdkDataKey() {
    return myRemoteConnectionCredentialsWrapper.getConnectionKey();
  }

  /**
   * Asynchronous counterpart of getRemoteSdkCredentials; the consumer receives the credentials
   * built by createPhpRemoteSdkCredentials.
   */
  public void produceRemoteSdkCredentials(@NotNull Consumer<RemoteSdkCredentials> remoteSdkCredentialsConsumer) {
    getProducer().produceRemoteSdkCredentials(remoteSdkCredentialsConsumer);
  }

  public void produceRemoteSdkCredentials(boolean allowSynchronousInteraction,
                                          @NotNull Consumer<RemoteSdkCredentials> remoteSdkCredentialsConsumer) {
    getProducer().produceRemoteSdkCredentials(allowSynchronousInteraction, remoteSdkCredentialsConsumer);
  }

  public void produceRemoteSdkCredentials(@Nullable Project project,
                                          boolean allowSynchronousInteraction,
                                          @NotNull Consumer<RemoteSdkCredentials> remoteSdkCredentialsConsumer) {
    getProducer().produceRemoteSdkCredentials(project, allowSynchronousInteraction, remoteSdkCredentialsConsumer);
  }

  @Nullable
  @Override
  public String validate(@Nullable final Project project, @Nullable JComponent parent) {
    final Ref<String> error = new Ref<>(null);

    myRemoteConnectionCredentialsWrapper.switchType(
      new LanguageCaseCollector<PhpCredentialsContribution>() {
        @Override
        protected void processLanguageContribution(PhpCredentialsContribution languageContribution,
                                                   Object credentials) {
          error.set(languageContribution.validate(credentials));
        }
      }.collectCases(
        PhpCredentialsContribution.class,
        new CredentialsCase.Ssh() {
          @Override
          public void process(RemoteCredentialsHolder cred) {
            // Host is checked before port, so a blank host with port 0 reports only the host; a
            // set host with port 0 or a negative port reports the port.
            if (StringUtil.isEmpty(cred.getHost())) {
              error.set(PhpBundle.message("validation.value.is.not.specified.or.invalid", REMOTE_HOST));
            }
            else if (cred.getPort() <= 0) {
              error.set(PhpBundle.message("validation.value.is.not.specified.or.invalid", REMOTE_PORT));
            }
          }
        },
        new CredentialsCase.Vagrant() {
          @Override
          public void process(VagrantBasedCredentialsHolder cred) {
            if (StringUtil.isEmpty(cred.getVagrantFolder())) {
              error.set(PhpBundle.message("validation.value.is.not.specified.or.invalid", VAGRANT_FOLDER));
            }
          }
        },
        new CredentialsCase.WebDeployment() {
          @Override
          public void process(WebDeploymentCredentialsHolder cred) {
            // A missing config id skips the lookup and counts as a missing server, giving the same
            // error as an unknown id or a server whose file transfer is not SFTP.
            final WebServerConfig server = cred.getWebServerConfigId() == null
                                           ? null
                                           : GroupedServersConfigManager.getInstance(project).findServer(cred.getWebServerConfigId());
            if (server == null ||
                server.getFileTransferConfig().getAccessType() != AccessType.SFTP) {
              error.set(PhpBundle.message("validation.value.is.not.specified.or.invalid", DEPLOYMENT_SERVER));
            }
          }
        })
    );

    // A connection error returns here, so the interpreter path and the base checks are not
    // reached.
    if (StringUtil.isNotEmpty(error.get())) {
      return error.get();
    }

    if (StringUtil.isEmpty(getInterpreterPath())) {
      return PhpBundle.message("validation.value.is.not.specified.or.invalid", REMOTE_INTERPRETER);
    }

    return super.validate(project, parent);
  }

  @NotNull
  public PhpInterpreterDecorator getDecorator() {
    return PhpRemoteInterpreterDecorator.INSTANCE;
  }

  @Override
  public void save(@NotNull Element rootElement) {
    // Base fields are written directly into rootElement; the remote parts go into their own child
    // so loadRemote can find them by REMOTE_DATA.
    super.save(rootElement);
    Element data = new Element(REMOTE_DATA);
    myRemoteConnectionCredentialsWrapper.save(data);
    myRemoteSdkProperties.save(data);
    rootElement.addContent(data);
  }

  @NotNull
  public static PhpRemoteSdkAdditionalData loadRemote(Sdk sdk, @Nullable final Element rootElement) {
    final String sdkHome = sdk.getHomePath();
    assert sdkHome != null;
    final PhpRemoteSdkAdditionalData data =
      new PhpRemoteSdkAdditionalData(RemoteSdkCredentialsHolder.getInterpreterPathFromFullPath(sdkHome));

    // Base fields are loaded first, with the same rootElement, which may be null.
    load(data, rootElement);

    if (rootElement != null) {
      Element remoteSdkData = rootElement.getChild(REMOTE_DATA);
      // Called even when the remote_data child is absent, so the credentials manager receives null
      // in that case along with the home path.
      CredentialsManager.getInstance().loadCredentials(sdkHome, remoteSdkData, data);
      if (remoteSdkData != null) {
        // Properties load only from an existing child; without one the interpreter path taken from
        // the home path stays in place.
        data.myRemoteSdkProperties.load(remoteSdkData);
      }
    }
    return data;
  }

  @Override
  @NotNull
  public PhpRemoteSdkAdditionalData copy() {
    // The new instance starts empty, and copyToRemote fills every part, base fields included.
    final PhpRemoteSdkAdditionalData copy = new PhpRemoteSdkAdditionalData();
    copyToRemote(copy);
    return copy;
  }

  public void copyToRemote(@NotNull PhpRemoteSdkAdditionalData copy) {
    // Base fields are copied first, then the initialized flag and properties, then the credentials
    // stored under the key of the current connection type, so the copy keeps that same type.
    copyTo(copy);
    copy.myInitialized = myInitialized;
    myRemoteSdkProperties.copyTo(copy.myRemoteSdkProperties);
    copy.setCredentials(myRemoteConnectionCredentialsWrapper.getRemoteConnectionType().getCredentialsKey(),
                        myRemoteConnectionCredentialsWrapper.getCredentials());
  }

  public String toPresentablePath() {
    // A connection id "X" and path "/usr/bin/php" give "[X]:/usr/bin/php".
    return "[" + myRemoteConnectionCredentialsWrapper.getId() + "]:" + myRemoteSdkProperties.getInterpreterPath();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means an instance of a subclass is never equal to an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) return false;

    PhpRemoteSdkAdditionalData that = (PhpRemoteSdkAdditionalData)o;

    // Only properties and credentials take part; base-class fields and myInitialized are ignored,
    // and hashCode below uses the same two fields to stay consistent.
    if (!myRemoteSdkProperties.equals(that.myRemoteSdkProperties)) return false;
    if (!myRemoteConnectionCredentialsWrapper.equals(that.myRemoteConnectionCredentialsWrapper)) return false;
    //noinspection RedundantIfStatement
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two parts that equals compares, using multiplier 31.
    int result = myRemoteSdkProperties.hashCode();
    result = 31 * result + myRemoteConnectionCredentialsWrapper.hashCode();
    return result;
  }
}
