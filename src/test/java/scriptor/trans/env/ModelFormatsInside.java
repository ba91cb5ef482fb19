/*
 * Builds an environment and a Scriptor for an imported project. It returns four lines on reader
 * and writer factory lookups: by format and metamodel, by display name, writers by format, and the
 * counts of all readers and writers. Lookups other than the ones dereferenced are concatenated
 * without a check, so whatever they return appears in its string form.
 */
package scriptor.trans.env;

import com.mia.core.console.Console;
import com.mia.core.log.LogManager;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.internal.MiaResourceFactoryImpl;
import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

import scriptor.trans.Scriptor;

/** Runs inside the platform: the model readers and writers that the IDE offers for a model. */
public class ModelFormatsInside {

	public static List<String> run(String projectFolder) throws Exception {
		TransformationLauncher.importProject(new File(projectFolder));
		List<String> found = new ArrayList<String>();
		EnvironmentManager environment = EnvironmentManager.createManager(Platform.getCommandLineArgs());
		Console out = new Console(System.out);
		Scriptor scriptor = new Scriptor(environment, new LogManager(out, out, out), null, null);
		try {
			// Only the xmi lookup for "library" is asked for its metamodel. The lookups for the
			// unknown metamodel and for csv are printed as returned.
			found.add("reader " + metamodel(environment.getReaderFactory("xmi", "library")) + " "
					+ environment.getReaderFactory("xmi", "unknown") + " " + environment.getReaderFactory("csv", "library"));
			found.add("by name " + environment.getReaderFactoryByName("XMI").getId() + " " + environment.getReaderFactoryByName("CSV")
					+ " " + environment.getWriterFactoryByName("XMI").getId());
			found.add("writer " + environment.getWriterFactory("xmi").getName() + " " + environment.getWriterFactory("csv"));
			found.add("all " + environment.getAllReaderFactories().size() + " " + environment.getAllWriterFactories().size());
		} finally {
			scriptor.close();
		}
		return found;
	}

	private static String metamodel(MiaResourceFactory factory) {
		// The cast requires the factory to be a MiaResourceFactoryImpl; any other implementation
		// throws ClassCastException here.
		return ((MiaResourceFactoryImpl) factory).getMetamodelDefinition().getName();
	}
}
