/*
 * Creates a new draw data entry for a part, together with the undo command that adds it after that
 * part's existing draw data. The panel-based constructor reads the part, base data and styling
 * from a CreateDrawPanel, builds a new draw data ID from the part's short name and takes fill and
 * stroke colors from workspace parameters, falling back to red and black. The value-based
 * constructor takes all of these as arguments. Both pick either a deforming path or a plain
 * point-shape fill, use an empty open curve when no shape is given, make the fill data the
 * creator's only pivot, then create the undo command and notify the part. The getters expose the
 * fill data, the command and the ID for the caller to use afterwards.
 */
package jp.telvifen.cubism.ui.createDraw;

import java.util.ArrayList;
import java.util.List;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismConstants;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.undo.DrawDataPlacementUndo;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * Drawdata producing, Undo Creation Class
 */
public class PartsDrawCreator implements CubismConstants
{
	/**
	 * Wraps drawData and baseData; its pivots are set to the single fill data.
	 */
	DrawDataCreator creator;
	IColor fillColor;
	IColor strokeColor;

	IDa.DrawData drawData;
	IDa.BaseData baseData;
	IDa.PartsData partsData;
	PartsData parts;
	DDPointShapeFill fillData;
	DrawDataPlacementUndo undoCommand;
	
	/**
	 * Creates the draw data from the settings of the panel.
	 */
	public PartsDrawCreator(
			ModelContext modelContext,
			Model mo, 
			CreateDrawPanel panel, 
			boolean useDeform, 
			PointShape shape)
	{
		partsData 	= panel.getPartsData();
		baseData		= panel.getBaseData();
		
		// Retrieve PartsData
		parts = mo.findParts(partsData);
		
		// DrawData Creation
		String id = parts.getShortName();
		// A short name "arm" gives "D_arm.00".
		String strID = "D_" + id +"." + "00";
		drawData = UtModel.createDrawData(mo,strID);
		
		// Parameter related
		fillColor = (IColor)CubismApp.workspace.findParam("PID_FORE_COLOR");
		// No workspace fill-color parameter: a fixed red color is used instead.
		if( fillColor == null )
		{
			fillColor = new ColorXs(LDColor.LD_RED_ALIAS );
		}
		strokeColor = (IColor)CubismApp.workspace.findParam("PID_STROKE_COLOR");
		if( strokeColor == null )
		{
			strokeColor = new ColorXs(LDColor.LD_BLACK_ALIAS );
		}

		this.creator = new DrawDataCreator(drawData, baseData);
		
		if( useDeform )
		{
			DDDeformPath fd = new DDDeformPath(drawData, baseData);
			
			// All draw data IDs become guide targets
			ID[] allDrawDataIds = ((IdSelector)modelContext.getSelectors().select(IdSelector.DRAW_DATA)).getIds();
			List<IDa.DrawData> drawDatas =  new ArrayList<IDa.DrawData>();
			for(int i = 0;i < allDrawDataIds.length;i++)
			{
				if(allDrawDataIds[i] instanceof IDa.DrawData)
				{
					drawDatas.add( (IDa.DrawData) allDrawDataIds[i] );
				}
			}
			// The zero-length typed array gives toArray the element type; the list size decides
			// the length.
			fd.setGuideTargets((IDa.DrawData[]) drawDatas.toArray(new IDa.DrawData[0]));
			
			fillData = fd;
		}
		else
		{
			fillData = new DDPointShapeFill(drawData, baseData);
		}
		// One pivot only, the fill data itself.
		IInterpolatable[] pivots = { fillData };
		creator.setPivots(pivots);

		//Settings-related
		if( shape == null )
		{
			PointCurve curve  = new PointCurve();
			CurvePt[] curvePt = {};
			curve.setOpen( true );
			curve.setPoints( curvePt );
			shape = new PointShape(curve);
		}
		fillData.setShape( shape );
		
		fillData.setFillColor( fillColor );
		fillData.setStrokeColor( strokeColor );
		float lineWidth = panel.getLineWidth();
		fillData.setLineWidth( lineWidth );
		float opacity = panel.getOpacityValue();
		// Opacity is the panel's value.
		fillData.setOpacity( opacity );
		
		fillData.setDepth( panel.getDepth() );
		fillData.setOrder( panel.getOrder() );
		fillData.setFeather( panel.getFeather() );
		fillData.setGuide( panel.getGuide() );

		// Shape related
		shape.setSmoothness( panel.getSmoothness() );
		shape.setSpacing( panel.getSpacing() );
		shape.setSharp(panel.getSharp());
		
		// Index getDrawDataCount() puts the new entry after the existing ones: with 3 draw data,
		// it goes at index 3.
		undoCommand = DrawDataPlacementUndo.createAddAt(parts, this.creator, parts.getDrawDataCount());
		// Notifies the part that it changed.
		parts.onChanged();
}
	/**
	 * Creates the draw data from the given values.
	 */
	public PartsDrawCreator(
			Model mo, 
			boolean useDeform, 
			PointShape shape,
			IDa.DrawData drawdata,
			IDa.BaseData baseData,
			PartsData parts,
			IColor pal,
			IColor stk,
			float lineWidth,
			int depth,
			int order,
			float feather,
			IDa.DrawData guide
			)
	{
		// The parts ID is taken from the given part rather than passed in separately.
		this.partsData = parts.getPartsId();
		this.baseData = baseData;
		this.parts = parts;
		this.drawData = drawdata;
		
		this.fillColor = pal;
		this.strokeColor = stk;
		
		this.creator = new DrawDataCreator(this.drawData, baseData);
			
		// Here a deforming path gets no guide targets assigned.
		fillData = useDeform ? new DDDeformPath(this.drawData, baseData) :new DDPointShapeFill(this.drawData, baseData); 
		// Same empty open curve as in the panel-based constructor.
		if( shape == null )
		{
			PointCurve curve = new PointCurve();
			CurvePt[] curvePt = {};
			curve.setOpen( true );
			curve.setPoints( curvePt );
			shape = new PointShape(curve);
		}
		fillData.setShape( shape );
		fillData.setFillColor( fillColor );
		fillData.setStrokeColor( strokeColor );
		fillData.setLineWidth( lineWidth );
		fillData.setDepth( depth );
		fillData.setOrder( order );
		fillData.setFeather( feather );
		fillData.setGuide( guide );
		
		IInterpolatable[] pivots = { fillData };
		creator.setPivots(pivots);
		// Also appends at the end of the part's draw data, then notifies the part.
		undoCommand = DrawDataPlacementUndo.createAddAt(parts, this.creator, parts.getDrawDataCount());
	parts.onChanged();
	}

	/**
	 * Valid once either constructor has returned.
	 */
	public DDPointShapeFill getFillData()		{ return fillData; }
	public DrawDataPlacementUndo getUndoCommand()	{ return undoCommand; }
	public IDa.DrawData getDrawData()				{ return drawData; }
}
