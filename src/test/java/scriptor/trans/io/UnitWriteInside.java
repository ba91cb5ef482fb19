package scriptor.trans.io;

import com.mia.internal.core.resource.ProjectUnitLock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;
import scriptor.trans.rules.ProjectUnit;

/**
 * Runs inside the platform: the IDE writes units of a loaded project back to their files, either
 * saved after an edit or locked; tells which of the unit files hold text.
 */
public class UnitWriteInside {

	/**
	 * Saves the units after an edit ("save"), or writes the rule set and the service set locked
	 * ("lock") and puts in the other project a rule set locked with another key.
	 */
	public static List<Boolean> run(String projectFolder, String mode, String otherProjectFolder) throws Exception {
		IProject workspaceProject = com.mia.studio.transformation.internal.launch.TransformationLauncher
				.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<Boolean> xml = new ArrayList<Boolean>();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			ProjectUnit ruleSet = project.getUnit("LibraryToCatalog");
			ProjectUnit serviceSet = project.getUnit("LibraryServices");
			if (mode.equals("save")) {
				ruleSet.setDocumentation("Saved from the IDE");
				for (ProjectUnit unit : Arrays.asList(project.getUnit("ExportCatalog"), ruleSet, serviceSet)) {
					// Each unit is saved to the workspace file at its own artefact path.
					unit.save(workspaceProject.getFile(unit.getArtefact().getPath()));
				}
				// Saving runs as jobs named "Saving ...". Joining them makes sure the files are
				// written before they are checked below.
				for (Job job : Job.getJobManager().find(null)) {
					if (job.getName().startsWith("Saving ")) {
						job.join();
					}
				}
			} else {
				ruleSet.setLock(ProjectUnitLock.LOCKED);
				// The rule set goes through the full writer and the service set through the basic
				// one, both locked.
				WriterFactory.createWriter(ruleSet).write(ruleSet, workspaceProject.getFile(ruleSet.getArtefact().getPath()));
				serviceSet.setLock(ProjectUnitLock.LOCKED);
				WriterFactory.createBasicWriter(serviceSet).write(serviceSet, workspaceProject.getFile(serviceSet.getArtefact().getPath()));
				Path other = Paths.get(otherProjectFolder, "transformation", "LibraryToCatalog.rst");
				AdvancedEncrypter encrypter = (AdvancedEncrypter) AdvancedEncrypter.getInstance();
				// The other project's rule set is encrypted with this key, not the one the units
				// above were locked with, so loading that project fails.
				byte[] otherKey = new byte[16];
				Arrays.fill(otherKey, (byte) 7);
				encrypter.setSecretKey(otherKey);
				Files.write(other, encrypter.encrypt(Files.readAllBytes(other)));
			}
			// One flag per file, in the order scenario, rule set, service set: whether it still
			// holds XML after the save or lock.
			for (String file : Arrays.asList("ExportCatalog.scn", "LibraryToCatalog.rst", "LibraryServices.sst")) {
				xml.add(com.mia.common.io.Files.isXMLFile(Paths.get(projectFolder, "transformation", file).toFile()));
			}
		} finally {
			scriptor.close();
		}
		return xml;
	}
}
