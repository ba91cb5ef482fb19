/*
 * Runs ModelFormatsInside inside the started platform on a copy of the example and compares the
 * toString of its result with the expected reader, by-name, writer and count entries.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelFormatsTest {

	@TempDir
	Path temp;

	@Test
	void factoriesAreFoundByKeyNameAndMetamodel() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		assertEquals("[reader library null null, by name xmi null xmi, writer XMI null, all 3 3]",
				PlatformRun.inside(temp, "scriptor.trans.env.ModelFormatsInside", project.toString()).toString());
	}
}
