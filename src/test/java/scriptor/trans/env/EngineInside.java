/*
 * Imports the project folder and builds an environment from the platform's command-line arguments.
 * It records the message thrown when reader factories are read before a Scriptor exists. Then it
 * records the connection's refused flag with edition and distribution names, and the names of the
 * environment's metamodels. The Scriptor is closed in a finally block, and the plugin bundle is
 * stopped before the list is returned.
 */
package scriptor.trans.env;

import com.mia.core.console.Console;
import com.mia.core.log.LogManager;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

import scriptor.trans.Scriptor;

/** Runs inside the platform: the engine started and stopped as the IDE does. */
public class EngineInside {

	public static List<String> run(String projectFolder) throws Exception {
		TransformationLauncher.importProject(new File(projectFolder));
		List<String> found = new ArrayList<String>();
		EnvironmentManager environment = EnvironmentManager.createManager(Platform.getCommandLineArgs());
		try {
			// At this point reading the factories throws a RuntimeException whose message becomes
			// the first entry. If nothing is thrown, the list starts with the connection entry
			// instead.
			environment.getAllReaderFactories();
		} catch (RuntimeException ex) {
			found.add(ex.getMessage());
		}
		Console out = new Console(System.out);
		Scriptor scriptor = new Scriptor(environment, new LogManager(out, out, out), null, null);
		try {
			found.add("refused " + scriptor.getConnection().isRefused() + ", " + scriptor.getEdition().getEdition().getName()
					+ " " + scriptor.getEdition().getDistribution().getName());
			List<String> metamodels = new ArrayList<String>();
			for (MetamodelDefinition metamodel : environment.getMetaModels()) {
				metamodels.add(metamodel.getName());
			}
			found.add("metamodels " + metamodels);
		} finally {
			scriptor.close();
		}
		FrameworkUtil.getBundle(MiaTransformationPlugin.class).stop();
		return found;
	}
}
