/*
 * Builds new Model instances that are ready for editing, through two static methods that follow
 * the same setup sequence. Each one creates an empty Model, adds parts, installs the default
 * parameter definitions, adds one default export target and sets a single default avatar color
 * group. createDefaultModel adds a fixed list of fifteen named parts, each with a translated
 * label. createBlankModel adds only one placeholder part.
 */
package jp.lanlanex.model3Dp;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;

public class ModelFactory implements ParamIds
{
	// 標準のパーツ構成を持つモデルデータを作成する
	public static Model createDefaultModel()
	{
		Model model = new Model();

		// Each part gets an ID, a short name, a label looked up through Translator and a number,
		// and the parts are added in this order.
		model.addParts(new PartsData(new IDa.PartsData("ROUGH"), "A", Translator.tr2("CUBI-1296"), 500));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_FACE_001"), "FACE", Translator.tr2("CUBI-1280"), 500));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_EYE_001"), "EYE", Translator.tr2("CUBI-1281"), 600));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_EYE_BALL_001"), "EYE_BALL", Translator.tr2("CUBI-0685"), 600));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_BROW_001"), "BROW", Translator.tr2("CUBI-1297"), 600));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_MOUTH_001"), "MOUTH", Translator.tr2("CUBI-1282"), 600));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_NOSE_001"), "NOSE", Translator.tr2("CUBI-1283"), 600));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_EAR_001"), "EAR", Translator.tr2("CUBI-1284"), 500));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_HAIR_FRONT_001"), "HAIR_FRONT", Translator.tr2("CUBI-1285"), 700));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_HAIR_SIDE_001"), "HAIR_SIDE", Translator.tr2("CUBI-1286"), 500));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_HAIR_BACK_001"), "HAIR_BACK", Translator.tr2("CUBI-1287"), 300));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_NECK"), "NECK", Translator.tr2("CUBI-1288"), 400));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_BODY"), "BODY", Translator.tr2("CUBI-1289"), 400));
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_BACKGROUND"), "BACKGROUND", Translator.tr2("CUBI-1290"), 0));
		// Only the sketch part is built with the extra true argument, using the five-argument
		// constructor.
		model.addParts(new PartsData(new IDa.PartsData("PARTS_01_SKETCH"), "SKETCH", Translator.tr2("CUBI-1298"), 1000, true));

		model.setParamDefSet(ParamDefSet.createDefaults());

		// 最初の書き出しターゲットは、自動的に作成する
		model.exportTargets.add(ExportTarget.createDefault());

		// 初期の色グループを作っておく
		model.setAvatarColorGroups(new ColorGroup[] {
			ColorGroup.createDefault()
		});

		return model;
	}

	public static Model createBlankModel()
	{
		Model model = new Model();
		// The only part uses a one-space string for its ID, its name and its label, with the same
		// number 500 that several default parts use.
		model.addParts(new PartsData(new IDa.PartsData(" "), " ", " ", 500));
		model.setParamDefSet(ParamDefSet.createDefaults());

		// 最初の書き出しターゲットは、自動的に作成する
		model.exportTargets.add(ExportTarget.createDefault());

		// 初期の色グループを作っておく
		model.setAvatarColorGroups(new ColorGroup[] {
			ColorGroup.createDefault()
		});

		return model;
	}

	/**
	 * Nothing needs an instance, since both builders are static.
	 */
	public ModelFactory()
	{
	}
}
