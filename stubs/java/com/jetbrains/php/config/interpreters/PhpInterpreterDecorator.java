// Stand-in for the host IDE's API.
package com.jetbrains.php.config.interpreters;

import com.jetbrains.php.config.phpInfo.PhpInfo;

import javax.swing.Icon;

/** How the settings show an interpreter. */
public interface PhpInterpreterDecorator {
  Icon getIcon(PhpInfo phpInfo);
}
