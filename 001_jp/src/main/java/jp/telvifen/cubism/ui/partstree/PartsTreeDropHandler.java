/*
 * Handles drag and drop inside the parts tree, moving draw data and base data nodes between parts.
 * During a drag, processDragOver locates the pointer and draws a marker line. On drop, handleDrop
 * checks the flavor, and performDrop turns the selected nodes into sorted DropItems. It then
 * either moves them under a base data node or records remove and insert edits in one CompoundEdit,
 * which goes to the document's undo manager with the moved IDs as the new selection. Failures come
 * back as a message string, and null means success.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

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
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DnDAbstractTreeHandler;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.util.DebugUtil;

public class PartsTreeDropHandler extends DnDAbstractTreeHandler  {
	
	
	
	private static boolean debugEnabled = false;
	static{
		if(debugEnabled){
		if ( DebugUtil.isDeveloperMode() ) {
			System.out
					.println( "#DEBUG MODE : jp.telvifen.cubism.ui.drawDataTree.DnDHandler_partsDataTree" );
		}
		}
	}
	
	/**
	 * The marker renderer is bound to this tree and its clip area, and every drag and drop method
	 * below uses it.
	 */
	public PartsTreeDropHandler(AutoscrollTree tree) {
		super(tree);
		
		dropRenderer = 
			new XOrDraw(tree, tree.getClipArea());
	}

	@Override
	public boolean isDragEnabled() {
		
		// a drag started on the visible or locked checkbox of a cell is not a node drag
		boolean visible = StateFlags.getInstance().isDefined(
				"PartsTreeCell#visible" );

		boolean locked = StateFlags.getInstance().isDefined(
				"PartsTreeCell#locked" );

		if ( visible || locked ) {
			System.out.printf( "drag on checkbox\t\t\t\t@@DnDHandler_partsDataTree\n" );
			return false;
		}

		return true;
	}
	
	XOrDraw dropRenderer;
	
	@Override
	public void processDragOver( DropTargetDragEvent DTDE ) {
		DropLocation dl = DropLocation.locate( this.tree, DTDE.getLocation() );

		Transferable trans = DTDE.getTransferable();

		// The drag is accepted only if the transfer offers base data or draw data; anything else
		// is rejected before any marker is drawn.
		boolean isSupported = false;
		isSupported = isSupported
				|| trans
						.isDataFlavorSupported( AbstractBaseDataCreator.BASE_DATA_FLAVOR );
		isSupported = isSupported
				|| trans.isDataFlavorSupported( DrawDataCreator.FLAVOR );

		if ( isSupported==false ) {
			DTDE.rejectDrag();
			return;
		}	

		// Only before and after locations get a marker rectangle; otherwise null is passed to
		// draw.
		FilledRect dropRect = null;
		if ( dl.isPlacementValid() ) {
			dropRect = new FilledRect( dl.getRect() );
		}

		dropRenderer.draw( dropRect );
	}
	
	@Override
	public void processDrop( DropTargetDropEvent DTDE ) {
		// A null message means the move succeeded; any text is printed and the drop refused.
		String msg =handleDrop(DTDE);
		
		if(msg!=null){
			DTDE.rejectDrop();
			System.out.println(msg+"");
		}else{
			DTDE.acceptDrop( DTDE.getDropAction() );
			DTDE.getDropTargetContext().dropComplete( true );
		}
	}
	
	public String handleDrop( DropTargetDropEvent DTDE ) {

		try{

			// The drag marker is erased first, whether or not the drop then succeeds.
			dropRenderer.erase();

			DropLocation dl = DropLocation.locate( this.tree, DTDE.getLocation() );

			Transferable trans = DTDE.getTransferable();

			// Only the multi-node flavor is accepted; the message reports the first flavor on
			// offer.
			if ( trans.isDataFlavorSupported( MULTI_NODES_FLAVOR ) ) {
			} else {
				return "drop_exe , Not supported Flavor : " + trans.getTransferDataFlavors()[0];
			}



			// The nodes to move come from the tree's current selection inside performDrop, not
			// from the transferable's data.
			return performDrop(DTDE,dl,trans);
			


		} catch ( Exception exception ) {
			exception.printStackTrace();
			
			CubismUpdater.applyCanvasSize( false );
			
			return "err : " + exception.getMessage();
		}

	}
	

	public String performDrop(DropTargetDropEvent DTDE, DropLocation dl, Transferable trans ){
		try{

			dropRenderer.erase();
			
			
			// UNKNOWN locations (no node or no row bounds under the pointer) change nothing and
			// return a message.
			if ( dl.isInvalid() ) {
				return "NO ACTION";
			}

			

			ModelDocument doc = CubismApp.documents.getActiveDocument();
			Model model = doc.getModel2();
			

			// The texture manager singleton is pointed at the active model before any edit is
			// created.
			TextureManager.setInstance( model.getTextureManager() );
			
			
			DefaultMutableTreeNode[] nodes = getSelectedNodes();

			DefaultMutableTreeNode dropOnTo = dl.getNode();
			DefaultMutableTreeNode dropOntoParent=null;
			// An inside drop uses the hit node as the new parent; before and after drops use its
			// parent, so the index is counted among the hit node's siblings.
			if ( dl.isInside() ) {
				dropOntoParent=dropOnTo;
			} else {
				dropOntoParent=(DefaultMutableTreeNode)dropOnTo.getParent();
			}
			int drawDataIndex=0;
			int baseDataIndex=0;
			Object dropOnObj = dropOnTo.getUserObject();
			// Example: dropping after the draw data at sibling index 3 gives index 4, and dropping
			// before it gives 3. For base data, inside counts like before.
			if( dropOnObj instanceof DrawDataCreator){
				int i;
				if(dl.isBefore()){
					i=0;
				}else{
					i=1;
				}
				drawDataIndex = dropOntoParent.getIndex( dropOnTo ) + i;
			}else
			if( dropOnObj instanceof IBaseDataCreator){
				int i;
				if(dl.isBefore() || dl.isInside()){
					i=0;
				}else{
					i=1;
				}
				baseDataIndex = dropOntoParent.getIndex( dropOnTo ) + i;
			}

			// The target parts is the nearest PartsData at or above the hit node.
			PartsData targetParentParts=this.findPartsData( dropOnTo );

			if ( targetParentParts==null ) {
				return "failed to find PartsData";
			}


			ArrayList dropItems = new ArrayList();
			// Each selected node becomes a DropItem keyed by its parts' index in the model and its
			// own index within those parts; other node types are skipped with a message.
			for ( int i = 0; i < nodes.length; i++ ) {
				DefaultMutableTreeNode node = nodes[i];
				
				PartsData dragParts = this.findPartsData( node );
				

				Object dragObj = node.getUserObject();
				
			
				if ( dragObj instanceof DrawDataCreator ) {
					DrawDataCreator creator = (DrawDataCreator) dragObj;

					int index = dragParts.indexOfDrawData( creator.getDrawData() );
					dropItems.add( new DropItem( dragParts, creator, model.indexOfPartsData( dragParts ), index ) );
				
				}
				else if( dragObj instanceof IBaseDataCreator ) {
					IBaseDataCreator creator = (IBaseDataCreator) dragObj;

					int index = dragParts.indexOfBaseData( creator.getCreateBaseData() );
					dropItems.add( new DropItem( dragParts, creator, model.indexOfPartsData( dragParts ), index ) );
				
				}
				else {
					System.out.printf( "skip drop : not draw data creator\t\t\t\t\t@@DnDHandler_partsDataTree\n" );

				}

			}


			// Sorting puts the items in tree order, which the index shifts in the edit loop rely
			// on.
			Collections.sort( dropItems, new DropItemComparator(this) );
			CompoundEdit compoundEdit = new CompoundEdit( Translator.tr2( "CUBI-1455" ) );
			ArrayList selectIds = new ArrayList();

			// A drop onto a base data node moves the items under it through the main frame. No
			// edits are added to compoundEdit in this branch.
			if ( dl.isBaseData() ) {
				

				// The hit node's position among its siblings is used as its index in the target
				// parts' base data creators.
				int index = dropOnTo.getParent().getIndex( dropOnTo );
				IDa.BaseData targetBaseData = targetParentParts.getBaseDataCreators()[ index ].getCreateBaseData();

				for ( Iterator iter = dropItems.iterator(); iter.hasNext(); ) {
					DropItem item = (DropItem) iter.next();

					if ( item.baseCreator != null ) {
						// Items that are an ancestor of the target base data, or are the target
						// itself, are skipped so nothing is placed under itself.
						if ( UtModel.isAncestor( model, item.baseCreator.getCreateBaseData(), targetBaseData ) ) {
							System.out.printf( "skip drop / %s is ancestor of %s\t\t\t\t\t@@DnDHandler_partsDataTree\n", item.baseCreator.getCreateBaseData(),
									targetBaseData );
							continue;
						}
						if ( item.baseCreator.getBaseData().equals( targetBaseData ) )
							continue;

						selectIds.add( item.baseCreator.getCreateBaseData() );
					}
					else if ( item.drawCreator!=null ) {
						selectIds.add( item.drawCreator.getDrawData() );
					}
					else {
						throw new RuntimeException( "Illegal state :_" );
					}
				}

				CubismApp.mainFrame.moveUnderBaseData( model, (ID[]) selectIds.toArray( new ID[0] ), targetBaseData );
			}
			else {

					for ( int j = 0; j < dropItems.size(); j++ ) {
						DropItem item = (DropItem) dropItems.get( j );
						if( item.drawCreator!=null ){
							IDa.DrawData id = item.drawCreator.getDrawData();

							// The remove edit is built from the model before the insert, so it
							// captures the item's current place.
							PartsDrawDataEdit remove = PartsDrawDataEdit.createFromModel( model, id );

							// removing an earlier item of the same parts shifts the insert position
							if ( item.parts == targetParentParts && item.sortIndex < drawDataIndex ) {
								drawDataIndex--;
							}

							// The insert index is clamped so it never goes below zero after the
							// shift.
							if ( drawDataIndex < 0 ) {
								drawDataIndex = 0;
							}

							PartsDrawDataEdit insert = PartsDrawDataEdit.create( targetParentParts, item.drawCreator, drawDataIndex );
							// Incrementing puts the next item after the one just inserted.
							drawDataIndex++;

							compoundEdit.addEdit( remove );
							compoundEdit.addEdit( insert );

							selectIds.add( id );
						}
						else if( item.baseCreator !=null ){
							// Base data follows the same remove, shift, clamp and insert steps,
							// using baseDataIndex.
							PartsBaseDataEdit remove = PartsBaseDataEdit.createFromModel( model, item.baseCreator.getCreateBaseData() );

							if ( item.parts == targetParentParts && item.sortIndex < baseDataIndex ) {
								baseDataIndex--;
							}

							if ( baseDataIndex < 0 ) {
								baseDataIndex = 0;
							}

							PartsBaseDataEdit inse = PartsBaseDataEdit.create( targetParentParts, item.baseCreator, baseDataIndex );
							baseDataIndex++;

							compoundEdit.addEdit( remove );
							compoundEdit.addEdit( inse );

							selectIds.add( item.baseCreator.getCreateBaseData() );
						}

					}
			}

			// When edits were recorded, they are pushed as one undoable step, the moved IDs become
			// the selection, and that selection is stored for undo and redo.
			if ( compoundEdit.getEditCount() > 0 ) {
				SelectionUndoManager manager = doc.getUndoManager();
				manager.addEdit( compoundEdit );

				ObjectSelection selector = (ObjectSelection) doc.getModel().getState( ObjectSelection.objectSelector );
				selector.clear();
				for ( Iterator iter = selectIds.iterator(); iter.hasNext(); ) {
					ID id = (ID) iter.next();
					selector.select( id );
				}


				

				// The selection saved for undo and redo is the one set just above.
				manager.saveUndoSelection( compoundEdit );
				manager.saveRedoSelection( compoundEdit );

				// Later state changes of this edit repaint the view and refresh panels through
				// RefreshListener.
				compoundEdit.addListener( new RefreshListener(this) );

				CubismUpdater.repaintView();

				CubismUpdater.refreshPanels();
			}

		} catch ( Throwable t ) {
			t.printStackTrace();
			
			CubismUpdater.applyCanvasSize( false );
			
			return "err : " + t.getMessage();
		}
		
		return null;
	}

	/**
	 * Walks up from the node itself through its parents and returns the first PartsData user
	 * object, or null if none is found up to the root.
	 */
	private PartsData findPartsData( DefaultMutableTreeNode p_node ) {
		DefaultMutableTreeNode node = p_node;
		PartsData result = null;
		while ( node != null ) {
			Object x = node.getUserObject();
			if ( x instanceof PartsData ) {
				result = (PartsData) x;
				break;
			}
			node = (DefaultMutableTreeNode) node.getParent();
		}

		return result;
	}

}
