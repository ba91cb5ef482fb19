package com.mia.studio.transformation.artefact.metamodel;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A unit file of a transformation project: a scenario, a rule set or a service set.
 */
public abstract class MSTransformationArtefact extends MSArtefact {

	/**
	 * Read from the file on first use.
	 */
	private List<String> fMetaModels;

	protected MSTransformationArtefact(String bundleSymbolicName, String path, URI location) {
		super(bundleSymbolicName, path, location);
	}

	/**
	 * Returns the identifiers of the metamodels that the unit declares: those of its models and,
	 * for a service set, its metamodels. A unit that cannot be read as XML (plain text or
	 * encrypted) declares none.
	 */
	public synchronized List<String> getMetaModels() {
		if (fMetaModels == null) {
			final List<String> result = new ArrayList<String>();
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Skipping the external DTD lets a unit that refers to one be read without
				// fetching it; only element names and attributes are needed.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				SAXParser parser = factory.newSAXParser();
				InputStream input = getLocation().toURL().openStream();
				try {
					parser.parse(input, new DefaultHandler() {
						@Override
						public void startElement(String uri, String localName, String qName, Attributes atts) {
							String metamodel = null;
							// Names are matched ignoring case: a model element gives its metamodel
							// attribute, a metaModel element its name.
							if (qName.equalsIgnoreCase("model") || qName.equalsIgnoreCase("internalModel")) { //$NON-NLS-1$ //$NON-NLS-2$
								metamodel = atts.getValue("metamodel"); //$NON-NLS-1$
							} else if (qName.equalsIgnoreCase("metaModel")) { //$NON-NLS-1$
								metamodel = atts.getValue("name"); //$NON-NLS-1$
							}
							// Empty values are skipped and repeats kept once, so each identifier
							// appears once, in order of first appearance.
							if (metamodel != null && metamodel.length() > 0 && !result.contains(metamodel)) {
								result.add(metamodel);
							}
						}
					});
				} finally {
					input.close();
				}
			} catch (Exception ex) {
				// Not an XML unit: no metamodel is declared in a readable form
				result.clear();
			}
			// Cached even when empty, so an unreadable unit is parsed only once; callers cannot
			// modify the list.
			fMetaModels = Collections.unmodifiableList(result);
		}
		return fMetaModels;
	}
}
