/*
 * Builds sorted Java import clause lists for compiling transformation actions, and derives
 * qualified names and Java package names for rule items. Import clauses for each metamodel are
 * computed once, from the packages of the instance classes of its metaclasses and enumerations,
 * and kept in static maps shared by all callers. getDefaultImportSet merges the default project
 * imports with those clauses, drops duplicates, sorts them and passes them to the action compiler.
 * Qualified names come from walking up the EMF container chain of BasicItem objects.
 */
package com.mia.studio.transformation.compilation.internal.exported;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.studio.kernel.compiler.IActionCompiler;
import com.mia.studio.kernel.compiler.ImportSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;

import scriptor.trans.io.model.BasicItem;
import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.rules.ProjectManager;

public class CompilationHelper {

	/**
	 * Filled lazily by getImportClauses; the same map is also exposed through
	 * getMetamodelImportClausesMap.
	 */
	private static Map<MetamodelDefinition, Set<String>> metamodelImportClausesMap = new HashMap<MetamodelDefinition, Set<String>>();
	/**
	 * Cache for getImportClausesByMetaobjectName, mapping each import clause to the metaclass
	 * names in that package.
	 */
	private static Map<MetamodelDefinition, Map<String, Set<String>>> metamodelImportClausesGroupedByMetaMap = new HashMap<MetamodelDefinition, Map<String, Set<String>>>();

	public static ImportSet getDefaultImportSet(MetamodelDefinition... metamodelDefinitions) {
		// The copy is mutable so that metamodel clauses can be appended. contains() keeps each
		// clause once, so two metamodels sharing package a.b add a single a.b.*.
		final List<String> importClauses = new ArrayList<String>(ProjectManager.DEFAULT_IMPORT_SET.getImports());// arraylist for lookup
		/* First process MIA import clauses */
		for (MetamodelDefinition metaModel : metamodelDefinitions) {
			for (String clause : getImportClauses(metaModel)) {
				if (!importClauses.contains(clause)) {
					importClauses.add(clause);
				}
			}
		}
		// Sorting after the merge makes the order alphabetical whatever the argument order.
		Collections.sort(importClauses);
		return IActionCompiler.INSTANCE.newImport(importClauses);
	}

	/**
	 * Same merge as the varargs overload, but it takes clauses the caller has already computed.
	 */
	public static ImportSet getDefaultImportSet(Set<String> metamodelImportClauses) {
		final List<String> importClauses = new ArrayList<String>(ProjectManager.DEFAULT_IMPORT_SET.getImports());// arraylist for lookup
		/* First process MIA import clauses */
		for (String clause : metamodelImportClauses) {
			if (!importClauses.contains(clause)) {
				importClauses.add(clause);
			}
		}
		Collections.sort(importClauses);
		return IActionCompiler.INSTANCE.newImport(importClauses);
	}

	private static Set<String> getImportClauses(MetamodelDefinition metaModel) {
		// A cached empty set is not null, so a metamodel with no packaged classes is still
		// computed only once.
		if (getMetamodelImportClausesMap().get(metaModel) == null) {
			final SortedSet<String> imports = new TreeSet<String>();
			for (final EClass meta : metaModel.getAllMetaObjects()) {
				// Instance class a.b.Foo yields a.b.*, and the TreeSet collapses repeats from
				// classes in the same package.
				if (meta.getInstanceClass() != null && meta.getInstanceClass().getPackage() != null) {
					imports.add(meta.getInstanceClass().getPackage().getName() + ".*");
				}
			}
			for (final EEnum meta : metaModel.getEnumerations()) {
				if (meta.getInstanceClass() != null && meta.getInstanceClass().getPackage() != null) {
					imports.add(meta.getInstanceClass().getPackage().getName() + ".*");
				}
			}
			getMetamodelImportClausesMap().put(metaModel, imports);
		}
		return getMetamodelImportClausesMap().get(metaModel);
	}

	public static Map<MetamodelDefinition, Set<String>> getMetamodelImportClausesMap() {
		return metamodelImportClausesMap;
	}

