package scriptor;

import com.mia.core.AbstractDirectories;
import com.mia.core.AbstractProperties;
import com.mia.core.lm.ToolLmConnectionListener;
import com.mia.core.log.LogManager;
import com.mia.itmf.lm.core.ILmConnection;
import com.mia.itmf.lm.core.ILmConnectionListener;

import java.io.File;

/**
 * Base of the tool: its logs, directories, settings, edition and licence.
 */
public abstract class AbstractScriptor {

  // Setting naming the MagicDraw installation folder used by the MagicDraw model connectors.
  private static final String MAGICDRAW_PATH = "mia.magicdraw.path";

  private LogManager logManager;

  // Log manager writing to files, registered when the tool was given other logs; it takes their
  // place while a task runs without user interface (see installHeadlessLogManager).
  private LogManager headlessLogManager;
  /**
   * Set only while a headless log manager is installed; headlessInstallations counts nested
   * installs.
   */
  private LogManager replacedLogManager;
  private int headlessInstallations;

  public LogManager getLogManager() {
    return logManager;
  }

  protected void setLogManager(LogManager logManager) {
    this.logManager = logManager;
  }

  /**
   * Registers the log manager writing the user's log files, when the tool logs elsewhere.
   */
  protected void logManagerAvailable(LogManager logManager) {
    this.headlessLogManager = logManager;
  }

  /**
   * Sends the logs to the registered headless log manager until the matching uninstall. Calls may
   * be nested; without a registered log manager the logs are left as they are.
   */
  public synchronized void installHeadlessLogManager() {
    // Only the outermost install swaps the logs, and not when no headless manager is registered or
    // it is already current; the counter still rises so that uninstalls pair up.
    if (headlessInstallations++ == 0 && headlessLogManager != null && headlessLogManager != logManager) {
      replacedLogManager = logManager;
      setLogManager(headlessLogManager);
    }
  }

  public synchronized void uninstallHeadlessLogManager() {
    // Extra uninstalls are ignored; the logs come back only when the count falls to zero and a
    // swap took place.
    if (headlessInstallations > 0 && --headlessInstallations == 0 && replacedLogManager != null) {
      setLogManager(replacedLogManager);
      replacedLogManager = null;
    }
  }

  public abstract AbstractDirectories getDirectories();

  public abstract AbstractProperties getProperties();

  public abstract AbstractScriptorEdition getEdition();

  public abstract ILmConnection getConnection();

  /**
   * Opens the licence connection of the feature.
   */
  public abstract void openConnection(String featureName, ILmConnectionListener toolListener);

  /**
   * Sets the edition matching the feature obtained.
   */
  protected abstract void setEdition(String featureName, boolean communityDesired);

  /**
   * Prefix of the licence features of the tool.
   */
  protected abstract String getLicensePrefix();

  /**
   * Licence feature of the edition and distribution asked for in the settings (architect edition
   * by default).
   */
  protected String getLicenseFeature() {
    String edition = getProperties().getEdition();
    // A missing or empty edition setting means the architect edition.
    if (edition == null || edition.length() == 0) {
      edition = AbstractScriptorEdition.Edition.ARCHITECT.getName();
    }
    String distribution = getProperties().getDistribution();
    if (distribution == null || distribution.length() == 0) {
      return getLicensePrefix() + edition;
    }
    // E.g. prefix P, edition DEVELOPER and distribution COM give PDEVELOPER_COM; without a
    // distribution, PDEVELOPER.
    return getLicensePrefix() + edition + "_" + distribution;
  }

  /**
   * Version of the licences asked for: major and minor numbers of the tool release.
   */
  protected String getLicenseVersion() {
    // E.g. release 3.2.1 gives 3.2, and release 4 gives 4.
    String[] numbers = getProperties().getScriptorRelease().split("\\.");
    return numbers.length > 1 ? numbers[0] + "." + numbers[1] : numbers[0];
  }

  /**
   * Opens the licence connection of the feature asked for and sets the edition. Without a licence
   * the tool runs as the evaluation version: the community architect edition, whose rules and
   * services are limited by the access policy of the connection.
   *
   * @return the feature name of the edition set
   */
  protected String initializeLicense(ToolLmConnectionListener toolListener) {
    String featureName = getLicenseFeature();
    // Whether the community distribution was asked for is taken before a refusal changes the
    // feature name.
    boolean communityDesired = AbstractScriptorEdition.Distribution.COMMUNITY.getName().equals(
        getProperties().getDistribution());
    openConnection(featureName, toolListener);
    // A refused connection falls back to the community architect feature, whatever was asked for.
    if (getConnection().isRefused()) {
      featureName = getLicensePrefix() + AbstractScriptorEdition.Edition.ARCHITECT.getName() + "_"
          + AbstractScriptorEdition.Distribution.COMMUNITY.getName();
    }
    setEdition(featureName, communityDesired);
    return featureName;
  }

  /**
   * Warns on the error console when the MagicDraw installation folder set in the settings does not
   * exist.
   */
  protected void checkMagicDrawPath() {
    String path = getProperties().getEnvironmentPropertyValue(MAGICDRAW_PATH, "");
    // An empty setting means no MagicDraw folder is used and gives no warning.
    if (path.length() > 0 && !new File(path).isDirectory()) {
      getLogManager().getErrConsole().submitRequest("The MagicDraw folder " + path + " set by "
          + MAGICDRAW_PATH + " does not exist: the MagicDraw model connectors cannot be used.");
    }
  }

  /**
   * Gives the logs back to their owner and closes the registered headless log manager.
   */
  public void close() {
    synchronized (this) {
      if (replacedLogManager != null) {
        setLogManager(replacedLogManager);
        replacedLogManager = null;
      }
      // Resets the nesting, so later uninstalls do nothing.
      headlessInstallations = 0;
    }
    // Closed outside the lock, and never while it is still the current log manager.
    if (headlessLogManager != null && headlessLogManager != logManager) {
      headlessLogManager.closeAll();
    }
  }
}
