/*
 * Edits the points of draw data for a DrawHandler: it builds and extends a pending shape held in
 * the handler's pendingPopup, moves points by an affine transform while a floating layer follows
 * the same transform, and wraps point moves, removals and resets in CompoundEdits for undo. A move
 * or removal is applied at once by redoing each edit, and the same kind of edit is repeated on
 * every sibling draw data the model reports. baseTransform and savedValues carry state across
 * transform calls: a call with the chaining flag captures the layer's inverse matrix and each
 * point's curve length, and later calls scale those lengths by how far the layer has been scaled
 * since. beginDeformEdit or createDeformPath must set pendingPopup before placeDeformPath, setStep
 * or resetPointsWithUndo use it.
 */
package jp.telvifen.cubism.view.event;

import static a.Translator.tr2;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.telvifen.cubism.ui.drawsetup.DrawDataSetup;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ListUtil;

/**
 * Point and transform editing of draw data.
 */
class TransformEditor implements UiColors
{
	/**
	 * the owning handler
	 */
	DrawHandler controller;
	/**
	 * curve lengths saved at the start of a transform
	 */
	double[] savedValues;
	/**
	 * inverse of the layer matrix at the start of a transform
	 */
	AffineMatrix baseTransform;

	public TransformEditor( DrawHandler drh )
	{
		controller = drh;
	}

