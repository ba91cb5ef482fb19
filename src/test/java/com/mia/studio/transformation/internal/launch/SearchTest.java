/*
 * Each test runs SearchInside inside the started platform on a copy of the example with a search
 * text, and checks the string it returns, grouped as name, content, whole word, errors,
 * declarations and references matches.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchTest {

	@TempDir
	Path temp;

	@Test
	void queriesFindNamesContentsErrorsDeclarationsAndReferences() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Breaking the query with an undefined variable gives the errors group its one entry; the
		// fragment "titl" matches names and contents but never a whole word, so that group stays
		// empty.
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "book = library.books", "book = shelf.books");
		assertEquals("[name [LibraryToCatalog\\MakeCatalog\\BookToEntry: ], content [LibraryServices\\normalizeTitle(String) (documentation): "
				+ "A title without its leading and trailing blanks (Java)., LibraryServices\\normalizeTitle(String) (source): if (title == null) {, "
				+ "LibraryServices\\titleOf(library.Book) (documentation): The title of a book (MIA-TL)., LibraryServices\\titleOf(library.Book) (source): "
				+ "return book.title, LibraryToCatalog (documentation): Makes a catalog of each library, with one entry per book named after its title., "
				+ "LibraryToCatalog\\MakeCatalog\\BookToEntry (documentation): One entry for each book of the library, named after the title of the book (MIA-TL).], "
				+ "whole word [], errors [LibraryToCatalog\\MakeCatalog\\BookToEntry.query: Error line 1 : Undefined Variable \"shelf\"], "
				+ "declarations [LibraryServices\\addEntry(catalog.Catalog, catalog.Entry): , LibraryServices\\normalizeTitle(String): , "
				+ "LibraryServices\\titleOf(library.Book): ], references [LibraryToCatalog\\MakeCatalog\\BookToEntry.action: ]]", PlatformRun.inside(temp, "scriptor.trans.rules.search.SearchInside", project.toString(), "titl").toString());
	}

	@Test
	void wholeWordIsFoundAfterAPartOfAWord() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// "departments" holds "department" as part of a word before the whole word appears, so the
		// whole-word match must still be found after a partial one.
		String doc = "Desk cards of the departments: one card per department";
		PlatformRun.edit(project, "transformation/ExportCatalog.scn", "Reads a library model, makes its catalog and writes it.", doc);
		String found = PlatformRun.inside(temp, "scriptor.trans.rules.search.SearchInside", project.toString(), "department").toString();
		assertTrue(found.contains("whole word [ExportCatalog (documentation): " + doc + "]"), found);
	}

	@Test
	void matchStartingAtALineEndGivesThatLine() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The search text begins with a line break, so the match starts at the end of the line
		// before addLink, and that line is the one reported.
		String found = PlatformRun.inside(temp, "scriptor.trans.rules.search.SearchInside", project.toString(), "\naddLink").toString();
		assertTrue(found.contains("whole word [LibraryToCatalog\\MakeCatalog\\BookToEntry.action (source): entry = createInstance(out, \"Entry\");]"), found);
	}
}
