/*
 * Builds and tears down the transformation tool's core. The constructor wires the environment
 * manager, directories and logs, then loads properties, sets up the license, loads the metamodel
 * repository and drops metamodels that have no license, reporting progress in five steps of 20.
 * The evaluation manager, project manager, resource set and license manager are each created on
 * first get and then kept in their fields. openConnection stores the tool's license connection;
 * when that connection is refused, it installs a policy that caps rule and service counts. close
 * releases projects, repository, models, connection and logs, then saves properties unless in
 * engine mode.
 */
package scriptor.trans;

import com.mia.common.util.Strings;
import com.mia.core.lm.LmFeature;
import com.mia.core.lm.LmUtil;
import com.mia.core.lm.MiaConfiguration;
import com.mia.core.lm.ToolLmConnectionListener;
import com.mia.core.log.FileLogManager;
import com.mia.core.log.LogManager;
import com.mia.internal.core.model.MetamodelLicensing;
import com.mia.itmf.lm.core.IAccessPolicy;
import com.mia.itmf.lm.core.ILmConnection;
import com.mia.itmf.lm.core.ILmConnectionListener;
import com.mia.itmf.lm.core.ILmFactory;
import com.mia.itmf.lm.core.ILmManager;
import com.mia.itmf.lm.core.LmException;
import com.mia.itmf.lm.core.preference.ILicenseManagerPreferences;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.MiaResourceSetFactory;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

import scriptor.AbstractScriptor;
import scriptor.trans.env.EnvironmentManager;
import scriptor.trans.internal.NoControlLicenseManager;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.ProjectManager;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.internal.BasicEvaluationManager;

public class Scriptor extends AbstractScriptor {

  // Product name of the tool, can be changed through setToolName.
  private static String toolName = "Mia-Transformation";

  private static final String LICENSE_PREFIX = "MIA_TRANS_";
  /**
   * Limits used by the refused-connection access policy: an accessModifier of 30 passes, and 31
   * throws.
   */
  public static final int NB_RULES_MAX_EVALUATION = 30;
  public static final int NB_SERVICES_MAX_EVALUATION = 30;

  /**
   * Created in setEnvironmentManager, which must run before anything asks for log or license
   * paths.
   */
  private ScriptorDirectories directories;
  private ScriptorProperties properties;
  private ScriptorEdition edition;

  private EnvironmentManager environmentManager;
  private ProjectManager projectManager;
  private MiaResourceSet miaResourceSet;

  private EvaluationManager evaluationManager;
  private ILmConnection connection;
  private ILmManager licenseManager;

  public Scriptor(EnvironmentManager environmentManager, ToolLmConnectionListener toolListener,
      IProgressMonitor monitor) {
    // Passing null makes the file log manager the only main log manager.
    this(environmentManager, null, toolListener, monitor);
  }

  public Scriptor(EnvironmentManager environmentManager, LogManager logManager,
      ToolLmConnectionListener toolListener, IProgressMonitor progressMonitor) {
    // SubMonitor.convert accepts a null monitor, so callers may pass null.
    SubMonitor monitor = SubMonitor.convert(progressMonitor);
    monitor.beginTask("Initializing transformation core...", 100);
    try {
      // Must come first, because the next line needs the directories this call creates.
      setEnvironmentManager(environmentManager);
      LogManager userLogMan = new FileLogManager(directories.createLogFilesDescription());

      LogManager logMan = logManager;
      // With no supplied manager, the user file logger is used directly; otherwise the supplied
      // one is the main manager and the file logger is handed to logManagerAvailable.
      if (logMan == null) {
        logMan = userLogMan;
      }

      setLogManager(logMan);

      // Registration of the logs to the standard logs.
      if (logManager != null) {
        logManagerAvailable(userLogMan);
      }

      monitor.subTask("Loading properties...");
      // Must precede license setup, because ScriptorDirectories.getLm reads the LM directory from
      // these properties.
      loadProperties();
      monitor.worked(20);

      monitor.subTask("Initializing license...");
      // The returned feature name is reused below to derive each metamodel's license feature.
      String featureName = initializeLicense(toolListener);
      monitor.worked(20);

      monitor.subTask("Initializing metamodel repositories...");
      try {
        // Failures here are only logged, so construction continues with whatever the repository
        // holds.
        environmentManager.initializeMetamodelRepository(getEdition());
      } catch (Exception ex) {
        MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
      }
      monitor.worked(20);

      // Initialise les licences metamodeles
      monitor.subTask("Initializing meta models licences");
      // Runs after repository initialization, because it iterates the metamodels loaded there and
      // closes those without a license.
      initializeMetamodelLicense(featureName);
      monitor.worked(20);

      checkMagicDrawPath();

      // The five worked(20) calls add up to the 100 units given to beginTask.
      monitor.worked(20);
    } finally {
      // Reached even when a step throws, so the caller's monitor is always marked done.
      if (progressMonitor != null) {
        progressMonitor.done();
      }
    }
  }

