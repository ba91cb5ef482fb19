package scriptor.trans.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

import scriptor.trans.io.model.BasicQARule;
import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleSet;

/**
 * Runs inside the platform: the IDE opens a rule set file as an EMF resource, changes it, saves it
 * and opens it again.
 */
public class UnitResourceInside {

	public static List<String> run(String projectFolder) throws Exception {
		com.mia.studio.transformation.internal.launch.TransformationLauncher.importProject(new File(projectFolder));
		URI uri = URI.createPlatformResourceURI("/example.library/transformation/LibraryToCatalog.rst", true);
		// A new resource set is used each time, so the second read comes from the saved file and
		// not from a resource already loaded.
		Resource resource = new ResourceSetImpl().getResource(uri, true);
		BasicRuleSet ruleSet = (BasicRuleSet) resource.getContents().get(0);
		ruleSet.setDocumentation("Edited as a resource");
		resource.save(null);
		BasicRuleSet reopened = (BasicRuleSet) new ResourceSetImpl().getResource(uri, true).getContents().get(0);
		List<String> result = new ArrayList<String>();
		result.add(reopened.getDocumentation());
		// the rules of the saved unit, with the body of their query
		for (BasicRule rule : reopened.getRootRule().getSubRules().get(0).getSubRules()) {
			result.add(rule.getName() + " " + ((BasicQARule) rule).getQuery().getServices().get(0).getBody());
		}
		return result;
	}
}
