/*
 * Applies a template model to a copy of the source model. Template parameters, parts and base data
 * are merged in, and each source morph is paired with a close template morph. Each pair is then
 * rebound, moved into the template's parts, and has its vertices re-sampled for every combination
 * of parameter key values. applyTemplate fixes the order of these steps, and later steps read what
 * earlier ones wrote, such as the parts added before creators are moved into them. The pairs built
 * by matching are stored on the TemplateData and walked by the conversion, reparenting and point
 * passes, and the finished model is stored back as the reference model.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.morphEditor.mesh.MorphUtils;
import jp.telvifen.cubism.undo.DrawDataChangeEdit;
import jp.telvifen.cubism.undo.RangeEdit;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.morph.simple.MorphSample;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.RangeUtils;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.PerfTimer;

/**
 * テンプレートを適用する
 * 
 * static な関数
 */
public class TemplateUtil {

	/**
	 * Read once when the class loads; it gates the per-morph matching log and the patch-division
	 * messages.
	 */
	static final boolean DEBUG = DebugUtil.isDeveloperMode();

	/**
	 * Joined failure list from the last convertDrawData call that had failures, shared by every
	 * caller; an identical repeat prints only a dot.
	 */
	static String lastFailures = null;

	/**
	 * すべてデフォルトでテンプレート適用を行う
	 * 
	 * @param templateData
	 * @throws NoninvertibleTransformException
	 * @throws InterpolateException
	 * @throws TransformException
	 * @throws CloneException
	 */
	public static void applyAuto(TemplateData templateData)
			throws NoninvertibleTransformException, InterpolateException,
			TransformException, CloneException {
		// The whole application is timed, and its elapsed time is printed under the same label.
		PerfTimer.start("apply template auto @TemplateUtil");
		applyTemplate(templateData);
		PerfTimer.printElapsed("apply template auto @TemplateUtil");
	}

	/**
	 * テンプレート適用
	 * 
	 * @param data
	 * @throws NoninvertibleTransformException
	 * @throws InterpolateException
	 * @throws TransformException
	 * @throws CloneException
	 */
	private static void applyTemplate(TemplateData data)
			throws NoninvertibleTransformException, InterpolateException,
			TransformException, CloneException {

		// Every edit below goes to the model returned by copy(), and that model is stored as the
		// reference model at the end.
		Model dstModel = data.getSourceModel().copy();
		Model tmplModel = data.getTargetModel();
		AffineMatrix transform = data.getTemplateTransform();

		// preconnections
		HashMap preConnections = data.getConnectedDst();

		// コピー先にパラメータが無かったら追加する
		copyParamDefs(dstModel, tmplModel);

		// コピー先にパーツが無ければ追加しておく
		addMissingParts(dstModel, tmplModel);

		// モーフBDのデータを追加
		copyPartsData(dstModel, tmplModel);

		// アフィン変換をスケーリングする.
		applyAffineScale(data, dstModel);

		// Runtime state is refreshed after the structural merges, so the draw data that matching
		// reads from the runtime model include the added parts and the scaled root deformer.
		dstModel.getRuntimeModel().updateAll();

		// デバッグログ
		logPreConnected(preConnections);

		// テンプレートのDrawDataを収集する
		ArrayList tmplMorphs = new ArrayList();
		// collectMorphs fills this with the same MorphBounds objects as tmplMorphs, keyed by
		// template DrawData, so pre-connections resolve without scoring.
		HashMap tmplmorphByBdId = new HashMap();
		collectMorphs(tmplModel, transform, tmplMorphs, tmplmorphByBdId);

		// 一致DrawDataを探索する
		ArrayList connections = new ArrayList();
		// The list is stored before matchDrawData fills it, so the stored reference sees every
		// pair as it is added.
		data.setConnections(connections);
		matchDrawData(data, dstModel, tmplMorphs, tmplmorphByBdId,
				preConnections, connections);

		// 変換できる形に対応表を作成する
		convertDrawData(data, dstModel, tmplModel, connections);

		// パーツを適用
		reassignParts(data, dstModel, tmplModel, connections);

		// 変換を適用
		applyMorphPoints(data, dstModel, tmplModel, transform, connections);

		// パラメータを合成する
		applyParamDefs(data, dstModel);

		// 不使用のBasedataを削除
		UtModel.removeUnusedBaseData(dstModel);

		// Any exception thrown by an earlier step skips this, so nothing is stored for a failed
		// run.
		data.setReferenceModel(dstModel);
	}