  @Override
  public void close() {
    super.close();
    getProjectManager().close();
    getEnvironmentManager().getMetaModelRepository().close();
    // If no resource set was built yet, the getter first creates one, loading the URI mapping.
    getMiaResourceSet().removeAllModels();

    try {
      // A failure here is only logged, so log closing and property saving still happen.
      getConnection().close();
    } catch (Exception e) {
      MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
    }
    // Flushes and close logs :
    getLogManager().closeAll();

    // Cleanup of old backuped logs :
    getLogManager().cleanObsoleteBackupLogs(getProperties().getLogsLifeDuration(),
        getProperties().getLogsLifeDurationUnit());

    // Saves settings :
    if (!getEnvironmentManager().isEngineMode()) {
      try {
        // Settings are written only outside engine mode, and write errors are logged rather than
        // thrown.
        getProperties().saveProperties();
      } catch (IOException e) {
        MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
      }
    }

    // Closed last, because the steps above still read the command line and mode flags through it.
    getEnvironmentManager().close();
  }

  public String getName() {
    return getToolName();
  }

  protected String getLicensePrefix() {
    return LICENSE_PREFIX;
  }

  public boolean isSilent() {
    if (getEnvironmentManager().isEngineMode()
        || getEnvironmentManager().isSilentMode()) {
      return true;
    }
    return false;
  }

  /**
   * Persists the edition only in non-silent mode. A community distribution is stored as an empty
   * string unless communityDesired is true, in which case its name is stored.
   */
  protected void setEdition(String featureName, boolean communityDesired) {
    setEdition(ScriptorEdition.selectEdition(featureName));
    if (!isSilent()) {
      getProperties().setEdition(getEdition().getEdition().getName());

      if (getEdition().getDistribution().isCommunity()
          && !communityDesired) {
        getProperties().setDistribution("");
      } else {
        getProperties().setDistribution(getEdition().getDistribution().getName());
      }
    }
  }

  public ILmConnection getConnection() {
    return connection;
  }

  protected ILmManager getLicenseManager() {
    // Created once and cached. In test context, a manager without control is used. Otherwise, the
    // server address comes from preferences, falling back to the command line when empty. A
    // creation failure is not propagated; LmUtil builds a null manager from the exception instead.
    if (licenseManager == null) {
      getLogManager().getOutConsole().submitRequest("Connecting to license manager...");
      if (isTestContext()) {
        licenseManager = getTestContextLM();
      } else {
        try {
          String licServer = ILicenseManagerPreferences.DEFAULT.getLicenceServerAddress();
          if (Strings.isEmpty(licServer)) {
            licServer = getEnvironmentManager().getCommandLine().getLmServerAddress();
          }
          licenseManager = LmUtil.createLicenseManager(getDirectories().getLm(), licServer, null);
        } catch (LmException e) {
          licenseManager = LmUtil.createNullLicenseManager(e);
        }
      }
      // The console label is the tool name with the prefix given to replace removed.
      getLogManager().getOutConsole().submitRequest(MessageFormat.format(
          "[{2} License information] {0} Connected to license manager : {1}", new Date(System
              .currentTimeMillis()), licenseManager.getName(), getName().replace("Mia-", "")));
    }
    return licenseManager;
  }

