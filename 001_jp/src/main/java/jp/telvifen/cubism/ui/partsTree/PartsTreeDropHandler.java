/*
 * Handles drag-and-drop inside the parts tree. While dragging it accepts only base-data or
 * draw-data flavors and draws an XOR insertion indicator. On drop, performDrop finds the target
 * PartsData and insertion index, sorts the dragged entries by model order, and records a remove
 * edit plus an add edit for each entry in one CompoundEdit, which goes to the document's undo
 * manager. The document selection is then replaced by the moved draw data, and the view and panels
 * are refreshed.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.undo.PartsBaseDataEdit;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DnDAbstractTreeHandler;
import jp.lanlanex.ui.dnd.tree.DropLocation;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.undo.SelectionUndoManager;

public class PartsTreeDropHandler extends DnDAbstractTreeHandler {
	

	/*********************************** ＜コンストラクタ＞ ****************************************/
	
	XOrDraw previewer;
	
	public PartsTreeDropHandler(AutoscrollTree tree){
		super(tree);
		// The XOR previewer paints over the tree's clip area; it is erased at the start of every
		// drop so the indicator does not stay on screen.
		previewer = new XOrDraw(tree,tree.getClipArea());
	}
	
	
	
	
	/*************************
	 * Drag Over Process
	 */
	@Override
	public void processDragOver(DropTargetDragEvent event){
	    DropLocation dLoc  = DropLocation.locate(tree,event.getLocation());
	    
	    Transferable transferable  = event.getTransferable();
	    
	    //-- check data flavors
	    boolean accept = transferable.isDataFlavorSupported(AbstractBaseDataCreator.BASE_DATA_FLAVOR)
	    ||transferable.isDataFlavorSupported(DrawDataCreator.FLAVOR);
	    
	    
	    // Anything carrying neither the base-data nor the draw-data flavor is refused here, before
	    // any indicator is drawn.
	    if(!accept){
			event.rejectDrag();
			return;
	    }
	    
	    
	    FilledRect di = null;
	    
	    // An indicator rectangle is built only for insertion locations; for a location on a node
	    // or on nothing, null is passed to the previewer.
	    if(dLoc.isInsertion()){ di = new FilledRect(dLoc.getIndicator()); }
	    
	    previewer.draw(di);
	}
	
	
	/*******************
	 * dropping (データ配置)
	 */	
	@Override
	public void processDrop(DropTargetDropEvent event){
		String errorMsg = handleDrop(event);
	   // A non-null string from handleDrop means failure: the drop is rejected and the message
	   // printed. Null means the drop was applied, so it is accepted with the event's own action
	   // and reported complete.
	   if(errorMsg!=null){ 
	    	event.rejectDrop();    	
			System.out.println( errorMsg );
			
	   }else{
	    	event.acceptDrop(event.getDropAction());// accept drop
	    	event.getDropTargetContext().dropComplete(true); // successful drop	    	
	   }
	}	
	
	
	
	public String handleDrop(DropTargetDropEvent event){
		try{
			previewer.erase();
			
	    	DropLocation dLoc  = DropLocation.locate(tree,event.getLocation()); 
	    	    		
	    	Transferable transferable = event.getTransferable(); 	        		 
	         
	        // Drops are applied only when the transferable offers the multi-node flavor; the nodes
	        // actually moved come from getSelectedNodes, not from the transfer data.
	        if(transferable.isDataFlavorSupported(DnDAbstractTreeHandler.MULTI_NODES_FLAVOR)){
	        	return performDrop(event, dLoc, transferable);
	        }else{
	        	// The error message names the first flavor the transferable offers.
	        	return "drop_exe "+", Not supported Flavor : "+transferable.getTransferDataFlavors()[0];
	        }
		}
		catch(Exception e){  //-- error notifications . --
			e.printStackTrace();
			
			// Any exception, here or inside performDrop, resets the canvas size with false and is
			// turned into an error string instead of leaving the drag-and-drop system.
			CubismUpdater.applyCanvasSize(false);
			
			return "err : "+e.getMessage();
		}	    	   
	}
	
	
	
	
	public String performDrop(
		DropTargetDropEvent event, DropLocation dLoc,Transferable transferable 
	){
		try{
			previewer.erase();  //clear preview
			
			// A location that is neither on nor between nodes ends the drop with a message, so
			// processDrop rejects it.
			if(dLoc.isNone()){
				//cannot drop here
				return "NO ACTION";
			}
			
			ModelDocument doc   = CubismApp.documents.getActiveDocument();
			Model model         = doc.getModel2();
					
			// The texture manager singleton is pointed at the active model's manager before any
			// edits are built.
			TextureManager.setInstance(model.getTextureManager()); //update texManager
			
			DefaultMutableTreeNode[] nodes = getSelectedNodes();
			// Both insertion indices start at 0, and only the one matching the drop target's
			// content type is computed; the other stays 0.
			int itemIndex = 0,drawIndex = 0;  // 挿入位置
				
			DefaultMutableTreeNode dropItem = dLoc.getNode();
			
			//-- ドロップ先の親をnodeParentに格納 --
			DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode)(dLoc.isOnNode() ? dropItem : dropItem.getParent());
			
			
			//-- コンテントを獲得--
			Object dropItemContent = dropItem.getUserObject();
			
			
			// The index is the target's position under nodeParent, plus one when dropping after
			// it; for example, dropping after the child at index 2 gives 3. When the drop is on
			// the node itself, nodeParent is that node and getIndex returns -1, giving -1 or 0,
			// and the clamps further down raise any negative value to 0.
			if(dropItemContent instanceof DrawDataCreator
			){
			
				
				//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
				//＜ 描画情報 DrawDataCreator のとき ＞
				//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
				
				
				//-- parent に格納している状態で indexを設定
				drawIndex = nodeParent.getIndex(dropItem) + (dLoc.isBefore() ? 0 : 1);
				
			}
			else if(
			dropItemContent instanceof IBaseDataCreator
			){
				//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
				//＜ ベース情報 IBaseDataCreator のとき ＞
				//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
				
				itemIndex = nodeParent.getIndex(dropItem) + (dLoc.isBefore() ? 0 : 1);
				
			}
			
			
			//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
			//＜＜ 分散：すべての対象情報を確認 ＞＞
			//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜ 
			PartsData baseDataTarget = findPartsData( dropItem );
			// The drop target must lie under a PartsData node; findPartsData walks up from the
			// target to find it.
			if(baseDataTarget==null){
				return "failed to find PartsData";
			}		
			
			ArrayList dropItems = new ArrayList();
			
			for(int i=0;i<nodes.length;i++){
				//-- ドラッグ対象の情報取得 --
				DefaultMutableTreeNode targetItem   = nodes[i];
				
				
				// Each dragged node must likewise sit under a PartsData node; that node's position
				// in the model and the entry's index inside it become the sort keys.
				PartsData pd = findPartsData( targetItem );
				
				Object infoObject = targetItem.getUserObject();
				
				
				//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
				//＜＜＜ ドラッグ対象が 描画情報 ＞＞＞
				//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜	
				if(infoObject instanceof DrawDataCreator)
				{
					//コンテントに格納 
					DrawDataCreator drawDataCreator = (DrawDataCreator)infoObject;
					
					//インデックスの取得
					int targetIndex = pd.indexOfDrawData( drawDataCreator.getDrawData());
					
					dropItems.add(new DropItem(this,pd,drawDataCreator,model.indexOfPartsData(pd),targetIndex));
				}
				else if(infoObject instanceof IBaseDataCreator)
				{
					//コンテントに格納
					IBaseDataCreator creator = (IBaseDataCreator)infoObject;
					
					int targetIndex = pd.indexOfBaseData(creator.getCreateBaseData());
					
					dropItems.add(new DropItem(this,pd,creator,model.indexOfPartsData(pd),targetIndex));
				}
				else{
					// Dragged nodes holding neither creator type are logged and left out of the
					// move.
					System.out.printf("skip drop : not draw data creator"
					+"\t\t\t\t\t@@DnDHandler_partsDataTree\n");
				}
				
			}
			
			
			// Sorting by parts order and then by index makes the entries move in their tree order.
			Collections.sort(dropItems,new DropItemComparator(this));
			
			
			//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
			//＜＜＜ 編集オブジェクトの追加 - 実行：すべて ＞＞＞
			//＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜＜
			CompoundEdit multiEdit = new CompoundEdit(Translator.tr2("CUBI-1455"));
			
			// Only the IDs of moved draw data are collected; moved base data does not join the new
			// selection.
			ArrayList<ID> newSelection = new ArrayList<ID>();
			//-- 実行 --
			for(int i=0;i<dropItems.size();i++){
				DropItem movedItem = (DropItem)dropItems.get(i);
				
				DrawDataCreator drawCreator = movedItem.drawCreator;
				
				// Each item has exactly one creator set, and draw creators are checked first.
				if(drawCreator!=null){
					
					IDa.DrawData targetId = drawCreator.getDrawData();
					
					PartsDrawDataEdit remEdit  = PartsDrawDataEdit.createFromModel(model,targetId);
					
					// Removing an entry that sits above the insertion point in the same PartsData
					// moves later positions up by one, so the index is lowered first. Example:
					// with items 0 to 4 and a drop after index 2, the index is 3; moving item 0
					// lowers it to 2, which is the slot just after the old item 2 once item 0 is
					// gone.
					if(movedItem.parts==baseDataTarget && movedItem.index<drawIndex){
						drawIndex--;
					}
					if(drawIndex<0) drawIndex=0;
					
					PartsDrawDataEdit addEdit  = PartsDrawDataEdit.create(baseDataTarget,movedItem.drawCreator,drawIndex);
					// The next moved item goes right after this one, so the dragged entries stay
					// together in sorted order.
					drawIndex++;
					
					// In each pair the remove edit is added before the add edit.
					multiEdit.addEdit(remEdit);
					multiEdit.addEdit(addEdit);
					//-- 追加対象 --
					newSelection.add(targetId);
				}
				else if(movedItem.baseCreator!=null){			
					PartsBaseDataEdit remEdit  = PartsBaseDataEdit.createFromModel(model,movedItem.baseCreator.getCreateBaseData());
					
					// The same shift correction as for draw data, applied to the base-data index.
					if(movedItem.parts==baseDataTarget && movedItem.index<itemIndex){
						itemIndex--;
					}
					if(itemIndex<0) itemIndex=0;
					
					PartsBaseDataEdit addEdit  = PartsBaseDataEdit.create(baseDataTarget,movedItem.baseCreator,itemIndex);
					itemIndex++;
					
					multiEdit.addEdit(remEdit);
					multiEdit.addEdit(addEdit);
				}
				


			}
			
			// When there are no draw or base entries among the dragged nodes, nothing is
			// registered and the selection stays as it was, but null is still returned, so the
			// drop counts as accepted.
			if(multiEdit.getEditCount()>0){
				//-- add event --
				SelectionUndoManager undo = doc.getUndoManager();
				undo.addEdit(multiEdit);

				//-- 選択追加 --
				ObjectSelection selection = (ObjectSelection)doc.getModel().getState(ObjectSelection.objectSelector);
				// The previous object selection is replaced by the moved draw data, which is then
				// stored as both the undo and the redo selection of this edit.
				selection.clear();	    			
				for(ID id : newSelection){
					selection.select(id);
				}

				undo.saveUndoSelection(multiEdit);
				undo.saveRedoSelection(multiEdit);
				// This listener repaints the view and refreshes the panels whenever this compound
				// edit later changes state.
				multiEdit.addListener(new DropCompletionListener(this));
				
				CubismUpdater.repaintView();
				CubismUpdater.refreshPanels();
			}
		
			return null;
		}catch(Throwable e){
			e.printStackTrace();
			
			CubismUpdater.applyCanvasSize(false);
			return "err : "+e.getMessage();
		}
	}



	/**
	 * Walks from the given node up through its parents, the node itself included, and returns the
	 * first user object that is a PartsData; returns null if the root is passed without finding
	 * one.
	 */
	private PartsData findPartsData(DefaultMutableTreeNode no){
		PartsData baseDataTarget = null;
		DefaultMutableTreeNode node = no;
		
		while(node!=null){
			Object o = node.getUserObject();
						
			if(o instanceof PartsData){
				baseDataTarget = (PartsData)o;
	    		break;						    		
			}
    				    	
			node  = (DefaultMutableTreeNode)node.getParent();
		}
		
		return baseDataTarget;
	}	
	
}