	/**
	 * テンプレートのパラメータを適用する
	 * 
	 * @param data
	 * @param dstModel
	 */
	private static void applyParamDefs(TemplateData data, Model dstModel) {
		ParamSelection sel = data.getParams();
		HashMap nameValues = sel.getBounds();
		// Edits made by the conversions collect in this local compound edit, which is not returned
		// or stored.
		CompoundEdit dummy = new CompoundEdit("Dummy");

		ParamDefSet defs = dstModel.getParamDefSet();
		IParamDef[] paramDefs = defs.getDefs();
		// The set is emptied and refilled from the saved array, keeping every parameter in its old
		// order except those whose id starts with "@", which go to convertTemplateParam instead.
		defs.clear();

		for (int i = 0; i < paramDefs.length; i++) {
			IParamDef def = paramDefs[i];
			Param id = def.getId();
			if (id.toString().startsWith("@")) {
				CubismController.convertTemplateParam(dstModel, id, nameValues, dummy);
			} else {
				defs.addDef(def);
			}
		}

		dstModel.setParamDefSet(defs);

		// バインドも変更
		BaseData[] bdIds = UtModel.getBaseDataIds(dstModel);
		// Base data whose id starts with "@" get their children relinked, using the same bounds
		// and selection as the parameter conversion.
		for (int i = 0; i < bdIds.length; i++) {
			BaseData id = bdIds[i];
			if (id.toString().startsWith("@")) {
				UtModel.relinkBaseDataChildren(dstModel,
						UtModel.getBaseDataCreator(dstModel, id), nameValues,
						sel, dummy);
			}
		}
	}

