/*
 * Turns editor creator objects into version-2 export data. Each fill method collects the
 * interpolation entries with their pivots and derives arrays from them. It writes those same
 * arrays into whichever of its two optional targets is not null, so both targets share the
 * objects. fillDrawData builds a textured mesh, fillAffine and fillBoxGrid build deformer data,
 * and copyParams pushes the current parameter values into a model.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import a.Translator;
import jp.telvifen.MocModel;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.v2.AffineEntV2;
import jp.lanlanex.model3Dp.parts.base.v2.AffineGroupData;
import jp.lanlanex.model3Dp.parts.base.v2.BDAffineV2;
import jp.lanlanex.model3Dp.parts.base.v2.BDBoxGridV2;
import jp.lanlanex.model3Dp.parts.base.v2.BoxGridData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.range.v2.PivotCollector;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;
import jp.lanlanex.util.DebugUtil;

public class PartDataBuilder {
	
	/**
	 * The collected entries must be non-empty: indices and uvs come only from the first entry, and
	 * the average divides by the number of vertex lists.
	 */
	public static void fillDrawData(
			DrawDataCreator dc,
			TextureManager texMgr,
			ArrayList srcImages,
			DDTextureV2 texture,
			PartDrawDataSetter setter
			) {
		PivotManager pivotManager = new PivotManager();
		ArrayList vertexLists = new ArrayList();
		int avgWeight = 0;
		int indices[] = null;
		float uvs[] = null;
		int texNo = -1;
		int flags = 0;
		int extraFlags = 0;
		
		boolean first = true;
		ArrayList gcs = new ArrayList();
		
		// collectPivots fills gcs, whose entries the loop below casts to DDMorph, and records
		// their pivots in pivotManager.
		PivotCollector.collectPivots(dc.getInterpolatables(), gcs, pivotManager);
		
		int weightIds[] = new int[gcs.size()];
		float weights[] = new float[gcs.size()];
		IDa.DrawData[] refIds = null;
		
		for (int i = 0; i < gcs.size(); i++) {
			DDMorph g = (DDMorph) gcs.get(i);
			
			TextureImage src = g.getSrcTexture();

			// The texture is resolved only for the first entry, since texNo stays at -1 until
			// then; textures of later entries are not looked at.
			if (texNo < 0) {
				texNo = texMgr.indexOf(src);
				// A negative index means the manager lacks the image, so it is added before use.
				if (texNo < 0) {
					texNo = texMgr.addOrGetIndex(src);
				}
				if (srcImages != null) {
					// contains keeps the caller's list free of duplicates.
					if (!srcImages.contains(src))
						srcImages.add(src);
				}
			}
			
			BasicMorph src_m = g.getSrcMapping();
			BasicMorph dst_m = g.getDstMapping();
			
			// Topology, UVs, flags and reference ids come from the first entry's source mapping
			// only; the other entries contribute just their deformed points.
			if (first) {
				int[][]tris = src_m.getTriangles();
				indices = new int[tris.length * 3];
				for (int j = 0; j < tris.length; j++) {
					indices[j * 3] = tris[j][0];
					indices[j * 3 + 1] = tris[j][1];
					indices[j * 3 + 2] = tris[j][2];
					// In developer mode any polygon with other than three vertices aborts;
					// otherwise a longer polygon keeps only its first three indices.
					if (tris[j].length != 3 
							&& DebugUtil.isDeveloperMode()) {
						throw new RuntimeException(Translator.tr2("CUBI-1278") + tris[j].length);
					}
				}
				// Both scale factors are 1, so the UVs equal the source points.
				float hret = 1;
				float vret = 1;
				MoPoint[]tuv = src_m.getPoints();
				uvs = new float[tuv.length * 2];
				for (int j = 0; j < tuv.length; j++) {
					uvs[j * 2] = (float)tuv[j].x * hret;
					uvs[j * 2 + 1] = (float)tuv[j].y * vret;
				}
				
				flags = g.getOptionFlag();

				extraFlags = g.getBarcodeKanojoColor();
				
				refIds = g.getClipDataList();
			}
			// Every entry adds its own destination-point array, so vertexLists ends with one array
			// per entry, in the same order as weightIds and weights.
			MoPoint[]pts = dst_m.getPoints();
			float[]pointList = new float[pts.length * 2];
			for (int j = 0; j < pts.length; j++) {
				pointList[j * 2] = (float)pts[j].x;
				pointList[j * 2 + 1] = (float)pts[j].y;
			}
			vertexLists.add(pointList);

			// The draw order is narrowed to 16 bits before being stored.
			weightIds[i] = (short) g.getDrawOrder();

			weights[i] = g.getOpacity();

			// 平均ウェイトを取るために合計する
			avgWeight += g.getDrawOrder();

			first = false;
		}
		
		if (texture != null) {
			texture.drawData = dc.getDrawData();
			texture.baseData = dc.getBaseData();
			texture.drawDataArray = refIds;
			texture.triangleCount = indices.length / 3;
			texture.pointCount = uvs.length / 2;
			texture.pivots = pivotManager;
			texture.indices = indices;
			texture.uvs = uvs;
			// Integer division: draw orders 3, 4 and 4 sum to 11 and give an average of 3.
			texture.avgWeight = avgWeight / vertexLists.size();
			texture.vertexLists = vertexLists;
			texture.weightIds = weightIds;
			texture.weights = weights;
			texture.texNo = texNo;
			texture.flags = flags;
			texture.extraFlags = extraFlags;
		}

		if (setter != null) {
			// The setter receives the average as its count, the draw orders as indices and the
			// opacities as points.
			setter.setDrawDataId(dc.getDrawData().toModelDraw());
			setter.setBaseDataId(dc.getBaseData().toModelBase());
			setter.setReferenceIds(IDa.toModelDrawBlocks(refIds));
			setter.setTriangleCount(indices.length / 3);
			setter.setVertexCount(uvs.length / 2);
			setter.setOwnerData(pivotManager.toModel());
			// Indices are narrowed to shorts for this target only; the texture target keeps the
			// int array.
			setter.setShortIndices(toShortArray(indices));
			setter.setUvs(uvs);
			setter.setCount(avgWeight / vertexLists.size());
			setter.setPointLists(vertexLists);
			setter.setIndices(weightIds);
			setter.setPoints(weights);
			setter.setTexNo(texNo);
			setter.setFlags(flags);
		}
	}
	
	/**
	 * Converts each collected affine entry and records its opacity at the same position, so
	 * affines and keyValues line up index by index.
	 */
	public static void fillAffine(
			BDAffineCreator bc,
			BDAffineV2 bdAffine,
			AffineGroupData affineGroupData
			) {
		PivotManager pivotManager = new PivotManager();
		ArrayList affineEntV2s = new ArrayList();
		ArrayList affineList = new ArrayList();
		
		// 準備
		PivotCollector.collectPivots(bc.getInterpolatables(), affineList, pivotManager);
		for (int i = 0; i < affineList.size(); i++) {
			BDAffineCreatorEnt slot = (BDAffineCreatorEnt) affineList.get(i);
			AffineEntV2 entV2 = AffineEntV2.fromCreatorEnt(slot);
			affineEntV2s.add(entV2);
		}
		float[]opacityValues = new float[affineList.size()];
		for (int i = 0; i < affineList.size(); i++) {
			BDAffineCreatorEnt slot = (BDAffineCreatorEnt) affineList.get(i);
			opacityValues[i] = slot.getOpacity();
		}
	
		if (bdAffine != null) {
			bdAffine.targetData = bc.getCreateBaseData();
			bdAffine.parentData = bc.getBaseData();
			bdAffine.pivotManager = pivotManager;
			bdAffine.affines = affineEntV2s;
			bdAffine.keyValues = opacityValues;
		}
		if (affineGroupData != null) {
			affineGroupData.setTargetId(bc.getCreateBaseData().toModelBase());
			affineGroupData.setParentId(bc.getBaseData().toModelBase());
			affineGroupData.setOwner(pivotManager.toModel());
			affineGroupData.setAffines(affineEntV2s);
			affineGroupData.setKeyValues(opacityValues);
		}
	}
	
	public static void fillBoxGrid(
			BDTransformCreator bc,
			int gridCountX,
			int gridCountY,
			BDBoxGridV2 bdBoxGrid,
			BoxGridData boxGridSource
			) {
	
		// Counts below 1 abort only in developer mode; otherwise the method continues with them.
		if (gridCountX < 1 || gridCountY < 1) {
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal state :_");
			}
		}
	
		PivotManager pivotManager = new PivotManager();
		ArrayList affineBlocks = new ArrayList();
		ArrayList affineList = new ArrayList();
		
		// 準備
		PivotCollector.collectPivots(bc.getInterpolatables(), affineList, pivotManager);
		for (int i = 0; i < affineList.size(); i++) {
			BDTransformCreatorEnt slot = (BDTransformCreatorEnt) affineList.get(i);
			IGrid grid = slot.getGrid();

			int itr = 0;
			// Each entry gets (gridCountX+1)*(gridCountY+1) points stored row by row as x,y pairs:
			// a 2 by 1 grid gives 6 points, 12 floats, sampled at u = 0, 0.5 and 1.
			float[]buf = new float[2 * (gridCountX + 1) * (gridCountY + 1)];
			double[]vtx = new double[2];
			for (int y = 0; y < gridCountY + 1; y++) {
				for (int x = 0; x < gridCountX + 1; x++) {
					// Lattice coordinates are normalized to 0..1 before the entry's grid maps
					// them.
					grid.toGlobal((double)x / gridCountX, (double)y / gridCountY, vtx);
					buf[itr++] = (float)vtx[0];
					buf[itr++] = (float)vtx[1];
				}
			}
			affineBlocks.add(buf);
		}
		// Sized from affineBlocks, which holds one array per entry, so it matches affineList.
		float[]opacityValues = new float[affineBlocks.size()];
		for (int i = 0; i < affineList.size(); i++) {
			BDTransformCreatorEnt slot = (BDTransformCreatorEnt) affineList.get(i);
			opacityValues[i] = slot.getOpacity();
		}
	
		if (bdBoxGrid != null) {
			bdBoxGrid.targetData = bc.getCreateBaseData();
			bdBoxGrid.parentData = bc.getBaseData();
			bdBoxGrid.gridCountX = gridCountX;
			bdBoxGrid.gridCountY = gridCountY;
			bdBoxGrid.pivotManager = pivotManager;
			bdBoxGrid.affines = affineBlocks;
			bdBoxGrid.keyValues = opacityValues;
		}

		if (boxGridSource != null) {
			boxGridSource.setTargetId(bc.getCreateBaseData().toModelBase());
			boxGridSource.setParentId(bc.getBaseData().toModelBase());
			boxGridSource.setGridCountX(gridCountX);
			boxGridSource.setGridCountY(gridCountY);
			boxGridSource.setOwner(pivotManager.toModel());
			boxGridSource.setAffines(affineBlocks);
			boxGridSource.setKeyValues(opacityValues);
		}
	}
	
	/**
	 * Walks the context's parameter map and copies the first value of each double parameter to the
	 * model under the id's string form; other parameter kinds are skipped.
	 */
	public static void copyParams(
			MocModel parts,
			ModelDrawContext mdc
			) {
		mdc.getModel().getRuntimeModel();
		HashMap paramMap = mdc.getParamMap();
		Set paramIdSet = paramMap.keySet();
		Iterator itr = paramIdSet.iterator();
		while (itr.hasNext()) {
			ID.Param pid = (ID.Param) itr.next();
			IParam p = (IParam) paramMap.get(pid);
			if (p instanceof IDoubleParam) {
				IDoubleParam dp = (IDoubleParam) p;
				parts.setParamFloat(pid.toString(), (float)dp.getValue(0));
			}
		}
	}

	/**
	 * Each value is cast to short, so indices above 32767 wrap to negative numbers.
	 */
	private static short[] toShortArray(int[] intArray) {
		short[]buf = new short[intArray.length];
		for (int i = buf.length - 1; i >= 0; i--) {
			buf[i] = (short) intArray[i];
		}
		return buf;
	}
}
