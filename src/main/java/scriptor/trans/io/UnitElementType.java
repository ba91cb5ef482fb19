package scriptor.trans.io;

import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;

/**
 * Enum providing the symbol table element for Mia unit loading
 */
public enum UnitElementType 
{
	Scenario,
	RuleSet,
	ServiceSet,
	Option,
	Model,
	RootRule,
	Rule,
	Query,
	Action,
	Variable,
	Service,
	Parameter,
	Call,
	ScenarioRuleSetCall,
	ContextMap,
	ModelMap,
	Import,
	MetaModel,
	LoadModel,
	WriteModel,
	ContextMapping,
	ModelMapping,
	InternalModel,
	Models,
	Options,
	Services,
	MetaModels,
	Rules,
	Context,
	ScenarioElements,
	Imports,
	Body,
	Metamodels_imports_cache,
	Metamodel_import; 
	
	/**
	 * Retrieves the value for a string (first letter is uppercase)
	 * 
	 * @param string the string to translate
	 * 
	 * @return the value of the string
	 */
	public static UnitElementType fromString(final String string)
	{
		// Null or empty input is rejected outright, whereas an unknown name only logs a warning
		// and returns null.
		if ((string == null) || (string.length() == 0))
		{
			throw new IllegalArgumentException();
		}
		
		// Only the first letter is uppercased, so "ruleSet" maps to RuleSet but "RULESET" does not
		// match any value.
		String toConvert = string.substring(0, 1).toUpperCase();
		if (string.length() > 1)
		{
			toConvert += string.substring(1); 
		}
		
		UnitElementType result = null;
		try
		{
			result = valueOf(toConvert);
		}
		catch(Exception ex)
		{
			MiaStudioLogger.logWarning(ex, MiaTransformationPlugin.getDefault());
		}
		
		return result;
	}
}