	/**
	 * テンプレートとモデルと合わせて、頂点を適用する
	 * 
	 * @param data
	 * @param dstModel
	 * @param tmplModel
	 * @param transform
	 * @param connections
	 * @throws NoninvertibleTransformException
	 * @throws InterpolateException
	 * @throws TransformException
	 * @throws CloneException
	 */
	private static void applyMorphPoints(TemplateData data, Model dstModel,
			Model tmplModel, AffineMatrix transform, ArrayList connections)
			throws NoninvertibleTransformException, InterpolateException,
			TransformException, CloneException {

		// 一時的に使う変数などを用意しておく
		Point2 pw = new Point2(); // world
		MorphSample sample;
		// Chooses between spreading draw orders evenly here and copying each template leaf's draw
		// order during the point pass.
		boolean applyRealDivision = data.isApplyTemplateOrder();
		boolean copyBlend = true;

		// ちょっぴり平均っぽくしてみる
		if (!applyRealDivision) {
			IDrawData[] drawData = dstModel.getRuntimeModel()
					.getDrawDatas();
			// Spacing shrinks as the count grows: under 80 draw data it is 10, under 150 it is 5,
			// under 400 it is 2, otherwise 1.
			int gridI = 10;
			if (drawData.length < 80) {
				gridI = 10;
			} else if (drawData.length < 150) {
				gridI = 5;
			} else if (drawData.length < 400) {
				gridI = 2;
			} else {
				gridI = 1;
			}
			// The sequence is centred on 500: with 100 draw data gridI is 5, start is 500 -
			// (int)(250.5) = 250, and orders run 250, 255, and so on up to 745.
			int start = 500 - (int)(drawData.length * gridI * 0.5 + 0.5);
			int cur = start;
			for (int i = 0; i < drawData.length; i++) {
				DrawData id = drawData[i].getDrawData();
				DrawDataCreator ddc = UtModel.getDrawDataCreator(dstModel,
						id);
				if (ddc == null) continue; // a fill's stroke line ("<id>~") is listed with no creator
				// Every morph in one creator gets the same order; cur advances once per draw data,
				// and skipped entries do not advance it.
				ArrayList entries = UtModel.flattenInterpolatables(ddc
						.getInterpolatables());
				for (int j = 0; j < entries.size(); j++) {
					IInterpolatable o = (IInterpolatable) entries.get(j);
					if (o instanceof DDMorph) {
						DDMorph ddm = (DDMorph) o;
						ddm.setDrawOrder(cur);
					}
				}
				cur += gridI;
			}
		}

		// ----------------------------------------
		// 1-2. パーツ単位変換

		// {ParamDouble}の組み合わせにあった変換を当てる

		for (Iterator it = connections.iterator(); it.hasNext();) {
			// first is the source candidate and second the template bounds, as paired by
			// matchDrawData.
			PartPair mb = (PartPair) it.next();
			DrawData refId = mb.second.morph.getDrawData();
			DrawData dstId = mb.first.morph.getDrawData();
			DrawDataCreator refDdc = UtModel.getDrawDataCreator(
					tmplModel, refId);
			DrawDataCreator dstDdc = UtModel.getDrawDataCreator(dstModel,
					dstId);
			// refDdm is the template morph with its parts-to-parent transform applied; the
			// sampling below expects points in that space.
			DDMorph refDdm = mb.second.templateMorph;
			DDMorph dstDdm = mb.first.morph;
			ITransform refDddTrans = mb.second.transform;

			// 変換元のみ4分割化
			if (data.isAutoPatchDivide2()) {
				// Point count over the product of width and height is compared for the template and
				// destination base morphs; when the destination value is lower, its creator and
				// morph are triangulated and then checked.
				Bounds boundsRefDdm = mb.second.morph.getBounds();
				Bounds boundsDstDdm = mb.first.morph.getBounds();
				MoPoint[] pointsRefDdm = mb.second.morph
						.getSrcMapping().getPoints();
				MoPoint[] pointsDstDdm = mb.first.morph
						.getSrcMapping().getPoints();
				// Density is point count over bounding area, e.g. 40 points on 10×10 gives 0.4,
				// against 100 points on 10×10 giving 1.0, so the destination is triangulated.
				double refSamplePerArea = pointsRefDdm.length / (boundsRefDdm.getWidth() * boundsRefDdm.getHeight());
				double dstSamplePerArea = pointsDstDdm.length / (boundsDstDdm.getWidth() * boundsDstDdm.getHeight());
				if (dstSamplePerArea < refSamplePerArea * 1.0) {
					if (DEBUG) {
						String desc = UtModel.describeDrawData(dstModel, dstId);
						System.out.printf("patch div 4\t: %s\t\t\t\t@@TemplateUtil\n", desc);
					}
					MorphUtils.triangulateCreator(dstDdc);
					MorphUtils.triangulateMorph(dstDdm);
					MorphUtils.checkCreator(dstDdc);
					MorphUtils.checkMorph(dstDdm);
				}
			}

			// デフォルト位置決定
			HashMap dstBounds = UtModel.getParamBounds(tmplModel, (ID) refId);
			IInterpolatable[] list = dstDdc.getInterpolatables();
			// Only the first interpolatable serves as the prototype for the new range.
			IInterpolatable[] newList = new IInterpolatable[] { RangeUtils
					.create(dstBounds, list[0]) };
			// The edit is built and not kept, so any effect comes from its construction.
			new RangeEdit(dstDdc, list, newList);

			// 組み合わせ取得
			AffineMatrix refToDstTrans = transform.getInverse();
			ArrayList combinations = collectParamCombinations(dstBounds);
			// With no parameter keys the template part has no variations, so at most the draw
			// order is carried over.
			if (combinations.size() == 0) {
				// 変化していないパーツであったとき:
				// DstのDivisionをソースのものと合わせてしまう

				if (applyRealDivision) {
					// The template's first leaf supplies one draw order that is written to every
					// destination morph.
					IInterpolatable dItr = UtModel
							.findFirstLeaf(refDdc.getInterpolatables());
					if (dItr instanceof DDMorph) {
						int division = ((DDMorph) dItr).getDrawOrder();
						ArrayList dstEntries = UtModel
								.flattenInterpolatables(dstDdc
										.getInterpolatables());
						for (int j = 0; j < dstEntries.size(); j++) {
							IInterpolatable o = (IInterpolatable) dstEntries
									.get(j);
							if (o instanceof DDMorph) {
								((DDMorph) o).setDrawOrder(division);
							}
						}
					}
				}
			} else {
				for (int dstCi = 0; dstCi < combinations.size(); dstCi++) {
					ParamDouble[] NparamNd = (ParamDouble[]) combinations
							.get(dstCi);
					// The lookup holds one value per key, so findDrawDataFallback on both creators
					// reads the same parameter values.
					ParamLookup params = new ParamLookup(NparamNd);

					DDMorph templateLeaf = (DDMorph) refDdc
							.findDrawDataFallback(params);

					DDMorph dstLeaf = (DDMorph) dstDdc
							.findDrawDataFallback(params);

					// 移動点
					MoPoint[] blendPoints = dstLeaf.getDstMapping()
							.getPoints();
					// Points come from the destination base morph and results go into the leaf at
					// the same index, so the leaf must have at least as many destination points.
					MoPoint[] dstPoints = dstDdm.getDstMapping().getPoints();

					// DivisionもPlastic化
					if (applyRealDivision) {
						dstLeaf.setDrawOrder(templateLeaf.getDrawOrder());
					}
					// copyBlend is set to true and not changed in this method, so the blend flag
					// is always copied.
					if (copyBlend) {
						dstLeaf.setBlendEnabled(templateLeaf.isBlendEnabled());
					}

					// 各サンプル点をテンプレートDDに当てはめる
					for (int dstPi = 0; dstPi < dstPoints.length; dstPi++) {
						// dst を refの世界に変換する
						refToDstTrans.transformPoint(dstPoints[dstPi], pw);
						// After both transforms pw lies in refDdm's space; sample expresses it
						// relative to the template base morph, and locate rebuilds that position
						// inside the template leaf, carrying the template's deformation over to
						// this vertex.
						refDddTrans.transformPoint(pw, pw);
						// pw は変換後

						// pwをDstの世界に座標変換してセット
						sample = refDdm.getDstMapping().sample(
								(float) pw.x, (float) pw.y);
						Point2 mapped = templateLeaf.getDstMapping().locate(sample, 1.0F, 1.0F);

						// 頂点セット
						blendPoints[dstPi].setLocation(mapped);
					}
				}
			}
		}
	}