	//////////////////////////////////////////////////////////////////////////
	//	public interface
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Starts editing the shape that holds the given point.
	 */
	void beginDeformEdit(DragController dc, AbstractPointData pData)
	{
		// Any failure, including pData not being a CurvePointData, is printed and leaves the
		// handler's state as far as it got.
		try
		{
			CurvePointData cpd = (CurvePointData)pData;
			ModelDrawContext mdc = controller.view.getRuntimeModel();
			CurvePopUp ap = new CurvePopUp();
			ap.closed = cpd.isClosed();
			// The pending shape is the runtime model's draw data that owns the point, so points
			// placed later extend that shape.
			ap.shape = (DDPointShapeFill)mdc.getDrawDataById( cpd.getFill().getDrawData() );

			controller.pendingPopup = ap;

			//	settings	パス要素を 1 個だけ選択する
			controller.selectedParts.clear();
			controller.selectedParts.select( cpd );
			// The point selection is replaced by this one point, but drawSelection is not cleared,
			// so the fill's draw data is added to whatever draw data was already selected.
			controller.drawSelection.select( cpd.getFill().getDrawData() );

			controller.reloadSelection();
			controller.drawSelection.refresh( 4 );
			controller.selectedParts.refresh( 4 );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up new draw data and places a point at the current drag position.
	 * dc: DragController
	 * opacity: opacity of the placed point, ignored when negative
	 * initPop: true to select the placed point
	 * setup: passed on to the draw data setup
	 */
	public PartsDrawDataEdit createDeformPath(DragController dc, float opacity, boolean initPop, boolean setup)
	{
		Model model = controller.document.getModel2();
		DrawSettings palette = UiColors.paletteFactory;
		// DrawDataSetup creates the new draw data; its fill becomes the pending shape as an open
		// path, and its result edit is what the caller gets back to record.
		DrawDataSetup ddsUt = new DrawDataSetup(controller.document, model, palette, setup, null);
		CurvePopUp ap = new CurvePopUp();

		ap.closed  = false;
		ap.shape = ddsUt.getFill();

		controller.pendingPopup = ap;

		// The first point goes at the drag's current position; a null from placeDeformPath is
		// ignored here and the setup result is still returned.
		placeDeformPath( dc, dc.getCurrentPoint(), opacity, initPop );

		return ddsUt.getResult();
	}

	void setStep(int step)
	{
		// Needs a pending shape, or a NullPointerException is thrown; the shape's closed flag goes
		// to trimPoints along with the step.
		controller.pendingPopup.shape.trimPoints(step, controller.pendingPopup.closed);
	}

	/**
	 * Adds a point to the pending shape.
	 * dc : drag state
	 * p2 : position, before the base data's transform is applied
	 * alpha: opacity of the new point, ignored when negative
	 * initPop : true to select the new point
	 */
	CurvePointData placeDeformPath(DragController dc, Point2 p2, float alpha, boolean initPop)
	{
		try
		{
			// Nothing is placed when no shape is pending.
			if( controller.pendingPopup == null )
				return null;

			AbstractTransformData cData;
			// The base data that positions the pending shape; when the runtime model lacks it, a
			// message is printed and null returned.
			cData = (AbstractTransformData)controller.view.getRuntimeModel().findBaseData(controller.pendingPopup.shape.getBaseData());
			if(cData == null) {
				System.err.println( tr2("CUBI-1050") + controller.pendingPopup.shape.getBaseData());
				return null;
			}
			Point2 p3 = new Point2();
			// The position is mapped into the base data's local space by the inverse of its
			// transform; a base translated by (100, 50) maps (130, 70) to (30, 20).
			cData.getTransform().inverseTransformPoint(p2, p3);

			// The modifier states come from the press event, not the current one; they fill the
			// two flag arguments of addEndPoint that resetPointsWithUndo fills with a point's
			// smooth and visible flags.
			boolean shiftSave = dc.pressPointer.isShiftDown();
			boolean ctrlSave  = dc.pressPointer.isCtrlDown();

			Point2 target = new Point2(p3.x, p3.y);

			CurvePointData cp = new CurvePointData(controller.pendingPopup.shape, controller.pendingPopup.shape.getPointShape().addEndPoint(target, shiftSave, ctrlSave, controller.pendingPopup.closed));

			// Points on a DDDeformPath always get weight 0; otherwise a negative alpha keeps the
			// weight the new point already has.
			if (controller.pendingPopup.shape instanceof DDDeformPath){
				cp.curve.setWeight(0f);
			}else{
				if(alpha >= 0){
					cp.curve.setWeight(alpha);
				}
			}

			// With initPop the point selection becomes just the new point; drawSelection is
			// refreshed but not changed.
			if( initPop )
			{
				controller.selectedParts.clear();
				controller.selectedParts.select( cp );
				controller.reloadSelection();
				controller.drawSelection.refresh( 4 );
				controller.selectedParts.refresh( 4 );
			}

			return cp;
		}
		catch( NoninvertibleTransformException x ) {
			ErrorReporter.addErrorMessage( tr2("CUBI-1051"));
		}
		catch( TransformException x ) {
			ErrorReporter.addErrorMessage( tr2("CUBI-1052"));
		}
		return null;
	}

	/**
	 * Transforms the selected points, or all points of the selected draw data
	 * when no point is selected.
	 * atIn : transform to apply
	 * layer: layer to be transformed
	 * sc : true to scale sizes and curve lengths along
	 * chaining: true to take the current layer matrix as the new reference
	 */
	void applyTransform( AffineMatrix atIn, Quad layer, final boolean sc, final boolean chaining )
	{
		// With two points selected only those two move; with none, every point of every selected
		// draw data moves.
		boolean hasSelection = ( controller.selectedParts.size() > 0 );

		if( hasSelection )
			transformSelected( atIn, layer, sc, chaining );
		else
			transformAll( atIn, layer, sc, chaining );
	}

	/** moves only the selected points */
	void transformSelected(
		AffineMatrix offset, Quad floatLayer,
		final boolean scale, final boolean centered )
	{
		try
		{
			ModelDrawContext mdc = controller.view.getRuntimeModel();
			if( mdc == null )
				return;

			// Every selected Locatable must be an AbstractPointData, or toArray throws
			// ArrayStoreException, which this method does not catch.
			Locatable[] pArray = controller.selectedParts.getPoints();
			List<Locatable> list = new ArrayList<Locatable>();
			ListUtil.addAll( list, pArray );
			AbstractPointData[] pArray2 =
				list.toArray( new AbstractPointData[ list.size() ] );

			//	scale, when scaling is specified
			double scaleF = (scale) ? Math.sqrt( Math.abs( offset.getScaleX() * offset.getScaleY() ) ) : 1;
			if( Double.isNaN( scaleF ) || Double.isInfinite( scaleF ) ) scaleF = 0.01;

			/// 変形基準の設定
			if( centered )
			{
				baseTransform = new AffineMatrix( floatLayer.getTransform() );
				baseTransform = baseTransform.inverse();

				if( savedValues == null || savedValues.length < pArray2.length )
					this.savedValues = new double[ pArray2.length ];
			}
			else if( baseTransform == null )
			{
				baseTransform = new AffineMatrix( floatLayer.getTransform() );
				baseTransform = baseTransform.inverse();
			}

			// - - - - - - - - - - - - - - - - - - - - - -
			//	基準からのスケール
			double rasterScale = 0;
			// rasterScale measures the layer's scale since the reference, read before this call's
			// offset reaches the layer. On the chaining call the layer still equals the reference,
			// so it is 1; after the layer has taken a uniform 3× scale it is 3, and a curve length
			// saved as 10 is set to 30.
			if( scale )
			{
				double baseScale;
				AffineMatrix oldTrs = new AffineMatrix( floatLayer.getTransform() );
				oldTrs.preConcatenate( baseTransform );
				baseScale = oldTrs.getScaleX() * oldTrs.getScaleY();
				rasterScale = Math.sqrt( Math.abs( baseScale ) );
			}
			else {
				// Without scaling, curve lengths go back to their saved values unchanged.
				rasterScale = 1;
			}

			boolean applied = false;
			// Keyed by DrawData, so a shape with several moved points has its curves scaled once.
			Map<DrawData , DDPointShapeFill> scaleMap = new HashMap<DrawData , DDPointShapeFill>();
			//	transform selected points
			for( int i = 0; i < pArray2.length; i++ )
			{
				AbstractPointData oldPoint = pArray2[ i ];

				// Positions come from the point found through getDrawData; the result is written
				// into the matching point of the draw data from getDrawDataById.
				DrawData dData = oldPoint.getFill().getDrawData();
				IDrawData orig = mdc.getDrawData( dData );

				AbstractTransformData cData = (AbstractTransformData)mdc.findBaseData( orig.getBaseData() );

				AbstractPointData drawPoint = orig.findPointOf( oldPoint );

				Point2 p3 = new Point2();
				// The offset is applied in layer space first, then the base data's inverse brings
				// the result into the shape's local coordinates.
				offset.transformPoint(drawPoint, p3);
				Point2 p4 = new Point2();
				cData.getTransform().inverseTransformPoint(p3, p4);

				// - - - - - - - - - - - - - - - - - - - - - -
				//	現在のモデル上のデータを取得
				IDrawData curDrawData = mdc.getDrawDataById( dData );
				if( curDrawData != null )
				{
					AbstractPointData curPoint = curDrawData.findPointOf( drawPoint );

					// 開始時に曲線の長さを保存しておく
					if( centered )
					{
						if( curPoint instanceof CurvePointData ) {
							CurvePointData cp = (CurvePointData)curPoint;
							savedValues[ i ] = cp.getCurveLength();
						}
						else savedValues[ i ] = Double.NEGATIVE_INFINITY;
					}

					if( curPoint != null )
					{
						// localPoint gets the value the selection holds for this point together
						// with the new local position.
						Point2 pNew = curPoint.localPoint( p4, controller.selectedParts.getValue( oldPoint ) );
						curPoint.setLocation( pNew.x, pNew.y );

						// Curve points take their saved length times rasterScale; other points are
						// scaled by this call's scaleF.
						if( curPoint instanceof CurvePointData ) {
							((CurvePointData)curPoint).setCurveLength( rasterScale * savedValues[ i ] );
						}
						else
							curPoint.scale( scaleF );

						applied = true;

						if( curDrawData instanceof DDPointShapeFill )
							scaleMap.put( dData, ((DDPointShapeFill)curDrawData) );
					}
				}
			}

			// スケーリングを適用
			if( scale && scaleF != 1 && scaleMap.size() > 0 )
			{
				DDPointShapeFill[] dds = scaleMap.values().toArray(
					new DDPointShapeFill[ scaleMap.size() ] );

				for( int i = 0; i < dds.length; i++ ) {
					dds[ i ].getPointShape().scaleCurves( scaleF );
				}
			}

			//	再描画の必要があるかどうか
			if( applied )
			{
				floatLayer.applyTransform( offset );
				controller.refreshView();
			}
		}
		catch( NoninvertibleTransformException x ) {
			ErrorReporter.addErrorMessage( ErrorReporter.detailKey );
		}
		catch( TransformException x ) {
			ErrorReporter.addErrorMessage( ErrorReporter.messageKey );
		}
	}

	/**  選択された描画データのすべての点を操作 */
	void transformAll(
		AffineMatrix offset, Quad floatLayer,
		final boolean scale, final boolean centered )
	{
		try
		{
			ModelDrawContext mdc = controller.view.getRuntimeModel();
			if( mdc == null )
				return;

			// Only IDs that are DrawData count, and draw data missing from the runtime model is
			// skipped; the points of the rest are joined in selection order into one list.
			final ID[] ids = controller.drawSelection.getObjects();
			List<AbstractPointData> list = new ArrayList<AbstractPointData>();

			for( int i = 0; i < ids.length; i++ )
			{
				if( !(ids[ i ] instanceof DrawData) ) continue;

				IDrawData opd = mdc.getDrawData( (DrawData)ids[ i ] );
				if( opd != null )
					ListUtil.addAll( list, opd.getPoints() );
			}

			// savedValues indices follow this joined list, so the draw selection must stay the
			// same between the chaining call and later ones.
			AbstractPointData[] pArray2 =
				list.toArray( new AbstractPointData[ list.size() ] );

			//	scale, when scaling is specified
			double scaleF = (scale) ? Math.sqrt( Math.abs( offset.getScaleX() * offset.getScaleY() ) ) : 1;
			if( Double.isNaN( scaleF ) || Double.isInfinite( scaleF ) ) scaleF = 0.01;

			/// 変形基準の設定
			if( centered )
			{
				baseTransform = new AffineMatrix( floatLayer.getTransform() );
				baseTransform = baseTransform.inverse();

				if( savedValues == null || savedValues.length < pArray2.length )
					this.savedValues = new double[ pArray2.length ];
			}
			else if( baseTransform == null )
			{
				baseTransform = new AffineMatrix( floatLayer.getTransform() );
				baseTransform = baseTransform.inverse();
			}

			// - - - - - - - - - - - - - - - - - - - - - -
			//	基準からのスケール
			double rasterScale = 0;
			if( scale )
			{
				double baseScale;
				AffineMatrix oldTrs = new AffineMatrix( floatLayer.getTransform() );
				oldTrs.preConcatenate( baseTransform );
				baseScale = oldTrs.getScaleX() * oldTrs.getScaleY();
				rasterScale = Math.sqrt( Math.abs( baseScale ) );
			}
			else {
				rasterScale = 1;
			}

			boolean applied = false;
			Map<DrawData , DDPointShapeFill> scaleMap = new HashMap<DrawData , DDPointShapeFill>();
			//	transform the points
			for( int i = 0; i < pArray2.length; i++ )
			{
				AbstractPointData oldPoint = pArray2[ i ];

				DrawData dData = oldPoint.getFill().getDrawData();
				IDrawData orig = mdc.getDrawData( dData );

				AbstractTransformData cData = (AbstractTransformData)mdc.findBaseData( orig.getBaseData() );

				// Unlike transformSelected, the point is matched with findPoint and its new local
				// position is set directly, with no localPoint step.
				AbstractPointData drawPoint = orig.findPoint( oldPoint );

				Point2 p3 = new Point2();
				offset.transformPoint(drawPoint, p3);
				Point2 p4 = new Point2();
				cData.getTransform().inverseTransformPoint(p3, p4);

				// - - - - - - - - - - - - - - - - - - - - - -
				//	現在のモデル上のデータを取得
				IDrawData curDrawData = mdc.getDrawDataById( dData );
				if( curDrawData != null )
				{
					AbstractPointData curPoint = curDrawData.findPointOf( drawPoint );

					// 開始時に曲線の長さを保存しておく
					if( centered )
					{
						if( curPoint instanceof CurvePointData ) {
							CurvePointData cp = (CurvePointData)curPoint;
							savedValues[ i ] = cp.getCurveLength();
						}
						else savedValues[ i ] = Double.NEGATIVE_INFINITY;
					}

					if( curPoint != null )
					{
						curPoint.setLocation( p4.x, p4.y );

						if( curPoint instanceof CurvePointData ) {
							((CurvePointData)curPoint).setCurveLength( rasterScale * savedValues[ i ] );
						}
						else
							curPoint.scale( scaleF );

						applied = true;
						if( curDrawData instanceof DDPointShapeFill )
							scaleMap.put( dData, ((DDPointShapeFill)curDrawData) );
					}
				}
			}

			// スケーリングを適用
			if( scale && scaleF != 1 && scaleMap.size() > 0 )
			{
				DDPointShapeFill[] dds = scaleMap.values().toArray(
					new DDPointShapeFill[ scaleMap.size() ] );

				for( int i = 0; i < dds.length; i++ ) {
					dds[ i ].getPointShape().scaleCurves( scaleF );
				}
			}

			//	再描画の必要があるかどうか
			if( applied )
			{
				// As in transformSelected, the layer follows the offset only when something moved.
				floatLayer.applyTransform( offset );
				controller.refreshView();
			}
		}
		catch( NoninvertibleTransformException x ) {
			ErrorReporter.addErrorMessage( ErrorReporter.detailKey );
		}
		catch( TransformException x ) {
			ErrorReporter.addErrorMessage( ErrorReporter.messageKey );
		}
	}

	/**
	 * Moves the recorded point to the given position and applies the same move
	 * to the sibling draw data, as undoable edits.
	 */
	CompoundEdit moveSelectedWithUndo(
		CompoundEdit ceIn,
		DragController dc, Point2 p2,
		PointEditRecord per)
	{
		try
		{
			//	テンポラリ描画を元に戻す
			controller.clearFloating();

			Point2 point = new Point2( p2.x, p2.y );
			controller.canvas.getTransform().transformPoint( point, point );

			// p2 is used as a layer-space position: p3 copies it and the base data's inverse gives
			// the local target.
			Point2 p3 = new Point2( p2.x, p2.y );

			ModelDrawContext mdc = controller.view.getRuntimeModel();
			// When the recorded shape's base data is missing, a message is printed and null
			// returned before any edit is made.
			AbstractTransformData cData = (AbstractTransformData)mdc.findBaseData( per.shape.getBaseData() );
			if(cData == null ) {
				System.err.println( tr2("CUBI-1053") + per.shape.getBaseData() );
				return null;
			}

			Point2 p4 = new Point2();
			cData.getTransform().inverseTransformPoint( p3, p4 );

			Point2 target = new Point2( p4.x, p4.y );

			boolean shift = dc.pressPointer.isShiftDown();
			boolean ctrl  = dc.pressPointer.isCtrlDown();

			// A CompoundEdit passed in is extended, so one undo step can span several calls;
			// otherwise a fresh one is made.
			CompoundEdit ce = (ceIn != null) ? ceIn : new CompoundEdit();
			PointTransformEdit edit = PointTransformEdit.createScaled(
				per.shape, per.data, per.offset, target, shift, ctrl );
			edit.setRedoable( true );
			// Each edit is redone at once so the model shows the move before the edit is recorded.
			edit.redo();
			ce.addEdit( edit );

			controller.selectedParts.clear();
			// The point selection becomes the moved point that the edit holds.
			controller.selectedParts.select( edit.point );
			controller.reloadSelection();
			controller.drawSelection.refresh( 4 );
			controller.selectedParts.refresh( 4 );


			// - - - - - - - - - - - - - - - - - - - - - -
			DDPointShapeFill curDD = per.shape;
			IDrawData[] others = UtModel.getDrawDataSiblings(
				controller.document.getModel2(), curDD );
			for( int i=0; i < others.length; i++ )
			{
				// Every sibling must be a DDPointShapeFill; otherwise a RuntimeException is
				// thrown, which is not caught here, after the earlier edits were applied.
				if( !(others[ i ] instanceof DDPointShapeFill) )
					throw new RuntimeException( "Illegal state");

				DDPointShapeFill otherDD = (DDPointShapeFill)others[ i ];
				CurvePointData cpOther =
					(CurvePointData)others[ i ].findPoint( per.data );

				// 修正ターゲットの位置を計算
				Point2 ptOther = otherDD.getPointAlongCurve( cpOther, per.offset );

				// Each sibling's target is the point along its own curve at the recorded offset,
				// not the main target position.
				edit = PointTransformEdit.createScaled(
					otherDD, cpOther, per.offset, ptOther, shift, ctrl );
				edit.setRedoable( true );
				edit.redo();
				ce.addEdit( edit );
			}

			// - - - - - - - - - - - - - - - - - - - - - -
			//	処理状態の listener
			ce.addListener( new QuietUpdateListener( this ) );

			controller.refreshView();
			return ce;
		}
		catch( NoninvertibleTransformException x ) {
			ErrorReporter.addErrorMessage( tr2("CUBI-1051"));
		}
		catch( TransformException x ) {
			ErrorReporter.addErrorMessage( tr2("CUBI-1052"));
		}
		return null;
	}

	/** Removes the given point, or the whole draw data when it is the shape's last point. */
	CompoundEdit removeDrawDataWithUndo( DragController drc, AbstractPointData pData )
	{
		try
		{
			ModelDrawContext ctx = controller.view.getRuntimeModel();
			DDPointShapeFill fill = (DDPointShapeFill)ctx.getDrawDataById(
				pData.getFill().getDrawData() );
			// Only a count of exactly 1 takes the whole-shape branch; any other count removes a
			// single point.
			int kind = fill.getPointShape().getPointCount();

			CompoundEdit ce = new CompoundEdit();
			// A shape with one point left is removed whole. Otherwise only this point is removed, from the
			// fill and from all its siblings.
			if( kind != 1 )
			{
				// The point is matched in the runtime fill, and siblings below are matched against
				// this cpFill rather than pData.
				CurvePointData cpFill = (CurvePointData)fill.findPointOf( pData );

				PointTransformEdit edit =
					PointTransformEdit.createMoved( fill, cpFill );
				edit.setRedoable( true );
				edit.redo();
				ce.addEdit( edit );

				//-------------------------------------------------------------
				controller.selectedParts.clear();
				// Afterwards no point is selected and the draw selection holds only this fill.
				controller.drawSelection.clear();
				controller.drawSelection.select( fill.getDrawData() );
				controller.drawSelection.refresh( 4 );
				controller.selectedParts.refresh( 4 );

				//-------------------------------------------------------------
				IDrawData[] others = UtModel.getDrawDataSiblings(
					controller.document.getModel2(), fill );
				for( int i=0; i < others.length; i++ )
				{
					// As in moveSelectedWithUndo, a sibling that is not a DDPointShapeFill throws
					// a RuntimeException; here it is caught below and null returned.
					if( !(others[ i ] instanceof DDPointShapeFill) )
						throw new RuntimeException( "Illegal state");

					DDPointShapeFill otherDD = (DDPointShapeFill)others[ i ];
					CurvePointData cpOther =
						(CurvePointData)others[ i ].findPointOf( cpFill );

					edit = PointTransformEdit.createMoved(
						otherDD, cpOther );
					edit.setRedoable( true );
					edit.redo();
					ce.addEdit( edit );
				}

				ce.addListener( new SafeUpdateListener( this ) );

				//-------------------------------------------------------------
				controller.refreshView();
			}
			else {
				// The one-point case records a whole draw-data edit; when createDrawUndo gives
				// null, the returned CompoundEdit holds no edit.
				PartsDrawDataEdit edit = ClipManager.createDrawUndo(
					controller.document.getModel2(), fill.getDrawData() );
				if( edit != null )
					ce.addEdit( edit );

				controller.selectedParts.clear();
				controller.drawSelection.clear();
				controller.drawSelection.refresh( 4 );
				controller.selectedParts.refresh( 4 );

				controller.refreshView();

				ce.addListener( new SilentUpdateListener( this ) );
			}
			return ce;
		}
		catch( Exception x ) {
			x.printStackTrace();
		}
		return null;
	}

	/** Copies the points of the draw data that holds the given point into the pending shape. */
	CompoundEdit resetPointsWithUndo( DragController drc, AbstractPointData pData )
	{
		try
		{
			ModelDrawContext ctx = controller.view.getRuntimeModel();
			DDPointShapeFill fill = (DDPointShapeFill)ctx.getDrawDataById(
				pData.getFill().getDrawData() );
			fill.getPointShape().getPointCount();

			// Needs a pending shape, whose snapshot is taken before any point is appended to it;
			// without one the NullPointerException is caught and null returned.
			CompoundEdit ce = new CompoundEdit();

			//-------------------------------------------------------------
			ce.addEdit( SnapshotUndoEdit.create(
				tr2("CUBI-1054"),
				controller.pendingPopup.shape ) );

			CurvePointData cpFill = (CurvePointData)fill.findPoint( pData );

			AbstractPointData[] cps = fill.getPoints();
			// With points A, B, C, the order is kept when the given point is sameCurveAs A;
			// otherwise the copy runs C, B, A.
			if( cpFill.sameCurveAs( (CurvePointData)cps[ 0 ] ) == false )
				ArrayUtil.reverseArray( cps );

			//	コントロールポイントを復元する
			for( int i=0; i < cps.length; i++ )
			{
				// Each copied point keeps its smooth and visible flags and its weight, under the
				// pending shape's closed flag.
				CurvePointData cp = (CurvePointData)cps[ i ];
				controller.pendingPopup.shape.getPointShape().addEndPoint(
						cp, cp.isSmooth(), cp.isVisible(), controller.pendingPopup.closed ).
					setWeight( cp.curve.getWeight() );
			}

			// The edit for the fill's draw data is built from the model after the copy and added
			// last.
			PartsDrawDataEdit edit =
				PartsDrawDataEdit.createFromModel( ctx.getModel(), fill.getDrawData() );
			ce.addEdit( edit );

			return ce;
		}
		catch( Exception x ) {
			x.printStackTrace();
		}
		return null;
	}

	/**
	 * Moves the selection by the given offset in model units, whatever the zoom.
	 */
	public void dragSelection( double dx, double dy )
	{
		try
		{
			//	一応、layer の nullチェック
			Quad layer = controller.getLayerBounds();
			// Without a layer nothing happens and no edit is recorded.
			if( layer == null || layer == Quad.EMPTY )
				return;

			//	CompoundEdit の生成
			final CompoundEdit ce = controller.buildEdit( null );
			controller.startEdit( ce );

			//	確定に伴う変更履歴の処理
			controller.document.getUndoManager().addEdit( ce );
			controller.document.getUndoManager().saveUndoSelection( ce );
			controller.document.getUndoManager().saveUndoSelection( ce );

			AffineMatrix trs = new AffineMatrix();
			// dx 5 and dy 0 move the selection 5 units along x in layer space; with scale false,
			// scaleF and rasterScale are 1, so sizes and curve lengths keep their saved values.
			trs.translate( dx, dy );
			// Each nudge is a first step: the reference is taken from the layer and the curve
			// lengths it keeps are saved (without them the step threw on a shape's curve points).
			applyTransform( trs, layer, /* scale*/false, /*onFirstStep*/true );
		}
		catch( Exception e ) {
			// Any failure is printed; the edit registered above stays with the undo manager.
			e.printStackTrace();
		}
	}

}
