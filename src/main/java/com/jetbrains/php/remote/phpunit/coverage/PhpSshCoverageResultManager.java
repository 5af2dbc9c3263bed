/*
 * Maps a local coverage file to a path on the remote host and fetches it back afterwards.
 * getRemoteCoverageFilePath keeps only the file name of the local path and puts it under the
 * helpers path, so /tmp/x/coverage.xml with helpers path /opt/h gives /opt/h/coverage.xml.
 * copyCoverageToLocal derives the same remote path and downloads it to the local path through one
 * path mapping.
 */
package com.jetbrains.php.remote.phpunit.coverage;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.PhpRemoteSdkBundle;
import com.jetbrains.php.remote.PhpRemoteTransfer;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A remote coverage run writes its file under the helpers path, with the local file's name; after the
 * run the file is brought back to the local path.
 */
public class PhpSshCoverageResultManager implements PhpCoverageResultManager {
  private final PhpRemoteSdkAdditionalData myData;

  public PhpSshCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData data) {
    myData = data;
  }

  @Override
  public String getRemoteCoverageFilePath(@NotNull String localCoverageFilePath) throws ExecutionException {
    String helpersPath = myData.getHelpersPath();
    // A null or empty helpers path is refused rather than building a path at the root such as
    // /coverage.xml.
    if (helpersPath == null || helpersPath.isEmpty()) {
      throw new ExecutionException(PhpRemoteSdkBundle.message("remote.interpreter.transfer.interpreter.is.not.initialized"));
    }
    return helpersPath + "/" + PathUtil.getFileName(localCoverageFilePath);
  }

  @Override
  public void copyCoverageToLocal(@NotNull Project project, @NotNull String localCoverageFilePath) throws ExecutionException {
    String remotePath = getRemoteCoverageFilePath(localCoverageFilePath);
    PhpRemoteTransfer.create(project, myData)
      .downloadFromRemote(List.of(new PathMappingSettings.PathMapping(localCoverageFilePath, remotePath)));
  }
}
