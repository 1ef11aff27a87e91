/*
 * Defers expanding or collapsing one tree path until run() is called, so the change can be
 * scheduled instead of done at construction.
 */
package jp.lanlanex.util;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeExpandTask implements Runnable {

	final private boolean expand;
	final private JTree tree;
	final private TreePath path;

	TreeExpandTask(final boolean expand, JTree tree, final TreePath path) {
		this.expand = expand;
		this.tree = tree;
		this.path = path;
	}

	public void run() {
		if (expand == true) {
			tree.expandPath(path);
		} else {
			tree.collapsePath(path);
		}
	}
}
