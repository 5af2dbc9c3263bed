// Stand-in for the host IDE's API.
package com.intellij.remote;

/** A process that runs on another machine. */
public abstract class RemoteProcess extends Process {
}
