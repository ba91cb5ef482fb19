// Stand-in for the maker's com.mia.resource module (not served by any registry): Ecore naming helpers.
package com.mia.resource;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

public final class MiaEcoreUtil {

	private MiaEcoreUtil() {
	}

	/**
	 * Dot-separated name from the root package down, e.g. "library.Book" or "uml.kernel.Class".
	 */
	public static String getQualifiedName(ENamedElement element) {
		StringBuilder result = new StringBuilder(String.valueOf(element.getName()));
		EPackage ePackage = null;
		if (element instanceof EClassifier) {
			ePackage = ((EClassifier) element).getEPackage();
		} else if (element instanceof EPackage) {
			ePackage = ((EPackage) element).getESuperPackage();
		} else if (element instanceof EStructuralFeature && ((EStructuralFeature) element).getEContainingClass() != null) {
			return getQualifiedName(((EStructuralFeature) element).getEContainingClass()) + "." + element.getName();
		}
		for (; ePackage != null; ePackage = ePackage.getESuperPackage()) {
			result.insert(0, ePackage.getName() + ".");
		}
		return result.toString();
	}

	/**
	 * Display text of an object: the value of its "name" attribute, else of its ID attribute, else
	 * the name of its class.
	 */
	public static String toString(EObject eObject) {
		if (eObject == null) {
			return "null";
		}
		EStructuralFeature nameFeature = eObject.eClass().getEStructuralFeature("name");
		if (nameFeature instanceof EAttribute && !nameFeature.isMany()) {
			Object value = eObject.eGet(nameFeature);
			return value == null ? "" : value.toString();
		}
		EAttribute id = eObject.eClass().getEIDAttribute();
		if (id != null && !id.isMany()) {
			Object value = eObject.eGet(id);
			return value == null ? "" : value.toString();
		}
		return eObject.eClass().getName();
	}
}
