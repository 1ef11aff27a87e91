/*
 * Moves creator points of parts by an affine transform, and keeps the selection box and undo
 * history in step. translateSelected first registers a compound edit with the undo manager. It
 * then scales the offset by the camera and builds a translation, which applyTransform applies.
 * applyTransform maps each point's part to its current creator entry and passes it on to
 * applyTransformsWithMap. That method moves every point through the transform and then its base
 * data's local transform.
 */
package jp.telvifen.cubism.view.event;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;

import a.Translator;
import jp.telvifen.cubism.Dialogs;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.select.SelectionBox;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BaseCreatorPoint;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CompoundEdit;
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
		// The view supplies the scene, the camera, the selection box, the document and the redraw
		// calls.
		this.view       = view;
	}

	
	//-------------------------------------
	//  Package Methods
	//-------------------------------------
	/**
	 * 移動処理
	 */
	void applyTransform( BaseCreatorPoint points[], AffineMatrix trans, boolean manual ) {
		ModelDrawContext  resolver = view.scene.getResolver();
		
		HashMap  ents = new HashMap();
		// The map is keyed by part, so points from the same part share one lookup.
		for ( int i=0; i < points.length; i++ ) {
			IDa oldParts = points[i].getOwner().getCreateBase();
			ents.put( oldParts, resolver.findCreatorEnt( oldParts ) );
		}
		
		applyTransformsWithMap( points, ents, trans, manual );
	}
	
	void applyTransformsWithMap( BaseCreatorPoint points[], HashMap ents, AffineMatrix trans, boolean manual ) {
		// 変形を実施する
		try {
			ModelDrawContext resolver = view.scene.getResolver();
			// A point that throws TransformException is skipped alone. Any other exception ends
			// the loop for all remaining points and goes to the outer handlers.
			for ( int i=0; i < points.length; i++ ) {
				try {
					BaseCreatorPoint  point  = points[i];
					
					IBaseCreatorEnt oldCreateEnt = point.getOwner();
					IDa  oldParts  = oldCreateEnt.getCreateBase();
					IBaseCreatorEnt newCreateEnt = ( IBaseCreatorEnt )ents.get( oldParts );
					
					AbstractTransformData trsOrigin = ( AbstractTransformData )resolver.findData( oldCreateEnt.getBaseDataId() );
					
					// 変形後の位置の計算
					Point2  localPos = new Point2();
					// The point is moved by the given transform first, and the result is then
					// mapped through its base data's local transform.
					trans.transformPoint( point, localPos );
					Point2  newLocalPos   = new Point2();
					trsOrigin.getLocalTransform().transformPoint( localPos, newLocalPos );
					// The handle is mapped onto the creator entry found for its part, and that
					// mapped point receives the new position.
					BaseCreatorPoint newPoint = newCreateEnt.mapHandle(point, null);
					
					newPoint.setPosition(  newLocalPos.x, newLocalPos.y );
					
				} catch( TransformException e ) {
					// 変換できない点は無視する
				}
			}
			SelectionBox boxer = view.getSelectionBox();
			// The selection box, when present, gets the same transform as the points, without the
			// local transform.
			if  ( boxer != null) {
				boxer.applyTransform( trans );				
			}
			
		} catch( NoninvertibleTransformException e ) {
			e.printStackTrace();
			Dialogs.showError( Translator.tr2("CUBI-1051"));
		} catch ( Exception e ) {
			// When DebugUtil.printErrOnce returns false, a single dot goes to standard error
			// instead.
			if ( ! DebugUtil.printErrOnce( e.getMessage(), new Object[0] )) {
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
	public void  translateSelected( BaseCreatorPoint pots[], double dx, double dy ) {
		try {
			view.getSelectionBox();
			
			// 編集グループの作成
			CompoundEdit  editor = this.view.collectPendingEdits( (CompoundEdit) null );
		
			this.view.addSelectionState( editor );
			
			this.view.document
					.getUndoManager().addEdit( editor );
			this.view.document
					.getUndoManager().setCurrentEdit( editor );
			this.view.document
					.getUndoManager().notifyEditAdded( editor );
					
			AffineMatrix basis = view.scene.getCamera().getTransform();
			
			// The offset is scaled by the camera: a dx of 10 at scale X 2 becomes 20.
			dx *= basis.getScaleX();
			dy *= basis.getScaleY();
			
			AffineMatrix  trans = new AffineMatrix();

			trans.translate( dx, dy );
			
			applyTransform( pots, trans, false );
	
			view.updateView();
			view.redraw();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
