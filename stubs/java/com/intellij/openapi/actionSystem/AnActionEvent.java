// Stand-in for the host IDE's API.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
