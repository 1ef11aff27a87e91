/*
 * Shows the component hierarchy of every window as a tree and helps a developer find components on
 * screen. reload walks each window recursively under the AWT tree lock. It wraps each component in
 * a NodeInfo and records the node in nodesByComponent, so selectNode can find it later. Clicking a
 * node paints its component with highlight colours for 300 ms, undone by HighlightRestorer, and
 * opens a property view. The check toggle installs a global AWT listener that highlights whatever
 * the mouse enters, using HighlightState snapshots, until a non-left press or Escape ends
 * inspection and selects the last hovered component in the tree.
 */
package jp.lanlanex.framework.debug;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import a.CoreStrings;
import jp.lanlanex.demo.KeyInputOverlay;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.swing.WindowLayouts;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ReflectUtil2;
import jp.lanlanex.util.GuiUtils;

/**
 * コンポーネントツリーのビューア
 */
public class ComponentViewer extends JPanel {

	/**
	 * Hidden root (setRootVisible(false)) whose direct children are one subtree per window; reload
	 * empties and refills it.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();

	DefaultTreeModel treeModel = new DefaultTreeModel(this.root);

	JTree tree = new JTree(this.treeModel);

	JScrollPane treeScroll = new JScrollPane(this.tree);

	JButton dumpButton = new JButton("DumpFrameSize");

	JButton reloadButton = new JButton("Reload");

	JToggleButton checkButton = new JToggleButton("Check Copmponent");

	JButton demoButton = new JButton(CoreStrings.lookup("CORE-0075"));

	/**
	 * Component currently painted by the hover listener; stopInspecting restores its look but
	 * keeps the reference, so the Escape and right-click handlers can still select it in the tree.
	 */
	Component highlighted = null;

	/**
	 * Hint dialog created on the first activation of the check toggle and reused afterwards;
	 * stopInspecting hides it, so inspection has to be started through the toggle before it can be
	 * stopped.
	 */
	JDialog infoDialog;

	/**
	 * Most recently constructed viewer, used by the static inspect method; each new viewer
	 * replaces it.
	 */
	static ComponentViewer instance;

	/**
	 * コンストラクタ。
	 */
	public ComponentViewer() {
		// All field initializers, including nodesByComponent and eventListener declared further
		// down, have already run here, so reload can fill the map.
		instance = this;
		initComponents();

		reload();
	}