	/**
	 * Rebinds each paired destination creator to the base data of its template creator through
	 * DrawDataChangeEdit, using the selection's bounds. Pairs whose creator is missing on either
	 * side are reported and skipped. Any exception from the edit adds the destination id to a
	 * failure list.
	 */
	private static void convertDrawData(TemplateData data, Model dstModel,
			Model tmplModel, ArrayList connections) {
		ParamSelection selection = data.getParams();
		HashMap bounds1d = selection.getBounds();
		ArrayList errors = new ArrayList();
		for (Iterator it = connections.iterator(); it.hasNext();) {
			PartPair mb = (PartPair) it.next();

			DrawData dstId = mb.first.morph.getDrawData();
			DrawData refId = mb.second.morph.getDrawData();
			DrawDataCreator dstDdc = UtModel.getDrawDataCreator(dstModel,
					dstId);
			DrawDataCreator refDdc = UtModel.getDrawDataCreator(tmplModel,
					refId);
			if (dstDdc == null) {
				System.err.printf(
						"dstDdc not found : %s\t\t\t\t\t@@TemplateUtil\n", dstId);
				continue;
			}
			if (refDdc == null) {
				System.err.printf(
						"tmplDdc not found : %s\t\t\t\t\t@@TemplateUtil\n",
						refId);
				continue;
			}
			BaseData refBdId = refDdc.getBaseData();
			try {
				new DrawDataChangeEdit(dstModel,
						dstDdc, refBdId, bounds1d, data.getParams());
			} catch (Exception e) {
				errors.add(dstId+"");
			}
		}
		// Failures are joined with trailing spaces; when the joined text equals the previous
		// failure text, a single dot is printed instead of the full line.
		if (errors.size() > 0) {
			String errorFp = "";
			for (String s : (ArrayList<String>)errors) {
				errorFp += s+" ";
			}
			if(!errorFp.equals(lastFailures)){
				System.err.println("conversion failed : "+errorFp);
				lastFailures = errorFp;
			}else{
				System.err.print(".");
			}
		}
	}

