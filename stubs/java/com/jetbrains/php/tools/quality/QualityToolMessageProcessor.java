// Stand-in for the host IDE's API.
package com.jetbrains.php.tools.quality;

/** Reads a quality tool's output, a line at a time. */
public interface QualityToolMessageProcessor {
  void parseLine(String line);

  void done();
}