	private void initComponents() {
		this.tree.setRootVisible(false);
		this.tree.setShowsRootHandles(true);

		this.reloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ComponentViewer.this.reload();
			}
		});
		this.dumpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each visible window's layout is printed separately; an exception for one window
				// is printed and the loop goes on with the next.
				Window[] windows = GuiUtils.getVisibleWindows();
				for (int i = 0; i < windows.length; i++) {
					try {
						WindowLayouts.printLayout(windows[i]);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		this.demoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFrame mainFrame = AppPaths.getMainFrame();
				// With no main frame there is nothing to attach the overlay to, so only a message
				// goes to standard error.
				if (mainFrame == null) {
					System.err.printf(CoreStrings.lookup("CORE-0076"));
				} else {
					new KeyInputOverlay(mainFrame).start();
				}
			}
		});
		this.checkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ComponentViewer.this.checkButton.isSelected()) {
					try {
						// 初期化
						if (ComponentViewer.this.infoDialog == null) {
							ComponentViewer.this.infoDialog = new JDialog();
							ComponentViewer.this.infoDialog.setTitle(CoreText
									.getText("CORE-0077"));
							String message = "<html><body>"
									+ CoreStrings.lookup("CORE-0078")
									+ CoreStrings.lookup("CORE-0079");
							JLabel label = new JLabel(message);
							label.setBorder(new EmptyBorder(10, 10, 10, 10));

							// Places the dialog 100 px left of and 20 px below the toggle's
							// top-left corner on screen, e.g. a toggle at (500, 40) puts it at
							// (400, 60).
							Point buttonLoc = ComponentViewer.this.checkButton
									.getLocationOnScreen();
							ComponentViewer.this.infoDialog.setLocation(
									buttonLoc.x - 100, buttonLoc.y + 20);
							ComponentViewer.this.infoDialog.getContentPane()
									.add(label);
							ComponentViewer.this.infoDialog.pack();
						}

						// After the hint is shown, the listener is registered for key and mouse
						// events of every component in the application; it stays registered until
						// stopInspecting removes it, and any failure here is only printed.
						ComponentViewer.this.infoDialog.setVisible(true);

						// マウスイベントとキーイベントを検知する
						Toolkit.getDefaultToolkit().addAWTEventListener(
								ComponentViewer.this.eventListener,
								AWTEvent.KEY_EVENT_MASK
										| AWTEvent.MOUSE_EVENT_MASK);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				} else {
					// Deselecting by a click ends inspection the same way Escape or a non-left
					// press does.
					stopInspecting();
				}
			}
		});

		// The popup trigger is tested in clicked, pressed and released because platforms report it
		// on different mouse events.
		this.tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				if (me.isPopupTrigger()) {
					showPopupMenu(me);
				} else if (me.getClickCount() == 1
						&& me.getButton() == MouseEvent.BUTTON1) {
					// Only a single left click acts: it flashes the component of the clicked row
					// and opens its properties; a click beside every row gives a null path and is
					// ignored.
					Point point = me.getPoint();
					TreePath treePath = ComponentViewer.this.tree
							.getPathForLocation(point.x, point.y);
					if (treePath != null) {
						highlightNode(treePath);
						openPropertyEditor(treePath);
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent me) {
				if (me.isPopupTrigger()) {
					showPopupMenu(me);
				}
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				if (me.isPopupTrigger()) {
					showPopupMenu(me);
				}
			}
		});

		// フォーカスチェック
		final JLabel focusLabel = new JLabel();
		// Refreshes the bottom label every 500 ms with the class name of the focused component, or
		// "-no focus-" when nothing has focus.
		new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Component focused = GuiUtils.getFocusedComponent();
					focusLabel.setText("focused : "
							+ (focused == null ? "-no focus-" : focused
									.getClass().getName()));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();

		JPanel buttonPane = new JPanel();
		buttonPane.add(this.checkButton);
		buttonPane.add(this.reloadButton);
		buttonPane.add(Box.createHorizontalStrut(10));
		buttonPane.add(this.dumpButton);
		buttonPane.add(this.demoButton);

		// Buttons go at the top, the tree fills the centre and the focus label sits at the bottom.
		setLayout(new BorderLayout());
		add(this.treeScroll, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.NORTH);
		add(focusLabel, BorderLayout.SOUTH);
	}

	/**
	 * Each popup action looks up the row again from the original click coordinates when it is
	 * chosen; if no row lies there, the action does nothing.
	 */
	void showPopupMenu(final MouseEvent mouseEvent) {
		JPopupMenu popup = new JPopupMenu();
		// This action passes the component to DebugUtil.showObjectInfoAsync; the second one passes
		// it to DebugUtil.showPropertyViewer.
		popup.add(new AbstractAction("Open Eclipse Editor") {
			public void actionPerformed(ActionEvent e) {
				TreePath treePath = ComponentViewer.this.tree.getPathForLocation(
						mouseEvent.getX(), mouseEvent.getY());
				if (treePath == null) {
					return;
				}
				openEclipseEditor(treePath);
			}
		});
		popup.add(new AbstractAction("Open Property Editor") {
			public void actionPerformed(ActionEvent e) {
				TreePath treePath = ComponentViewer.this.tree.getPathForLocation(
						mouseEvent.getX(), mouseEvent.getY());
				if (treePath == null) {
					return;
				}
				openPropertyEditor(treePath);
			}
		});
		popup.show((Component) mouseEvent.getSource(), mouseEvent.getX(),
				mouseEvent.getY());
	}

	/**
	 * Every node built by buildNode carries a NodeInfo, so the casts hold for rows of this tree;
	 * any failure, including one inside the property viewer, is printed and swallowed.
	 */
	void openPropertyEditor(TreePath treePath) {
		try {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			ComponentViewer.NodeInfo ni = (ComponentViewer.NodeInfo) selectedNode
					.getUserObject();
			DebugUtil.showPropertyViewer(ni.getComponent());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same node lookup as openPropertyEditor, but the component goes to the asynchronous
	 * object-info display.
	 */
	void openEclipseEditor(TreePath treePath) {
		try {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			ComponentViewer.NodeInfo ni = (ComponentViewer.NodeInfo) selectedNode
					.getUserObject();
			DebugUtil.showObjectInfoAsync(ni.getComponent());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void highlightNode(TreePath treePath) {
		if (treePath != null) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			NodeInfo ni = (NodeInfo) selectedNode.getUserObject();
			if (ni.component != null) {
				highlight(ni.component);
			}
		}
	}

	/**
	 * ハイライト中のコンポーネント
	 */
	HashMap highlightStates = new HashMap();

	/**
	 * Flashes a component for 300 ms. Windows are skipped. A component already in highlightStates
	 * is also skipped, so the snapshot below never records the highlight colours as originals;
	 * HighlightRestorer removes the entry when the timer fires.
	 */
	void highlight(final Component component) {
		if (component instanceof Window) {
			return;
		}
		if (this.highlightStates.get(component) != null) {
			return;
		}
		this.highlightStates.put(component, component);

		// Originals are read before anything changes so the restorer can put them back; a
		// component that is not a JComponent has no border and records null.
		final Color originalBackground = component.getBackground();
		final Color originalForeground = component.getForeground();
		final boolean originalOpaque = component.isOpaque();
		final Border originalBorder = (component instanceof JComponent) ? ((JComponent) component)
				.getBorder()
				: null;

		final Color highlightBackground = Color.PINK;
		final Color highlightForeground = Color.BLACK;
		final Border highlightBorder = new LineBorder(Color.RED, 3);
		// Applies the look synchronously on the event dispatch thread; opacity is forced on so the
		// pink background is actually painted, and a JViewport gets no red border.
		ThreadUtil.runOnEdtSyncChecked(new Runnable() {
			@Override
			public void run() {
				try {
					component.setBackground(highlightBackground);
					component.setForeground(highlightForeground);
					if (component instanceof JComponent) {
						JComponent jc = (JComponent) component;
						jc.setOpaque(true);

						if (!(component instanceof JViewport)) {
							jc.setBorder(highlightBorder);
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});

		// One-shot 300 ms timer; its action is the restorer, which switches to the event dispatch
		// thread again.
		Timer timer = new Timer(300, new HighlightRestorer(this, component,
				highlightBackground, originalBackground, highlightForeground,
				originalForeground, originalOpaque, highlightBorder,
				originalBorder));
		timer.setRepeats(false);
		timer.start();
	}



	/**
	 * Tree node payload: toString supplies the row text that JTree renders, and getComponent gives
	 * the tree actions their target.
	 */
	class NodeInfo {

		NodeInfo(Component c) {
			this.component = c;
			if (c == null) {
				this.label = "NULL!";
			} else {
				// The label uses the component's name, or a button's text when the name is null,
				// followed by the simple class name in brackets, e.g. an unnamed button showing OK
				// becomes "OK [ simple class name ]"; with neither, the label is the simple class
				// name alone.
				String name = c.getName();
				if (name == null && c instanceof AbstractButton) {
					name = ((AbstractButton) c).getText();
				}
				String simpleName = ReflectUtil2.simpleName(c.getClass());
				this.label = (name == null) ? simpleName : (name + " [ "
						+ simpleName + " ]");
			}
		}

		public String toString() {
			return this.label;
		}

		String label;

		public Component getComponent() {
			return this.component;
		}

		Component component;
	}

	/**
	 * Ends hover inspection: restores the last highlighted component, hides the hint dialog and
	 * unregisters the global listener. The viewer's window is brought to the front later through
	 * the event queue, after the current event has been handled.
	 */
	private void stopInspecting() {
		removeHighlight(this.highlighted);
		this.infoDialog.setVisible(false);

		// マウスイベントの検知をやめる
		Toolkit.getDefaultToolkit().removeAWTEventListener(
				ComponentViewer.this.eventListener);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GuiUtils.getWindowOf(ComponentViewer.this).toFront();
			}
		});
	}

	/**
	 * Global listener used while inspecting. It does not consume events, so every click still
	 * reaches the application. Entering a component other than the current one restores the old
	 * component and highlights the new one.
	 */
	AWTEventListener eventListener = new AWTEventListener() {
		@Override
		public void eventDispatched(AWTEvent event) {
			int id = event.getID();
			if (id == MouseEvent.MOUSE_ENTERED) {
				// マウスがコンポーネントに入ったとき
				Object src = event.getSource();
				if (src instanceof Component) {
					Component target = (Component) src;
					Component newTarget = target;
					if (newTarget != ComponentViewer.this.highlighted) {
						removeHighlight(ComponentViewer.this.highlighted);
						ComponentViewer.this.highlighted = newTarget;
						applyHighlight(ComponentViewer.this.highlighted);
					}
				}
			} else if (id == MouseEvent.MOUSE_PRESSED) {
				// マウスを押した
				MouseEvent me = (MouseEvent) event;
				int button = me.getButton();
				// A press of any other button ends inspection and selects the hovered component in
				// the tree; setSelected does not fire the toggle's action listener, so
				// stopInspecting is called here directly.
				if (button != MouseEvent.BUTTON1) {
					// 左クリック以外：中断
					ComponentViewer.this.checkButton.setSelected(false);
					stopInspecting();
					if (ComponentViewer.this.highlighted != null) {
						selectNode(ComponentViewer.this.highlighted);
					}
				}
			} else if (id == KeyEvent.KEY_PRESSED) {
				// キーを押した
				KeyEvent ke = (KeyEvent) event;
				// Escape ends inspection exactly like a non-left mouse press.
				if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// 「ESC」ボタンのとき
					ComponentViewer.this.checkButton.setSelected(false);
					stopInspecting();
					if (ComponentViewer.this.highlighted != null) {
						selectNode(ComponentViewer.this.highlighted);
					}
				}
			}
		}
	};

	/**
	 * Windows are fetched before the tree and map are cleared, so an exception from that call
	 * leaves the previous tree in place.
	 */
	void reload() {
		try {
			Window[] windows = GuiUtils.getAllWindows();
			this.root.removeAllChildren();
			this.nodesByComponent.clear();
			for (int i = 0; i < windows.length; i++) {
				this.root.add(buildNode(windows[i]));
			}
			this.treeModel.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled by buildNode and cleared by reload; selectNode looks components up here.
	 */
	HashMap nodesByComponent = new HashMap();

	DefaultMutableTreeNode buildNode(Component c) {
		// Holding the tree lock keeps the child count and the indexed children consistent while
		// the hierarchy is walked; recursion depth equals the nesting depth of the components.
		synchronized (c.getTreeLock()) {
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(new NodeInfo(
					c));
			this.nodesByComponent.put(c, n);
			if (c instanceof Container) {
				Container container = (Container) c;
				int childCount = container.getComponentCount();
				for (int i = 0; i < childCount; i++) {
					Component child = container.getComponent(i);
					n.add(buildNode(child));
				}
			}
			return n;
		}
	}

	/**
	 * Selection is cleared first, so a component that is still missing after one rebuild leaves
	 * nothing selected; the rebuild picks up components created since the last reload.
	 */
	void selectNode(Component c) {
		this.tree.clearSelection();

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.nodesByComponent
				.get(c);
		if (node == null) {
			// ツリーに無ければ作り直して探す
			reload();
			node = (DefaultMutableTreeNode) this.nodesByComponent.get(c);
			if (node == null) {
				return;
			}
		}
		// node.getPath lists the nodes from root to node; scrollPathToVisible expands collapsed
		// ancestors before scrolling.
		TreePath treePath = new TreePath(node.getPath());
		this.tree.setSelectionPath(treePath);
		this.tree.scrollPathToVisible(treePath);
	}

	/**
	 * このコンポーネントツリーに指定のオブジェクトのノードがあることを確認し、そのノードを選択する。
	 */
	public static void inspect(Component c) {
		// The object info is shown even when no viewer exists; only the tree selection needs
		// instance.
		DebugUtil.showObjectInfoAsync(c);

		if (instance != null) {
			instance.selectNode(c);
		} else {
			System.err.println("ComponentViewer is null ");
		}
	}

	/**
	 * Snapshots the component's current look into HighlightState.states, then paints defaultState
	 * onto it; a component already in the map is left alone, so its snapshot is never overwritten
	 * by highlight values.
	 */
	synchronized void applyHighlight(Component comp) {
		HighlightState state = (HighlightState) HighlightState.states.get(comp);
		if (state != null) {
			return;
		}

		state = new HighlightState(comp);
		HighlightState.states.put(comp, state);
		HighlightState.defaultState.restore(comp);
	}

	/**
	 * Restores the snapshot and drops the entry, so the next applyHighlight takes a fresh
	 * snapshot; null or unhighlighted components are ignored.
	 */
	synchronized void removeHighlight(Component comp) {
		if (comp == null) {
			return;
		}
		HighlightState state = (HighlightState) HighlightState.states.get(comp);
		if (state == null) {
			return;
		}
		state.restore(comp);
		HighlightState.states.remove(comp);
	}

}
