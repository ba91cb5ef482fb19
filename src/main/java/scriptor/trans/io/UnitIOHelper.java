package scriptor.trans.io;

import com.mia.core.util.XMLEncoder;

import javax.swing.JOptionPane;

import org.xml.sax.Attributes;

import scriptor.AbstractScriptorEdition;
import scriptor.trans.Scriptor;
import scriptor.trans.ScriptorProperties;

/**
 * A helper class for unit loading: version checks, attribute decoding and
 * conversion of old metamodel ids if necessary
 */
public final class UnitIOHelper
{
	private UnitIOHelper(){}

	/**
	 * handle the convert mechanism for old metamodel ids. could query the user for the conversion if necessary
	 * 
	 * @param scriptor the Mia-Transformation runner
	 * @param metamodelId the metamodel id to convert
	 * @return the converted metamodel id, or the given one if no conversion is done
	 */
	public static String convertOldMetamodelIds(final Scriptor scriptor, final String metamodelId)
	{
		String result = metamodelId;
		try {
			boolean bUserWantsReorg = true;
			// Only the exact ids "UML21" and "UML2" are converted, and only when the scriptor is
			// not in silent mode.
			if (metamodelId.equals("UML21") || metamodelId.equals("UML2")) {
				if (scriptor != null && !scriptor.getEnvironmentManager().isSilentMode()) {
					bUserWantsReorg = userWantsCompatibilityConversion(scriptor, metamodelId);
					if(bUserWantsReorg){
						result = "UML"; //$NON-NLS-1$
					}
				} 
			}
		} catch (Exception e) {}
		return result;
	}

	/**
	 * same as convertOldMetamodelIds(Scriptor scriptor, String metamodelId) but take metamodel import clause format
	 * 
	 * @see convertOldMetamodelIds(Scriptor, String)
	 */
	public static String convertOldMetamodelIds(final Scriptor scriptor, final String typeKind, final String typeName) { 
		String result = typeName;
		try {
			if (typeKind.equalsIgnoreCase("metaModel")) //$NON-NLS-1$
			{ 
				// The type name must contain a '.'; without one, substring throws, the exception
				// is swallowed and the name is returned unchanged.
				String metamodelId = typeName.substring(0, typeName.indexOf('.')); 
				if (metamodelId != null && (metamodelId.equals("UML21") || metamodelId.equals("UML2")))  //$NON-NLS-1$ //$NON-NLS-2$
				{ 
					if (scriptor != null && !scriptor.getEnvironmentManager().isSilentMode()) {
							Boolean bUserWantsReorg = userWantsCompatibilityConversion(scriptor, metamodelId);
							if(bUserWantsReorg){
								// Only the first occurrence of the old id is replaced, so
								// "UML21.Class" becomes "UML.Class".
								result = result.replaceFirst(metamodelId,"UML");
							}
					} 
				} 
			} 
		} catch (Exception e) {}
		return result;
	}

