package scriptor.trans.rules;

import com.mia.openapi.trans.GlobalContext;

import javax.swing.JFrame;

/**
 * Global context giving access to the hosting system (frame and project).
 */
public interface SystemContext extends GlobalContext {
	/**
	 * Key of a compatibility option for converting UML 2.1 content.
	 */
	static final String KEY_CONVERT_UML21 = "mia.compatibility.convertUML21";

	/**
	 * Lets the hosting system supply its window and project path to transformations.
	 */
	void setFrame(JFrame f);
	void setProject(String path);
}
