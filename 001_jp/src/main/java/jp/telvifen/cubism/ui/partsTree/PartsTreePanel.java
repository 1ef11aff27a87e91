/*
 * Shows the layers of the PsdImportModel's PSD document as a Swing tree and lets the user move
 * selected layer leaves from one texture page to another. rebuildTree clears the hidden root, adds
 * one node per top-level layer, and keeps the tree's saved state across the rebuild; refresh wraps
 * it and expands the root. showPopup offers one menu item per texture page, and moveSelectedTo
 * moves the selected layer wrappers to a chosen page, then updates the model and rebuilds the
 * tree. Registered PartsTreeListeners receive PartsTreeEvents through fireTreeEvent.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import a.Translator;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.telvifen.cubism.ui.meshedit.TexturePage;
import jp.lanlanex.design.psd.PsdDocument;
import jp.lanlanex.design.psd.PsdException;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MapHolder;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.TreeUtil;

/*************************************************
 *   ＜パーツデータ一覧:描画情報ツリー＞
 */
public 
class PartsTreePanel extends JPanel
{

  static int nextId = 1;
 	  
	PsdImportModel owner;

	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	DefaultTreeModel          treeModel = new DefaultTreeModel(rootNode);
	final AutoscrollTree               tree = new AutoscrollTree(treeModel);  
  
  JScrollPane                 scrollPane = new JScrollPane(tree);  
	
  PartsTreeDropHandler dropHandler = new PartsTreeDropHandler(tree);
  
  SimpleToggleButton linkButton = new SimpleToggleButton();

  SimpleButton collapseButton = new SimpleButton("-");
  SimpleButton expandAllButton = new SimpleButton();
  SimpleButton collapseAllButton = new SimpleButton();

  SimpleButton menuButton          = new SimpleButton(">");
  
  /**
   * Set only while refreshSafely runs, so that a nested call returns at once instead of running
   * again.
   */
  boolean refreshing=false;
  
  int refreshDepth = 0;
  
  /**
   * Holds PartsTreeListener entries as class/listener pairs, which fireTreeEvent walks.
   */
  EventListenerList listeners = new EventListenerList();
  
  
  
/********************************
 * コンストラクタ
 */
public PartsTreePanel(PsdImportModel owner){
	this.owner = owner;

  initLayout();
}

/*******************************
 * レイアウトを構築
 */
 private void initLayout(){
     
  PartsTreeCellRenderer renderer = new PartsTreeCellRenderer();  
  PartsTreeCellEditor editorProp = new PartsTreeCellEditor();
  // The same editor is later handed to PartsTreeMouseHandler, so mouse handling and cell editing
  // share one instance.
  PartsTreeEditor editor = new PartsTreeEditor(tree,renderer,editorProp);
  
  tree.setEditable(true);
  tree.setCellRenderer(renderer);
  tree.setCellEditor(editor);  
  
  // With the root hidden, each top-level layer node shows as a root row with its own expand
  // handle.
  tree.setRootVisible(false);
  tree.setShowsRootHandles(true);      
  tree.setRowHeight(20);
    
  expandAllButton.setIcon(IconFactory.getExpandIcon());
  collapseAllButton.setIcon(IconFactory.getCollapseIcon());
  
  // Of the header buttons, only collapseButton is left visible.
  expandAllButton.setVisible(false);
  collapseAllButton.setVisible(false);
  menuButton.setVisible(false);
  
  linkButton.setVisible(false);
  
  expandAllButton.setFocusable(false);
  collapseAllButton.setFocusable(false);
  
  collapseButton.setToolTipText(Translator.tr2("CUBI-1613") );      
  linkButton.setToolTipText(Translator.tr2("CUBI-1614"));      
    
    
  ComponentSetup.bindButtonSelected(
    "jp.telvifen.cubism.ui.drawDataTree.PartsDataTree", "link",
    linkButton,false
  );        
  linkButton.setIcon(CubismController.loadIcon("icon_link.png"));
      
  collapseButton.addActionListener(
	new CollapseButtonListener(this)
  );
  
  linkButton.addActionListener(new RefreshActionListener(this));
  menuButton.addMouseListener( new MenuMouseListener(this));              
  expandAllButton.addActionListener(new ExpandAllActionListener(this));
  collapseAllButton.addActionListener(new CollapseAllActionListener(this));
    
  tree.addMouseListener(new PartsTreeMouseHandler(this,editor));
  tree.addMouseMotionListener(new PartsTreeDragHandler(this));
  tree.addTreeExpansionListener(new PartsTreeExpansionHandler(this));

  tree.setRequestFocusEnabled(false);    
      
  JPanel leftBtns = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
  
  DebugUtil.setFixedSize(expandAllButton, 20, 20);
  DebugUtil.setFixedSize(collapseAllButton, 20, 20);

  DebugUtil.setFixedSize(collapseButton, 12, 12);

  DebugUtil.setFixedSize(linkButton, 26,20);
  
  leftBtns.add(collapseButton);  
  
  leftBtns.add( Box.createHorizontalStrut(5) );   
  leftBtns.add(expandAllButton);
  leftBtns.add(collapseAllButton);
  
  leftBtns.add( Box.createHorizontalStrut(10) );
  leftBtns.add(linkButton);

  JPanel rightBtns = new JPanel ( new FlowLayout(FlowLayout.RIGHT,0,0) );
  
  rightBtns.add( Box.createHorizontalStrut(4) );  
  rightBtns.add(menuButton);


  setLayout(new BorderLayout());
  
  scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  scrollPane.setVerticalScrollBarPolicy(
    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
  );

  
  JPanel p = new JPanel( new BorderLayout() );
  p.add( leftBtns, BorderLayout.WEST);
  p.add(rightBtns, BorderLayout.EAST );
  
  add(scrollPane, BorderLayout.CENTER);
  add(p, BorderLayout.NORTH);
  
  // No part of the panel, tree included, takes the keyboard focus.
  GuiUtils.setFocusableAll(this,false);
 }



