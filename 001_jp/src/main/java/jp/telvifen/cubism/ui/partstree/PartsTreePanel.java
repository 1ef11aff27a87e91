/*
 * Swing panel that shows the model's PartsData as a tree with a toolbar and popup menus, and
 * applies bulk visibility, lock and export actions to the parts. setModel stores the model and
 * rebuilds the tree; most actions read that model field, so setModel must be called first.
 * restoreSelection mirrors the active document's ObjectSelection into the tree by mapping model
 * IDs to nodes, and the refreshing flag keeps refresh from nesting. Bulk changes write to every
 * PartsData and then refresh the document model, the panels and the view.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.swing.tree.TreeExpansionState;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.MapHolder;
import jp.lanlanex.util.TreeUtil;

public class PartsTreePanel extends JPanel
{
	// ツリー構築要素
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	/**
	 * The root node is hidden, so each PartsData node added under it shows as a top-level row.
	 */
	DefaultTreeModel treeModel = new DefaultTreeModel(root);
	final AutoscrollTree tree = new AutoscrollTree(treeModel);
	JScrollPane scrollPane = new JScrollPane(tree);

	/**
	 * Drop handler bound to this tree; it applies drag-and-drop moves of tree entries.
	 */
	PartsTreeDropHandler selectionHandler = new PartsTreeDropHandler(tree);

	// 各種ボタン
	SimpleToggleButton linkButton = new SimpleToggleButton();

	SimpleButton collapseButton = new SimpleButton("-");

	SimpleButton visibleButton = new SimpleButton();

	SimpleButton hiddenButton = new SimpleButton();


	Model model;

	SimpleButton settingsButton = new SimpleButton(CubismApp.mainFrame.partsEditCommand);

	SimpleButton popupButton = new SimpleButton(">");

	/**
	 * Set while refresh runs, so a refresh started from inside it returns at once.
	 */
	boolean refreshing = false;

	int pendingCount = 0;

	/**
	 * Holds the PartsTreeListener registrations that fireSelectionEvent notifies.
	 */
	EventListenerList listeners = new EventListenerList();


	public PartsTreePanel()
	{
		this.buildUi();
		return;
	}


	private void buildUi()
	{
		// コンポーネントの構築
		PartsTreeRowRenderer renderer = new PartsTreeRowRenderer();
		PartsTreeCellEditor editor = new PartsTreeCellEditor();

		// Renderer and editor are wrapped into one editor, which is installed on the tree and also
		// passed to the tree mouse listener below.
		final IconAwareTreeCellEditor iconAwareTreeCellEditor = new IconAwareTreeCellEditor(tree, renderer, editor);

		tree.setUI(new PartsTreeUI(this));
		tree.setEditable(true);
		tree.setCellRenderer(renderer);
		tree.setCellEditor(iconAwareTreeCellEditor);
		// With the root hidden and root handles shown, each top-level parts row can be expanded
		// and collapsed on its own.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setRowHeight(20);

		this.visibleButton.setIcon(IconFactory.getVisibleIcon());
		this.hiddenButton.setIcon(IconFactory.getHiddenIcon());

		this.visibleButton.setFocusable(false);
		this.hiddenButton.setFocusable(false);

		// さまざまなコンポーネントの設定
		collapseButton.setToolTipText(Translator.tr2("CUBI-1613"));

		linkButton.setToolTipText(Translator.tr2("CUBI-1614"));
		// Binds the link toggle's selected state to this key with a default of false;
		// restoreSelection reads the same toggle to decide how it handles expansion.
		ComponentSetup.bindButtonSelected("jp.telvifen.cubism.ui.drawDataTree.PartsDataTree", "link", linkButton, false);
		linkButton.setIcon(CubismController.loadIcon("icon_link.png"));

		// リスナの登録 ================================================
		collapseButton.addActionListener(new ExpandTreeListener(this));
		linkButton.addActionListener(new RefreshTreeListener(this));
		popupButton.addMouseListener(new TreeMousePressListener(this));
		visibleButton.addActionListener(new ToggleAllVisibilityListener(this));
		hiddenButton.addActionListener(new ToggleAllLockListener(this));
		tree.addMouseListener(new PartsTreeMouseListener(this, iconAwareTreeCellEditor));
		tree.addMouseMotionListener(new PartsTreeDragListener(this));
		tree.addTreeExpansionListener(new PartsTreeExpansionListener(this));
		tree.setRequestFocusEnabled(false); // クリック時にフォーカスを移さない

		// Toolbar layout: the collapse, visibility and lock buttons and the link toggle on the
		// left, the settings and popup buttons on the right, all above the scrolling tree.
		JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		DebugUtil.setFixedSize(visibleButton, 20, 20);
		DebugUtil.setFixedSize(hiddenButton, 20, 20);
		DebugUtil.setFixedSize(collapseButton, 12, 12);
		DebugUtil.setFixedSize(linkButton, 26, 20);

		leftButtons.add(collapseButton);
		leftButtons.add(Box.createHorizontalStrut(5));
		leftButtons.add(visibleButton);
		leftButtons.add(hiddenButton);
		leftButtons.add(Box.createHorizontalStrut(10));
		leftButtons.add(linkButton);

		JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		settingsButton.setMargin(InsetsUtil.uniformInsets(2));
		settingsButton.setToolTipText(CubismApp.mainFrame.partsEditCommand.getTooltip());
		rightButtons.add(this.settingsButton);
		rightButtons.add(Box.createHorizontalStrut(4));
		rightButtons.add(this.popupButton);

		this.setLayout(new BorderLayout());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel p = new JPanel(new BorderLayout());
		p.add(leftButtons, BorderLayout.WEST);
		p.add(rightButtons, BorderLayout.EAST);

		this.add(scrollPane, BorderLayout.CENTER);
		this.add(p, BorderLayout.NORTH);

		GuiUtils.setFocusableAll(this, false);
		return;
	}


	void highlightNode(Component c, DefaultMutableTreeNode node)
	{
		ModelDocument document = CubismApp.documents.getActiveDocument();
		// With no active document nothing is notified.
		if (document == null) {
			return;
		}

		Object object = node.getUserObject();
		// Draw-data rows and draw-data creator rows both tell the model that their draw data
		// changed. A Range row passes the call to its first child, so a Range row must have at
		// least one child.
		if (object instanceof IDrawData) {
			UtModel.notifyDrawDataChanged(document.getModel2(), ((IDrawData) object).getDrawData());
		} else if (object instanceof DrawDataCreator) {
			DrawDataCreator dc = (DrawDataCreator) object;
			UtModel.notifyDrawDataChanged(document.getModel2(), dc.getDrawData());
		} else if (object instanceof Range) {
			highlightNode(c, (DefaultMutableTreeNode) node.getChildAt(0));
		}
		return;
	}


	/**
	 * Replaces the model, rebuilds every row from it and expands the root level; call this before
	 * any action that reads the model.
	 */
	public void setModel(Model model)
	{
		this.model = model;
		rebuildTree(model);
		TreeUtil.expandRoot(tree);
		this.repaint();
		return;
	}


	/**
	 * Recreates one child node per PartsData under the root. The tree state is saved before the
	 * children are removed and restored after nodeStructureChanged, so it is carried over the
	 * rebuild.
	 */
	private void rebuildTree(Model model)
	{
		MapHolder map = TreeUtil.saveState(tree);
		root.removeAllChildren();
		PartsData[] pdArray = model.getPartsDataArray();

		// create children
		for (int i = 0; i < pdArray.length; i++) {
			PartsData pd = pdArray[i];
			DefaultMutableTreeNode pn = NodeFactory.createNode(pd);
			root.add(pn);
		}
		// The nodes were changed directly rather than through the model, so the tree must be told
		// that the whole structure under root changed, or it would keep showing the removed nodes.
		treeModel.nodeStructureChanged(root);
		TreeUtil.restoreState(tree, map);
		return;
	}


	public void refresh()
	{
		if (refreshing) {
			return;
		}

		refreshing = true;
		try {
			restoreSelection();
		} finally {
			// Cleared in finally so that an exception from restoreSelection cannot leave refresh
			// blocked for good.
			refreshing = false;
		}
	}


	// 選択の復帰
	public void restoreSelection()
	{
		try {
			// With the link toggle off, the expansion state is saved first, because JTree by
			// default expands the ancestors of every path added to the selection.
			boolean f = linkButton.isSelected();
			HashMap treeCursorState = null;
			if (!f) {
				treeCursorState = TreeExpansionState.saveExpansion(tree);
			}

			// IDs from the object selection are looked up in this map; IDs with no node in the
			// tree are skipped.
			HashMap map = mapNodesById();
			tree.clearSelection();
			TreePath last = null;
			// Requires an active document; any exception in this method is printed and the method
			// then returns.
			ObjectSelection objectSelection = (ObjectSelection) CubismApp.documents.getActiveDocument().getModel().getState(ObjectSelection.objectSelector);
			ID[] ids = objectSelection.getObjects();
			for (int i = 0; i < ids.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) map.get(ids[i]);
				if (node != null) {
					// last ends up as the path of the last selected ID that has a node, or stays
					// null if no ID matched.
					last = new TreePath(node.getPath());
					tree.addSelectionPath(last);
				}
			}
			if (treeCursorState != null) {
				// Unlinked case: the saved expansion is put back, then the PartsData row that owns
				// the last selected entry is selected as well and scrolled into view, since the
				// entry itself may now sit inside a collapsed row.
				TreeExpansionState.restoreExpansion(tree, treeCursorState);
				if (last != null) {
					IDa.PartsData partsId
					= findPartsData(
							(DefaultMutableTreeNode) last.getLastPathComponent()
							);
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) map.get(partsId);
					if (node != null) {
						last = new TreePath(node.getPath());
						tree.addSelectionPath(last);
						tree.scrollPathToVisible(last);
					}
				}
			} else {
				if (last != null) {
					Rectangle r = tree.getPathBounds(last);
					// Linked case: the last selected row is scrolled into view after padding its
					// bounds by 0 horizontally and a third of the scroll pane height vertically,
					// e.g. 100 pixels for a 300-pixel pane.
					r = CircleSolver.padRectangle(r, 0, scrollPane.getHeight() / 3);
					tree.scrollRectToVisible(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}


	/**
	 * Returns the ID of the PartsData that owns a draw-data row, a base-data row or a parts row,
	 * resolved through UtModel against the current model; any other node type gives null. The
	 * result is the same kind of key mapNodesById uses for parts rows.
	 */
	private IDa.PartsData findPartsData(DefaultMutableTreeNode treeNode)
	{
		IDa.PartsData partsData = null;
		if (treeNode instanceof DrawDataCreatorNode) {
			ID baseDataId = ((DrawDataCreatorNode) treeNode).getCreator().getBaseData();
			partsData = UtModel.getPartsDataId(model, baseDataId);
		}
		else if (treeNode instanceof jp.telvifen.cubism.ui.partstree.BaseDataCreatorNode) {
			ID baseDataId = ((BaseDataCreatorNode) treeNode).getCreator().getId();
			partsData = UtModel.getPartsDataId(model, baseDataId);
		}
		else if (treeNode instanceof PartsDataNode) {
			IDa.PartsData pd = ((PartsDataNode) treeNode).getData().getPartsData();
			partsData = UtModel.getPartsDataId(model, pd);
		}
		return partsData;
	}


	/**
	 * Builds an ID-to-node map over the whole tree in preorder: draw-data rows are keyed by their
	 * draw data ID, base-data rows by the base data they create, and parts rows by their PartsData
	 * ID. If two nodes share a key, the one later in preorder wins.
	 */
	private HashMap mapNodesById()
	{
		// ノードとIDの関連付け
		HashMap idToNode = new HashMap();
		Enumeration enumeration = root.preorderEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			if (node instanceof DrawDataCreatorNode) {
				idToNode.put(((DrawDataCreatorNode) node).getCreator().getDrawData(), node);
			}
			else if (node instanceof BaseDataCreatorNode) {
				idToNode.put(((BaseDataCreatorNode) node).getCreator().getCreateBaseData(), node);
			}
			else if (node instanceof PartsDataNode) {
				IDa.PartsData data = ((PartsDataNode) node).getData().getPartsData();
				idToNode.put(data, node);
			}
		}
		return idToNode;
	}


	/**
	 * Rebuilds the rows from the stored model without changing the model; model must already be
	 * set.
	 */
	public void refreshTree()
	{
		rebuildTree(model);
		return;
	}


	/**
	 * リスナの登録
	 * @param listener
	 */
	public void addSelectionListener(PartsTreeListener listener)
	{
		// Listeners are stored under PartsTreeListener.class, the key that fireSelectionEvent
		// filters on.
		listeners.add(PartsTreeListener.class, listener);
		return;
	}


	protected void fireSelectionEvent(Object selected[], TreePath path)
	{
		PartsTreeEvent event = new PartsTreeEvent(this, selected, path);
		Object listener[] = listeners.getListenerList();
		// The list holds class and listener in pairs, so stepping back by two visits each
		// listener, the most recently added one first.
		for (int i = listener.length - 2; i >= 0; i -= 2) {
			if (listener[i] == PartsTreeListener.class) {
				((PartsTreeListener) listener[i + 1]).onEvent(event);
			}
		}
		return;
	}


	/**
	 * Shows the context menu for a parts row at the mouse position; a null path or any other kind
	 * of row shows nothing. Every menu item gets a listener holding this panel, and the color
	 * item's listener also holds the clicked PartsData.
	 */
	void showPopupMenu(MouseEvent e, TreePath path)
	{
		if (path==null)
			return;

		System.out.println("popup");

		Object o = path.getLastPathComponent();
		if(o instanceof PartsDataNode)
		{
			PartsData pd=(PartsData)((PartsDataNode)o).getUserObject();
			System.out.println("o : "+o);
			JPopupMenu	popupInitModel = new JPopupMenu();
			
			// The three submenus follow one pattern: show and hide items, a separator, then lock
			// and release items, each item with its own listener.
			JMenu visibleMenu=new JMenu(Translator.tr2("CUBI-0766"));
		    JMenuItem showAllItem = new JMenuItem(Translator.tr2("CUBI-0548"));
	        showAllItem.addActionListener( new ShowAllListener(this));
	        visibleMenu.add( showAllItem );
	        JMenuItem hideAllItem = new JMenuItem(Translator.tr2("CUBI-0767"));
	        hideAllItem.addActionListener(new HideAllListener(this));
	        visibleMenu.add(hideAllItem);
	        visibleMenu.addSeparator();
	        JMenuItem lockAllItem = new JMenuItem(Translator.tr2("CUBI-0382"));
	        lockAllItem.addActionListener(new LockAllListener(this));
	        visibleMenu.add(lockAllItem);
	        JMenuItem releaseAllItem = new JMenuItem(Translator.tr2("CUBI-0768"));
	        releaseAllItem.addActionListener(new UnlockAllListener(this));
	        visibleMenu.add(releaseAllItem);
			popupInitModel.add(visibleMenu);
			popupInitModel.addSeparator();
			
			JMenu topMenu=new JMenu(Translator.tr2("CUBI-0769"));
		    JMenuItem showTopItem = new JMenuItem(Translator.tr2("CUBI-0548"));
		    showTopItem.addActionListener(new ShowSiblingsListener(this));
		    topMenu.add(showTopItem);
		    JMenuItem hideTopItem = new JMenuItem(Translator.tr2("CUBI-0767"));
		    hideTopItem.addActionListener(new HideSiblingsListener(this));
		    topMenu.add(hideTopItem);
		    topMenu.addSeparator();
		    JMenuItem lockTopItem = new JMenuItem(Translator.tr2("CUBI-0382"));
		    lockTopItem.addActionListener(new LockSiblingsListener(this));
		    topMenu.add(lockTopItem);
		    JMenuItem releaseTopItem = new JMenuItem(Translator.tr2("CUBI-0768"));
		    releaseTopItem.addActionListener(new UnlockSiblingsListener(this));
		    topMenu.add(releaseTopItem);
			popupInitModel.add(topMenu);
			
			JMenu allMenu = new JMenu(Translator.tr2("CUBI-0770"));
			JMenuItem showAllItem2=new JMenuItem(Translator.tr2("CUBI-0548"));
			showAllItem2.addActionListener( new SetAllVisibleListener(this));
	        allMenu.add(showAllItem2);
	        JMenuItem hideAllItem2 = new JMenuItem(Translator.tr2("CUBI-0767"));
	        hideAllItem2.addActionListener( new SetAllHiddenListener(this));
	        allMenu.add(hideAllItem2);
	        allMenu.addSeparator();
	        JMenuItem lockAllItem2 = new JMenuItem(Translator.tr2("CUBI-0382"));
	        lockAllItem2.addActionListener( new SetAllLockedListener(this));
	        allMenu.add(lockAllItem2);
	        JMenuItem releaseAllItem2 = new JMenuItem(Translator.tr2("CUBI-0768"));
	        releaseAllItem2.addActionListener( new SetAllUnlockedListener(this));
	        allMenu.add(releaseAllItem2);
			popupInitModel.add(allMenu);
			
			popupInitModel.addSeparator();
			JMenuItem colorChanger=new JMenuItem(Translator.tr2("CUBI-0771"));
			ActionListener al=new ChangePartsColorListener(this,pd);
			colorChanger.addActionListener(al);
			popupInitModel.add(colorChanger);
	        popupInitModel.addSeparator();
			
			JMenuItem exportPartsToFile = new JMenuItem(Translator.tr2("CUBI-0772"));
			al = new ExportSelectedPartsToFileListener(this);
			exportPartsToFile.addActionListener(al);
			popupInitModel.add(exportPartsToFile);
			
			
			JMenuItem exportParts=new JMenuItem(Translator.tr2("CUBI-0773"));
	        // The last export item is disabled while the document manager reports an active
	        // edition.
	        boolean b=CubismApp.documents.isEditionActive();
			exportParts.setEnabled(!b);
			exportParts.addActionListener(new ExportSelectedPartsListener(this));
	        popupInitModel.add(exportParts);
			
	        // The menu is placed at the mouse event's coordinates, which are relative to the tree.
	        popupInitModel.show( tree, e.getX() ,e.getY());
		}
	}

	static int counter = 1;

	// selectedOnly: 選択外のパーツは変更しない / invertOthers: 選択外のパーツに逆の値を設定する
	final void changeVisibility(boolean flag, boolean selectedOnly, boolean invertOthers)
	{
		// Selected parts get flag only when invertOthers or selectedOnly is set. Unselected parts
		// get !flag when invertOthers is set, and otherwise get flag unless selectedOnly is set.
		// Example with A selected and B not: (true,false,true) shows A and hides B,
		// (false,true,false) hides A and leaves B alone, and (true,false,false) shows B and leaves
		// A as it was.
		ArrayList selected = getSelectedParts();
		PartsData[] pdArray = this.model.getPartsDataArray();
		for (int i = 0; i < pdArray.length; i++) {
			// Selection is compared by PartsData ID, the same IDs getSelectedParts returns.
			if (selected.contains(pdArray[i].getPartsData())) {
				if (invertOthers || selectedOnly) {
					pdArray[i].setVisible(flag);
				}
			} else {
				if (invertOthers) {
					pdArray[i].setVisible(!flag);
				} else {
					if (!selectedOnly) {
						pdArray[i].setVisible(flag);
					}
				}
			}
		}
		// Visibility changes are applied to the selected visible group before the document model
		// is cleared and refreshed; changeLock skips this step.
		this.model.applySelectedVisibleGroup();

		CubismApp.documents.getActiveDocument().getModel().clearAll();
		CubismApp.documents.getActiveDocument().getModel().refreshAll();

		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
	}


	// selectedOnly: 選択外のパーツは変更しない / invertOthers: 選択外のパーツに逆の値を設定する
	final void changeLock(boolean flag, boolean selectedOnly, boolean invertOthers)
	{
		// The same selection rules as changeVisibility, applied to the lock flag; for example
		// (true,true,false) locks only the selected parts.
		ArrayList selected = getSelectedParts();
		PartsData[] pdArray = this.model.getPartsDataArray();
		for (int i = 0; i < pdArray.length; i++) {
			if (selected.contains(pdArray[i].getPartsData())) {
				if (invertOthers || selectedOnly) {
					pdArray[i].setLocked(flag);
				}
			} else {
				if (invertOthers) {
					pdArray[i].setLocked(!flag);
				} else {
					if (!selectedOnly) {
						pdArray[i].setLocked(flag);
					}
				}
			}
		}
		CubismApp.documents.getActiveDocument().getModel().clearAll();
		CubismApp.documents.getActiveDocument().getModel().refreshAll();

		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
	}


	/**
	 * Shows every part if at least one is hidden, and otherwise hides them all. Example: with 3
	 * visible and 1 hidden, b is true and all 4 become visible; with all visible, all become
	 * hidden. An empty model changes nothing.
	 */
	final void toggleAllVisibility()
	{
		PartsData[] pdArray = this.model.getPartsDataArray();

		int visible = 0;
		int uncheck = 0;

		for (int i = 0; i < pdArray.length; i++) {
			if (pdArray[i].isVisible()) {
				visible++;
			} else {
				uncheck++;
			}
		}

		boolean b = uncheck > 0;

		for (int i = 0; i < pdArray.length; i++) {
			pdArray[i].setVisible(b);
		}

		this.model.applySelectedVisibleGroup();

		CubismApp.documents.getActiveDocument().getModel().clearAll();
		CubismApp.documents.getActiveDocument().getModel().refreshAll();

		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
	}


	/**
	 * Locks every part if at least one is unlocked, and otherwise unlocks them all; this is the
	 * toggleAllVisibility rule without the visible-group update.
	 */
	final void toggleAllLock()
	{
		PartsData[] pdArray = this.model.getPartsDataArray();

		int locked = 0;
		int unlocked = 0;

		for (int i = 0; i < pdArray.length; i++) {
			if (pdArray[i].isLocked()) {
				locked++;
			} else {
				unlocked++;
			}
		}

		boolean b = unlocked > 0;

		for (int i = 0; i < pdArray.length; i++) {
			pdArray[i].setLocked(b);
		}

		CubismApp.documents.getActiveDocument().getModel().clearAll();
		CubismApp.documents.getActiveDocument().getModel().refreshAll();

		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
	}


	/**
	 * Exports the selected parts rows. With none selected it shows a message and stops, and if the
	 * export dialog is cancelled it stops. Otherwise it passes the dialog's settings and the
	 * document's parameter ranges to the main frame's export, with null as the third argument.
	 */
	final void exportParts()
	{
		ArrayList selectedParts = this.getSelectedParts();
		System.out.println("selectedParts : " + selectedParts);
		IDa.PartsData[] partsIdArray = (IDa.PartsData[]) selectedParts.toArray(new IDa.PartsData[0]);

		if (partsIdArray.length < 1)
		{
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0774"));
			return;
		}

		AvatarPartsExporter exportDialog = new AvatarPartsExporter();
		boolean proceed = exportDialog.showExportDialog(CubismApp.frame);
		if (proceed == false)
		{
			return;
		}
		ExportOptions exportOptions = exportDialog.getSettings();
		ParamLookup paramLookup = CubismApp.documents.getParamRange();
		CubismApp.mainFrame.exportPartsWithOptions(this.model, partsIdArray, null, paramLookup, exportOptions);
		return;
	}

	/**
	 * パーツを fileName_PARTS.cmp に出力する。
	 *
	 * @param   fileName 出力ファイル名の元になる名前
	 */
	void savePartsFile(String fileName, IDa.PartsData[] partsIdArray)
	{
		JFileChooser chooser = FileChooserUtil.getSharedChooser();
		// The suggested file name appends _PARTS.cmp to fileName, so face gives face_PARTS.cmp;
		// when the chooser returns no file, nothing is exported.
		FileChooserUtil.setupChooser(chooser, ReleaseNotes.cmpFilter, fileName + "_PARTS" + ".cmp");
		File files = FileChooserUtil.chooseSaveFile(CubismApp.frame, chooser);
		if (files != null) {
			CubismApp.mainFrame.exportPartsFile(this.model, partsIdArray, files, null);
		}
	}


	/**
	 * Returns the PartsData IDs of selected parts rows only, ignoring selected draw or base rows.
	 * When nothing is selected, getSelectionPaths returns null and an empty list comes back.
	 */
	final ArrayList getSelectedParts()
	{
		ArrayList selectedParts = new ArrayList();
		TreePath selection[] = tree.getSelectionPaths();
		if (selection == null) {
			return selectedParts;
		}

		for (int i = 0; i < selection.length; i++) {
			TreePath treePath = selection[i];
			Object o = treePath.getLastPathComponent();
			if (o instanceof PartsDataNode) {
				PartsData pd = (PartsData) ((PartsDataNode) o).getUserObject();
				IDa.PartsData idata = pd.getPartsData();
				selectedParts.add(idata);
			}
		}
		return selectedParts;
	}


	/**
	 * Builds the group menu: a submenu to add, rename or remove groups, then one check item per
	 * visible group in the model. The item whose group is the model's selected visible group,
	 * compared by identity, starts checked, and each item's listener holds its own group. The menu
	 * appears at 10,10 relative to the popup button.
	 */
	final void showContextMenu()
	{
		JPopupMenu	popupInitModel = new JPopupMenu();
		ArrayList visibleGroups=model.getVisibleGroups();
		PartsGroup selectedVisibleGroup=model.getSelectedVisibleGroup();
		
	    JMenuItem addGroup = new JMenuItem(Translator.tr2("CUBI-0775"));
	    addGroup.addActionListener(new AddPartsGroupListener(this));
	    JMenuItem editGroup = new JMenuItem(Translator.tr2("CUBI-0532"));
	    editGroup.addActionListener(new RenamePartsGroupListener(this));
	    JMenuItem deleteGroup=new JMenuItem(Translator.tr2("CUBI-0135"));
        deleteGroup.addActionListener(new RemovePartsGroupListener(this));
		JMenu groupMenu=new JMenu(Translator.tr2("CUBI-0778"));
		groupMenu.add(addGroup);
		groupMenu.add(editGroup);
		groupMenu.add(deleteGroup);
		popupInitModel.add(groupMenu);
		popupInitModel.addSeparator();
		
		for(int i = 0; i < visibleGroups.size(); i++){
			PartsGroup temp=(PartsGroup)visibleGroups.get(i);
			JCheckBoxMenuItem checkGroupName = new JCheckBoxMenuItem(temp.getName());
		    ActionListener al = new ApplyPartsGroupListener(this,temp);
		    popupInitModel.add(checkGroupName);
		    if(selectedVisibleGroup==temp)
		    	checkGroupName.setSelected(true);
		    checkGroupName.addActionListener(al);
		}
	    popupInitModel.addSeparator();
		
        popupInitModel.show(this.popupButton, 10, 10);
	}
}
