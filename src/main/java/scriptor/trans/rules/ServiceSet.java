package scriptor.trans.rules;

import com.mia.common.ResolvableReference;
import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.compilation.internal.exported.CompilationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

/**
 * This project unit contains services that can be used in a rule set or a
 * service set.
 */
public class ServiceSet extends ProjectUnit {
	private ImportSet importSet;

	private List<ServiceSetMetaModel> metaModels;

	ServiceSet(Project project, String name) {
		super(project, name);
		// A freshly constructed set is not considered modified until edited.
		setModified(false);
	}

	/**
	 * Adds a meta-model at a given position, into this service set.
	 * 
	 * @param index
	 *            - the position to add the meta-model at
	 * @param modelID
	 *            - id of the meta-model to add
	 * 
	 * @return The resulting meta-model
	 * @exception IndexOutOfBoundsException
	 *                If the position is out of range
	 */
	public ServiceSetMetaModel addMetaModel(int index, String modelID) {
		checkCanModify();
		ensureMetaModelIsValid(modelID);
		if (index > basicGetMetaModels().size() || index < 0)
			throw new IndexOutOfBoundsException(
					"Invalid index "
							+ index
							+ " for adding "
							+ ServiceSetMetaModel.kind());
		// The cached import set depends on the meta-models, so it is cleared before the list
		// changes and rebuilt lazily on the next getImportSet.
		clearImportSet();
		ServiceSetMetaModel result = new ServiceSetMetaModel(this, modelID);
		basicGetMetaModels().add(index, result);
		getResolveManager().add(result);
		return result;
	}

	/**
	 * Adds a meta-model at the end of this service set
	 * 
	 * @param modelID
	 *            - id of the meta-model to add
	 * 
	 * @return The resulting meta-model
	 */
	public ServiceSetMetaModel addMetaModel(String modelID) {
		return addMetaModel(basicGetMetaModels().size(), modelID);
	}

	private List<ServiceSetMetaModel> basicGetMetaModels() {
		if (metaModels == null)
			metaModels = new ArrayList<ServiceSetMetaModel>(0);
		return metaModels;
	}

	/**
	 * Clears the current import set to force a rebuild at the next access
	 */
	public void clearImportSet() {
		importSet = null;
	}

	protected void ensureMetaModelIsValid(String modelID) {
	}

	@Override
	public MetamodelDefinition findEnvironment(String id) {
		for (Iterator i = basicGetMetaModels().iterator(); i.hasNext();) {
			ServiceSetMetaModel ssMetaModel = (ServiceSetMetaModel) i.next();
			if (ssMetaModel.getName().equals(id))
				return ssMetaModel.getMetaModel();
		}
		return null;
	}

	@Override
	protected List basicGetContainedElements() {
		List elements = new ArrayList();
		elements.addAll(basicGetMetaModels());
		elements.addAll(super.basicGetContainedElements());
		return elements;
	}

	@Override
	public ProjectUnit getProjectUnit() {
		return this;
	}

	/**
	 * Returns the default extension of this project unit. This is the default
	 * extension when saving the file.
	 * 
	 * @return default extension
	 */
	public static final String getDefaultFileExtension() {
		return "sst"; //$NON-NLS-1$
	}

	public Iterator getImportingProviders() {
		return new FilteredIterator(getResolveManager().getReferencesTo(this),
				new Filter() {
					public Object filter(Object object) {
						return ((ResolvableReference) object).getClient();
					}
				});
	}

	@Override
	public ImportSet getImportSet() {
		// Meta-models that do not resolve are skipped, so the import set is built only from those
		// found; it is cached until clearImportSet.
		if (importSet == null) {
			List<MetamodelDefinition> metamodels = new ArrayList<MetamodelDefinition>();
			for (ServiceSetMetaModel metaModel : basicGetMetaModels()) {
				if (metaModel.getMetaModel() != null)
					metamodels.add(metaModel.getMetaModel());
			}
			importSet = CompilationHelper
					.getDefaultImportSet(metamodels
							.toArray(new MetamodelDefinition[metamodels.size()]));
		}
		return importSet;
	}

	@Override
	public String getKind() {
		return kind();
	}

	@Override
	public String getKinds() {
		return kinds();
	}

	@Override
	public LocalContext getLocalContext() {
		return EMPTY_LOCAL_CONTEXT;
	}

	/**
	 * Returns the meta-models imports used in this service set.
	 * 
	 * @return the meta-models imports used in this service set
	 */
	public List<ServiceSetMetaModel> getMetaModels() {
		// Callers get a read-only view; changes must go through addMetaModel and removeMetaModel
		// so the cached import set is cleared.
		return Collections.unmodifiableList(basicGetMetaModels());
	}

	/**
	 * Gets the index of a supposed child object in this container. If it
	 * cannot be found, then return -1
	 * 
	 * @param item
	 *            - the item to search
	 * @return the position of the item, or -1 if not in, or not directly in
	 *         this container.
	 */
	public int indexOf(ServiceSetMetaModel item) {
		return basicGetMetaModels().indexOf(item);
	}

	/**
	 * The kind in singular, to be translated
	 * 
	 * @return kind as a String
	 */
	public static final String kind() {
		return "Service Set"; //$NON-NLS-1$
	}

	/**
	 * The kinds in plural, to be translated
	 * 
	 * @return kinds as a String
	 */
	public static final String kinds() {
		return "Service Sets"; //$NON-NLS-1$
	}

	/**
	 * Removes an meta-model from this service set.
	 * 
	 * @param metaModel
	 *            - the meta-model to remove
	 */
	public void removeMetaModel(ServiceSetMetaModel metaModel) {
		basicGetMetaModels().remove(metaModel);
		// Clearing after removal forces the next getImportSet to leave out the removed meta-model.
		clearImportSet();
	}

	public boolean resolve() {
		return true;
	}

	public ModelID findModelID(String modelID) {
		return null;
	}

	public EClass findMetaObject(String modelID, String name) {
		EClass metaObject = null;
		MetamodelDefinition mmDef = getProject().getManager().getScriptor()
				.getEnvironmentManager().getMetamodel(modelID);
		// An unknown model id yields null, and a missing meta-object is only logged in debug
		// output, also yielding null.
		if (mmDef != null) {
			try {
				metaObject = mmDef.getMetaObject(name);
			} catch (NoSuchMetaObjectException e) {
				DebugUtils.debug(MiaTransformationPlugin.getDefault(), e
						.getMessage());
			}
		}

		return metaObject;
	}
}