 void updateNodeView(Component com,DefaultMutableTreeNode item){
 }
 

  /**
   * The document read here is not used; the rebuild reads it again from owner.
   */
  public void refresh(){
    PsdDocument doc = owner.getPsdDocument();
    
    rebuildTree();

    
    TreeUtil.expandRoot(tree);
    repaint();
  }
  
 /********************************************
  * ツリーの再構築
  */
 final void rebuildTree()
 {
 	PsdDocument doc = owner.getPsdDocument();
 	
 	// Taken before removeAllChildren, because the cleared tree would lose this state.
 	MapHolder state = TreeUtil.saveState(tree);
 	
 	rootNode.removeAllChildren();


 	try{
 		PsdLayer[] ls = doc.getLayers();
 		
 		// Walks the layer array backwards, so the last top-level layer becomes the first row; for
 		// layers [A, B, C], all without a parent, the children are C, B, A.
 		for(int i=ls.length-1;i>=0;--i){
 			PsdLayer l = ls[i];
 			
 			if(l.getParentLayer()==null){
	 			DefaultMutableTreeNode child = PartsTreeNodes.createNode(owner, l);
	 			
	 			// createNode may return null, and that layer then gets no row.
	 			if(child!=null) rootNode.add(child);	 			
 			}
 		}
 	}catch(PsdException pe){
 		pe.printStackTrace();
 	}
 	
 	// rootNode was changed directly rather than through the model, so the tree must be told that
 	// its structure changed before the state is restored.
 	treeModel.nodeStructureChanged(rootNode);
 	TreeUtil.restoreState(tree, state);
 }
  
  
/***************************
 * リフレッシュ
 */
 public void refreshSafely(){
   // The finally block below clears the flag even when applyLinkState throws, so later refreshes
   // are not blocked.
   if(refreshing)  return;
   refreshing = true;
     
   try{     
    applyLinkState();
   }
   finally{
    refreshing = false;
   }
 }
 
 
 /**
  * When linkButton is not selected, the root is expanded; when it is selected, nothing changes.
  * Any exception is printed and swallowed.
  */
 public void applyLinkState(){
	 try{
      boolean linkVisiv = linkButton.isSelected();
      ArrayList nodes  = null;
      
      if(!linkVisiv){
        TreeUtil.expandRoot( tree );
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }    		
  }
  



protected void fireTreeEvent(Object[] nodes,TreePath selectedPath)
{
		PartsTreeEvent evt = new PartsTreeEvent(this,nodes,selectedPath);
		
		Object[] lisData = listeners.getListenerList();
		
		// EventListenerList stores class/listener pairs, so the loop steps by two from the end and
		// notifies the most recently added listener first; with [cls, L1, cls, L2], i=2 reaches
		// L2, then i=0 reaches L1.
		for(int i=lisData.length-2 ;i>=0 ; i-=2){
			if(lisData[i]==PartsTreeListener.class){
				((PartsTreeListener)lisData[i+1]).handleEvent(evt);
			}
		}
}


	/*****************************************
	 * ポップアップ処理
	 * @param e
	 */
	void showPopup(MouseEvent e,TreePath treePath){
		// A click that hits no row opens no menu.
		if(treePath==null) return;
		System.out.println("popup");
		
		TexturePage[] textures = owner.getTextures();
		
		JPopupMenu menu = new JPopupMenu();
		
		for(int i=0;i<textures.length;i++){
			TexturePage tw = textures[i];
			
			JMenuItem menuItem = new JMenuItem( String.format( Translator.tr2("CUBI-1769"), tw.getName()));
			// Each item's listener keeps its own page, so every menu entry targets a different
			// TexturePage.
			menuItem.addActionListener( new PartsTreeEditorActionListener(this,tw));
		
			menu.add(menuItem);
		}
		

		menu.show(tree, e.getX(),e.getY());
	}
	
	void moveSelectedTo(TexturePage tw){
		ArrayList<LayerLeafNode> ls = getSelectedDrawNodes();
		
		boolean moved = false;
		
		for(LayerLeafNode n:ls){
			 LayerWrapper lw = n.getTarget();
			 
			 TexturePage myTex = findOwnerOf(lw);
			 
			 // Compared by identity; a layer already on the target page is skipped and does not
			 // count as a move.
			 if(myTex==tw) continue;
			 
			 // The wrapper is added to the target page before it is removed from its old page.
			 tw.addDrawable(lw);
			 myTex.removeDrawable(lw);
			 
			 moved = true;
		}
		
		// The model update and the tree rebuild run only if at least one layer actually changed
		// page.
		if(moved){
			owner.updateAll(true);
			rebuildTree();
		}
	}
	
	
	/**
	 * Linear search by identity over every page's drawables; returns the first page that holds lw,
	 * or null if none does.
	 */
	public TexturePage findOwnerOf(LayerWrapper lw){
		TexturePage[] tws = owner.getTextures();
		
		for(int ti=0;ti<tws.length;ti++){
			LayerWrapper[] lws = tws[ti].getDrawables();
			
			for(int lj=0;lj<lws.length;lj++){
				if(lws[lj]==lw) {
					return tws[ti];
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Returns a raw list that holds only the LayerLeafNode ends of the selected paths; other node
	 * types are left out, and the list is empty when nothing is selected.
	 */
	private ArrayList getSelectedDrawNodes(){
		ArrayList ret = new ArrayList();
		
		TreePath[] selectedPaths = tree.getSelectionPaths();
		
		if(selectedPaths==null) return ret;
		
		for(int i=0;i<selectedPaths.length;i++){
			Object o = selectedPaths[i].getLastPathComponent();

			if(o instanceof LayerLeafNode){
				ret.add((LayerLeafNode)o);
			}
		}
		
		return ret;
	}
 
  final void expandAll()
  {
  }
  
  final void collapseAll()
  {
  }
  
  
  final void showMenu()
  {
  	JPopupMenu menu = new JPopupMenu();
  	
  	
  	JMenuItem reflectParts = new JMenuItem(Translator.tr2("CUBI-0775"));
  	reflectParts.addActionListener(new PlaceholderActionListener(this));
  	
  	menu.addSeparator();
  	menu.show(menuButton, 10,10);
  }
  
  
  /**
   * Only repaints the view; the tree itself is not rebuilt.
   */
  final void refreshEditor()
  {
  	CubismUpdater.repaintView();
  }
}
