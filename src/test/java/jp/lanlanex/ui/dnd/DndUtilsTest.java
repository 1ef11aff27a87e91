/*
 * Checks that DndUtils.validateDrop, which returns null for an allowed drop and a non-null value
 * for a refused one, tells two same-named folders apart: a "sounds" folder may be dropped onto its
 * namesake or into that folder's child, but not onto its own child.
 */
package jp.lanlanex.ui.dnd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class DndUtilsTest {
	@Test
	public void dropOntoSameNamedFolderIsAllowed() {
		// Resource tree: two sibling folders both named "sounds"; the second holds "bgm".
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode sounds = new DefaultMutableTreeNode("sounds");
		DefaultMutableTreeNode otherSounds = new DefaultMutableTreeNode("sounds");
		DefaultMutableTreeNode bgm = new DefaultMutableTreeNode("bgm");
		DefaultMutableTreeNode own = new DefaultMutableTreeNode("own");
		root.add(sounds);
		root.add(otherSounds);
		otherSounds.add(bgm);
		sounds.add(own);

		// Each path is built from the node's own getPath, so the two "sounds" paths hold equal
		// names but different node objects.
		TreePath source = new TreePath(sounds.getPath());
		assertNull(DndUtils.validateDrop(new TreePath(otherSounds.getPath()), source));
		assertNull(DndUtils.validateDrop(new TreePath(bgm.getPath()), source));
		// Its own child is still refused.
		assertNotNull(DndUtils.validateDrop(new TreePath(own.getPath()), source));
	}
}
