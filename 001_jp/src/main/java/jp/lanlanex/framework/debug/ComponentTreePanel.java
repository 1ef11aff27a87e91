/*
 * Shows the component hierarchy of all windows as a tree and lets the user inspect, briefly
 * highlight or pick components. reloadTree rebuilds the nodes from GuiUtils.getAllWindows and
 * fills nodesByComponent, which selectInTree uses to find a component's node. Picking mode,
 * started by PickToggleAction, installs a global ComponentEventListener that moves the hover style
 * with applyStyle and restoreStyle and ends in stopPicking. highlight paints a component for a
 * moment and leaves the undo to a timer; the highlighted map allows only one highlight per
 * component at a time.
 */
package jp.lanlanex.framework.debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import a.CoreStrings;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

public class ComponentTreePanel extends JPanel {
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	DefaultTreeModel treeModel = new DefaultTreeModel(root);
	JTree tree = new JTree(treeModel);
	JScrollPane treeScroll = new JScrollPane(tree);

	JButton dumpButton = new JButton("DumpFrameSize");
	JButton reloadButton = new JButton("Reload");
	JToggleButton toggleButton = new JToggleButton("Check Copmponent");
	JButton frameButton = new JButton(CoreStrings.lookup("CORE-0075")); //$NON-NLS-1$

	/**
	 * The component under the mouse in picking mode, written by ComponentEventListener. It is null
	 * until the mouse first enters a component.
	 */
	Component hoverComponent = null;
	JDialog pickDialog;
	/**
	 * The most recently constructed panel; revealComponent works through it.
	 */
	static ComponentTreePanel instance;

	AWTEventListener eventListener = new ComponentEventListener(this);

	/**
	 * Components with a highlight in progress. highlight adds an entry and RestoreHighlightTask
	 * removes it when the highlight is undone.
	 */
	HashMap highlighted = new HashMap();

	/**
	 * Maps every component seen by the last reloadTree to its tree node. It is cleared and
	 * refilled on each reload.
	 */
	HashMap nodesByComponent = new HashMap();

	public ComponentTreePanel() {
		instance = this;
		buildLayout();
		reloadTree();
	}

	private void buildLayout() {
		// The root is only a holder, so each top-level window appears as its own top node.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		reloadButton.addActionListener(new ReloadAction(this));
		dumpButton.addActionListener(new DumpFrameSizeAction(this));
		frameButton.addActionListener(new OpenFrameAction(this));
		toggleButton.addActionListener(new PickToggleAction(this));

		tree.addMouseListener(new TreeMouseAdapter(this));

		final JLabel label = new JLabel();
		// Updates the bottom label every 500 ms. The timer is not kept in a field, so it keeps
		// running for as long as the application runs.
		Timer t = new Timer(500, new FocusLabelUpdater(this, label));
		t.start();

		JPanel panel = new JPanel();
		panel.add(toggleButton);
		panel.add(reloadButton);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(dumpButton);
		panel.add(frameButton);

		setLayout(new BorderLayout());
		add(treeScroll, BorderLayout.CENTER);
		add(panel, BorderLayout.NORTH);
		add(label, BorderLayout.SOUTH);
	}

	void showPopup(MouseEvent evt) {
		JPopupMenu popup = new JPopupMenu();
		popup.add(new EclipseEditorAction(this, "Open Eclipse Editor", evt));
		popup.add(new PropertyEditorAction(this, "Open Property Editor", evt));

		popup.show((Component) evt.getSource(), evt.getX(), evt.getY());
	}