	/**
	 * 処理済みの組み合わせを渡して親子関係を変更する
	 * 
	 * @param data
	 * @param dstModel
	 * @param tmplModel
	 * @param connections
	 */
	private static void reassignParts(TemplateData data, Model dstModel,
			Model tmplModel, ArrayList connections) {
		HashSet toUpdate = new HashSet();
		for (Iterator it = connections.iterator(); it.hasNext();) {
			PartPair mb = (PartPair) it.next();
			// ---------------------------------------
			DrawData dstId = mb.first.morph.getDrawData();
			DrawData refId = mb.second.morph.getDrawData();
			DrawDataCreator dstDdc = UtModel.getDrawDataCreator(dstModel,
					dstId);
			DrawDataCreator refDdc = UtModel.getDrawDataCreator(tmplModel,
					refId);
			if (dstDdc == null) {
				System.err.printf(
						"dstDdc not found : %s\t\t\t\t\t@@TemplateUtil\n", dstId);
				continue;
			}
			if (refDdc == null) {
				System.err.printf(
						"tmplDdc not found : %s\t\t\t\t\t@@TemplateUtil\n",
						refId);
				continue;
			}
			// The destination creator moves into the destination parts whose id equals the
			// template's parts id; addMissingParts ran earlier to add any such parts missing from
			// the destination.
			PartsData tmplParts = UtModel.findPartsData(tmplModel,
					(ID) refId);
			PartsData dstParts = UtModel.findPartsData(dstModel, (ID) dstId);
			PartsData updated = dstModel.findPartsData(tmplParts
					.getPartsData());
			toUpdate.add(dstParts.getPartsData());
			// Removal comes before adding, so the creator is taken out of its old parts before it
			// is listed under the new one.
			dstParts.removeDrawDataCreator(dstId);
			updated.addDrawDataCreator(dstDdc);
		}
	}

