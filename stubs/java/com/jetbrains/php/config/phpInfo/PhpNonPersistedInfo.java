// Stand-in for the host IDE's API.
package com.jetbrains.php.config.phpInfo;

/** Interpreter information that is shown but not kept. */
public class PhpNonPersistedInfo {
}
