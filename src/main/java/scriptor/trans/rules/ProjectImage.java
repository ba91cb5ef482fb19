package scriptor.trans.rules;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a project keeps of itself: its attributes and the kind and file of each of its units, as
 * a project is loaded or as a project file is read.
 */
public class ProjectImage {

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	/**
	 * Maps each kind to its files. Kinds keep the order of their first unit, and files keep the
	 * order they were added in.
	 */
	private final Map<String, List<File>> elements = new LinkedHashMap<String, List<File>>();

	public ProjectImage(Project project) {
		// Setting an attribute again replaces its value but keeps its first place.
		setAttribute("name", project.getName());
		setAttribute("documentation", project.getDocumentation());
		for (Iterator<ProjectUnit> i = project.getProjectUnits(); i.hasNext();) {
			ProjectUnit unit = i.next();
			// Units without an artefact are left out of the image.
			if (unit.getArtefact() != null) {
				addElement(unit.getKind(), new File(unit.getArtefact().getPath()));
			}
		}
	}

	public void addElement(String kind, File file) {
		List<File> files = elements.get(kind);
		if (files == null) {
			files = new ArrayList<File>();
			elements.put(kind, files);
		}
		files.add(file);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
}