	/**
	 * ソースとテンプレートのDrawDataを一致させる
	 * 
	 * @param data
	 * @param dstModel
	 * @param tmplMorphs
	 * @param tmplmorphByBdId
	 * @param preConnections
	 * @param connections
	 */
	private static void matchDrawData(TemplateData data, Model dstModel,
			ArrayList tmplMorphs, HashMap tmplmorphByBdId,
			HashMap preConnections, ArrayList connections) {
		IDrawData[] dstDrawDatas = dstModel.getRuntimeModel()
				.getDrawDatas();
		ArrayList evaluated = new ArrayList();
		for (int i = 0; i < dstDrawDatas.length; i++) {
			// Only morph draw data are paired; all other draw data produce no connection.
			if (!(dstDrawDatas[i] instanceof DDMorph)) {
				continue;
			}
			DrawData dstId = dstDrawDatas[i].getDrawData();
			if (DEBUG) {
				data.appendLog(dstId, "---- [ %s ] start matching ----\n", dstId);
			}
			// Candidate bounds use the raw points, with no converter.
			MorphBounds cand = new MorphBounds((DDMorph) dstDrawDatas[i],
					null, null, null);

			// A pre-connection whose template draw data has collected bounds skips scoring for
			// this morph entirely.
			DrawData tmplId = (DrawData) preConnections.get(dstId);
			if (tmplId != null) {
				MorphBounds preConDM = (MorphBounds) tmplmorphByBdId
						.get(tmplId);
				if (preConDM != null) {
					PartPair mb0 = new PartPair(cand, preConDM);
					connections.add(mb0);
					continue;
				}
			}

			// 上位10件を評価値順に保持する
			evaluated.clear();
			for (Iterator it = tmplMorphs.iterator(); it.hasNext();) {
				MorphBounds dstDdm = (MorphBounds) it.next();
				// 評価
				PartPair mb = new PartPair(cand, dstDdm);
				double eval1 = mb.evaluate(data);
				// 追加
				int j;
				// Walks down from the last kept slot to find where the new score fits, e.g. with
				// scores 0.1, 0.3 a new 0.2 stops at index 0 and is inserted at 1, giving 0.1,
				// 0.2, 0.3.
				for (j = Math.min(9, evaluated.size() - 1); j >= 0; j--) {
					PartPair b = (PartPair) evaluated.get(j);
					if (eval1 >= b.eval1) {
						break;
					}
				}
				// A score that would land at index 10 or beyond is dropped. Entries already held
				// are not removed, so the list can grow past ten, and evalCount caps what is read.
				if (j + 1 < 10) {
					evaluated.add(j + 1, mb);
				}
			}

			int evalCount = Math.min(10, evaluated.size());

			PartPair mb;
			double minEval2 = Double.POSITIVE_INFINITY;
			mb = (PartPair) evaluated.get(0);
			// When even the best eval1 exceeds 0.01, the ranking is set aside, and the template
			// morph with the smallest oneWayDistance over all template morphs is taken.
			if (mb.eval1 > 0.01) {
				// 一番近似してるもののみで判断
				MorphBounds targetBounds = null;
				minEval2 = Double.POSITIVE_INFINITY;
				for (Iterator it = tmplMorphs.iterator(); it.hasNext();) {
					MorphBounds dstDdm = (MorphBounds) it.next();
					// 評価
					double eval2 = PartPair.oneWayDistance(
							data, cand, dstDdm);
					// 追加
					if (eval2 < minEval2) {
						minEval2 = eval2;
						targetBounds = dstDdm;
						if (DEBUG) {
							double eval1 = new PartPair(cand,dstDdm).evaluate(data);
							data.appendLog(dstId, "  %-30s eval1: %7.4f , eval2B: %7.4f\n", dstDdm.morph.getDrawData(), eval1, eval2);
						}
					}
				}
				mb = new PartPair(cand, targetBounds);
				connections.add(mb);
			} else {
				// Otherwise the score is averageDistance times eval1. The scan goes down the
				// ranking until an eval1 is at least twenty times its predecessor: with 0.001,
				// 0.005, 0.15, the second is compared (0.005 < 0.02) and the scan stops at the
				// third (0.15 ≥ 0.1).
				minEval2 = mb.averageDistance(data) * mb.eval1;
				final double minRatio = 20;
				for (int j = 1; j < evalCount; j++) {
					PartPair b = (PartPair) evaluated.get(j);
					if (b.eval1 >= ((PartPair) evaluated.get(j - 1)).eval1
							* minRatio) {
						break;
					}
					double eval2 = b.averageDistance(data) * b.eval1;
					if (eval2 < minEval2) {
						minEval2 = eval2;
						mb = b;
					}
				}
				connections.add(mb);
				if (DEBUG) {
					for (int j = 0; j < evalCount; j++) {
						PartPair b = (PartPair) evaluated.get(j);
						data.appendLog(
								dstId,
								"[%2d] %-30s eval1: %7.4f / eval2: %7.4f\n",
								j,
								b.second.morph.getDrawData(),
								b.eval1,
								b.eval2
								);
					}
				}
			}
		}

	}