  public void openConnection(String featureName, ILmConnectionListener toolListener) {
    ILmManager manager = getLicenseManager();
    // The connection is kept even when refused; a refused connection gets a limiting access policy
    // instead of failing.
    this.connection = manager.openConnection(
        ILmFactory.INSTANCE.createLmFeature(featureName, getLicenseVersion()), toolListener);
    if (connection.isRefused()) {
      connection.setAccessPolicy(new IAccessPolicy() {

        @Override
        public void checkAccess(ILmConnection connection, String accessID, Object accessModifier)
            throws LmException {
          // The demo access always throws. QARule and Service kinds are capped by count, and any
          // other access ID passes.
          if (accessID.equals("demo")) {
            throw new LmException("This is an evaluation version");
          } else if (accessID.equals(QARule.kind())) {
            checkAccess(accessID, accessModifier, NB_RULES_MAX_EVALUATION, QARule.kinds());
          } else if (accessID.equals(Service.kind())) {
            checkAccess(accessID, accessModifier, NB_SERVICES_MAX_EVALUATION,
                Service.kinds());
          }
        }

        // Checks access limit for evaluation
        private void checkAccess(String accessID, Object accessModifier, int max, String kinds)
            throws LmException {
          // Expects an Integer modifier for these kinds. A count greater than max throws, so 30 of
          // 30 is allowed.
          if (((Integer) accessModifier).intValue() > max) {
            throw new LmException("This is an evaluation version : you can't create more than "
                + max + " " + kinds);
          }
        }
      });
    }
  }

  /**
   * Tries to get a license for each of the metamodels. Removes them from the metamodel repository in
   * case of the absence of license for the metamodels.
   * 
   * @param miaToolFeatureName feature name of the tool license
   */
  private void initializeMetamodelLicense(String miaToolFeatureName) {
    ILmManager manager = getLicenseManager();
    // Rejected metamodels are closed in a second loop, so the list is not changed while it is
    // being iterated.
    List<MetamodelDefinition> unAuthorizedMetamodels = new ArrayList<MetamodelDefinition>();
    for (MetamodelDefinition metamodel : getEnvironmentManager().getMetaModelRepository()
        .getMetamodels()) {
      try {
        checkLicense(metamodel, miaToolFeatureName, manager);
      } catch (com.mia.core.lm.LmException e) {
        // The failure message is reported on the error console, and the metamodel is then excluded
        // from the repository.
        getLogManager().getErrConsole().submitRequest(e.getMessage());
        unAuthorizedMetamodels.add(metamodel);
      }
    }

    for (MetamodelDefinition metamodel : unAuthorizedMetamodels) {
      getEnvironmentManager().getMetaModelRepository().closeMetamodel(metamodel.getName());
    }
  }

  /**
   * Checks that a license is available for the given metamodel, if its use is controlled.
   * 
   * @param metamodel metamodel to check
   * @param miaToolFeatureName feature name of the tool license
   * @param licenseManager license manager used to open the connection
   * @throws com.mia.core.lm.LmException if no license could be retrieved for the metamodel
   */
  public void checkLicense(MetamodelDefinition metamodel, String miaToolFeatureName,
      ILmManager licenseManager) throws com.mia.core.lm.LmException {
    final LmFeature metamodelFeatureToControl = MetamodelLicensing.getFeatureName(
        metamodel.getSignature(), miaToolFeatureName);
    // A null feature means this metamodel's use is not license-controlled, so no connection is
    // opened.
    if (metamodelFeatureToControl != null) {
      ILmConnection licenseConnection = licenseManager.openConnection(metamodelFeatureToControl,
          new ToolLmConnectionListener() {

            // Only a later loss of license reacts; it throws an unchecked SecurityException. The
            // other callbacks do nothing.
            public void failed(String message) {
              throw new SecurityException("The license for " + metamodelFeatureToControl
                  + " metamodel has been lost.\nPlease check your licenses.");
            }

            public MiaConfiguration getSelectedConfiguration(List<MiaConfiguration> configurations) {
              return null;
            }

            public void closed(String message) {
            }

            public void evaluation(int nbDays) {
            }

            public void opened(String message) {
            }

            public void refused(String message) {
            }
          });
      // A refused connection becomes a checked exception of the com.mia.core.lm type, which
      // initializeMetamodelLicense catches.
      if (licenseConnection.isRefused()) {
        throw new com.mia.core.lm.LmException("\nWARNING : No license " + metamodelFeatureToControl
            + " could be retrieved for using " + metamodel.getName()
            + " metamodel in this tool.\nIf you want to use this metamodel, please contact support to order a valid license.\n");
      }
    }
  }