	public static String getQualifiedName(BasicItem item) {
		final StringBuilder result = new StringBuilder();
		computeQualifiedName(item, result);
		return result.toString();
	}

	/**
	 * Gives the owning rule's qualified name, a dot, then the name of the feature holding the
	 * part. For example, rule A\B with the part in feature check gives A\B.check. A container that
	 * is not a BasicRule makes the cast throw.
	 */
	public static String getQualifiedName(BasicQARulePart rulePart) {
		final StringBuilder result = new StringBuilder();
		BasicRule rule = (BasicRule) rulePart.eContainer();
		computeQualifiedName(rule, result);
		result.append('.');
		result.append(rulePart.eContainingFeature().getName());
		return result.toString();
	}

	/**
	 * Recurses to the outermost BasicItem first so names come out from root to leaf. Unnamed items
	 * are skipped, and a separator is added only after existing text, so containers A, unnamed, C
	 * give A\C.
	 */
	private static void computeQualifiedName(BasicItem item, StringBuilder output) {
		if (item.eContainer() instanceof BasicItem) {
			computeQualifiedName((BasicItem) item.eContainer(), output);
		}
		if (item.getName() != null) {
			if (output.length() > 0) {
				output.append("\\");
			}
			output.append(item.getName());
		}
	}

	/**
	 * Example: ruleset pkg and part "Set\Sub/My Rule.action" becomes Set\Sub/MyRule.action, then
	 * Sub/MyRule.action, then Sub/MyRule, returning pkg/Sub/MyRule. A name with no separator keeps
	 * its first segment.
	 */
	public static String getRulePartRawJavaPackageName(String ruleSetJavaPackageName, String partQualifiedName) {
		// Remove any whitespace from the qualified name
		String qualifiedName = partQualifiedName.replaceAll("\\s+", "");
		// Removes the first segment of the name, up to the first path separator
		qualifiedName = qualifiedName.replaceAll("^[^\\\\/]+(\\\\|/)(.+)", "$2");
		// remove any '.action' or '.query' suffix from the package name
		qualifiedName = qualifiedName.replaceAll("(.+)\\.(action|query)$", "$1");
		// Finally return the computed package name
		return ruleSetJavaPackageName + '/' + qualifiedName;
	}

	/**
	 * Climbs getParent links to the top rule and casts its EMF container to BasicRuleSet. A top
	 * rule held by anything else throws ClassCastException.
	 */
	public static BasicRuleSet getRuleSet(BasicRule ownerRule) {
		BasicRule rule = ownerRule;
		while (rule.getParent() != null) {
			rule = rule.getParent();
		}
		return (BasicRuleSet) rule.eContainer();
	}

	/**
	 * As in getImportClauses, a metaclass without instance class or package gives no import.
	 */
	public static Map<String, Set<String>> getImportClausesByMetaobjectName(MetamodelDefinition metaModel) {
		// Computed once per metamodel and then served from the cache. Unlike getImportClauses,
		// enumerations are not included.
		if (metamodelImportClausesGroupedByMetaMap.get(metaModel) == null) {
			final Map<String, Set<String>> importClauses = new HashMap<String, Set<String>>();
			for (final EClass meta : metaModel.getAllMetaObjects()) {
				if (meta.getInstanceClass() == null || meta.getInstanceClass().getPackage() == null) {
					continue;
				}
				final String packageImportClause = meta.getInstanceClass().getPackage().getName() + ".*";
				Set<String> relatedMetaObjects = importClauses.get(packageImportClause);
				if (relatedMetaObjects == null) {
					relatedMetaObjects = new HashSet<String>();
					importClauses.put(packageImportClause, relatedMetaObjects);
				}
				// Each entry is the metamodel name plus the unambiguous metaclass name, for
				// example M.Foo under a.b.*.
				relatedMetaObjects.add(metaModel.getName() + "." + metaModel.getUnambiguousName(meta));
			}
			metamodelImportClausesGroupedByMetaMap.put(metaModel, importClauses);
		}
		return metamodelImportClausesGroupedByMetaMap.get(metaModel);
	}

}