	/**
	 * A failure, such as a node whose user object is not a ComponentNode, is only printed.
	 */
	void openPropertyEditor(TreePath path) {
		try {
			Object osel = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			DebugUtil.showPropertyViewer(((ComponentNode) osel).getComponent());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void openEclipseEditor(TreePath path) {
		try {
			Object osel = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			DebugUtil.inspectAsync(((ComponentNode) osel).getComponent());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void highlightPath(TreePath path) {
		if (path != null) {
			ComponentNode node = (ComponentNode) ((DefaultMutableTreeNode) path
					.getLastPathComponent()).getUserObject();
			// Placeholder nodes for null children have no component and are skipped.
			if (node.component != null) {
				highlight(node.component);
			}
		}
	}

	void highlight(Component comp) {
		// WindowはHightlightしないようにする
		if (comp instanceof Window) {
			return;
		}

		// A component already being highlighted is skipped. A second call would record the
		// highlight colors and red border as the originals, so after both timers ran the red
		// border could remain.
		if (highlighted.get(comp) != null) {
			return;
		}

		highlighted.put(comp, comp);

		// The current look is captured before painting so the timer can put it back.
		Color orgBG = comp.getBackground();
		Color orgFG = comp.getForeground();
		boolean orgOpaque = comp.isOpaque();
		Border border = (comp instanceof JComponent) ? ((JComponent) comp).getBorder() : null;

		Color hiBG = Color.PINK;
		Color hiFG = Color.BLACK;
		Border hiBorder = new LineBorder(Color.RED, 3);

		// The highlight is applied before the timer is created, so the 300 ms count starts only
		// once the component is painted.
		UtThread.invokeAndWait(new HighlightTask(this, comp, hiBG, hiFG, hiBorder));

		Timer t = new Timer(300, new HighlightTimerAction(this, comp, hiBG, orgBG, hiFG, orgFG,
				orgOpaque, hiBorder, border));
		// The timer fires once and then runs HighlightTimerAction with the captured originals.
		t.setRepeats(false);
		t.start();

	}

	/**
	 * Ends picking mode: removes the hover style, hides the pick dialog, unregisters the global
	 * listener and queues a task that brings this panel's window to the front. It expects
	 * pickDialog to exist; PickToggleAction creates it when picking starts.
	 */
	final void stopPicking() {
		restoreStyle(hoverComponent);

		pickDialog.setVisible(false);
		Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
		SwingUtilities.invokeLater(new ToFrontTask(this));
	}

	void reloadTree() {
		try {
			Window[] wins = GuiUtils.getAllWindows();

			// Both the children and the lookup map are cleared before rebuilding, so components
			// that no longer exist drop out.
			root.removeAllChildren();
			nodesByComponent.clear();

			for (int i = 0; i < wins.length; i++) {
				root.add(buildNode(wins[i]));
			}
			// Tells the JTree that the structure changed; without this call it keeps showing the
			// old nodes.
			treeModel.reload();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the subtree for a component by recursion. For example, a window with one panel
	 * holding two buttons yields four nodes, and all four are put in nodesByComponent.
	 */
	DefaultMutableTreeNode buildNode(Component parent) {
		// The AWT tree lock keeps the child list stable while it is walked.
		synchronized (parent.getTreeLock()) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new ComponentNode(this,
					parent));
			nodesByComponent.put(parent, node);

			if (parent instanceof Container) {
				Container container = (Container) parent;
				for (int i = 0; i < container.getComponentCount(); i++) {
					node.add(buildNode(container.getComponent(i)));
				}
			}
			return node;
		}
	}

	void selectInTree(Component comp) {
		tree.clearSelection();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesByComponent.get(comp);
		// A component that is missing, for example one added after the last reload, triggers one
		// full reload and a second lookup. If it is still missing, the selection stays cleared.
		if (node == null) {
			reloadTree();
			node = (DefaultMutableTreeNode) nodesByComponent.get(comp);
			if (node == null) {
				return;
			}
		}
		TreePath path = new TreePath(node.getPath());

		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/**
	 * コンポーネントの場所をツリーで表示する。
	 */
	public static void revealComponent(Component component) {
		DebugUtil.isLibraryComponent(component);

		// This works only after a ComponentTreePanel has been built; otherwise a message goes to
		// stderr.
		if (instance != null) {
			instance.selectInTree(component);
			DebugUtil.isLibraryComponent(component);

		} else {
			System.err.println("ComponentViewer is null "); //$NON-NLS-1$
		}
	}

	/**
	 * If the component already has a saved style, nothing happens, so its real original is never
	 * overwritten with the hover look. Otherwise its look is saved and replaced with defaultStyle.
	 */
	synchronized void applyStyle(Component comp) {
		if ((ComponentStyle) ComponentStyle.savedStyles.get(comp) != null) {
			return;
		}

		ComponentStyle orgStyle = new ComponentStyle(comp);
		ComponentStyle.savedStyles.put(comp, orgStyle);

		ComponentStyle.defaultStyle.restore(comp);
	}

	/**
	 * Does nothing for null or for a component without a saved style. Removing the entry lets
	 * applyStyle save the component's look again later.
	 */
	synchronized void restoreStyle(Component comp) {
		if (comp == null) {
			return;
		}

		ComponentStyle orgStyle = (ComponentStyle) ComponentStyle.savedStyles.get(comp);
		if (orgStyle == null) {
			return;
		}

		orgStyle.restore(comp);
		ComponentStyle.savedStyles.remove(comp);
	}

}