  public void gc() {
    // Requesting a collection is opt-in through the properties.
    if (getProperties().getUseGarbageCollector()) {
      System.gc();
    }
  }

  public ScriptorDirectories getDirectories() {
    return directories;
  }

  @Override
  public ScriptorEdition getEdition() {
    return edition;
  }

  public void setEdition(ScriptorEdition edition) {
    this.edition = edition;
  }

  public EnvironmentManager getEnvironmentManager() {
    return environmentManager;
  }

  public EvaluationManager getEvaluationManager() {
    // Defaults to BasicEvaluationManager on first use, unless setEvaluationManager installed one
    // earlier.
    if (evaluationManager == null) {
      setEvaluationManager(new BasicEvaluationManager(this));
    }
    return evaluationManager;
  }

  public MiaResourceSet getMiaResourceSet() {
    if (miaResourceSet == null) {
      Properties uriMapping = new Properties();
      File uriMappingfile = getDirectories().getUriMappingFile();
      // A missing mapping file leaves the mapping empty. A read error is logged, and whatever was
      // loaded is still used.
      if (uriMappingfile.exists()) {
        try {
          InputStream is = new FileInputStream(uriMappingfile);
          uriMapping.load(is);
          is.close();
        } catch (IOException e) {
          getLogManager().getErrConsole().submitRequest(
              "An error occured during uri mapping properties reading from file "
                  + uriMappingfile.getAbsolutePath() + " :\n " + e.getMessage());
        }
      }
      miaResourceSet = MiaResourceSetFactory.INSTANCE.createMiaResourceSet(uriMapping);
    }
    return miaResourceSet;
  }

  public ProjectManager getProjectManager() {
    if (projectManager == null) {
      // Created lazily with a back-reference to this scriptor.
      projectManager = new ProjectManager(this);
    }
    return projectManager;
  }

  @Override
  public ScriptorProperties getProperties() {
    return properties;
  }

  /**
   * Returns the product name of the tool.
   * 
   * @return the product name of the tool
   */
  public static final String getToolName() {
    return toolName;
  }

  /**
   * Sets the product name of the tool.
   * 
   * @param toolName tool name to set to the scriptor
   */
  public static final void setToolName(String toolName) {
    // Static, so the change affects every instance and any directory path computed afterwards.
    Scriptor.toolName = toolName;
  }

  private void loadProperties() {
    // The properties constructor calls initialize, which reaches getDirectories, so directories
    // must already exist. The variable type check flag is then applied globally through TypeKind.
    this.properties = new ScriptorProperties(this);
    TypeKind.setCheckTypes(getProperties().getCheckVariableTypes());
  }

  protected void setEnvironmentManager(EnvironmentManager environmentManager) {
    this.environmentManager = environmentManager;
    // Set before the directories are built, because ScriptorDirectories resolves its paths through
    // the environment manager.
    environmentManager.setScriptor(this);
    this.directories = new ScriptorDirectories(this);
  }

  public void setEvaluationManager(EvaluationManager evaluationManager) {
    this.evaluationManager = evaluationManager;
  }

  private boolean isTestContext() {
    String miaTestContextKey = "mia.test.context";
    String miaTestContext = getEnvironmentManager().getCommandLine().getProperty(miaTestContextKey);
    // The comparison ignores case, so "TRUE" counts, while "yes" or an absent value does not.
    if (miaTestContext != null && miaTestContext.equalsIgnoreCase("true")) {
      return true;
    }
    return false;
  }

  private static ILmManager getTestContextLM() {
    return new NoControlLicenseManager();
  }

  public IStatus canUseArtefact(MSTransformationArtefact msArtefact) {
    // Every artefact is accepted here.
    return Status.OK_STATUS;
  }

}
