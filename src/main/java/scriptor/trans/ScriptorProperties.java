/*
 * Reads and writes the application's preferences as typed values, each stored under a fixed string
 * key, through the inherited getPropertyValue, setPropertyValue, getPropertyValues and
 * setPropertyValues helpers. Most settings go to the set returned by getUserProperties(). Model
 * reader and writer kinds and directories are stored against a MetamodelDefinition instead. The lm
 * directory is read from command-line properties, and the script editor font settings are read
 * through getEnvironmentPropertyValue. The constructor registers an old-to-new key mapping before
 * any value is read. The font getters check the stored family and size against the installed fonts
 * and an allowed size range before building a Font.
 */
package scriptor.trans;

import com.mia.metamodel.MetamodelDefinition;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.TypeKind;

/**
 * Adds no state of its own: every value lives in the property sets reached through the base class,
 * so two instances built on the same Scriptor see each other's writes only as far as the base
 * class shares those sets.
 */
public class ScriptorProperties extends ScriptorAbstractProperties {

	/**
	 * All four getSupported*Version methods return this one value, so changing it changes the
	 * version reported for projects, scenarios, rule sets and service sets together.
	 */
	public final static int SUPPORTED_UNIT_VERSION = 4;

	/**
	 * These strings are the keys under which values are persisted, so editing one makes the
	 * matching getter and setter use a different stored entry, and any value saved under the old
	 * text is no longer read by them.
	 */
	private final static String MIA_BROWSER_SHOWALLCHILDREN = "mia.browser.showAllChildren";
	private final static String MIA_BROWSER_SHOWALLLINKS = "mia.browser.showAllLinks";
	private final static String MIA_BROWSER_SHOWALLPARENTS = "mia.browser.showAllParents";
	private final static String MIA_BROWSER_SHOWEMPTYLINKS = "mia.browser.showEmptyLinks";
	private final static String MIA_BROWSER_SHOWEMPTYMETAS = "mia.browser.showEmptyMetas";
	private final static String MIA_BROWSER_SHOWINSTANCESMETA = "mia.browser.showInstancesMeta";
	private final static String MIA_BROWSER_SHOWTRANSIENTLINKS = "mia.browser.showTransientLinks";
	private final static String MIA_BROWSER_SORTINSTANCES = "mia.browser.sortInstances";
	private final static String MIA_BROWSER_SHOWMETAMODELPACKAGES = "mia.browser.showMetaModelPackages";
	private final static String MIA_BROWSER_SHOWMODELPACKAGES = "mia.browser.showModelPackages";
	private final static String MIA_BROWSER_SHOWDERIVEDLINKS = "mia.browser.showDerivedLinks";
	/**
	 * Both context-browser keys use the "mia.browser." prefix, so they share a namespace with the
	 * browser keys above despite their constant names.
	 */
	private final static String MIA_CONTEXTBROWSER_SHOWPARENTVARIABLES = "mia.browser.showParentVariables";
	private final static String MIA_CONTEXTBROWSER_SORTVARIABLES = "mia.browser.sortVariables";
	private final static String MIA_DISTRIBUTION_COMMUNITY_ENABLE = "mia.distribution.community.enable";
	private final static String MIA_DIRECTORY_MODELREADER = "mia.directory.modelReader";
	private final static String MIA_DIRECTORY_MODELWRITER = "mia.directory.modelWriter";
	private final static String MIA_DIRECTORY_PROJECT = "mia.directory.project";
	private final static String MIA_DIRECTORY_RULESET = "mia.directory.ruleSet";
	private final static String MIA_DIRECTORY_SCENARIO = "mia.directory.scenario";
	private final static String MIA_DIRECTORY_SCENARIOEVALUATION = "mia.directory.scenarioEvaluation";
	private final static String MIA_DIRECTORY_SERVICESET = "mia.directory.serviceSet";
	private final static String MIA_FIND_GLOBAL = "mia.find.global";
	private final static String MIA_FIND_MATCHCASE = "mia.find.matchCase";
	private final static String MIA_FIND_REPLACETEXT = "mia.find.replaceText";
	private final static String MIA_FIND_TEXT = "mia.find.text";
	private final static String MIA_FIND_UP = "mia.find.up";
	private final static String MIA_FIND_WILDCHARS = "mia.find.wildChars";
	private final static String MIA_FIND_WHOLEWORD = "mia.find.wholeWord";
	private final static String MIA_FIND_WRAPSEARCHES = "mia.find.wrapSearches";
	private final static String MIA_GENERAL_USERELATIVEFILES = "mia.general.useRelativeFiles";
	private final static String MIA_GENERAL_GARBAGECOLLECTOR = "mia.general.garbageCollector";
	private final static String MIA_GENERAL_HTMLVIEWER = "mia.general.htmlViewer";
	private final static String MIA_GENERAL_USERESOLUTION = "mia.general.useResolution";
	private final static String MIA_GENERAL_USEDEFAULTEDITOR = "mia.general.useDefaultEditor";
	private final static String MIA_KIND_ACTION = "mia.kind.action";
	private final static String MIA_KIND_GENERALMODELREADER = "mia.kind.generalModelReader";
	private final static String MIA_KIND_MODELREADER = "mia.kind.modelReader";
	private final static String MIA_KIND_MODELWRITER = "mia.kind.modelWriter";
	private final static String MIA_KIND_PROJECTUNIT = "mia.kind.projectUnit";
	private final static String MIA_KIND_QUERY = "mia.kind.query";
	private final static String MIA_KIND_SCENARIOELEMENT = "mia.kind.scenarioElement";
	private final static String MIA_KIND_SERVICE = "mia.kind.service";
	private final static String MIA_METAMODEL_MODELDECLARATION = "mia.metaModel.modelDeclaration";
	private final static String MIA_METAMODEL_GENERALMODELREADER = "mia.metaModel.generalModelReader";
	private final static String MIA_METAMODEL_EXCLUDED = "mia.metaModel.excluded";
	private final static String MIA_RECENTFILES_PROJECT = "mia.recentFiles.project";
	private final static String MIA_RECENTFILES_RULESET = "mia.recentFiles.ruleSet";
	private final static String MIA_RECENTFILES_SERVICESET = "mia.recentFiles.serviceSet";
	private final static String MIA_RECENTFILES_SCENARIO = "mia.recentFiles.scenario";
	private final static String MIA_RECENTFILES_MODEL = "mia.recentFiles.model";
	private final static String MIA_RECENTFILES_SCENARIOEVALUATION = "mia.recentFiles.scenarioEvaluation";
	/**
	 * The stored key ends in "clearContext" rather than "clearContextBefore"; the getter and
	 * setter both use this constant, so they stay consistent with each other.
	 */
	private final static String MIA_TRANSFORMATION_CLEARCONTEXTBEFORE = "mia.transformation.clearContext";
	private final static String MIA_TRANSFORMATION_CLEARCONTEXTAFTER = "mia.transformation.clearContextAfter";
	private final static String MIA_TRANSFORMATION_CHECKVARIABLESTYPES = "mia.transformation.checkVariableTypes";
	private final static String MIA_TRANSFORMATION_DELETETRANSLINKS = "mia.transformation.deleteTransLinks";
	private final static String MIA_TRANSFORMATION_SHOWDETAILS = "mia.transformation.showDetails";
	/**
	 * These three keys are public so other classes can address the trace settings directly; the
	 * other keys are private and reachable only through this class's accessors.
	 */
	public final static String MIA_TRANSFORMATION_USETRACE = "mia.transformation.useTrace";
	public final static String MIA_TRANSFORMATION_USETRACE_BYSEGMENTS = "mia.transformation.useTrace.bySegments";
	public final static String MIA_TRANSFORMATION_USETRACE_BYFILTERS = "mia.transformation.useTrace.byFilters";
	private final static String MIA_VIEW_RULEKIND = "mia.view.ruleKind";
	private final static String MIA_VIEW_SHOWEMPTYTRACEQUERIES = "mia.view.showEmptyTraceQueries";
	private final static String MIA_METRICS_SAVE_FILE = "mia.analysis.metricsFile";
	private final static String MIA_SCRIPTS_EDITION_FONT_FAMILY = "mia.scripts.edition.fontFamily";
	private final static String MIA_SCRIPTS_EDITION_FONT_SIZE = "mia.scripts.edition.fontSize";
	/**
	 * Fallback family used when the stored family is null or not installed on this machine.
	 */
	private final static String DEFAULT_SCRIPTS_EDITION_FONT_FAMILY = "Monospaced";
	/**
	 * Fallback size; it lies inside the 8 to 24 range that getScriptsEditionFontSize accepts, so
	 * the fallback itself always passes that check.
	 */
	private final static int DEFAULT_SCRIPTS_EDITION_FONT_SIZE = 12;

