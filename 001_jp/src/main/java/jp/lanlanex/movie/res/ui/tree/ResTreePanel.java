/*
 * Shows the resource data as a Swing tree and routes user input on it to resource actions. Mouse,
 * key, focus and selection handlers write into this panel's package-level fields (focused,
 * leadSelectionPath, leadSelectionNode) and call back into its methods. Popup items hold the
 * clicked path and call createFolder, updateResource, renameItem, addToMovie or openLocation.
 * Actions that change data then call refresh, which rebuilds the whole model from resData, so
 * setResData must be called before any of them. Tree state is saved with TreeUtil before the model
 * is swapped and restored afterwards.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import a.MovieStrings;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MapHolder;
import jp.lanlanex.util.TreeUtil;

public class ResTreePanel extends JPanel
{
	MvApp movieCore;
	ResData resData;

	/**
	 * Starts with an empty node array; rows appear only once rebuildTree installs a model.
	 */
	TooltipTree tree = new TooltipTree(this, new Object[]{});
	private ResDnDTree dragHandler = new ResDnDTree( this, this.tree );

	private JScrollPane scrollPane = new JScrollPane(tree);

	/**
	 * Set by TreeFocusHandler; handleMouseAction and TreeKeyHandler read it before acting.
	 */
	boolean focused = false;
	/**
	 * These two are written by TreeSelectionHandler and are both null when the selection has no
	 * lead path.
	 */
	protected TreePath leadSelectionPath = null;
	protected DefaultMutableTreeNode leadSelectionNode = null;

	public ResTreePanel(MvApp movieCore)
	{
		super();
		this.movieCore = movieCore;
		
		this.buildUi();
	}

	public void setResData(ResData resData)
	{
		this.resData = resData;
	}

	private void buildUi()
	{
		// A non-null tooltip text registers the tree with Swing's ToolTipManager, so
		// TooltipTree.getToolTipText(MouseEvent) is consulted per pointer position.
		this.tree.setToolTipText("");
		// The hidden root wraps the data passed to rebuildTree, so that data's children are the
		// top-level rows.
		this.tree.setRootVisible(false);
		this.tree.setFont(AppPaths.getDefaultFont(12));
		int padding = 3;
		this.tree.setBorder(new EmptyBorder(padding, padding, padding, padding));
		this.tree.setCellRenderer(new ResTreeCellRenderer());
		this.tree.addTreeSelectionListener(new TreeSelectionHandler(this));
		new MouseDispatcher(this.tree, new TreeMouseHandler(this));
		this.tree.addFocusListener(new TreeFocusHandler(this));
		this.tree.addKeyListener(new TreeKeyHandler(this));

		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * マウス操作
	 * @param row
	 * @param clickPath
	 * @param clickCount
	 */
	void handleMouseAction(int row, TreePath clickPath, int clickCount)
	{
		// Only a single click on a parent item toggles it, and only while the tree has focus;
		// leaves, and any click count other than 1 (Enter sends 2), go to ResTreeActions.openData.
		IDraggableData data = this.getDataAt(clickPath);
		if (data.isParent() && clickCount == 1) {
			if (!this.isFocused()) {
				return;
			}

			// 開閉処理（一度展開してから開閉を切り替える）
			boolean doClose = this.tree.isExpanded(clickPath);
			this.tree.expandPath(clickPath);
			if (doClose) {
				this.tree.collapsePath(clickPath);
			}
			else {
				this.tree.expandPath(clickPath);
			}
		}
		else {
			ResTreeActions.openData(data);
		}
	}

	public IDraggableData getDataAt(TreePath path)
	{
		// Casts the node's user object to TreeItemHolder; a null user object gives null, and a
		// null path throws.
		Object x = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (x == null)
			return null;
		TreeItemHolder node = (TreeItemHolder) x;
		return node.getData();
	}

	/**
	 * ポップアップメニュー
	 * @param x
	 * @param y
	 * @param clickPath
	 */
	void showPopupMenu(int x, int y, TreePath clickPath)
	{
		// A new menu is built on each call, and each listener keeps clickPath, so the action
		// applies to the item under the pointer even if the selection changes before the item is
		// chosen.
		JPopupMenu popup = new JPopupMenu(MovieStrings.lookup("MOVI-0069"));

		{
			JMenuItem item = new JMenuItem(MovieStrings.lookup("MOVI-0070"));
			item.addActionListener(new NewFolderListener(this, clickPath));
			popup.add(item);
			popup.addSeparator();
		}
		{
			JMenuItem item = new JMenuItem(MovieStrings.lookup("MOVI-0071"));
			item.addActionListener(new ReloadResourceListener(this, clickPath));
			popup.add(item);
		}
		{
			JMenuItem item = new JMenuItem(MovieStrings.lookup("MOVI-0072"));
			item.addActionListener(new RelinkResourceListener(this, clickPath));
			popup.add(item);
			popup.addSeparator();
		}
		{
			JMenuItem item = new JMenuItem(MovieStrings.lookup("MOVI-0073"));
			item.addActionListener(new RenameItemListener(this, clickPath));
			popup.add(item);
		}
		{
			JMenuItem item = new JMenuItem(MovieStrings.lookup("MOVI-0074"));
			item.addActionListener(new AddToMovieListener(this, clickPath));
			popup.add(item);
			popup.addSeparator();
		}
		{
			JMenuItem item = new JMenuItem(MovieStrings.lookup("MOVI-0075"));
			item.addActionListener(new OpenLocationListener(this, clickPath));
			popup.add(item);
		}
		{
			// x and y are in the tree's coordinate space.
			popup.show(this.tree, x, y);
		}
	}

	/**
	 * @return Returns the focused.
	 */
	public boolean isFocused()
	{
		return this.focused;
	}

	public void selectData(IDraggableData data)
	{
		// The root itself is never compared; the search starts at its children.
		this.selectDataIn(data,
				(DefaultMutableTreeNode) this.tree.getModel().getRoot());
	}

	private void selectDataIn(IDraggableData data, DefaultMutableTreeNode node)
	{
		// Depth-first search; a matching node's children are not searched, and when several nodes
		// match, each one is selected in turn, so the last one found stays selected.
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode nodei = (DefaultMutableTreeNode) node
					.getChildAt(i);
			if (data.equals(((TreeItemHolder) nodei.getUserObject()).getData())) {
				TreePath path = new TreePath(nodei.getPath());
				this.tree.setSelectionPath(path);
				this.tree.scrollPathToVisible(path);
			}
			else {
				this.selectDataIn(data, nodei);
			}
		}
	}

	public JTree getTree()
	{
		return this.tree;
	}

	/**
	 *  新規フォルダ作成
	 */
	void createFolder(TreePath clickPath)
	{
		try {
			IDraggableData data = this.getDataAt(clickPath);
			// A cancelled dialog gives null and nothing is inserted. Otherwise the folder goes
			// into the clicked item's parent at the clicked item's index, e.g. the item at index 2
			// gives insertResource(parent, name, 2).
			String name = JOptionPane.showInputDialog(GuiUtils
					.getActiveWindow(), MovieStrings.lookup("MOVI-0078"),
					MovieStrings.lookup("MOVI-0070"));
			if (name != null) {
				ResTreeActions.insertResource(data.getParent(), name, data
						.getParent().indexOfChild(data));
				this.refresh();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  アイテム名前変更
	 */
	void renameItem(TreePath clickPath)
	{
		try {
			IDraggableData data = this.getDataAt(clickPath);
			String name = JOptionPane.showInputDialog(GuiUtils
					.getActiveWindow(), MovieStrings.lookup("MOVI-0079"), data
					.getName());
			if (name != null) {
				// The dialog is pre-filled with the current name; backslashes become forward
				// slashes, so "a\b" is stored as "a/b".
				ResTreeActions.renameData(data, name.replace(
						'\\', '/'));
				this.refresh();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * リソースを読み込む・保存する
	 * @param clickPath
	 * @param chooseNewFile
	 */
	void updateResource(TreePath clickPath, boolean chooseNewFile)
	{
		try {
			IDraggableData data = this.getDataAt(clickPath);
			// Items that are not ResData are left alone, and the UI refresh below is skipped for
			// them too.
			if (data instanceof ResData) {
				ResData resItem = (ResData) data;
				IResourceRef resref = resItem.getResourceRef();

				if (chooseNewFile) {
					// chooseFile is followed by fireChanged. If chooseFile throws, fireChanged is skipped and the outer
					// catch logs the error.
					resref.chooseFile(ResourceContext.create());
					resref.fireChanged();
				}
				else {
					try {
						// Reload failures are caught here: a missing file shows its path, and any
						// other error is printed and reported, so the refresh below still runs.
						resref.reload(ResourceContext.create());
					}
					catch (FileNotFoundException e) {
						JOptionPane.showMessageDialog(GuiUtils
								.getActiveWindow(),
								MovieStrings.lookup("MOVI-0080")
										+ resref.getFile());
					}
					catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(GuiUtils
								.getActiveWindow(), MovieStrings
								.lookup("MOVI-0081"));
					}
				}

				// Reached after either branch unless chooseFile or fireChanged throws; it clears
				// the current document's UI selection and restarts the controller.
				ResizeTool tool = this.movieCore.getCurrentDoc().getUiSelection();
				tool.clear();
				tool.refresh(0);
				this.movieCore.getController().start();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 実体を作成して元のリソースを削除する
	 * @param clickPath
	 */
	final void addToMovie(TreePath clickPath)
	{
		try {
			IDraggableData data = this.getDataAt(clickPath);
			// The clicked item is sent as a one-element array to ResTreeActions.deleteData, and
			// then the tree is rebuilt.
			ResTreeActions.deleteData(this.movieCore, new IDraggableData[]{ data });
			this.refresh();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void openLocation(TreePath clickPath)
	{
		try {
			IDraggableData data = this.getDataAt(clickPath);
			// Only ResData items have a file to open; other items do nothing.
			if (data instanceof ResData) {
				ResData resData = ((ResData) data);
				IResourceRef resref = resData.getResourceRef();
				AppPaths.openInExplorer(resref.getFile());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refresh()
	{
		// Fails fast when setResData has not been called yet.
		if (this.resData == null) {
			throw new RuntimeException("Illegal State : ");
		}
		this.rebuildTree(this.resData);
	}

	public void rebuildTree(IDraggableData data)
	{
		try {
			// State must be read from the old model, before setModel replaces it.
			MapHolder state = TreeUtil.saveState(this.tree);

			DefaultMutableTreeNode root = new DefaultMutableTreeNode(
					new ResTransferable(data));
			addChildNodes(root, data);

			// With asksAllowsChildren false, a node counts as a leaf only when it has no children,
			// so an empty parent is drawn as a leaf even though createNode allowed it children.
			DefaultTreeModel model = new DefaultTreeModel(root, false);
			this.tree.setModel(model);
			this.tree.validate();

			// Restored only after the new model is installed, because it is applied to the tree's
			// current rows.
			TreeUtil.restoreState(this.tree, state);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void addChildNodes(DefaultMutableTreeNode node,
			IDraggableData data)
	{
		// Together with createNode this recurses through every descendant, so the whole tree is
		// built eagerly on each rebuild.
		IDraggableData[] children = data.getChildren();
		for (int i = 0; i < children.length; i++) {
			try {
				if (false) {
					throw (IOException) null;
				}
				DefaultMutableTreeNode childNode = createNode(children[i]);
				node.add(childNode);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static DefaultMutableTreeNode createNode(IDraggableData data)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				new ResTransferable(data));
		// allowsChildren follows isParent, and only parent items are descended into.
		if (data.isParent()) {
			node.setAllowsChildren(true);
			addChildNodes(node, data);
		}
		else {
			node.setAllowsChildren(false);
		}
		return node;
	}
}