	/**
	 * query the user to know if he  wants on the fly compatibility conversion for scenario loading
	 * 
	 * @param scriptor the Mia-Transformation runner
	 * @param metamodelId the old metamodel id
	 * @return whether the conversion has to be done
	 */
	public static Boolean userWantsCompatibilityConversion(final Scriptor scriptor, String metamodelId){
		// With a null scriptor the method returns true, meaning conversion is done.
		Boolean bUserWantsReorg = true;
		if (scriptor!=null)
		{
			ScriptorProperties properties = scriptor.getProperties();
			if (scriptor.getEdition().getEdition() == AbstractScriptorEdition.Edition.ARCHITECT)
			{
				String storedChoice = properties.getEnvironmentPropertyValue("mia.compatibility.convertUML21", null); //$NON-NLS-1$
				// A stored choice is reused, so the user is asked only once per environment.
				bUserWantsReorg = (storedChoice == null) ? null : Boolean.valueOf(storedChoice);
				if (bUserWantsReorg == null) //the choice has not been stored in the past
				{
					String message = "The project unit you are opening was created in a version of Mia-Transformation older than 4.0.0.\n" + //$NON-NLS-1$
							"The metamodel '" + metamodelId + "' has been renamed to 'UML'. " + //$NON-NLS-1$ //$NON-NLS-2$
							"\nDo you want to replace all references of '" + metamodelId + "' to 'UML' ?" + //$NON-NLS-1$ //$NON-NLS-2$
							"\n( to definitively modify the project unit you will have to save it, the project will not be longer compatible with older release of Mia-Transformation )" + //$NON-NLS-1$ 
							"\nFor more details, please consult the compatibility chapter of changes document.";    //$NON-NLS-1$ 
					int response = JOptionPane.showConfirmDialog(null, message, "Metamodel name conversion", JOptionPane.YES_NO_OPTION);
					// The answer is stored in the environment properties and reused by later calls
					// without asking again.
					bUserWantsReorg = new Boolean(response==JOptionPane.YES_OPTION);
					properties.setEnvironmentPropertyValue("mia.compatibility.convertUML21", String.valueOf(bUserWantsReorg)); //$NON-NLS-1$
				} 
			} 
			else 
			{	
				//other editions do not convert: warn the user once that he needs to do a manual replace.
				bUserWantsReorg = false;
				if(properties.getEnvironmentPropertyValue("mia.compatibility.convertUML21", null) == null){ //$NON-NLS-1$
					String message = "The project unit you are opening was created in a version of Mia-Transformation older than 4.0.0.\n" + //$NON-NLS-1$
							"The metamodel '" + metamodelId + "' has been renamed to 'UML'. " + //$NON-NLS-1$ //$NON-NLS-2$
							"\nIt is recommended to open the project in Architect edition for using a conversion mechanism on projects units" + //$NON-NLS-1$ 
							"\n(see the release notes for 4.0.0 compatibility details)." + //$NON-NLS-1$  
							"\nThe current process may fail with compilation errors."; //$NON-NLS-1$ 
					scriptor.getLogManager().getErrConsole().write(message);
					// The dialog is shown only when rules cannot be edited and not in silent mode;
					// otherwise the message goes to the error console only.
					if (!scriptor.getEdition().canEditRules() && !scriptor.isSilent()) 
					{
						JOptionPane.showMessageDialog(null, message,"Scripts conversion", JOptionPane.INFORMATION_MESSAGE);
					}
					properties.setEnvironmentPropertyValue("mia.compatibility.convertUML21", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}  
		return bUserWantsReorg;
	}
	
	/**
	 * Checks the version of a unit
	 * 
	 * @param scriptor the Mia-Transformation runner
	 * @param atts Attributes from the XML (must define the version)
	 * @param kind the kind of unit
	 * @param maxVersion the maximum supported version
	 * 
	 * @throws UnsupportedVersionException If the version is beyond the maximum-level
	 */
	public static void checkVersion(final Scriptor scriptor, final Attributes atts, final String kind, final int maxVersion)
	{
		String v = atts.getValue(UnitIOConstants.ATTR_VERSION);
		// A missing or non-numeric version attribute throws NumberFormatException, not
		// UnsupportedVersionException.
		int version = Integer.parseInt(v);
		checkVersion(scriptor, version, kind, maxVersion);
	}
	
	/**
	 * Checks the version
	 * 
	 * @param scriptor the Mia-Transformation runner
	 * @param version the actual version
	 * @param kind the kind of unit
	 * @param maxVersion the maximum supported version
	 * 
	 * @throws UnsupportedVersionException If the version is beyond the maximum-level
	 */
	public static void checkVersion(final Scriptor scriptor, final int version, final String kind, final int maxVersion)
	{
		// Only newer versions are rejected; any lower or equal version, including negative ones,
		// passes.
		if (version > maxVersion)
		{
			String msg = kind+ " version greater than the maximum supported version by this release of Mia-Transformation.";//$NON-NLS-1$
			if (scriptor!= null)
			{
				scriptor.getLogManager().getErrConsole().submitRequest(msg);
			}
			throw new UnsupportedVersionException(msg);
		}
	}

	/**
	 * Decodes a raw attribute for MiaTransformation
	 * 
	 * @param text the raw value
	 * 
	 * @return the transformed value 
	 */
	public static String decode(final String text)
	{
		return XMLEncoder.decodeMIAAttribute(text);
	}
}