	/**
	 * The base constructor runs first, then the renamed-key mapping is registered, so the mapping
	 * exists before any getter on this object is called.
	 */
	public ScriptorProperties(Scriptor scriptor) {
		super(scriptor);
		initializeRenamedProperties();
	}

	/**
	 * Records in getRenamedProperties() that the key on the left has been replaced by the key on
	 * the right. Because the constructor calls this method, an override in a subclass runs before
	 * that subclass's own field initialisers have run.
	 */
	protected void initializeRenamedProperties() {
		getRenamedProperties().setProperty("mia.models.outputErrorsInConsole", "mia.logs.import.outputErrorsInConsole");
	}

	/**
	 * Defaults to true, while getClearContextAfterTransforming defaults to false, so without saved
	 * values the context is cleared before a transformation but not after it.
	 */
	public boolean getClearContextBeforeTransforming() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_CLEARCONTEXTBEFORE, true);
	}

	public boolean getClearContextAfterTransforming() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_CLEARCONTEXTAFTER, false);
	}

	public boolean getFindGlobal() {
		return getPropertyValue(getUserProperties(), MIA_FIND_GLOBAL, false);
	}

	public boolean getFindMatchCase() {
		return getPropertyValue(getUserProperties(), MIA_FIND_MATCHCASE, false);
	}

	/**
	 * Returns an empty string rather than null when nothing is stored, so callers can put the
	 * result straight into a text field.
	 */
	public String getFindText() {
		return getPropertyValue(getUserProperties(), MIA_FIND_TEXT, "");
	}

	public boolean getFindUp() {
		return getPropertyValue(getUserProperties(), MIA_FIND_UP, false);
	}

	public boolean getFindWholeWord() {
		return getPropertyValue(getUserProperties(), MIA_FIND_WHOLEWORD, false);
	}

	public boolean getFindWrapSearches() {
		return getPropertyValue(getUserProperties(), MIA_FIND_WRAPSEARCHES, false);
	}

	public String getReplaceText() {
		return getPropertyValue(getUserProperties(), MIA_FIND_REPLACETEXT, "");
	}

	public boolean getShowAllChildren() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWALLCHILDREN, false);
	}

	/**
	 * Defaults to true, unlike most other browser flags, which default to false.
	 */
	public boolean getShowAllLinks() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWALLLINKS, true);
	}

	public boolean getShowDerivedLinks() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWDERIVEDLINKS, true);
	}

	public boolean getShowAllParents() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWALLPARENTS, false);
	}

	public boolean getShowEmptyLinks() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWEMPTYLINKS, false);
	}

	public boolean getShowEmptyMetas() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWEMPTYMETAS, false);
	}

	public boolean getSortInstances() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SORTINSTANCES, false);
	}

	public boolean getUseGarbageCollector() {
		return getPropertyValue(getUserProperties(), MIA_GENERAL_GARBAGECOLLECTOR, false);
	}

	public boolean getUseDefaultEditor() {
		return getPropertyValue(getUserProperties(), MIA_GENERAL_USEDEFAULTEDITOR, false);
	}

	/**
	 * Resolution is on by default.
	 */
	public boolean getUseResolution() {
		return getPropertyValue(getUserProperties(), MIA_GENERAL_USERESOLUTION, true);
	}

	/**
	 * The plain, by-segments and by-filters trace flags are read independently, each defaulting to
	 * false; nothing here enforces any relation between them.
	 */
	public boolean getUseTrace() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_USETRACE, false);
	}

	public boolean getUseTraceBySegments() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_USETRACE_BYSEGMENTS, false);
	}

	public boolean getUseTraceByFilters() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_USETRACE_BYFILTERS, false);
	}

	/**
	 * Writes to the same key that getClearContextBeforeTransforming reads.
	 */
	public void setClearContextBeforeTransforming(boolean clearContext) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_CLEARCONTEXTBEFORE, clearContext);
	}

	public void setClearContextAfterTransforming(boolean clearContext) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_CLEARCONTEXTAFTER, clearContext);
	}

	public void setFindGlobal(boolean find) {
		setPropertyValue(getUserProperties(), MIA_FIND_GLOBAL, find);
	}

	public void setFindMatchCase(boolean find) {
		setPropertyValue(getUserProperties(), MIA_FIND_MATCHCASE, find);
	}

	public void setFindText(String text) {
		setPropertyValue(getUserProperties(), MIA_FIND_TEXT, text);
	}

	public void setFindUp(boolean find) {
		setPropertyValue(getUserProperties(), MIA_FIND_UP, find);
	}

	public void setFindWholeWord(boolean find) {
		setPropertyValue(getUserProperties(), MIA_FIND_WHOLEWORD, find);
	}

	public void setFindWrapSearches(boolean find) {
		setPropertyValue(getUserProperties(), MIA_FIND_WRAPSEARCHES, find);
	}

	/**
	 * Writes the key read by getLastGeneralModelReaderMetaModel; the setter and getter names
	 * differ but share MIA_METAMODEL_GENERALMODELREADER.
	 */
	public void setLastGeneralMetaModel(String metaModel) {
		setPropertyValue(getUserProperties(), MIA_METAMODEL_GENERALMODELREADER, metaModel);
	}

	/**
	 * Stored as a multi-value property, so it must be read back with getMetamodelsExcluded, which
	 * uses getPropertyValues, not with a single-value getter.
	 */
	public void setMetamodelsExcluded(List metamodelNames) {
		setPropertyValues(getUserProperties(), MIA_METAMODEL_EXCLUDED, metamodelNames);
	}

	/**
	 * Stored against the given metamodel definition rather than the user properties, so each
	 * metamodel keeps its own last reader directory.
	 */
	public void setLastModelReaderDirectory(MetamodelDefinition metaModelDefinition, String modelReaderDirectory) {
		setPropertyValue(metaModelDefinition, MIA_DIRECTORY_MODELREADER, modelReaderDirectory);
	}

	/**
	 * Per-metamodel, like the reader directory above.
	 */
	public void setLastModelWriterDirectory(MetamodelDefinition metaModelDefinition, String modelWriterDirectory) {
		setPropertyValue(metaModelDefinition, MIA_DIRECTORY_MODELWRITER, modelWriterDirectory);
	}

	public void setLastProjectDirectory(String projectDirectory) {
		setPropertyValue(getUserProperties(), MIA_DIRECTORY_PROJECT, projectDirectory);
	}

	public void setLastRuleSetDirectory(String ruleSetDirectory) {
		setPropertyValue(getUserProperties(), MIA_DIRECTORY_RULESET, ruleSetDirectory);
	}

	public void setLastServiceSetDirectory(String serviceSetDirectory) {
		setPropertyValue(getUserProperties(), MIA_DIRECTORY_SERVICESET, serviceSetDirectory);
	}

	public void setReplaceText(String text) {
		setPropertyValue(getUserProperties(), MIA_FIND_REPLACETEXT, text);
	}

	public void setShowAllChildren(boolean showChilds) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWALLCHILDREN, showChilds);
	}

	public void setShowAllLinks(boolean show) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWALLLINKS, show);
	}

	public void setShowDerivedLinks(boolean show) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWDERIVEDLINKS, show);
	}

	public void setShowAllParents(boolean showParents) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWALLPARENTS, showParents);
	}

	public void setShowEmptyLinks(boolean show) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWEMPTYLINKS, show);
	}

	public void setShowEmptyMetas(boolean show) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWEMPTYMETAS, show);
	}

	public void setSortInstances(boolean sort) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SORTINSTANCES, sort);
	}

	public void setUseGarbageCollector(boolean use) {
		setPropertyValue(getUserProperties(), MIA_GENERAL_GARBAGECOLLECTOR, use);
	}

	public void setUseDefaultEditor(boolean use) {
		setPropertyValue(getUserProperties(), MIA_GENERAL_USEDEFAULTEDITOR, use);
	}

	public void setUseResolution(boolean use) {
		setPropertyValue(getUserProperties(), MIA_GENERAL_USERESOLUTION, use);
	}

	public void setUseTrace(boolean use) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_USETRACE, use);
	}

	public void setUseTraceBySegments(boolean use) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_USETRACE_BYSEGMENTS, use);
	}

	public void setUseTraceByFilters(boolean use) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_USETRACE_BYFILTERS, use);
	}

	public boolean getCheckVariableTypes() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_CHECKVARIABLESTYPES, true);
	}

	public boolean getDeleteTransLinks() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_DELETETRANSLINKS, true);
	}

	public boolean getFindWildChars() {
		return getPropertyValue(getUserProperties(), MIA_FIND_WILDCHARS, false);
	}

	/**
	 * When no viewer path is stored, the default is a Windows Internet Explorer executable path.
	 */
	public String getHTMLViewerPath() {
		return getPropertyValue(getUserProperties(), MIA_GENERAL_HTMLVIEWER, "C:\\Program Files\\Internet Explorer\\IExplore.exe");
	}

	public String getLastGeneralModelReaderKind() {
		return getPropertyValue(getUserProperties(), MIA_KIND_GENERALMODELREADER, "");
	}

	public String getLastGeneralModelReaderMetaModel() {
		return getPropertyValue(getUserProperties(), MIA_METAMODEL_GENERALMODELREADER, "");
	}

	public String getLastModelDeclarationMetaModel() {
		return getPropertyValue(getUserProperties(), MIA_METAMODEL_MODELDECLARATION, "");
	}

	/**
	 * Returns whatever list setMetamodelsExcluded stored under the same key.
	 */
	public List getMetamodelsExcluded() {
		return getPropertyValues(getUserProperties(), MIA_METAMODEL_EXCLUDED);
	}

	/**
	 * Keyed by metamodel definition, matching setLastModelReaderKind, so two metamodels can
	 * remember different reader kinds.
	 */
	public String getLastModelReaderKind(MetamodelDefinition metaModelDefinition) {
		return getPropertyValue(metaModelDefinition, MIA_KIND_MODELREADER, "");
	}

	public String getLastModelWriterKind(MetamodelDefinition metaModelDefinition) {
		return getPropertyValue(metaModelDefinition, MIA_KIND_MODELWRITER, "");
	}

	public String getLastProjectUnitKind() {
		return getPropertyValue(getUserProperties(), MIA_KIND_PROJECTUNIT, "");
	}

	public String getLastRuleActionKind() {
		return getPropertyValue(getUserProperties(), MIA_KIND_ACTION, "");
	}

	public String getLastRuleQueryKind() {
		return getPropertyValue(getUserProperties(), MIA_KIND_QUERY, "");
	}

	public String getLastScenarioElementKind() {
		return getPropertyValue(getUserProperties(), MIA_KIND_SCENARIOELEMENT, "");
	}

	public String getMetricsSaveFile() {
		return getPropertyValue(getUserProperties(), MIA_METRICS_SAVE_FILE, "");
	}

	public String getLastServiceKind() {
		return getPropertyValue(getUserProperties(), MIA_KIND_SERVICE, "");
	}

	/**
	 * A fixed limit, not stored in any property set, so setting it per user is not possible
	 * through this class.
	 */
	public int getRecentFilesNumber() {
		return 5;
	}

	/**
	 * The recent-files getters and setters below store whole lists; the setters do not cut a list
	 * down to getRecentFilesNumber() entries, so any limit has to be applied by the caller.
	 */
	public List getRecentModelFiles() {
		return getPropertyValues(getUserProperties(), MIA_RECENTFILES_MODEL);
	}

	public List getRecentProjectFiles() {
		return getPropertyValues(getUserProperties(), MIA_RECENTFILES_PROJECT);
	}

	public List getRecentRuleSetFiles() {
		return getPropertyValues(getUserProperties(), MIA_RECENTFILES_RULESET);
	}

	public List getRecentScenarioEvaluationFiles() {
		return getPropertyValues(getUserProperties(), MIA_RECENTFILES_SCENARIOEVALUATION);
	}

	public List getRecentScenarioFiles() {
		return getPropertyValues(getUserProperties(), MIA_RECENTFILES_SCENARIO);
	}

	public List getRecentServiceSetFiles() {
		return getPropertyValues(getUserProperties(), MIA_RECENTFILES_SERVICESET);
	}

	public String getRuleViewKind() {
		return getPropertyValue(getUserProperties(), MIA_VIEW_RULEKIND, "");
	}

	public boolean getShowInstancesMeta() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWINSTANCESMETA, true);
	}

	public boolean getShowTransientLinks() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWTRANSIENTLINKS, true);
	}

	public boolean getShowMetaModelPackages() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWMETAMODELPACKAGES, true);
	}

	public boolean getShowModelPackages() {
		return getPropertyValue(getUserProperties(), MIA_BROWSER_SHOWMODELPACKAGES, false);
	}

	public boolean getShowParentVariables() {
		return getPropertyValue(getUserProperties(), MIA_CONTEXTBROWSER_SHOWPARENTVARIABLES, false);
	}

	public boolean getShowTransformationDetails() {
		return getPropertyValue(getUserProperties(), MIA_TRANSFORMATION_SHOWDETAILS, false);
	}

	public boolean getShowEmptyTraceQueries() {
		return getPropertyValue(getUserProperties(), MIA_VIEW_SHOWEMPTYTRACEQUERIES, true);
	}

	public boolean getSortVariables() {
		return getPropertyValue(getUserProperties(), MIA_CONTEXTBROWSER_SORTVARIABLES, false);
	}

	public boolean getUseRelativeFiles() {
		return getPropertyValue(getUserProperties(), MIA_GENERAL_USERELATIVEFILES, true);
	}

	/**
	 * Besides saving the flag, pushes it into TypeKind's static setting so the new value applies
	 * at once; getCheckVariableTypes only reads the saved flag and does not touch TypeKind.
	 */
	public void setCheckVariableTypes(boolean check) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_CHECKVARIABLESTYPES, check);
		TypeKind.setCheckTypes(check);
	}

	public void setDeleteTransLinks(boolean delete) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_DELETETRANSLINKS, delete);
	}

	public void setFindWildChars(boolean useWildChars) {
		setPropertyValue(getUserProperties(), MIA_FIND_WILDCHARS, useWildChars);
	}

	public void setHTMLViewerPath(String path) {
		setPropertyValue(getUserProperties(), MIA_GENERAL_HTMLVIEWER, path);
	}

	public void setLastGeneralModelReaderKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_KIND_GENERALMODELREADER, kind);
	}

	public void setLastModelDeclarationMetaModel(String metaModel) {
		setPropertyValue(getUserProperties(), MIA_METAMODEL_MODELDECLARATION, metaModel);
	}

	public void setLastModelReaderKind(MetamodelDefinition metaModelDefinition, String kind) {
		setPropertyValue(metaModelDefinition, MIA_KIND_MODELREADER, kind);
	}

	public void setLastModelWriterKind(MetamodelDefinition metaModelDefinition, String kind) {
		setPropertyValue(metaModelDefinition, MIA_KIND_MODELWRITER, kind);
	}

	public void setLastProjectUnitKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_KIND_PROJECTUNIT, kind);
	}

	public void setLastRuleActionKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_KIND_ACTION, kind);
	}

	public void setLastRuleQueryKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_KIND_QUERY, kind);
	}

	public void setLastScenarioDirectory(String scenarioDirectory) {
		setPropertyValue(getUserProperties(), MIA_DIRECTORY_SCENARIO, scenarioDirectory);
	}

	public void setLastScenarioElementKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_KIND_SCENARIOELEMENT, kind);
	}

	public void setLastScenarioEvaluationDirectory(String evaluationDirectory) {
		setPropertyValue(getUserProperties(), MIA_DIRECTORY_SCENARIOEVALUATION, evaluationDirectory);
	}

	public void setMetricsSaveFile(String metricsFile) {
		setPropertyValue(getUserProperties(), MIA_METRICS_SAVE_FILE, metricsFile);
	}

	public void setLastServiceKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_KIND_SERVICE, kind);
	}

	public void setRecentModelFiles(List files) {
		setPropertyValues(getUserProperties(), MIA_RECENTFILES_MODEL, files);
	}

	public void setRecentProjectFiles(List files) {
		setPropertyValues(getUserProperties(), MIA_RECENTFILES_PROJECT, files);
	}

	public void setRecentRuleSetFiles(List files) {
		setPropertyValues(getUserProperties(), MIA_RECENTFILES_RULESET, files);
	}

	public void setRecentScenarioEvaluationFiles(List files) {
		setPropertyValues(getUserProperties(), MIA_RECENTFILES_SCENARIOEVALUATION, files);
	}

	public void setRecentScenarioFiles(List files) {
		setPropertyValues(getUserProperties(), MIA_RECENTFILES_SCENARIO, files);
	}

	public void setRecentServiceSetFiles(List files) {
		setPropertyValues(getUserProperties(), MIA_RECENTFILES_SERVICESET, files);
	}

	public void setRuleViewKind(String kind) {
		setPropertyValue(getUserProperties(), MIA_VIEW_RULEKIND, kind);
	}

	public void setShowInstancesMeta(boolean show) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWINSTANCESMETA, show);
	}

	public void setShowTransientLinks(boolean showTransientLinks) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWTRANSIENTLINKS, showTransientLinks);
	}

	public void setShowMetaModelPackages(boolean showPackages) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWMETAMODELPACKAGES, showPackages);
	}

	public void setShowModelPackages(boolean showPackages) {
		setPropertyValue(getUserProperties(), MIA_BROWSER_SHOWMODELPACKAGES, showPackages);
	}

	public void setShowParentVariables(boolean showParents) {
		setPropertyValue(getUserProperties(), MIA_CONTEXTBROWSER_SHOWPARENTVARIABLES, showParents);
	}

	public void setShowTransformationDetails(boolean showDetails) {
		setPropertyValue(getUserProperties(), MIA_TRANSFORMATION_SHOWDETAILS, showDetails);
	}

	public void setShowEmptyTraceQueries(boolean show) {
		setPropertyValue(getUserProperties(), MIA_VIEW_SHOWEMPTYTRACEQUERIES, show);
	}

	public void setSortVariables(boolean sort) {
		setPropertyValue(getUserProperties(), MIA_CONTEXTBROWSER_SORTVARIABLES, sort);
	}

	public void setUseRelativeFiles(boolean use) {
		setPropertyValue(getUserProperties(), MIA_GENERAL_USERELATIVEFILES, use);
	}

	/**
	 * Community distribution is off unless explicitly enabled.
	 */
	public boolean isDistributionCommunityEnable() {
		return getPropertyValue(getUserProperties(), MIA_DISTRIBUTION_COMMUNITY_ENABLE, false);
	}

	public void setDistributionCommunityEnable(boolean enable) {
		setPropertyValue(getUserProperties(), MIA_DISTRIBUTION_COMMUNITY_ENABLE, enable);
	}

	/**
	 * Project, scenario, rule set and service set each have their own getter but all return
	 * SUPPORTED_UNIT_VERSION.
	 */
	public int getSupportedProjectVersion() {
		return SUPPORTED_UNIT_VERSION;
	}

	public int getSupportedScenarioVersion() {
		return SUPPORTED_UNIT_VERSION;
	}

	public int getSupportedRulesetVersion() {
		return SUPPORTED_UNIT_VERSION;
	}

	public int getSupportedServicesetVersion() {
		return SUPPORTED_UNIT_VERSION;
	}

	/**
	 * Reads the command-line properties, not the user properties, so this value cannot be changed
	 * through any setter in this class.
	 */
	public File getLmDirectory() {
		String path = getCommandLineProperties().getProperty("mia.lm.directory");
		File result = null;

		// A missing property leaves result null, which also skips the directory check below.
		if (path != null) {
			result = new File(path);
		}

		// Returns the File only when it names an existing directory; a path that does not exist or
		// points to a regular file gives null, so callers must handle null.
		return (result != null) && result.isDirectory() ? result : null;
	}

	/**
	 * Unlike the kind getters, which default to an empty string, the directory getters default to
	 * null, so a caller can tell that no directory was ever saved.
	 */
	public String getLastModelReaderDirectory(MetamodelDefinition metaModelDefinition) {
		return getPropertyValue(metaModelDefinition, MIA_DIRECTORY_MODELREADER, null);
	}

	public String getLastProjectDirectory() {
		return getPropertyValue(getUserProperties(), MIA_DIRECTORY_PROJECT, null);
	}

	public String getLastModelWriterDirectory(MetamodelDefinition metaModelDefinition) {
		return getPropertyValue(metaModelDefinition, MIA_DIRECTORY_MODELWRITER, null);
	}

	/**
	 * The setter writes to the user properties, while getScriptsEditionFontFamily reads through
	 * getEnvironmentPropertyValue; which source wins on reading is decided in the base class.
	 */
	public void setScriptsEditionFontFamily(String fontFamily) {
		setPropertyValue(getUserProperties(), MIA_SCRIPTS_EDITION_FONT_FAMILY, fontFamily);
	}

	public String getScriptsEditionFontFamily() {
		// The null branch below is taken only when the helper returns null despite the default
		// passed here.
		String result = getEnvironmentPropertyValue(MIA_SCRIPTS_EDITION_FONT_FAMILY, "");

		if (result == null) {
			result = DEFAULT_SCRIPTS_EDITION_FONT_FAMILY;

		} else {
			// Asks the platform for its installed font family names on each call, so a stored
			// family that is missing on this machine is never handed to Font.
			String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

			// List.contains compares with String.equals, so the match is exact and case-sensitive:
			// a stored name that differs from an installed family only in letter case still falls
			// back to Monospaced.
			if (Arrays.asList(fonts).contains(result) == false) {
				result = DEFAULT_SCRIPTS_EDITION_FONT_FAMILY;
			}
		}

		return result;
	}

	/**
	 * The size is saved as its decimal text, which getScriptsEditionFontSize parses back with
	 * Integer.valueOf.
	 */
	public void setScriptsEditionFontSize(int fontSize) {
		setPropertyValue(getUserProperties(), MIA_SCRIPTS_EDITION_FONT_SIZE, String.valueOf(fontSize));
	}

	public int getScriptsEditionFontSize() {
		// Starts at the default so that a parse failure, which leaves result untouched, still
		// yields 12.
		int result = DEFAULT_SCRIPTS_EDITION_FONT_SIZE;

		// Integer.valueOf throws NumberFormatException for null or non-numeric text such as
		// "12pt"; the empty catch swallows it and the default stays in place.
		try {
			String value = getEnvironmentPropertyValue(MIA_SCRIPTS_EDITION_FONT_SIZE, String.valueOf(DEFAULT_SCRIPTS_EDITION_FONT_SIZE));

			// The Integer is auto-unboxed into the int result.
			result = Integer.valueOf(value);

		} catch (Exception e) { }

		// Accepts only 8 to 24 inclusive: a stored "30" parses to 30, fails the check and becomes
		// 12, while "8" and "24" are kept as they are.
		if ((result < 8) || (result > 24)) {
			result = DEFAULT_SCRIPTS_EDITION_FONT_SIZE;
		}

		return result;
	}

	/**
	 * Builds a new plain Font on each call from the checked family and size, so it repeats the
	 * installed-font lookup every time it runs.
	 */
	public Font getScriptsEditionFont() {
		return new Font(getScriptsEditionFontFamily(), Font.PLAIN, getScriptsEditionFontSize());
	}

}
