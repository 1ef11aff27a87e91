/*
 * Drives the Resources palette through its add and delete buttons and through the window's drop
 * target. names lists the palette tree's top-level entries. A Swing timer answers every
 * JOptionPane prompt as a user would. The drop is built from the same ResTransferable that the
 * tree's drag creates. The steps depend on each other in order: add a folder, drop the image
 * resource to get a second track, then select and delete the resource. The timer stays running
 * across all of them.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.res.ui.tree.IDraggableData;
import jp.lanlanex.movie.res.ui.tree.ResTransferable;
import jp.lanlanex.movie.res.ui.tree.TreeItemHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Resources palette: its add button makes a named folder; a resource dragged onto the window makes
 * a track of it; its delete button removes the selected resource and, once confirmed, its tracks.
 */
public class ResourcePaletteTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Walks only the root's direct children, in tree order, so entries nested inside folders are
	 * not listed. Each node's user object must be a TreeItemHolder holding a ResData, or the casts
	 * throw ClassCastException.
	 */
	static List<String> names(JTree tree) {
		List<String> names = new ArrayList<String>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			names.add(((ResData) ((TreeItemHolder) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).getData()).getName());
		}
		return names;
	}

	@Test(timeout = 60000)
	public void addUseAndDeleteResources() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 400, 300, 30);
		File png = tmp.newFile("pic.png");
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		assertTrue(AnimatorFixture.open(app, png));
		assertEquals(1, app.getCurrentDoc2().getScene().getRootTrack().getChildCount());

		Container palette = app.getDocController().resourcePanel.getMainPanel();
		// Takes the first JTree found depth-first inside the palette.
		JTree tree = TimeStretchTest.find(palette, JTree.class);

		// the prompts (folder name, then "delete the tracks that use it?") are answered as a user would
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					if (pane.getWantsInput()) pane.setInputValue("folder");
					pane.setValue(pane.getWantsInput() ? JOptionPane.OK_OPTION : JOptionPane.YES_OPTION);
				}
			}
		});
		answer.start();
		try {
			// Finds the button by the simple name of its listener class; a null text matches any
			// label.
			TemplateTest.find(palette, "AddResourceAction", null).doClick();
			assertEquals("folder", names(tree).get(names(tree).size() - 1));
			assertTrue(names(tree).contains("pic.png"));

			// The index in names equals the child index under the root, because names reads the
			// children in that same order.
			int row = names(tree).indexOf("pic.png");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(row);

			// the resource dragged from the palette (the tree's drag makes a ResTransferable) and
			// dropped on the window: a second track of the same image
			Constructor<ResTransferable> drag = ResTransferable.class.getDeclaredConstructor(IDraggableData.class);
			drag.setAccessible(true);
			final Transferable dragged = drag.newInstance(((TreeItemHolder) node.getUserObject()).getData());
			DropTarget target = app.getDocController().getDropTarget();
			// No real drag session exists, so this anonymous event overrides getTransferable to
			// hand the resource straight to the drop target. The point 200,200 lies inside the
			// 400x300 scene.
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(200, 200),
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public Transferable getTransferable() { return dragged; }
			});
			assertEquals(2, app.getCurrentDoc2().getScene().getRootTrack().getChildCount());
			// The dropped track is added after the one made by opening the file, so it sits at
			// index 1.
			assertEquals("pic.png", app.getCurrentDoc2().getScene().getRootTrack().getChild(1).getName());

			// The root is read again, so the selection path is built from the tree as it stands
			// after the folder and the drop.
			root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(names(tree).indexOf("pic.png"))).getPath()));
			// Delete asks whether to remove the tracks that use the resource; the timer answers
			// YES, so both tracks go with it.
			TemplateTest.find(palette, "DeleteResourceAction", null).doClick();
		} finally {
			answer.stop();
		}
		assertFalse(names(tree).contains("pic.png"));
		assertEquals(0, app.getCurrentDoc2().getScene().getRootTrack().getChildCount());
	}
}
