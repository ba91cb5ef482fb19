// Stand-in for the maker's com.mia.common module (not served by any registry): writes an EMF model, element or type extent as text.
package com.mia.common.modelDump;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

public class ModelDumper {

	public static final ModelDumper INSTANCE = new ModelDumper();

	private static final String EXTENSION = ".txt";

	protected ModelDumper() {
	}

	/**
	 * Dumps the element (and, unless flat, what it contains) to a file named after its key in
	 * <code>targetDirectory</code>.
	 */
	public File dumpModelElement(EObject element, File targetDirectory, DumpOptions options) throws IOException {
		String key = options.getKeyProvider().getHumanReadableKey(element);
		return write(Collections.singletonList(element), new File(targetDirectory, fileName(key)), options);
	}

	/**
	 * Dumps the roots of the model and their contents (every element one by one when flat) to a
	 * file named after the model.
	 */
	public File dumpModel(Resource model, File targetDirectory, DumpOptions options) throws IOException {
		List<EObject> elements = new ArrayList<EObject>();
		if (options.isFlatDump()) {
			for (Iterator<EObject> i = model.getAllContents(); i.hasNext();) {
				elements.add(i.next());
			}
		} else {
			elements.addAll(model.getContents());
		}
		return write(elements, new File(targetDirectory, fileName(modelName(model))), options);
	}

	/**
	 * Dumps every instance of <code>eClass</code> in the model to a file named after the model and
	 * the type.
	 */
	public File dumpModelType(Resource model, EClass eClass, File targetDirectory, DumpOptions options) throws IOException {
		List<EObject> elements = new ArrayList<EObject>();
		for (Iterator<EObject> i = model.getAllContents(); i.hasNext();) {
			EObject element = i.next();
			if (eClass.isInstance(element)) {
				elements.add(element);
			}
		}
		return write(elements, new File(targetDirectory, fileName(modelName(model) + "_" + eClass.getName())), options);
	}

	private File write(List<EObject> elements, File file, DumpOptions options) throws IOException {
		File directory = file.getParentFile();
		if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Cannot create directory " + directory);
		}
		try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			if (options.isUseTabularFormat()) {
				writer.write("Element\tFeature\tValue\n");
			}
			for (EObject element : elements) {
				dump(element, "", writer, options);
			}
		}
		return file;
	}

	private void dump(EObject element, String indent, Writer writer, DumpOptions options) throws IOException {
		KeyProvider<EObject> keys = options.getKeyProvider();
		String key = keys.getHumanReadableKey(element);
		boolean tabular = options.isUseTabularFormat();
		if (!tabular) {
			writer.write(indent + key + "\n");
		}
		List<EObject> children = new ArrayList<EObject>();
		for (EStructuralFeature feature : element.eClass().getEAllStructuralFeatures()) {
			if (feature.isDerived() || !element.eIsSet(feature) || options.isExcluded(feature.getName())) {
				continue;
			}
			boolean nested = !options.isFlatDump() && feature instanceof EReference
					&& ((EReference) feature).isContainment();
			List<String> values = new ArrayList<String>();
			for (Object value : values(element, feature)) {
				if (value instanceof EObject) {
					if (nested) {
						children.add((EObject) value);
					}
					values.add(keys.getHumanReadableKey((EObject) value));
				} else {
					values.add(String.valueOf(value));
				}
			}
			if (tabular) {
				for (String value : values) {
					writer.write(cell(key) + "\t" + cell(feature.getName()) + "\t" + cell(value) + "\n");
				}
			} else if (feature.isMany()) {
				writer.write(indent + "\t" + feature.getName() + " = " + values + "\n");
			} else {
				writer.write(indent + "\t" + feature.getName() + " = " + values.get(0) + "\n");
			}
		}
		for (EObject child : children) {
			dump(child, indent + "\t", writer, options);
		}
	}

	private static List<?> values(EObject element, EStructuralFeature feature) {
		Object value = element.eGet(feature);
		if (feature.isMany()) {
			return (List<?>) value;
		}
		return Collections.singletonList(value);
	}

	private static String cell(String value) {
		return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String modelName(Resource model) {
		if (model.getURI() == null) {
			return "model";
		}
		String name = model.getURI().trimFileExtension().lastSegment();
		return name == null || name.length() == 0 ? "model" : name;
	}

	private static String fileName(String name) {
		return name.replaceAll("[^A-Za-z0-9._-]+", "_") + EXTENSION;
	}
}
