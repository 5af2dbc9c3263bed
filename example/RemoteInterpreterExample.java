/*
 * Drives the remote interpreter manager from a plain main method, in place of the IDE's own UI.
 * For add, the interpreter returned by addRemoteSdk has its home path stored as the root element's
 * home attribute and its additional data saved beneath that element, and the result is written out
 * as pretty-printed XML. For run, the same file is parsed back, and loadRemote rebuilds the
 * additional data from an Sdk carrying the saved home. The manager then builds a PHP command from
 * that data, extends it with the remaining arguments and starts it through a remote process
 * handler, so run needs a file that add wrote.
 */
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.FileWriter;
import java.io.Writer;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Does the IDE's part: loads the plug-in through its plugin.xml and calls it as the IDE would.
 * "add FILE" asks for a remote interpreter and saves it to FILE; "run FILE ARGS..." runs the saved
 * interpreter with ARGS and exits with its exit code.
 */
public final class RemoteInterpreterExample {
  public static void main(String[] args) throws Exception {
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    Project project = new Project();
    if (args.length >= 2 && args[0].equals("add")) {
      // PhpInterpreter::new is the factory the manager builds the interpreter with; a null result
      // means the dialog was cancelled, so the process exits with status 1 before any file is
      // written.
      PhpInterpreter interpreter = manager.addRemoteSdk(project, PhpInterpreter::new);
      if (interpreter == null) {
        System.err.println("Cancelled");
        System.exit(1);
      }
      Element root = new Element("interpreter").setAttribute("home", interpreter.getHomePath());
      interpreter.getPhpSdkAdditionalData().save(root);
      try (Writer writer = new FileWriter(args[1])) {
        new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), writer);
      }
      System.out.println("Saved " + interpreter.getHomePath() + " to " + args[1]);
      System.exit(0);
    }
    if (args.length >= 2 && args[0].equals("run")) {
      Element root = new SAXBuilder().build(args[1]).getRootElement();
      // The Sdk gets the saved home and no data of its own; loadRemote reads the data back from
      // the same root element that save wrote into.
      PhpSdkAdditionalData data = manager.loadRemote(new Sdk("remote", root.getAttributeValue("home"), null), root);
      PhpCommandSettings command = manager.createPhpCommand(project, data);
      // subList(2, length) keeps everything after the verb and the file; for run FILE alone it is
      // empty and no arguments are added.
      command.addArguments(List.of(args).subList(2, args.length));
      ProcessHandler handler = manager.getRemoteProcessHandler(project, data, command.createGeneralCommandLine(), true);
      handler.addProcessListener(new ProcessListener() {
        @Override
        public void onTextAvailable(String text, Key<?> outputType) {
          (outputType == ProcessOutputTypes.STDERR ? System.err : System.out).print(text);
        }
      });
      // The listener is added before startNotify so that all output reaches it, and waitFor blocks
      // until the process ends so that the exit code is set.
      handler.startNotify();
      handler.waitFor();
      System.exit(handler.getExitCode());
    }
    // Both branches above end by exiting, so this is reached only when neither verb came with a
    // file argument; status 2 marks wrong usage.
    System.err.println("Usage: add FILE | run FILE ARGS...");
    System.exit(2);
  }
}
