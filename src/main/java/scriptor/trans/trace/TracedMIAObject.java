/*
 * A snapshot of an EObject. It keeps a display string, a key supplied by the Cache, and a map from
 * each feature to its captured value. The values are gathered by an EcoreUtil.Copier subclass that
 * records what it sees instead of building a copy. Equality and hashCode depend only on the
 * supplied key.
 */
package scriptor.trans.trace;

import com.mia.resource.MiaEcoreUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class TracedMIAObject {
	
	private final EObject fOriginalObject;
	private final String fStringValue;
	private final int fHashCode;
	private final Map<EStructuralFeature, Object> fLinks;
	
	/**
	 * Describes one element of a many-valued reference: the element's EClass and its display
	 * string from getString.
	 */
	public static final class TypeValue {
		
		private final EClass type;
		private final Object value;

		public TypeValue(EClass type, Object value) {
			this.type = type;
			this.value = value;
		}
		
		public EClass getType() {
			return this.type;
		}
		
		public Object getValue() {
			return this.value;
		}
		
	}

	@SuppressWarnings("unchecked")
	private static final class PartialCopier extends EcoreUtil.Copier {
		
		private static final long serialVersionUID = 8420692877355660494L;
		
		private Map<EStructuralFeature, Object> fLinks;

		/**
		 * Per the EcoreUtil.Copier constructor, false and true mean proxies are not resolved and
		 * original references are kept. All captured values go into the shared links map.
		 */
		public PartialCopier(Map<EStructuralFeature, Object> links) {
			super(false, true);
			this.fLinks = links;
		}

		/**
		 * Records the attribute value in the map instead of setting it on the copy. Null values
		 * are not stored, so a missing key means null.
		 */
		protected void copyAttribute(EAttribute eAttribute, EObject eObject, EObject copyEObject) {
			Object value = eObject.eGet(eAttribute);
			if (value != null) {
				fLinks.put(eAttribute, value);
			}
		}

		/**
		 * Only references that are set are recorded. A many-valued reference becomes an array of
		 * TypeValue, an empty list is left out, and a single reference becomes a MiaEcoreUtil
		 * string.
		 */
		protected void copyReference(EReference eReference, EObject eObject, EObject copyEObject) {
			if (eObject.eIsSet(eReference)) {
				if (eReference.isMany()) {
					List<EObject> source = (List<EObject>) eObject.eGet(eReference);
					if (!source.isEmpty()) {
						Object[] values = new Object[source.size()];
						for (int i = 0; i < values.length; i++) {
							EObject childEObject = source.get(i);
							values[i] = new TypeValue(childEObject.eClass(), getString(childEObject));
						}
						fLinks.put(eReference, values);
					}
				} else {
					EObject childEObject = (EObject) eObject.eGet(eReference);
					if (childEObject != null) {
						fLinks.put(eReference, MiaEcoreUtil.toString(childEObject));
					}
				}
			}
		}

		/**
		 * Containment is recorded the same way as a reference, so contained children are only
		 * described, not copied one by one.
		 */
		protected void copyContainment(EReference eReference, EObject eObject, EObject copyEObject) {
			copyReference(eReference, eObject, copyEObject);
		}
		
	}
	
	/**
	 * copy visits attributes and containments, and copyReferences visits the other references.
	 * clear then drops the copier's object map, leaving only the recorded links. The links map is
	 * a WeakHashMap keyed by feature.
	 */
	TracedMIAObject(EObject object, int hashCode) {
		this.fOriginalObject = object;
		this.fStringValue = getString(object);
		this.fHashCode = hashCode;
		this.fLinks = new WeakHashMap<EStructuralFeature, Object>();
		PartialCopier copier = new PartialCopier(this.fLinks);
		copier.copy(object);
		copier.copyReferences();
		copier.clear();
	}
	
	/**
	 * Adds the object's hashCode to the display text, so an object that prints as "Order" with
	 * hashCode 17 becomes "Order (17)". Empty text is shown as a pair of quotes, giving "\"\"
	 * (17)".
	 */
	protected static String getString(EObject eObject) {
		StringBuilder str = new StringBuilder(MiaEcoreUtil.toString(eObject).trim());
		if (str.length() == 0) { str.append('\"'); str.append('\"'); }
		str.append(' ');
		str.append('(');
		str.append(eObject.hashCode());
		str.append(')');
		return str.toString();
	}

	public boolean equals(Object o) {
		if (o instanceof TracedMIAObject) {
			TracedMIAObject other = (TracedMIAObject)o;
			if (this.fHashCode == other.fHashCode) return true;
		}
		return false;
	}
	
	public EObject getOriginalObject() {
		return this.fOriginalObject;
	}
	
	public EClass getType() {
		return this.getOriginalObject().eClass();
	}
	
	public int hashCode() {
		return this.fHashCode;
	}
	
	public Collection<EStructuralFeature> getFeatures() {
		return Collections.unmodifiableCollection(this.fLinks.keySet());
	}
	
	public Object getFeatureValue(EStructuralFeature feature) {
		return this.fLinks.get(feature);
	}
	
	public String toString() {
		return this.fStringValue;
	}
	
	
}
