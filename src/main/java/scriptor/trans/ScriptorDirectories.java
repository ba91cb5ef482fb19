/*
 * Resolves the tool's file locations from its scriptor. User data comes from the environment's
 * user directory when it is an existing directory, or from the base default otherwise.
 * Release-specific folders are named after the static tool name, which holds the log files and the
 * URI mapping file. The license directory comes from properties when set. Every path is recomputed
 * on each call.
 */
package scriptor.trans;

import com.mia.core.AbstractDirectories;
import com.mia.core.log.FileLogManager;

import java.io.File;

public class ScriptorDirectories extends AbstractDirectories {

  public ScriptorDirectories(Scriptor scriptor) {
    this.scriptor = scriptor;
  }

  public static FileLogManager.FilesDescription createLogFilesDescription(File userDirectory) {
    // The log folder is "log" inside the release folder named after the current tool name; it
    // holds the output, error and evaluation logs.
    File basedir = getToolReleaseUserData(userDirectory, Scriptor.getToolName());
    File log = new File(basedir, "log");
    return new FileLogManager.FilesDescription(new File(log,
        "out.log"), new File(log,
        "err.log"), new File(log,
        "evaluation.log"));
  }

  public FileLogManager.FilesDescription createLogFilesDescription() {
    // Reads no properties, so the constructor can call it before properties are loaded.
    return createLogFilesDescription(getMiaStudioUserData());
  }

  /**
   * Returns folder of the logs.
   * 
   * @return Return the "log" folder of the tool user data.
   */
  public File getLog() {
    // Gives the same folder that createLogFilesDescription uses, since both join user data and the
    // tool name.
    return new File(getMiaTransformationUserData(), "log");
  }

  /**
   * Returns the resource mapping configuration file.
   * 
   * @return Returns tool mapping configuration file.
   */
  public File getUriMappingFile() {
    return new File(getResources(), "uriMapping.properties");
  }

  // ****************************************************************
  // Variables
  // ****************************************************************

  private Scriptor scriptor;

  // ****************************************************************
  // Methods
  // ****************************************************************

  protected Scriptor getScriptor() {
    return scriptor;
  }

  /**
   * Returns main directory of this instance of the scriptor, given by the
   * environment manager.
   */
  public File getScriptorDirectory() {
    return scriptor.getEnvironmentManager().getMIADirectory();
  }

  public File getMiaTransformationUserData() {
    return getToolReleaseUserData(getMiaStudioUserData(), Scriptor.getToolName());
  }
  
  @Override
  protected File getMiaStudioUserData() {
    File file = scriptor.getEnvironmentManager().getUserDirectory();
    // A null path, or one that is not a directory, falls back to the base default.
    if (file != null && file.isDirectory()) {
      return file;
    }
    return super.getMiaStudioUserData();
  }

  @Override
  public File getLm() {
    // Requires loaded properties. A null LM directory means the default location is used.
    File lm = scriptor.getProperties().getLmDirectory();
    if (lm != null) {
      return lm;
    }
    return super.getLm();
  }
  
  public File getResourcesDiagram() {
    return  new File(getResources(),"diagram");
  }
}