	/**
	 * Runs on every apply regardless of DEBUG, printing each destination and template id pair.
	 */
	private static void logPreConnected(HashMap preConnections) {
		System.out.printf("---- pre connected ----\t\t\t\t\t@@TemplateUtil\n");
		for (Iterator it = preConnections.keySet().iterator(); it.hasNext();) {
			DrawData dstId = (DrawData) it.next();
			DrawData tmpId = (DrawData) preConnections.get(dstId);
			System.out.printf("%-25s = %-25s\n", dstId, tmpId);
		}

	}

	/**
	 * テンプレートモーフの頂点の変換を行う
	 * 
	 * @param dstModel
	 * @param transform
	 * @param boundList
	 * @param byDataIdMap
	 * @throws TransformException
	 * @throws CloneException
	 */
	private static void collectMorphs(Model dstModel,
			AffineMatrix transform, ArrayList boundList,
			HashMap byDataIdMap) throws TransformException, CloneException {
		ModelDrawContext rt = dstModel.getRuntimeModel();
		IDrawData[] drawDatas = rt.getDrawDatas();
		for (int i = 0; i < drawDatas.length; i++) {
			if ((drawDatas[i] instanceof DDMorph)) {
				DDMorph ddmUntransed = (DDMorph) drawDatas[i];

				// Transform from the morph's base data to its parent in the template runtime.
				ITransform partsToParent = rt.getTransform(ddmUntransed
						.getBaseData());

				// The value from getValue gets that transform applied and becomes templateMorph,
				// while the bounds are measured from the runtime morph's own points mapped by the
				// template transform.
				DDMorph ddm = (DDMorph) ddmUntransed.getValue();
				ddm.apply(partsToParent);

				MorphBounds refedd = new MorphBounds(ddmUntransed, ddm,
						partsToParent, transform);
				boundList.add(refedd);
				byDataIdMap.put(drawDatas[i].getDrawData(), refedd);
			}
		}
	}

	/**
	 * アフィン変換のスケーリングを合わせる
	 * 
	 * @param data
	 * @param dstModel
	 * @throws TransformException
	 */
	private static void applyAffineScale(TemplateData data, Model dstModel)
			throws TransformException {
		BaseData dstAffine = data.getRootDeformer();
		// Without a root deformer the scaling step is skipped.
		if (dstAffine == null) {
			return;
		}
		BDAffineCreator dstAffineCreator = (BDAffineCreator) UtModel
				.getBaseDataCreator(dstModel, dstAffine);
		BDAffineCreatorEnt[] entries = (BDAffineCreatorEnt[]) UtModel
				.flattenToArray(dstAffineCreator.getInterpolatables(),
						new BDAffineCreatorEnt[0]);

		// TemplateTransformと同じ変換になる
		SimpleAffineTransform refATrans = new SimpleAffineTransform(data
				.getTemplateTransform());
		// Each entry is transformed by the template transform, then its scale is set to that
		// transform's X scale on both axes, so a template with different X and Y scales still
		// leaves equal scales.
		double postScale = refATrans.getAffine().getScaleX();
		for (int i = 0; i < entries.length; i++) {
			BDAffineCreatorEnt ent = entries[i];
			ent.applyTransform(refATrans);
			ent.setScale(postScale, postScale);
		}
	}

	/**
	 * パーツツリーをコピーする
	 * 
	 * @param dstModel
	 * @param tmplModel
	 * @throws CloneException
	 */
	private static void copyPartsData(Model dstModel, Model tmplModel)
			throws CloneException {
		for (int i = 0; i < tmplModel.getPartsDataArray().length; i++) {
			PartsData tmplParts = tmplModel.getPartsDataArray()[i];
			// Relies on addMissingParts having run first, so each template parts id has a
			// destination parts.
			PartsData dstParts = dstModel.findPartsData(tmplParts
					.getPartsData());

			for (int j = 0; j < tmplParts.getBaseDataCreators().length; j++) {
				dstParts.addBaseDataCreator((IBaseDataCreator) tmplParts
						.getBaseDataCreators()[j].getValue());
			}
		}
	}

