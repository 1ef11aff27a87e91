/*
 * Bridges a property palette and the model by keeping a static copy of the editor's current
 * selection, made of draw data and base-creator entries. Getters either return a value shared by
 * all selected parts or a min/max range over them, and often copy that value into the
 * UiColors.paletteFactory defaults. Setters write a value into each selected part that applies and
 * record the change as undo. loadSelection must run first, because it fills selectedParts and
 * paletteSource. With nothing selected, most getters and setters use the paletteFactory defaults
 * instead, and merge flags let a run of setter calls share one undo group.
 */
package jp.telvifen.cubism;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.undo.PartsMoveEdit;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.grid.paint.ColorPaintXs;
import jp.lanlanex.grid.paint.IPaintXs;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.AbstractBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractDrawData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.model3Dp.parts.draw.data.ShapeLengthTable;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.PathTemplate;

public class CubismPaletteManager {

	/**
	 * Holds the IDrawData and IBaseCreatorEnt objects that loadSelection resolved from the
	 * selected ids. Many methods cast its elements to IPartsBinding, so anything else put here
	 * fails there. applyPartsData reorders this list in place.
	 */
	private static ArrayList selectedParts = new ArrayList();
	/**
	 * Point selection from the last loadSelection call. getDeformRange reads its points and
	 * setFillSize builds ShapeLengthTables from it, so both need loadSelection to have run once
	 * the selection is non-empty.
	 */
	private static PointSelection paletteSource;
	private static ObjectSelection paletteData;

	/**
	 * One table per selectedParts index, captured when setFillSize opens a new undo group. Merged
	 * follow-up calls reuse the same indexes, so the selection must not change inside one group.
	 */
	static ShapeLengthTable savedFills[];
	/**
	 * Running total of setFillSize offsets within one merged group. It restarts at offset + 1 when
	 * startByZero is set, otherwise at offset alone. Example: a start of 0.5 with startByZero
	 * gives 1.5, and a merged call of 0.25 raises it to 1.75.
	 */
	static float accumulatedOffset;
	/**
	 * One-element sentinel returned by getSelectedClipData whenever no single draw data is
	 * selected, always the same array instance.
	 */
	public static IDa.DrawData multiValueClipData[] = {
		new IDa.DrawData("###CLIP_DATA_MULTIVALUE###")
	};
	private static IDa.DrawData notInitClipData = new IDa.DrawData("###CLIP_DATA_NOT_INIT###");
	/**
	 * Text that getSelectionLabel returns when more than one part is selected.
	 */
	public static String multiValueLabel = "...";

	/**
	 * Draw data are resolved through their draw data id and base-creator entries through their own
	 * base data id, and any other element throws. The first id found seeds the result, and any
	 * later id that differs returns null at once without touching the palette. If all ids agree,
	 * the result also becomes the palette default. A null id never seeds, so the next part's id
	 * takes its place.
	 */
	public static IDa.PartsData getCommonPartsData() {
		IDa.PartsData retPartsDataId = null;
		Model model = getCurrentModel();
		// With nothing selected, the palette's default parts data is returned and nothing is
		// resolved.
		if (selectedParts.size() < 1) {
			return UiColors.paletteFactory.getPartsData();
		}
		
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			IDa.PartsData partsDataId;
			Object part = iter.next();
			if (part instanceof IDrawData) {
				IDrawData drawData = (IDrawData) part;
				partsDataId = UtModel.getPartsDataId(model, drawData.getDrawData());
			} else if (part instanceof IBaseCreatorEnt) {
				IBaseCreatorEnt creatorEnt = (IBaseCreatorEnt) part;
				partsDataId = UtModel.getPartsDataId(model, creatorEnt.getOwnBaseData());
			} else {
				throw new RuntimeException("Not supported _" + part);
			}
			if (retPartsDataId == null) {
				retPartsDataId = partsDataId;
				continue;
			}
			if (!retPartsDataId.equals(partsDataId)) {
				return null;
			}
		}

