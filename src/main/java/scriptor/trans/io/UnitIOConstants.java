/*
 * Holds the XML attribute and element names used to read and write Mia units; as interface fields
 * they are implicitly public static final.
 */
package scriptor.trans.io;

/**
 * Constants for Mia unit loading
 */
public interface UnitIOConstants 
{
	String ATTR_NAME = "name"; //$NON-NLS-1$
	String ATTR_DOCUMENTATION = "documentation"; //$NON-NLS-1$
	String ATTR_MODELID = "modelID"; //$NON-NLS-1$
	String ATTR_ENABLED = "enabled"; //$NON-NLS-1$
	String ATTR_METAMODEL = "metamodel"; //$NON-NLS-1$
	String ATTR_DIRECTION = "direction"; //$NON-NLS-1$
	String ATTR_VALUE = "value"; //$NON-NLS-1$
	String ATTR_KIND = "kind"; //$NON-NLS-1$
	String ATTR_VISIBILITY = "visibility"; //$NON-NLS-1$
	String ATTR_TYPEKIND = "typeKind"; //$NON-NLS-1$
	String ATTR_TYPENAME = "typeName"; //$NON-NLS-1$
    String ATTR_BODY = "body";
	String ATTR_RETURN_TYPE_KIND = "returnTypeKind";
	String ATTR_RETURN_TYPE_NAME = "returnTypeName";
	/**
	 * UnitIOHelper.checkVersion reads this attribute and parses it with Integer.parseInt, so its
	 * value must be a decimal integer.
	 */
	String ATTR_VERSION = "version";
    String ATTR_COUNT = "count";
    
    /**
     * Has the same value as ATTR_BODY, so changing one without the other makes the element and
     * attribute names differ.
     */
    String ELT_BODY = "body";
	String ELT_MM_IMPORTS_CACHE = "metamodels_imports_cache";
	String ELT_MM_IMPORT_CLAUSE = "metamodel_import";
	String ATTR_CLAUSE = "clause";
	String ATTR_RELATED_META = "related_metas";
}
