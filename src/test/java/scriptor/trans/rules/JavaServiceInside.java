/*
 * Imports the project folder, opens an in-platform Scriptor session, loads example.library and
 * adds public Java services to its LibraryServices set. It returns the error message of each new
 * service that reports one, and the finally block closes the session even when a step throws.
 */
package scriptor.trans.rules;

import com.mia.resource.VisibilityKind;
import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;

/** Runs inside the platform: the IDE adds Java services with a parameter to a loaded service set. */
public class JavaServiceInside {

	public static List<String> run(String projectFolder) throws Exception {
		TransformationLauncher.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> errors = new ArrayList<String>();
		try {
			ServiceSet services = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER)
					.getServiceSet("LibraryServices");
			// Ten services, dialable0 to dialable9, each with one String parameter named phone and
			// a body that returns phone.trim().
			for (int i = 0; i < 10; i++) {
				CompilableService service = (CompilableService) services.addService(ServiceFactory.getFactory("Java"), "dialable" + i,
						new Service.Parameter[] { new Service.Parameter("phone", TypeKind.parse("primitive", "String")) },
						TypeKind.parse("primitive", "String"), "return phone.trim();", VisibilityKind.PUBLIC);
				if (service.getLastError() != null) {
					errors.add(service.getLastError().getMessage());
				}
			}
		} finally {
			scriptor.close();
		}
		return errors;
	}
}