		UiColors.paletteFactory.setPartsData(retPartsDataId);
		return retPartsDataId;
	}

	/**
	 * Only DDPointShapeFill parts whose paint is a ColorPaintXs take part. The first color seeds
	 * the result, and any later non-null color that differs turns the result to null. A later null
	 * color is ignored, and a null first color lets the next color seed. Example: A, A, B gives
	 * null, while A, null gives A. Null is also returned when no such part exists, so "none" and
	 * "mixed" look the same to callers.
	 */
	public static IColor getCommonPaintColor() {
		IColor retColor = null;
		boolean needsReset = false;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof DDPointShapeFill) {
				DDPointShapeFill fillPart = (DDPointShapeFill) part;
				IPaintXs ipaintxs = fillPart.getPaint();
				if (ipaintxs instanceof ColorPaintXs) {
					IColor color = ((ColorPaintXs) ipaintxs).getColor();
					if (retColor == null) {
						retColor = color;
						continue;
					}
					if (color != null && !color.equals(retColor)) {
						needsReset = true;
					}
				}
			}
		}

		if (needsReset) {
			return null;
		} else {
			return retColor;
		}
	}

	/**
	 * Same seeding rule as getCommonPaintColor, but it reads the stroke color of each
	 * DDPointShapeFill part regardless of its paint type.
	 */
	public static IColor getCommonShapeColor() {
		IColor retColor = null;
		boolean needsReset = false;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof DDPointShapeFill) {
				DDPointShapeFill fillPart = (DDPointShapeFill) part;
				IColor color = fillPart.getStrokeColor();
				if (retColor == null) {
					retColor = color;
					continue;
				}
				if (color != null && !color.equals(retColor)) {
					needsReset = true;
				}
			}
		}

		if (needsReset) {
			return null;
		} else {
			return retColor;
		}
	}

	/**
	 * Scans the opacity of every AbstractDrawData and AbstractBaseCreatorEnt part. Min starts at
	 * +infinity and max at -infinity so the first value sets both. Example: opacities 0.3 and 0.8
	 * give {0.3, 0.8}. The palette default is updated to the max only when a DDPointShapeFill is
	 * among the parts.
	 */
	public static float[] getOpacityRange() {
		// With nothing selected, the palette's default transparency scale is returned as a
		// zero-width range.
		if (selectedParts.size() < 1 && selectedParts.size() < 1) {
			float opacity = UiColors.paletteFactory.getTransScale();
			return (new float[] {
				opacity, opacity
			});
		}
		float opacityMin = (1.0F / 0.0F);
		float opacityMax = (-1.0F / 0.0F);
		boolean isExistPaint = false;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof AbstractDrawData) {
				AbstractDrawData drawDt = (AbstractDrawData) part;
				if (part instanceof DDPointShapeFill) {
					isExistPaint = true;
				}
				float opacity = drawDt.getOpacity();
				if (opacity < opacityMin) {
					opacityMin = opacity;
				}
				if (opacity > opacityMax) {
					opacityMax = opacity;
				}
				continue;
			}
			if (part instanceof AbstractBaseCreatorEnt) {
				AbstractBaseCreatorEnt ent = (AbstractBaseCreatorEnt) part;
				float opacity = ent.getOpacity();
				if (opacity < opacityMin) {
					opacityMin = opacity;
				}
				if (opacity > opacityMax) {
					opacityMax = opacity;
				}
			}
		}

		// Min is still above max only when no part added a value, so there is no range to show.
		if (opacityMin > opacityMax) {
			return null;
		}
		if (isExistPaint) {
			UiColors.paletteFactory.setTransScale(opacityMax);
		}
		return (new float[] {
			opacityMin, opacityMax
		});
	}

	/**
	 * Same min/max pattern over the stroke opacity of DDPointShapeFill parts, with the palette's
	 * ScaleY as default. isExistPaint is set exactly when a value was added, so a non-null range
	 * always updates the default to its max.
	 */
	public static float[] getFillRange() {
		if (selectedParts.size() < 1 && selectedParts.size() < 1) {
			float fillOpacity = UiColors.paletteFactory.getScaleY();
			return (new float[] {
				fillOpacity, fillOpacity
			});
		}
		float fillOpacityMin = (1.0F / 0.0F);
		float fillOpacityMax = (-1.0F / 0.0F);
		boolean isExistPaint = false;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof AbstractDrawData) {
				AbstractDrawData drawDt = (AbstractDrawData) part;
				if (part instanceof DDPointShapeFill) {
					isExistPaint = true;
					float fillOpacity = ((DDPointShapeFill) part).getStrokeOpacity();
					if (fillOpacity < fillOpacityMin) {
						fillOpacityMin = fillOpacity;
					}
					if (fillOpacity > fillOpacityMax) {
						fillOpacityMax = fillOpacity;
					}
				}
			}
		}

		if (fillOpacityMin > fillOpacityMax) {
			return null;
		}
		if (isExistPaint) {
			UiColors.paletteFactory.setScaleY(fillOpacityMax);
		}
		return (new float[] {
			fillOpacityMin, fillOpacityMax
		});
	}

	/**
	 * Returns the join type of the first DDPointShapeFill in selection order, or 1 if there is
	 * none. Later fill parts are not compared. A non-negative result becomes the BezierCols
	 * default, which setPartsStyle fills from its fillFlag argument.
	 */
	public static int getFillMode() {
		if (selectedParts.size() < 1 && selectedParts.size() < 1) {
			return UiColors.paletteFactory.getBezierCols();
		}
		int retValue = 1;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object po = iter.next();
			if (po instanceof DDPointShapeFill) {
				DDPointShapeFill fillPart = (DDPointShapeFill) po;
				retValue = fillPart.getPointShape().getJoinType();
				break;
			}
		}

		if (retValue >= 0) {
			UiColors.paletteFactory.setBezierCols(retValue);
		}
		return retValue;
	}

	/**
	 * Returns the cap type of the first DDPointShapeFill, or 1 if there is none, and keeps it as
	 * the BezierRows default. setPartsStyle writes that field and the cap type from its fillMode
	 * argument.
	 */
	public static int getFillFlag() {
		if (selectedParts.size() < 1 && selectedParts.size() < 1) {
			return UiColors.paletteFactory.getBezierRows();
		}
		int retValue = 1;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object po = iter.next();
			if (po instanceof DDPointShapeFill) {
				DDPointShapeFill fillPart = (DDPointShapeFill) po;
				retValue = fillPart.getPointShape().getCapType();
				break;
			}
		}

		if (retValue >= 0) {
			UiColors.paletteFactory.setBezierRows(retValue);
		}
		return retValue;
	}

	/**
	 * Miter limit of the first DDPointShapeFill in selection order, 4 when there is none. A
	 * non-negative value is kept as the palette strength default.
	 */
	public static float getFillScale() {
		if (selectedParts.size() < 1 && selectedParts.size() < 1) {
			return UiColors.paletteFactory.getStrength();
		}
		float retValue = 4F;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object po = iter.next();
			if (po instanceof DDPointShapeFill) {
				DDPointShapeFill fillPart = (DDPointShapeFill) po;
				retValue = fillPart.getPointShape().getMiterLimit();
				break;
			}
		}

		if (retValue >= 0.0F) {
			UiColors.paletteFactory.setStrength(retValue);
		}
		return retValue;
	}

	/**
	 * When point-level selection holds points, the range covers the curve y of each selected
	 * CurvePointData. Otherwise it joins each fill part's weight range, skipping parts that report
	 * null. Example: weight ranges [0.2, 0.5] and [0.1, 0.4] give [0.1, 0.5]. A non-null result
	 * always stores its max as the ScaleX default, whether or not fill parts exist.
	 */
	public static float[] getDeformRange() {
		if (selectedParts.size() < 1 && selectedParts.size() < 1) {
			float deformMax = UiColors.paletteFactory.getScaleX();
			return (new float[] {
				deformMax, deformMax
			});
		}
		float deformMin = (1.0F / 0.0F);
		float deformMax = (-1.0F / 0.0F);
		boolean isExistPaint = false;
		// paletteSource is read here without a null check, so a non-empty selection needs a prior
		// loadSelection.
		if (paletteSource.size() > 0) {
			Locatable locatable[] = paletteSource.getPoints();
			for (int i = 0; i < locatable.length; i++) {
				if (locatable[i] instanceof CurvePointData) {
					float deform = (float) ((CurvePointData) locatable[i]).curve.getY();
					if (deform < deformMin) {
						deformMin = deform;
					}
					if (deform > deformMax) {
						deformMax = deform;
					}
				}
			}

		} else {
			for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
				Object part = iter.next();
				if (part instanceof DDPointShapeFill) {
					DDPointShapeFill ddFill = (DDPointShapeFill) part;
					float deformBounds[] = ddFill.getWeightRange();
					if (deformBounds == null) {
						continue;
					}
					if (deformBounds[0] < deformMin) {
						deformMin = deformBounds[0];
					}
					if (deformBounds[1] > deformMax) {
						deformMax = deformBounds[1];
					}
				}
			}
		}

		if(deformMin > deformMax) {
			return null;
		}

		UiColors.paletteFactory.setScaleX(deformMax);
		return (new float[] {
			deformMin, deformMax
		});
	}

	/**
	 * Range of blur widths across DDPointShapeFill parts. The min, not the max, becomes the
	 * OffsetX default, matching what setFillOffsetY stores after an edit.
	 */
	public static float[] getFillOffsetRange() {
		float fillOffsetMin = (1.0F / 0.0F);
		float fillOffsetMax = (-1.0F / 0.0F);
		boolean existPaint = false;
		if (selectedParts.size() < 1) {
			float fillOffset = UiColors.paletteFactory.getOffsetX();
			return (new float[] {
				fillOffset, fillOffset
			});
		}
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof DDPointShapeFill) {
				DDPointShapeFill fillPart = (DDPointShapeFill) part;
				float fillOffsetY = fillPart.getBlurWidth();
				if (fillOffsetY < fillOffsetMin) {
					fillOffsetMin = fillOffsetY;
				}
				if (fillOffsetY > fillOffsetMax) {
					fillOffsetMax = fillOffsetY;
				}
			}

		}

		if (fillOffsetMin > fillOffsetMax) {
			return null;
		} else {
			UiColors.paletteFactory.setOffsetX(fillOffsetMin);
			return (new float[] {
				fillOffsetMin, fillOffsetMax
			});
		}
	}

	/**
	 * Reads the base data each element is bound to through IPartsBinding, so every selected
	 * element must implement it. The result follows the same rules as getCommonPartsData: seeded
	 * by the first id, null on the first mismatch, and stored as the palette default when all ids
	 * agree.
	 */
	public static IDa.BaseData getCommonBaseData() {
		IDa.BaseData retBaseDataId = null;
		Model model = getCurrentModel();
		if (selectedParts.size() < 1) {
			return UiColors.paletteFactory.getBaseData();
		}
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			IDa.BaseData baseDataId = ((IPartsBinding)part).getBaseData();
			if (retBaseDataId == null) {
				retBaseDataId = baseDataId;
				continue;
			}
			if (!retBaseDataId.equals(baseDataId)) {
				return null;
			}
		}

		UiColors.paletteFactory.setBaseData(retBaseDataId);
		return retBaseDataId;
	}

	/**
	 * Collects the own base data of each selected base-creator entry in selection order and skips
	 * draw data. Returns an empty array when there are none.
	 */
	public static IDa.BaseData[] getBaseDataList() {
		ArrayList baseIdList = new ArrayList();
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof IBaseCreatorEnt) {
				IBaseCreatorEnt creatorEnt = (IBaseCreatorEnt) part;
				baseIdList.add(creatorEnt.getOwnBaseData());
			}
		}

		return (IDa.BaseData[]) baseIdList.toArray(new IDa.BaseData[0]);
	}

	/**
	 * Returns null both for an empty selection and when the selected parts' ids differ.
	 */
	public static ID getCommonId() {
		ID retId = null;
		Model model = getCurrentModel();
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			ID id = ((IPartsBinding)part).getId();
			if (retId == null) {
				retId = id;
				continue;
			}
			if (!retId.equals(id)) {
				return null;
			}
		}

		return retId;
	}

	/**
	 * Resolves each part's local name through the creator of its draw data or base data id. Parts
	 * whose creator can't be found are skipped, and unsupported id kinds are logged and add a null
	 * name. A null name after a non-null one makes equals fail, so the result becomes null. An
	 * empty selection also yields null.
	 */
	public static String getCommonName() {
		String commonName = null;
		Model model = getCurrentModel();
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			ID id = ((IPartsBinding)part).getId();
			String name;
			if (id instanceof IDa.DrawData) {
				DrawDataCreator ddCreator = UtModel.getDrawDataCreator(model, (IDa.DrawData) id);
				if (ddCreator == null) {
					continue;
				}
				name = ddCreator.getLocalName();
			} else if (id instanceof IDa.BaseData) {
				IBaseDataCreator creator = UtModel.getBaseDataCreator(model, (IDa.BaseData) id);
				if (creator == null) {
					continue;
				}
				name = creator.getLocalName();
			} else {
				System.err.printf("not supported : %s\t\t\t\t\t@@CubismPaletteManager\n", id);
				name = null;
			}
			if (commonName == null) {
				commonName = name;
				continue;
			}
			if (!commonName.equals(name)) {
				return null;
			}
		}

		return commonName;
	}

	/**
	 * Returns an empty string when nothing is selected and multiValueLabel when several parts are.
	 * For a single draw data it joins its clip ids with " , ", and for a single base entry it
	 * returns an empty string.
	 */
	public static String getSelectionLabel() {
		IDa.DrawData notInit = notInitClipData;
		if (selectedParts.size() < 1) {
			return "";
		}
		if (selectedParts.size() != 1) {
			return multiValueLabel;
		}
		Object part = selectedParts.get(0);
		if (part instanceof IDrawData) {
			IDrawData drawData = (IDrawData) part;
			return PathTemplate.join(drawData.getClipDataList(), " , ");
		} else {
			return "";
		}
	}

	/**
	 * Empty and multiple selections, and a single base entry, all get the multiValueClipData
	 * sentinel. Only a single draw data returns its own clip list.
	 */
	public static IDa.DrawData[] getSelectedClipData() {
		if (selectedParts.size() != 1) {
			return multiValueClipData;
		}
		Object part = selectedParts.get(0);
		if (part instanceof IDrawData) {
			IDrawData drawData = (IDrawData) part;
			return drawData.getClipDataList();
		} else {
			return multiValueClipData;
		}
	}

	/**
	 * Only draw orders from 0 to 1000 count, so other values are ignored. Example: orders 5, 20
	 * and 2000 give [5, 20]. Null comes back when no order is in range. Otherwise the max becomes
	 * the GridRows default.
	 */
	public static int[] getDrawOrderRange() {
		if (selectedParts.size() < 1) {
			int order = UiColors.paletteFactory.getGridRows();
			return (new int[] {
				order, order
			});
		}
		// Integer.MAX_VALUE and Integer.MIN_VALUE start the scan, so the first valid order
		// replaces both.
		int orderMin = 0x7fffffff;
		int orderMax = 0x80000000;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object part = iter.next();
			if (part instanceof AbstractDrawData) {
				AbstractDrawData drawData = (AbstractDrawData) part;
				int order = drawData.getDrawOrder();
				if (order >= 0 && order <= 1000) {
					if (order < orderMin) {
						orderMin = order;
					}
					if (order > orderMax) {
						orderMax = order;
					}
				}
			}
		}

		// Both bounds change on the first accepted order, so checking the min alone shows whether
		// any was found.
		if (orderMin == 0x7fffffff) {
			return null;
		} else {
			UiColors.paletteFactory.setGridRows(orderMax);
			return (new int[] {
				orderMin, orderMax
			});
		}
	}

	public static Model getCurrentModel() {
		return CubismApp.documents.getActiveDocument().getModel2();
	}

	/**
	 * Stores both selections, clears selectedParts, and rebuilds it by resolving each id through
	 * drawContext. Draw data ids become IDrawData and base data ids become IBaseCreatorEnt. Ids
	 * the context can't resolve are dropped silently, while any other id kind throws and leaves
	 * the list partly filled.
	 */
	public static void loadSelection(ModelDrawContext drawContext, ObjectSelection selectedFigures, PointSelection pointSelection) {
		paletteData = selectedFigures;
		paletteSource = pointSelection;
		selectedParts.clear();
		ID userObj[] = selectedFigures.getObjects();
		CubismApp.documents.getActiveDocument().getModel();
		for (int i = 0; i < userObj.length; i++) {
			ID id = userObj[i];
			if (id instanceof IDa.DrawData) {
				IDa.DrawData drawDataId = (IDa.DrawData) id;
				IDrawData ddata = drawContext.getDrawDataById(drawDataId);
				if (ddata != null)
					selectedParts.add(ddata);
				continue;
			}
			if (id instanceof IDa.BaseData) {
				IBaseCreatorEnt ent = drawContext
						.getBaseCreatorEnt((IDa.BaseData) id);
				if (ent != null)
					selectedParts.add(ent);
				continue;
			} else {
				throw new RuntimeException((new StringBuilder("Not supported _ ")).append(id).toString());
			}

		}
		// Panels are refreshed only after the list is rebuilt, so when they call the getters they
		// see the new selection.
		getController().scenePanel.refresh();
		getController().view.getToolOverlay().refresh();
		getController().view.getTopBar().refresh();
		getController().scenePanel.refresh();
		getController().timelineModel.refresh();
		getController().avatarColorPanel.refresh();
	}

	private static MainFrame getController() {
		return CubismApp.frame;
	}

	/**
	 * True as soon as any selected element is a base-creator entry, scanning in order.
	 */
	public static boolean hasBaseCreator() {
		for (int i = 0; i < selectedParts.size(); i++) {
			Object part = selectedParts.get(i);
			if (part instanceof IBaseCreatorEnt) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Moves the selection under BASE_DATA, which also resets the palette default. It then passes a
	 * null clip text to applyClipData, which acts only when one draw data is selected, and
	 * refreshes the palette.
	 */
	public static void resetSelection() {
		setBaseData(IDa.BaseData.BASE_DATA);
		applyClipData(null);
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Sets the document's fore or stroke color value and also stores the color, resolved against
	 * the document's parameter range, under a ModelEditorFrame settings key. color is dereferenced
	 * for resolve, so it must not be null.
	 */
	public static void applyPaletteColor(boolean forecolor, IColor color, boolean saves) {
		if (forecolor) {
			CubismApp.documents.setValue("PID_FORE_COLOR", color, saves);
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorFrame", "selected_color_ld",
				color.resolve(CubismApp.documents.getParamRange()));
		} else {
			CubismApp.documents.setValue("PID_STROKE_COLOR", color, saves);
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorFrame", "stroke_color_ld",
				color.resolve(CubismApp.documents.getParamRange()));
		}
	}

	/**
	 * Always sets the palette's default parts data once a model exists. Only when nothing is
	 * selected and the model knows this parts data, its default order becomes both the GridRows
	 * and GridColumns defaults.
	 */
	public static void setPartsData(IDa.PartsData pdataid) {
		Model model = CubismApp.documents.getActiveDocument().getModel2();
		if (model == null) {
			return;
		}
		UiColors.paletteFactory.setPartsData(pdataid);
		PartsData selectedData = model.findPartsData(pdataid);
		if (selectedData != null && selectedParts.size() < 1) {
			int order = selectedData.getDefaultOrder();
			UiColors.paletteFactory.setGridRows(order);
			UiColors.paletteFactory.setGridColumns(order);
		}
	}

	/**
	 * Sets the default, then sorts selectedParts in place by the composite order key. It adds one
	 * PartsMoveEdit per part into a single compound edit. A part that fails is printed and
	 * reported in a dialog, and the loop goes on with the rest. Undo and panel refresh happen only
	 * if at least one move was recorded, while the palette refresh always runs.
	 */
	public static void applyPartsData(IDa.PartsData pdataid) {
		Model model = CubismApp.documents.getActiveDocument().getModel2();
		if (model == null) {
			return;
		}
		setPartsData(pdataid);
		// The sort changes selectedParts itself, so later getters and setters see the parts in key
		// order.
		sortSelectionByOrder(model, selectedParts);

		CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-0527"));
		for (Iterator iterator = selectedParts.iterator(); iterator.hasNext();) {
			try {
				Object part = iterator.next();
				if (part instanceof IPartsBinding) {
					IPartsBinding partsBinding = (IPartsBinding)part;
					ce.addEdit(new PartsMoveEdit(
							getCurrentModel(), partsBinding.getId(), pdataid));
					continue;
				} else {
					throw new RuntimeException((new StringBuilder("Not supported _")).append(part).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
						(new StringBuilder()).append(e).toString());
			}

		}
		if (ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new PartsChangeListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
			CubismUpdater.repaintView();
			CubismUpdater.refreshPanels();
		}
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Builds a key from draw order, the index of the owning parts data, and the draw data's index
	 * inside it: order*50000 + parts_idx*500 + data_idx. Example: order 3, parts index 2 and data
	 * index 7 give 150000 + 1000 + 7 = 151007. Non-draw entries get key -1. The list is rebuilt in
	 * sorted pair order, and the cast needs every element to be an IPartsBinding.
	 */
	private static void sortSelectionByOrder(Model model, ArrayList objList) {
		Object pairs[][] = new Object[objList.size()][2];
		jp.lanlanex.model3Dp.parts.PartsData partsDatas[] = model.getPartsDataArray();
		for (int i = 0; i < objList.size(); i++) {
			Object part = objList.get(i);
			if (part instanceof IDrawData) {
				IDrawData drawData = (IDrawData) part;
				int order = drawData.getDrawOrder();
				IDa.DrawData drawDataId = drawData.getDrawData();
				PartsData partsData = UtModel.findPartsData(model, drawDataId);
				int parts_idx = indexOfPartsData(partsDatas, partsData.getPartsData());
				// The parts index is capped at 99 so that parts_idx*500 plus the data index never
				// reaches the next draw order step of 50000.
				if (parts_idx > 99) {
					System.err.println((new StringBuilder(
						"Not supported parts count : "))
						.append(parts_idx).toString() + " @ModelEditorPaletteManager#sortListByOrder( )");
					parts_idx = 99;
				}
				int data_idx = partsData.indexOfDrawData(drawDataId);
				// The data index is capped at 499 so it never carries into the parts index's 500
				// step. With both caps and orders up to 1000, the key stays below 50,050,000 and
				// fits an int.
				if (data_idx > 499) {
					System.err.println((new StringBuilder(
						"Not supported data count : "))
						.append(data_idx).toString() + " @ModelEditorPaletteManager#sortListByOrder( )");
					data_idx = 499;
				}
				// sort key: draw order, then parts index, then index within the parts
				pairs[i][0] = Integer.valueOf(order * 100 * 500 + parts_idx * 500 + data_idx);
			} else {
				pairs[i][0] = Integer.valueOf(-1);
			}
			pairs[i][1] = part;
		}

		Arrays.sort(pairs, new IntArrayComparator());
		objList.clear();
		for (int i = 0; i < pairs.length; i++) {
			objList.add((IPartsBinding)pairs[i][1]);
		}

	}

	/**
	 * Linear search by parts data id that returns pdatas.length when there is no match. The caller
	 * then caps that value at 99 if the array is longer.
	 */
	private static int indexOfPartsData(
			jp.lanlanex.model3Dp.parts.PartsData pdatas[], IDa.PartsData partsDataId) {
		int i;
		for (i = 0; i < pdatas.length
						&& !pdatas[i].getPartsData().equals(partsDataId); i++)
			;
		return i;
	}

	/**
	 * The palette default is set even with an empty selection, and only then does the method
	 * return early. Otherwise all selected ids are handed to the main frame, which moves them
	 * under baseData in the active model.
	 */
	public static void setBaseData(IDa.BaseData baseData) {
		UiColors.paletteFactory.setBaseData(baseData);
		if(selectedParts.size()==0)
			return;

		ID[] ids=new ID[selectedParts.size()];
		for (int i = 0; i < selectedParts.size(); i++){
			IPartsBinding part =((IPartsBinding)selectedParts.get(i));
			if (part instanceof IPartsBinding) {
				ids[i]=part.getId();
			}
		}
		CubismApp.mainFrame.moveUnderBaseData(CubismApp.documents.getActiveDocument()
				.getModel2(), ids, baseData);
	}

	/**
	 * Works only with exactly one selected part. A draw data gets a new draw data id and a base
	 * entry gets a new base data id named by the argument. An unchanged id does nothing, and an id
	 * already in the model shows a message with the rejected id. Exceptions are printed only.
	 */
	public static void renameSelected(String name) {
		CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-0528"));
		if (selectedParts.size() == 0x00000001) {
			try {
				IPartsBinding part =((IPartsBinding)selectedParts.get(0));
				ID oldId;
				IDa newId;
				if (part instanceof IDrawData) {
					oldId = (IDa.DrawData) part.getId();
					newId = new IDa.DrawData(name);
					Model model = CubismApp.documents.getActiveDocument().getModel2();
					if (!oldId.equals(newId)) {
						if (UtModel.notHasDrawData(model,
								(IDa.DrawData) newId)) {
							UtModel.renameDrawData(model,
									(IDa.DrawData) oldId,
									(IDa.DrawData) newId, ce);
						} else {
							JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
									Translator.tr2("CUBI-0529")
											+ newId);
						}
					}
				} else if (part instanceof IBaseCreatorEnt) {
					oldId = ((IBaseCreatorEnt) part).getOwnBaseData();
					newId = new IDa.BaseData(name);
					Model model = CubismApp.documents.getActiveDocument().getModel2();
					if (!oldId.equals(newId)) {
						if (UtModel.notHasBaseData(model,
								(IDa.BaseData) newId)) {
							UtModel.renameBaseData(model,
									(IDa.BaseData) oldId,
									(IDa.BaseData) newId, ce);
						} else {
							JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
									Translator.tr2("CUBI-0529")
										+ newId);
						}
					}
				} else {
					throw new RuntimeException((new StringBuilder(
							"Not supported _")).append(part).toString());
				}
				// Only a rename that reached the compound edit is recorded and moves the
				// selection, so a rejected name leaves everything as it was.
				if (ce.getEditCount() >= 0x00000001) {
					CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
					ce.addListener(new RenameListener());
					CubismUpdater.repaintView();
					CubismUpdater.updatePaletteDefault();
					CubismUpdater.refreshPanels();
					ObjectSelection os = ((ObjectSelection) CubismApp.documents.getActiveDocument().getModel()
							.getState(ObjectSelection.objectSelector));
					// The undo selection is saved while the old id is still selected and the redo
					// selection after the swap, so undo and redo each restore the matching
					// selected id.
					CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
					os.deselect(oldId);
					os.select(newId);
					os.refresh(0x00000000);
					CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the text into clip ids. With exactly one draw data selected, it snapshots and then
	 * updates every AbstractDrawData among the interpolatables of that draw data's creator. The
	 * undo group is recorded only when something changed, but the view and palette are repainted
	 * every time.
	 */
	public static void applyClipData(String clipData) {
		IDa.DrawData clipDataId[] = IDa.parseDrawDatas(clipData);
		Model model = CubismApp.documents.getActiveDocument().getModel2();
		CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-0530"));
		if (selectedParts.size() == 1) {
			try {
				Object part = selectedParts.get(0);
				if (part instanceof IDrawData) {
					DrawDataCreator creator = UtModel.getDrawDataCreator(
							model, ((IDrawData) part).getDrawData());
					IInterpolatable intr[] = UtModel.flattenToArray(creator.getInterpolatables(),
							new IInterpolatable[0]);
					for (int i = 0; i < intr.length; i++)
						if (intr[i] instanceof AbstractDrawData) {
							AbstractDrawData dd = (AbstractDrawData) intr[i];
							if (ce != null)
								ce
										.addEdit(SnapshotUndoEdit
												.create(Translator.tr2("CUBI-0534"),
														dd));
							dd.setClipDataList(clipDataId);
						}

				} else {
					throw new RuntimeException((new StringBuilder(
							"Not supported _")).append(part).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new ClipDataListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Changes the local name, not the id, of the single selected draw data or base entry, looked
	 * up through its creator. When the name already matches, no edit is created and nothing is
	 * recorded.
	 */
	public static void renameBaseData(String name) {
		CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-0532"));
		if (selectedParts.size() == 1) {
			try {
				Object part = selectedParts.get(0);
				if (part instanceof IDrawData) {
					IDa.DrawData ddid = ((IDrawData) part).getDrawData();
					Model model = CubismApp.documents.getActiveDocument().getModel2();
					String localName = UtModel.getDrawDataCreator(
							model, ddid).getLocalName();
					if (!localName.equals(name)) {
						UtModel.setDrawDataLocalName(model,
								ddid,
								localName, name, ce);
					}
				} else if (part instanceof IBaseCreatorEnt) {
					IDa.BaseData bdid = ((IBaseCreatorEnt) part).getOwnBaseData();
					Model model = CubismApp.documents.getActiveDocument().getModel2();
					String localName = UtModel.getBaseDataCreator(
							model, bdid).getLocalName();
					if (!localName.equals(name)) {
						UtModel.setBaseDataLocalName(
								model,
								bdid,
								localName, name, ce);
					}
				} else {
					throw new RuntimeException((new StringBuilder(
							"Not supported _")).append(part).toString());
				}
				if (ce.getEditCount() >= 1) {
					CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
					ce.addListener(new LocalNameListener());
					CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
					CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
					CubismUpdater.repaintView();
					CubismUpdater.updatePaletteDefault();
					CubismUpdater.refreshPanels();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the division counts on every selected base entry whose creator is a BDTransformCreator,
	 * skipping draw data. The try wraps the whole loop, so a throw on any part stops the remaining
	 * parts and also skips recording the edits already collected.
	 */
	public static void setTransformAxes(int x_axis_div, int y_axis_div) {
		CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-0533"));
		try {
			for (int i = 0; i < selectedParts.size(); i++) {
				Object part = selectedParts.get(i);
				if (!(part instanceof IDrawData)) {
					if (part instanceof IBaseCreatorEnt) {
						IDa.BaseData bdid = ((IBaseCreatorEnt) part).getOwnBaseData();
						Model model = CubismApp.documents.getActiveDocument().getModel2();
						IBaseDataCreator bdc = UtModel.getBaseDataCreator(model, bdid);
						if (bdc instanceof BDTransformCreator) {
							BDTransformCreator creator = (BDTransformCreator) bdc;
							UtModel.setTransformDivision(model,
									creator, x_axis_div, y_axis_div, ce);
						}
					} else {
						throw new RuntimeException((new StringBuilder(
								"Not supported _")).append(part).toString());
					}
				}
			}
			if (ce.getEditCount() >= 1) {
				CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
				ce.addListener(new TransformDivisionListener());
				CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
				CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
				CubismUpdater.repaintView();
				CubismUpdater.updatePaletteDefault();
				CubismUpdater.repaintMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// while set, following calls join the running undo group instead of opening a new one
	static boolean morphMergeActive = false;

	/**
	 * A new undo group opens only when morphMergeActive is clear, and the flag then takes
	 * makesUndo. This flag is shared with setMorphFlags, setMorphIndex and setOffsetValues. Trace:
	 * call(true) opens a group and sets the flag. call(true) applies values with no snapshots and
	 * no group. call(false) does the same and clears the flag, so the next call opens a new group.
	 * Each selected DDMorph updates every DDMorph among its creator's interpolatables.
	 */
	public static void setMorphValue(int value, boolean saves, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			return;
		}
		System.out.printf("xxxxxxx\t\t\t\t\t@@CubismPaletteManager\n");
		boolean creatsNew = morphMergeActive ? false : true;
		morphMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0534"));
		}
		for (Iterator iteDds = selectedParts.iterator(); iteDds.hasNext();) {
			try {
				Object part = iteDds.next();
				if (part instanceof DDMorph) {
					DDMorph ddMorph = (DDMorph) part;
					DrawDataCreator creator = UtModel.getDrawDataCreator(
							CubismApp.documents.getActiveDocument().getModel2(), ddMorph
									.getDrawData());
					IInterpolatable intr[] = UtModel.flattenToArray(creator.getInterpolatables(),
							new IInterpolatable[0]);
					for (int i = 0; i < intr.length; i++) {
						if (intr[i] instanceof DDMorph) {
							DDMorph ddMorph2 = (DDMorph) intr[i];
							if (ce != null) {
								ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0534"), ddMorph2));
							}
							ddMorph2.setBarcodeKanojoColor(value);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// ce is null for merged calls, so only the call that opened the group registers it, with
		// snapshots taken before that first change.
		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new MorphValueListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Same merge rule and interpolatable walk as setMorphValue, but it sets blend enabled. The
	 * interpolatables are flattened before creator.updateEntries runs, so the array holds the
	 * entries as they were before that update.
	 */
	public static void setMorphFlags(boolean enabled, boolean saves, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			return;
		}
		boolean creatsNew = morphMergeActive ? false : true;
		morphMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0535"));
		}
		for (Iterator iteDds = selectedParts.iterator(); iteDds.hasNext();) {
			try {
				Object part = iteDds.next();
				if (part instanceof DDMorph) {
					DDMorph ddMorph = (DDMorph) part;
					DrawDataCreator creator = UtModel.getDrawDataCreator(
							CubismApp.documents.getActiveDocument().getModel2(), ddMorph
									.getDrawData());
					IInterpolatable intr[] = UtModel.flattenToArray(creator.getInterpolatables(),
							new IInterpolatable[0]);
					creator.updateEntries();
					for (int i = 0; i < intr.length; i++)
						if (intr[i] instanceof DDMorph) {
							DDMorph ddMorph2 = (DDMorph) intr[i];
							if (ce != null) {
								ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0536"), ddMorph2));
							}
							ddMorph2.setBlendEnabled(enabled);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new MorphFlagListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Same merge rule and walk as setMorphValue, setting the blend mode to index on each DDMorph
	 * variant.
	 */
	public static void setMorphIndex(int index, boolean saves, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			return;
		}
		boolean creatsNew = morphMergeActive ? false : true;
		morphMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0536"));
		}
		for (Iterator iteDds = selectedParts.iterator(); iteDds.hasNext();) {
			try {
				Object part = iteDds.next();
				if (part instanceof DDMorph) {
					DDMorph ddMorph = (DDMorph) part;
					DrawDataCreator creator = UtModel.getDrawDataCreator(
							CubismApp.documents.getActiveDocument().getModel2(), ddMorph
									.getDrawData());
					IInterpolatable intr[] = UtModel.flattenToArray(creator.getInterpolatables(),
							new IInterpolatable[0]);
					for (int i = 0; i < intr.length; i++) {
						if (intr[i] instanceof DDMorph) {
							DDMorph ddMorph2 = (DDMorph) intr[i];
							if (ce != null) {
								ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0536"), ddMorph2));
							}
							ddMorph2.setBlendMode(index);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new MorphIndexListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	// shared by rotation, scale and opacity edits
	static boolean affineMergeActive = false;

	/**
	 * Sets draw order and/or stroke draw order, clamped to 0..1000, and adds the current value
	 * when relative. Example: relative +5 on order 998 gives 1000. With nothing selected, only the
	 * GridRows and GridColumns defaults change. This method shares morphMergeActive with the morph
	 * setters.
	 */
	public static void setOffsetValues(boolean setDrawOrder, boolean setFillOrder, int order, boolean relative, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			if (setDrawOrder) {
				int newOrder = MathUtil.clamp(order
						+ (relative ? UiColors.paletteFactory.getGridRows() : 0), 0, 1000);
				UiColors.paletteFactory.setGridRows(newOrder);
			}
			if (setFillOrder) {
				int newOrder = MathUtil.clamp(order
						+ (relative ? UiColors.paletteFactory.getGridColumns() : 0), 0, 1000);
				UiColors.paletteFactory.setGridColumns(newOrder);
			}
			CubismUpdater.updatePaletteDefault();
			return;
		}
		boolean creatsNew = morphMergeActive ? false : true;
		morphMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (creatsNew)
			ce = new CompoundEdit(Translator.tr2("CUBI-0537"));
		int orderMax = 0x80000000;
		int fillOrderMax = 0x80000000;
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();)
			try {
				Object part = iter.next();
				if (setDrawOrder && part instanceof AbstractDrawData) {
					AbstractDrawData drawData = (AbstractDrawData) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0538"), drawData));
					}

					int newOrder = MathUtil.clamp(order
							+ (relative ? drawData.getDrawOrder() : 0), 0, 1000);
					drawData.setDrawOrder(newOrder);
					if (newOrder > orderMax) {
						orderMax = newOrder;
					}
				}
				if (setFillOrder && part instanceof DDPointShapeFill) {
					DDPointShapeFill shapeFill = (DDPointShapeFill) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0539"), shapeFill));
					}

					int newOrder = MathUtil.clamp(order
							+ (relative ? shapeFill.getStrokeDrawOrder() : 0), 0,
							1000);
					shapeFill.setStrokeDrawOrder(newOrder);
					if (newOrder > fillOrderMax) {
						fillOrderMax = newOrder;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		// The defaults follow the highest new order only when this call opened the group. Merged
		// follow-up calls leave them unchanged.
		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new DrawOrderListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
			if (setDrawOrder && orderMax != 0x80000000) {
				UiColors.paletteFactory.setGridRows(orderMax);
			}
			if (setFillOrder && fillOrderMax != 0x80000000) {
				UiColors.paletteFactory.setGridColumns(fillOrderMax);
			}
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Rotates each BDAffineCreatorEnt, adding degrees when relative, with no clamping. With
	 * nothing selected it does nothing, and other part kinds are skipped.
	 */
	public static void setRotation(float rotationDeg, boolean relative, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			float rot = 0.0F;
			return;
		}
		boolean creatsNew = affineMergeActive ? false : true;
		affineMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0749"));
		}
		for (Iterator iteBd = selectedParts.iterator(); iteBd.hasNext();) {
			try {
				Object part = iteBd.next();
				if (part instanceof BDAffineCreatorEnt) {
					BDAffineCreatorEnt ent = (BDAffineCreatorEnt) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0749"), ent));
					}
					float newRot = relative ? ent.getRotate() + rotationDeg
							: rotationDeg;
					ent.setRotate(newRot);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new RotationListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Scale is a percentage. Relative mode adds to current scaleX*100, the result is clamped to
	 * 1..10000, and it is stored as s/100 on both axes. Example: scaleX 1.2 and relative +30 give
	 * 150, so the scale becomes 1.5. Only the x scale feeds the relative value.
	 */
	public static void setScale(float scale, boolean relative, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			float scl = 0.0F;
			return;
		}
		boolean creatsNew = affineMergeActive ? false : true;
		affineMergeActive = makesUndo;
		float scaleMax = (-1.0F / 0.0F);
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0749"));
		}
		for (Iterator iteBd = selectedParts.iterator(); iteBd.hasNext();) {
			try {
				Object part = iteBd.next();
				if (part instanceof BDAffineCreatorEnt) {
					BDAffineCreatorEnt ent = (BDAffineCreatorEnt) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0862"), ent));
					}
					float scaleX = ent.getScaleX();
					float s = relative ? scaleX * 100F + scale : scale;
					if (s < 1.0F) {
						s = 1.0F;
					}
					if (s > 10000F) {
						s = 10000F;
					}
					ent.setScale(s * 0.01D, s * 0.01D);
					// keep the handle length proportional to the previous scale
					ent.setHandleLength(ent.getHandleLength() * s * 0.01F
							/ scaleX);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new ScaleListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Clamps opacity to 0..1, adding the current value when relative, for draw data and base
	 * entries alike. With nothing selected it adjusts the transparency default instead. The
	 * default follows the highest new opacity only when the group was opened here and a
	 * DDPointShapeFill was among the parts.
	 */
	public static void setOpacity(float opacity, boolean relative, boolean makesUndo) {

		if (selectedParts.size() < 1) {
			float op = opacity
					+ (relative ? UiColors.paletteFactory.getTransScale() : 0.0F);
			if (op < 0.0F) {
				op = 0.0F;
			}
			if (op > 1.0F) {
				op = 1.0F;
			}
			UiColors.paletteFactory.setTransScale(op);
			CubismUpdater.updatePaletteDefault();
			return;
		}
		boolean creatsNew = affineMergeActive ? false : true;
		affineMergeActive = makesUndo;
		float opacityMax = (-1.0F / 0.0F);
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0540"));
		}
		boolean isExistPaint = false;
		for (Iterator iteDds = selectedParts.iterator(); iteDds.hasNext();) {
			try {
				Object part = iteDds.next();
				if (part instanceof AbstractDrawData) {
					AbstractDrawData ddFill = (AbstractDrawData) part;
					if (ddFill instanceof DDPointShapeFill) {
						isExistPaint = true;
					}
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0540"), ddFill));
					}
					float op = relative ? ddFill.getOpacity() + opacity
							: opacity;
					if (op < 0.0F) {
						op = 0.0F;
					}
					if (op > 1.0F) {
						op = 1.0F;
					}
					ddFill.setOpacity(op);
					if (op > opacityMax) {
						opacityMax = op;
					}
				} else if (part instanceof AbstractBaseCreatorEnt) {
					AbstractBaseCreatorEnt ent = (AbstractBaseCreatorEnt) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0540"), ent));
					}
					float op = relative ? ent.getOpacity() + opacity : opacity;
					if (op < 0.0F) {
						op = 0.0F;
					}
					if (op > 1.0F) {
						op = 1.0F;
					}
					ent.setOpacity(op);
					if (op > opacityMax) {
						opacityMax = op;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new OpacityListener());
			if (isExistPaint) {
				UiColors.paletteFactory.setTransScale(opacityMax);
			}
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Merge flag used only by setFillOpacity, separate from affineMergeActive, so fill opacity
	 * drags group apart from other edits.
	 */
	static boolean opacityMergeActive = false;

	/**
	 * Sets the stroke opacity of each DDPointShapeFill, clamped to 0..1, with ScaleY as the
	 * default when nothing is selected. The default takes the highest resulting value only when
	 * this call opened the group.
	 */
	public static void setFillOpacity(float opacity, boolean relative, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			float op = opacity
					+ (relative ? UiColors.paletteFactory.getScaleY() : 0.0F);
			if (op < 0.0F) {
				op = 0.0F;
			}
			if (op > 1.0F) {
				op = 1.0F;
			}
			UiColors.paletteFactory.setScaleY(op);
			CubismUpdater.updatePaletteDefault();
			return;
		}
		boolean creatsNew = opacityMergeActive ? false : true;
		opacityMergeActive = makesUndo;
		float opacityMax = (-1.0F / 0.0F);
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0540"));
		}
		boolean isExistPaint = false;
		for (Iterator iteDds = selectedParts.iterator(); iteDds.hasNext();) {
			try {
				Object part = iteDds.next();
				if (part instanceof AbstractDrawData) {
					AbstractDrawData ddFill = (AbstractDrawData) part;
					if (ddFill instanceof DDPointShapeFill) {
						DDPointShapeFill dd = (DDPointShapeFill) ddFill;
						isExistPaint = true;
						if (ce != null) {
							ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0540"), dd));
						}
						float op = relative ? dd.getStrokeOpacity() + opacity
								: opacity;
						if (op < 0.0F) {
							op = 0.0F;
						}
						if (op > 1.0F) {
							op = 1.0F;
						}
						dd.setStrokeOpacity(op);
						if (op > opacityMax) {
							opacityMax = op;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new FillOpacityListener());
			if (isExistPaint) {
				UiColors.paletteFactory.setScaleY(opacityMax);
			}
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Merge flag used only by setFillOffsetY.
	 */
	static boolean fillOffsetMergeActive = false;

	/**
	 * Sets the blur width of each DDPointShapeFill, clamped at 0 from below only, and adds the
	 * current width when relative. The smallest resulting width becomes the OffsetX default when
	 * this call opened the group, the same value getFillOffsetRange stores.
	 */
	public static void setFillOffsetY(float offset, boolean relative, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			float fof = offset
					+ (relative ? UiColors.paletteFactory.getOffsetX() : 0.0F);
			if (fof < 0.0F) {
				fof = 0.0F;
			}
			UiColors.paletteFactory.setOffsetX(fof);
			CubismUpdater.updatePaletteDefault();
			return;
		}
		float offsetMin = (1.0F / 0.0F);
		boolean mergeActive = fillOffsetMergeActive ? false : true;
		fillOffsetMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (mergeActive) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0541"));
		}
		for (Iterator iteDds = selectedParts.iterator(); iteDds.hasNext();) {
			try {
				Object part = iteDds.next();
				if (part instanceof DDPointShapeFill) {
					DDPointShapeFill ddFill = (DDPointShapeFill) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0541"), ddFill));
					}
					float fo = relative ? ddFill.getBlurWidth() + offset
							: offset;
					if (fo < 0.0F) {
						fo = 0.0F;
					}
					ddFill.setBlurWidth(fo);
					if (fo < offsetMin) {
						offsetMin = fo;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new FillOffsetListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
			UiColors.paletteFactory.setOffsetX(offsetMin);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Merge flag used only by setFillSize, which also decides when savedFills and
	 * accumulatedOffset restart.
	 */
	static boolean fillSizeMergeActive = false;

	/**
	 * With nothing selected, it only adjusts the ScaleX default, clamped at 0. Otherwise each
	 * DDPointShapeFill gets lengths from its saved table and the accumulated offset. The largest
	 * value returned by applyLengths becomes the ScaleX default when this call opened the group.
	 */
	public static void setFillSize(boolean startByZero, float offset, boolean relative, boolean makesUndo) {
		if (selectedParts.size() < 1) {
			float size = offset
					+ (relative ? UiColors.paletteFactory.getScaleX() : 0.0F);
			if (size < 0.0F) {
				size = 0.0F;
			}
			UiColors.paletteFactory.setScaleX(size);
			CubismUpdater.updatePaletteDefault();
			return;
		}
		float deformMax = (-1.0F / 0.0F);
		boolean creatsNew = fillSizeMergeActive ? false : true;
		fillSizeMergeActive = makesUndo;
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0542"));
			// Opening a group snapshots each fill part and captures a fresh table per index.
			// Merged calls only add to the running offset. Example: 0.2 then 0.1 passes a total of
			// 0.3 against the first call's tables.
			savedFills = new ShapeLengthTable[selectedParts.size()];
			accumulatedOffset = offset + (startByZero ? 1.0F : 0.0F);
		} else {
			accumulatedOffset += offset;
		}
		for (int i = 0; i < selectedParts.size(); i++) {
			try {
				Object part = selectedParts.get(i);
				if (part instanceof DDPointShapeFill) {
					DDPointShapeFill ddFill = (DDPointShapeFill) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0542"), ddFill));
						savedFills[i] = new ShapeLengthTable(ddFill, paletteSource);
					}
					float max = ddFill.applyLengths(savedFills[i],
							accumulatedOffset, relative, startByZero);
					if (max > deformMax) {
						deformMax = max;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new FillSizeListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
			UiColors.paletteFactory.setScaleX(deformMax);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

	/**
	 * Merge flag used only by setPartsStyle, whose makeNewAction argument plays the part of
	 * makesUndo.
	 */
	static boolean styleMergeActive = false;

	/**
	 * A NaN fillScale leaves the miter limit alone, and a negative fillMode or fillFlag leaves
	 * that field alone. fillMode sets the cap type and the BezierRows default, and fillFlag sets
	 * the join type and the BezierCols default. For parts the miter limit is clamped to 1..500,
	 * but the no-selection default is only held at 1 or more.
	 */
	public static void setPartsStyle(int fillMode, int fillFlag, float fillScale, boolean relative, boolean makeNewAction) {
		boolean hasScale = !Float.isNaN(fillScale);
		if (selectedParts.size() < 1) {
			if (hasScale) {
				float scl = fillScale
						+ (relative ? UiColors.paletteFactory.getStrength() : 0.0F);
				if (scl < 1.0F) {
					scl = 1.0F;
				}
				UiColors.paletteFactory.setStrength(scl);
			}
			if (fillFlag >= 0) {
				UiColors.paletteFactory.setBezierCols(fillFlag);
			}
			if (fillMode >= 0) {
				UiColors.paletteFactory.setBezierRows(fillMode);
			}
			CubismUpdater.updatePaletteDefault();
			return;
		}
		float scaleMax = (-1.0F / 0.0F);
		boolean creatsNew = styleMergeActive ? false : true;
		styleMergeActive = makeNewAction;
		CompoundEdit ce = null;
		if (creatsNew) {
			ce = new CompoundEdit(Translator.tr2("CUBI-0543"));
		}
		for (int i = 0; i < selectedParts.size(); i++) {
			try {
				Object part = selectedParts.get(i);
				if (part instanceof DDPointShapeFill) {
					DDPointShapeFill ddFill = (DDPointShapeFill) part;
					if (ce != null) {
						ce.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0543"), ddFill));
					}
					if (hasScale) {
						float s = relative ? ddFill.getPointShape().getMiterLimit()
								+ fillScale : fillScale;
						if (s < 1.0F) {
							s = 1.0F;
						}
						// The upper clamp of 500 applies only to parts.
						if (s > 500F) {
							s = 500F;
						}
						ddFill.getPointShape().setMiterLimit(s);
					}
					if (fillMode >= 0) {
						ddFill.getPointShape().setCapType(fillMode);
					}
					if (fillFlag >= 0) {
						ddFill.getPointShape().setJoinType(fillFlag);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ce != null && ce.getEditCount() > 0) {
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);
			ce.addListener(new FillStyleListener());
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
		}
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}

}
