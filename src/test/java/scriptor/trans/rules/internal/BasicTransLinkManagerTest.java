package scriptor.trans.rules.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class BasicTransLinkManagerTest {

	@Test
	void linksAreFoundRemovedAndPersistentNamesSurviveClear() {
		BasicTransLinkManager links = new BasicTransLinkManager();
		links.addLink("copy", "a", "a'");
		links.addLink("copy", "a", "a'");
		links.addLink("copy", "b", "a'");
		links.addLink("trace", "a", "t");
		links.setLinkAsPersistent("trace");

		assertEquals(List.of("a'"), links.getTargetsForLink("copy", "a"));
		assertEquals(2, links.getSourcesForLink("copy", "a'").size());
		assertEquals(2, links.getLinkNamesFromSource("a").size());
		assertTrue(links.hasLinkToTarget("copy", "a'"));

		links.removeLink("copy", "a", "a'");
		assertFalse(links.hasLinkFromSource("copy", "a"));
		assertTrue(links.hasLink("copy", "b", "a'"));

		links.clear();
		assertTrue(links.getTargetsForLink("copy").isEmpty());
		assertTrue(links.hasLink("trace", "a", "t"));
	}
}
