/*
 * Shows a model's base data and draw data as a tree and lets the user lock or unlock base data
 * from it. setModel stores the model, and rebuildTree turns its parts into BaseDataNode and
 * DrawDataNode objects, kept in two maps keyed by id that syncSelection later uses to find a node.
 * Mouse presses outside the lock toggle send the current selection to registered
 * BaseDataSelectionListener objects, clicks select the clicked node's draw target in the model,
 * and popup triggers open a context menu. A model must be set before commitChanges, syncSelection
 * or commitRefresh runs.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.selector.IdSelector;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.util.TreeUtil;
import jp.lanlanex.util.UtGui;
import i18n.CubismText;

public class BaseDataTreePanel extends JPanel
{

	static int defaultIndex = 1;

	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(CubismText.getText("CUBI-0710") ); // tree root name
	DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
	jp.lanlanex.ui.dnd.tree.AutoscrollTree tree = new jp.lanlanex.ui.dnd.tree.AutoscrollTree(treeModel);
	JScrollPane treeScroll = new JScrollPane(tree);
	BaseDataTreeDropHandler treeHelper = new BaseDataTreeDropHandler(tree);

	/**
	 * Locks or unlocks every base data at once; see commitChanges.
	 */
	SimpleButton applyButton = new SimpleButton();
	SimpleButton locateButton = new SimpleButton(CubismText.getText("CUBI-0711") );

	Model model;
	/**
	 * Maps each base data id to its BaseDataNode.
	 */
	HashMap baseDataNodes = new HashMap();
	/**
	 * Maps draw data ids, and base data ids as well, to their nodes, so syncSelection finds a node
	 * for either kind of id.
	 */
	HashMap drawDataNodes = new HashMap();
	EventListenerList listenerList = new EventListenerList();

	public BaseDataTreePanel()
	{
		initLayout();
	}

	private void commitChanges()
	{
		PartsData[] parts = model.getPartsArray();

		// Counts base data whose id is not locked in its part; with three base data of which two
		// are locked, this ends at 1.
		int unlockedTargetCount = 0;

		for ( int i = 0; i < parts.length; i++ ) {
			IBaseDataCreator[] creators = parts[i].getBaseDataArray();

			for ( int j = 0; j < creators.length; j++ ) {
				IBaseDataCreator creator = creators[j];

				boolean isLocked = parts[i].containsLockedId(creator.getCreateBase());

				if (! isLocked) {
					unlockedTargetCount ++;
				}
			}
		}

		// Lock everything if anything is unlocked, otherwise unlock everything
		boolean useLockMode = (unlockedTargetCount > 0);	
		
		// With a count of 1 every id gets locked; with 0, including an empty model, every id gets
		// unlocked, so repeated presses alternate once all are locked.
		for ( int i = 0; i < parts.length; i++ ) {
			IBaseDataCreator[] creators = parts[i].getBaseDataArray();

			for ( int j = 0; j < creators.length; j++ ) {
				IBaseDataCreator creator = creators[j];

				IDa base = creator.getCreateBase();

				if (useLockMode) {
					parts[i].addLockedId((ID) base);
				}
				else {
					parts[i].removeLockedId(base);
				}
			}
		}

		// The selection is updated and its listeners notified before the views are reset and
		// redrawn, so the views show the new locks.
		CubismApp.workspace.getModelContext().getEditorManager().updateSelection();
		CubismApp.workspace.getModelContext().getEditorManager().fireSelectionChanged();
		
		EditorViewController.resetViews();
		EditorViewController.refreshView();
	}

	private void initLayout() 
	{
		BaseDataCellRenderer renderer = new BaseDataCellRenderer();
		BaseDataCellEditor editor = new BaseDataCellEditor();
		// The toggle editor wraps the renderer and the editor; the mouse listener below also asks
		// it whether a press hit the lock toggle.
		final ToggleCellEditor toggleEditor = new ToggleCellEditor(tree,renderer,editor);
		
		// Editing must be enabled, or the tree never passes presses on the toggle to the cell
		// editor.
		tree.setEditable(true);
		tree.setCellRenderer(renderer);
		tree.setCellEditor(toggleEditor);

		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		tree.setRowHeight(20);

		applyButton.setIcon(Icons.getLockIcon());
		applyButton.setFocusable(false);
		applyButton.addActionListener( new ActionListener(){ public void actionPerformed(ActionEvent e){
			commitChanges();
		}});
		
		locateButton.addActionListener( new ActionListener(){ public void actionPerformed(ActionEvent e){
			syncSelection();
		}});
		
		tree.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// Any click on a row, popup trigger or not, also runs applyNodeAction on the
				// clicked node.
				TreePath path = tree.getPathForLocation(e.getX(),e.getY());
				if (e.isPopupTrigger()){
					showPopupMenu(e, path);
				}
				else {
					int clickCount = e.getClickCount();
				}
				
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

					applyNodeAction(e.getComponent(), node);
				}
			}

			public void mousePressed(MouseEvent e)
			{
				TreePath path = tree.getPathForLocation(e.getX(),e.getY());
				if (e.isPopupTrigger()){
					showPopupMenu(e, path);
				} 
				else {
					// A press on the lock toggle belongs to the editor and sends no selection
					// event; any other press sends the user objects of all selected paths, or an
					// empty array when nothing is selected.
					if (! toggleEditor.isToggleHit(e)){
						ArrayList list = new ArrayList();
						
						TreePath[] paths = tree.getSelectionPaths();
						if (paths != null ){
							for (int i=0; i < paths.length; i++ ){
								list.add(TreeUtil.getUserObject(paths[i]));
							}
						}
						fireSelectionEvent(list.toArray(), path);
					}
				}
			}

			public void mouseReleased(MouseEvent e) 
			{
				// The popup trigger is checked on press, release and click, because platforms
				// report it on different mouse events.
				if (e.isPopupTrigger()){
					TreePath path = tree.getPathForLocation(e.getX(),e.getY());
					showPopupMenu(e, path);
				}
			}


			private void applyNodeAction(Component c, DefaultMutableTreeNode node)
			{
				ModelContext context = CubismApp.workspace.getModelContext();

				// Nothing is selected while no model context is open.
				if ( context == null) {
					return;
				}

				Object oo = node.getUserObject();

				// Draw data and draw data creators select their target in the model; other user
				// objects, such as base data creators, do nothing here.
				if ( oo instanceof IDrawData ) {
					ModelUtil.selectTarget( context.getModel(), ((IDrawData) oo).getTarget() );
				}
				else if ( oo instanceof DrawDataCreator ) {
					DrawDataCreator creator = (DrawDataCreator) oo;
					ModelUtil.selectTarget( context.getModel(),  creator.getTarget() );
				}
				else if (oo instanceof Range) {
					// A range node acts as its first child, recursing until a node of another kind
					// is reached.
					DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode) node.getChildAt(0);
					applyNodeAction(c, firstChild);
				}
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		buttonPanel.add(Box.createHorizontalStrut(22));

		UtGui.setFixedSize(applyButton, 20, 20);
		buttonPanel.add(applyButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(locateButton);
		buttonPanel.add(Box.createHorizontalStrut(40));
		
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		
		this.setLayout(new BorderLayout());
		treeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		{
			JPanel panel = new JPanel(new BorderLayout());
			
			panel.add(buttonPanel, BorderLayout.WEST);
			panel.add(rightPanel, BorderLayout.EAST);
			
			this.add(treeScroll, BorderLayout.CENTER);
			this.add(panel, BorderLayout.NORTH);
		}

	}

	public void setModel(Model model)
	{
		this.model = model;		
		rebuildTree(model);
		// Every row is expanded after the rebuild, so a new model shows fully open.
		TreeUtil.expandAll(tree);
		repaint();
	}

	private void rebuildTree(Model model)
	{
		// The tree's state is captured before the children are cleared and restored after the
		// model is told of the new structure.
		Object oldState = TreeUtil.saveState(this.tree);
		
		rootNode.removeAllChildren();
		baseDataNodes.clear();
		drawDataNodes.clear();
		PartsData[] parts = model.getPartsArray();
		IBaseDataCreator[] baseDatas;
		IDa root = IDa.BaseData.j;

		// Create a node for every base data
		for ( int i = 0; i < parts.length; i++ ) {
			// Nodes for all parts are created before any is attached, so a child can find a parent
			// listed in a later part.
			baseDatas = parts[i].getBaseDataArray();

			for ( int j = 0; j < baseDatas.length; j++ ) {
				IBaseDataCreator creator = baseDatas[j];
				BaseDataNode node = new BaseDataNode(creator, baseDataNodes);

				baseDataNodes.put(creator.getCreateBase(), node);
				drawDataNodes.put(creator.getCreateBase(), node);
			}
		}

		// Attach each base data node to its parent
		for ( int i = 0; i < parts.length; i++ ) {
			baseDatas = parts[i].getBaseDataArray();
			
			for ( int j = 0; j < baseDatas.length; j++ ) {
				BaseDataNode node = (BaseDataNode) baseDataNodes.get(baseDatas[j].getCreateBase());
				IDa id = baseDatas[j].getBaseDataId();
				BaseDataNode parentNode = (BaseDataNode) baseDataNodes.get(id);

				// A base data whose parent id has no node goes directly under the root.
				if ( parentNode == null ) {
					rootNode.add(node);
				} else {
					parentNode.add(node);
				}
			}
		}

		// DrawData
		for ( int i = 0; i < parts.length; i++ ) {
			DrawDataCreator[] drawDatas = parts[i].getDrawDataArray();
			for ( int j = 0; j < drawDatas.length; j++ ) {
				// Draw data hang under the base data node named by their parent id, or under the
				// root when no node matches.
				BaseDataNode parentNode = (BaseDataNode) baseDataNodes.get(drawDatas[j].getParentBaseId());
				DrawDataNode node = new DrawDataNode(drawDatas[j]);
				
				drawDataNodes.put(drawDatas[j].getDrawDataId(), node);
				
				if ( parentNode == null ) {
					rootNode.add(node);
				} else {
					parentNode.add(node);
				}
			}
		}
		
		// The tree model must be told the structure changed, or a displayed tree keeps showing the
		// removed nodes.
		treeModel.nodeStructureChanged(rootNode);
		TreeUtil.restoreState(tree, oldState);
	}

	public void commitRefresh()
	{
		// Rebuilds from the current model without expanding rows, unlike setModel.
		rebuildTree(this.model);
	}

	public void addSelectionListener(BaseDataSelectionListener listener)
	{
		listenerList.add(BaseDataSelectionListener.class, listener);
	}

	protected void fireSelectionEvent(Object[] selectedObjs, TreePath path)
	{
		BaseDataSelectionEvent event = new BaseDataSelectionEvent(this, selectedObjs, path);

		Object[] listeners = listenerList.getListenerList();
		// EventListenerList keeps class and listener pairs in one array, so the loop steps by two
		// from the end and the listener added last hears first.
		for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			if ( listeners[i] == BaseDataSelectionListener.class ) {
				((BaseDataSelectionListener) listeners[i + 1]).selectionChanged(event);
			}
		}
	}

	// ============================================================
	// Event Handling
	// ============================================================

	private void showPopupMenu(MouseEvent e,TreePath path) 
	{
		// A popup over empty space shows nothing.
		if (path == null){
			return;
		}
		System.out.println("popup");

		final Object o = path.getLastPathComponent();
		JPopupMenu popup = new JPopupMenu();

		if ( o instanceof BaseDataNode ) {
			final BaseDataNode node = (BaseDataNode)o;
			System.out.println("o : " +o);
			
			JMenuItem item = new JMenuItem(CubismText.getText("CUBI-0712") );
			item.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					IDa base = node.getCreator().getCreateBase();
					// The menu item selects the node's base id in the document; the cast requires
					// getCreateBase to return an IDa.BaseData.
					final IDa.BaseData[] baseIDs = {(IDa.BaseData) base};

					CubismApp.document.selectBaseData(baseIDs);	
				}
			});
			popup.add(item);
		}

		// Every popup that is shown ends with an item that has no action listener.
		popup.add(new JMenuItem("..."));
		popup.show(this.tree, e.getX(), e.getY());
	}
	
	
	private void syncSelection() {
		try {
			ModelContext context = CubismApp.workspace.getModelContext(); 

			if ( context == null) {
				return;
			}

			IdSelector selector = (IdSelector) context.getEditorManager().getSelector(IdSelector.BASE_DATA);

			// Only the first selected id is located in the tree.
			ID[] ids = selector.getSelectedIds();

			if (ids == null || ids.length == 0) {
				return;
			}
			
			tree.clearSelection();
			DefaultMutableTreeNode node;

			if (ids[0] instanceof IDa.DrawData) {
				node = (DefaultMutableTreeNode) this.drawDataNodes.get(ids[0]);
			}
			else {
				node = (DefaultMutableTreeNode) this.baseDataNodes.get(ids[0]);
			}

			// When the id has no node, the tree is rebuilt once from the model and the lookup
			// repeated; if it still fails, the selection stays cleared.
			if (node == null) {
				this.rebuildTree(model);

				if (ids[0] instanceof IDa.DrawData) {
					node = (DefaultMutableTreeNode) this.drawDataNodes.get(ids[0]);
				}
				else {
					node = (DefaultMutableTreeNode) this.baseDataNodes.get(ids[0]);
				}

				if (node == null) {
					return;
				}
			}

			TreePath path = new TreePath(node.getPath());

			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
		catch (Exception e) {
			// Any exception during the lookup is printed rather than passed on to the button's
			// listener.
			e.printStackTrace();
		}
	}
}