	/**
	 * パーツを追加する
	 * 
	 * @param dstModel
	 * @param tmplModel
	 */
	private static void addMissingParts(Model dstModel, Model tmplModel) {
		for (int i = 0; i < tmplModel.getPartsDataArray().length; i++) {
			PartsData tmplParts = tmplModel.getPartsDataArray()[i];
			PartsData dstParts = dstModel.findPartsData(tmplParts
					.getPartsData());
			// Parts already present are left as they are; only a missing id gets new parts with
			// the template's id, names, default order and sketch flag.
			if (dstParts == null) {
				dstModel.addParts(new PartsData(tmplParts.getPartsData(),
						tmplParts.getPartsShortName(), tmplParts
								.getLocalName(), tmplParts.getDefaultOrder(),
						tmplParts.isSketch()));
			}
		}
	}

	/**
	 * テンプレートからコピーする.
	 * 
	 * @param dstModel
	 * @param tmplModel
	 */
	private static void copyParamDefs(Model dstModel, Model tmplModel) {
		ParamDefDouble[] dstParamDefs = dstModel.getDoubleParamDefs();
		ParamDefDouble[] defs = tmplModel.getDoubleParamDefs();
		for (int i = 0; i < defs.length; i++) {
			ParamDefDouble tmplParam = defs[i];

			boolean hasParam = false;
			for (int j = 0; j < dstParamDefs.length; j++) {
				ParamDefDouble dstParam = dstParamDefs[j];
				// すでにある場合は最小値最大値だけテンプレートに合わせる
				if (tmplParam.getId().equals(dstParam.getId())) {
					double min = tmplParam.getMinValue();
					double max = tmplParam.getMaxValue();

					dstParam.setMinValue(min);
					dstParam.setMaxValue(max);
					// 適当に変える
					dstParam.setDefaultValue(MathUtil.clamp(
							((IDoubleParam) tmplModel
									.getRuntimeModel().get(tmplParam.getId()))
									.getValue(0), min, max));
					hasParam = true;
				}
			}
			// Unmatched template parameters are added with the template's name, range, default and
			// description.
			if (!hasParam) {
				// ない場合は追加

				ParamDefDouble dstParam = new ParamDefDouble(tmplParam.getId(),
						tmplParam.getName(), tmplParam.getMinValue(),
						tmplParam.getMaxValue(), tmplParam.getDefaultValue(),
						tmplParam.getDescription());
				dstModel.getParamDefSet().addDef(dstParam);
			}
		}
	}

	/**
	 * コンビネーション(組み合わせ)の列挙
	 * 
	 * @param Nths
	 * @return
	 */
	private static ArrayList collectParamCombinations(HashMap Nths) {
		// Builds the Cartesian product of the bound values: key A with bounds {0, 1} and key B
		// with {-1, 0, 1} give six arrays, each holding one A value then one B value; key order
		// follows the HashMap's iteration.
		ArrayList list = new ArrayList();
		Param[] NP = (Param[]) Nths.keySet().toArray(new Param[0]);
		// No keys give an empty list rather than one empty combination, which applyMorphPoints
		// treats as an unchanged part.
		if (NP.length == 0) {
			return list;
		}
		buildCombinations(Nths, NP, 0, new ParamDouble[0], list);
		return list;
	}

	private static void buildCombinations(HashMap Nths, Param[] NP, int pi,
			ParamDouble[] NparamNd, ArrayList list) {
		Param i = NP[pi];
		ArrayList kds = (ArrayList) Nths.get(i);
		// A key with an empty bound list adds no combinations from this branch.
		for (int j = 0; j < kds.size(); j++) {
			// 再帰
			ParamDouble[] NparamN = (ParamDouble[]) ArrayUtil.appendElement(
					NparamNd, new ParamDouble(i, ((Bound)kds.get(j)).getDoubleValue()));
			if (pi + 1 >= NP.length) {
				list.add(NparamN);
			} else {
				buildCombinations(Nths, NP, pi + 1, NparamN, list);
			}
		}
	}

}
