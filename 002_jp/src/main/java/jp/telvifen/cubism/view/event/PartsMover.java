package jp.telvifen.cubism.view.event;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;

import i18n.CubismText;
import jp.telvifen.cubism.Dialogs;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.select.SelectionBox;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.CreatorEntHandle;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.util.DebugUtil;

/**
 * 
 * 各種のパーツ移動を行うクラス
 *  
 */
public class PartsMover
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	
	/** ビューへの参照 */
	CanvasView view;
	

	//-------------------------------------
	//  Constructor
	//-------------------------------------
	/**
	 * コンストラクタ
	 */
	public PartsMover( CanvasView  view ) {
		this.view       = view;
	}

	
	//-------------------------------------
	//  Package Methods
	//-------------------------------------
	/**
	 * 移動処理
	 */
	void applyTransform( CreatorEntHandle points[], UndoableTransform trans, boolean manual ) {
		// Resolves the current creator ent once per distinct create base. Handles that share a
		// base share one entry.
		DrawDataResolver  resolver = view.scene.getResolver();
		
		HashMap  ents = new HashMap();
		for ( int i=0; i < points.length; i++ ) {
			IDa oldParts = points[i].getOwner().getCreateBase();
			ents.put( oldParts, resolver.findCreatorEnt( oldParts ) );
		}
		
		applyTransformsWithMap( points, ents, trans, manual );
	}
	
	/**
	 * Each handle goes through trans, then through its origin data's local transform. The result
	 * is written to the matching handle in the mapped creator ent.
	 */
	void applyTransformsWithMap( CreatorEntHandle points[], HashMap ents, UndoableTransform trans, boolean manual ) {
		// 変形を実施する
		try {
			DrawDataResolver resolver = view.scene.getResolver();
			for ( int i=0; i < points.length; i++ ) {
				try {
					CreatorEntHandle  point  = points[i];
					
					IBaseCreatorEnt oldCreateEnt = point.getOwner();
					IDa  oldParts  = oldCreateEnt.getCreateBase();
					// ents needs an entry for every handle's create base. A missing one ends the
					// whole loop through the outer catch.
					IBaseCreatorEnt newCreateEnt = ( IBaseCreatorEnt )ents.get( oldParts );
					
					AbstractTransformData trsOrigin = ( AbstractTransformData )resolver.findData( oldCreateEnt.getBaseDataId() );
					
					// 変形後の位置の計算
					UndoablePoint  localPos = new UndoablePoint();
					trans.transformPoint( point, localPos );
					UndoablePoint  newLocalPos   = new UndoablePoint();
					trsOrigin.getLocalTransform().transformPoint( localPos, newLocalPos );
					CreatorEntHandle newPoint = newCreateEnt.mapHandle(point, null);
					
					newPoint.setPosition(  newLocalPos.x, newLocalPos.y );
					
				} catch( TransformException e ) {
					// 変換できない点は無視する
				}
			}
			// The selection box gets the same transform, but only after all the points have moved.
			SelectionBox boxer = view.getSelectionBox();
			if  ( boxer != null) {
				boxer.applyTransform( trans );				
			}
			
		} catch( NoninvertibleTransformException e ) {
			e.printStackTrace();
			Dialogs.showError( CubismText.getText("CUBI-1051"));
		} catch ( Exception e ) {
			// Any other exception stops the loop. It is reported once through errorOnce, and a
			// single dot is printed when errorOnce returns false.
			if ( ! DebugUtil.errorOnce( e.getMessage(), new Object[0] )) {
				System.err.print(".");				
			} 
		}
	}
	
	//-------------------------------------
	//  Public Method
	//-------------------------------------
	
	/**
	 * ポイントを指定された量だけ移動させる。
	 */
	public void  translateSelected( CreatorEntHandle pots[], double dx, double dy ) {
		try {
			view.getSelectionBox();
			
			// 編集グループの作成
			GroupUndoableEdit  editor = this.view.collectPendingEdits( (GroupUndoableEdit) null );
		
			this.view.addSelectionState( editor );
			
			this.view.document
					.getUndoManager().addEdit( editor );
			this.view.document
					.getUndoManager().setCurrentEdit( editor );
			this.view.document
					.getUndoManager().notifyEditAdded( editor );
					
			UndoableTransform basis = view.scene.getCamera().getTransform();
			
			// The offsets are scaled by the camera scale. For example, dx = 1 at scale 2 becomes
			// 2.
			dx *= basis.getScaleX();
			dy *= basis.getScaleY();
			
			UndoableTransform  trans = new UndoableTransform();

			trans.translate( dx, dy );
			
			applyTransform( pots, trans, false );
	
			view.updateView();
			view.redraw();
			
		} catch(Exception e) {
			// On failure nothing is refreshed.
			e.printStackTrace();
		}
	}
}
