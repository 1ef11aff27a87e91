/*
 * Checks a model against limits held in ReleaseNotes fields and builds a translated message for
 * each limit. checkModel tests in order: texture count, each texture's width and height,
 * double-parameter count, parts count, then the counts from UtModel.countDrawData and
 * countBaseData. At the first failure it shows a dialog with the caller's suffix and returns
 * false, and it returns true when every check passes. The message builders join translator keys, a
 * ReleaseNotes field and the passed count, and the isExceeded flag picks one of two key sets.
 */
package jp.telvifen.cubism.ui.validation;

import a.Translator;

import javax.swing.JOptionPane;

import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.util.GuiUtils;

public class ModelLimitChecker {

	/**
	 * These titles are resolved once, when the class is initialised, so they keep the translation
	 * that is active at that moment.
	 */
	public static final String titleKeyA = Translator.tr2("CUBI-1478");
	public static final String titleKeyB = Translator.tr2("CUBI-1477");
	public static final String titleKeyC = Translator.tr2("CUBI-1476");

	////////////////////
	//////// メッセージ

	public static String limitMessage(int limit, boolean isExceeded) {
		// checkModel passes the measured parameter count as limit, so the text holds both
		// ReleaseNotes.animatorFps and the actual count.
		return isExceeded
				? Translator.tr2("CUBI-1514")+ReleaseNotes.animatorFps+Translator.tr2("CUBI-1515")+Translator.tr2("CUBI-1516") + limit
						+ Translator.tr2("CUBI-1517")
				: Translator.tr2("CUBI-1518")+ReleaseNotes.animatorFps+Translator.tr2("CUBI-1519")+Translator.tr2("CUBI-1516") + limit
						+ Translator.tr2("CUBI-1517");
	}



	/** テクスチャサイズメッセージ */
	public static String textureSizeMessage(boolean isExceeded) {
		// No count is passed, so the same text serves both the texture-count failure and the
		// per-texture size failure.
		return isExceeded
				? Translator.tr2("CUBI-1520") + ReleaseNotes.maxTextureSize +
						"px "+ReleaseNotes.textureSizeMode+Translator.tr2("CUBI-1521")
				: Translator.tr2("CUBI-1522") + ReleaseNotes.maxTextureSize +
						"px "+ReleaseNotes.textureSizeMode+Translator.tr2("CUBI-1523");
	}

	/** 描画オブジェクト数メッセージ */
	public static String drawableLimitMessage(int limit, boolean isExceeded) {
		// checkModel passes getPartsCount() as limit.
		return isExceeded
				? Translator.tr2("CUBI-1524") + ReleaseNotes.animatorFps + Translator.tr2("CUBI-1515")+Translator.tr2("CUBI-1516") +
						limit + Translator.tr2("CUBI-1525")
						: Translator.tr2("CUBI-1526") + ReleaseNotes.animatorFps + Translator.tr2("CUBI-1527")+Translator.tr2("CUBI-1516") +
								limit + Translator.tr2("CUBI-1525");
	}

	/**
	 * This message pairs ReleaseNotes.historyLimit with the count that checkModel gets from
	 * countBaseData.
	 */
	public static String paramLimitMessage(int limit, boolean isExceeded) {
		return isExceeded
				? Translator.tr2("CUBI-1528") + ReleaseNotes.historyLimit +
						 Translator.tr2("CUBI-1515")+Translator.tr2("CUBI-1516") +
						limit + Translator.tr2("CUBI-1529")
						: Translator.tr2("CUBI-1530") + ReleaseNotes.historyLimit +
								 Translator.tr2("CUBI-1519")+Translator.tr2("CUBI-1516") +
								limit + Translator.tr2("CUBI-1529");
	}

	/**
	 * This message pairs ReleaseNotes.undoLimit with the count that checkModel gets from
	 * countDrawData.
	 */
	public static String maskLimitMessage(int limit, boolean isExceeded) {
		return isExceeded
				? Translator.tr2("CUBI-1531") + ReleaseNotes.undoLimit +
						Translator.tr2("CUBI-1515")+Translator.tr2("CUBI-1516") +
						limit + Translator.tr2("CUBI-1532")
						: Translator.tr2("CUBI-1533") + ReleaseNotes.undoLimit +
								Translator.tr2("CUBI-1519")+Translator.tr2("CUBI-1516") +
								limit + Translator.tr2("CUBI-1532");
	}


	/**
	 * The body is empty, but calling any static method initialises the class, which resolves the
	 * three title strings.
	 */
	static public void init() {
	}

	/**
	 * モデルをチェック
	 *
	 * @return チェックＯＫのとき true
	 */
	static public boolean checkModel(Model model,
			String _suffixText) {
		try {
			final TextureManager textureManager = model.getTextureManager();

			// テクスチャ枚数
			if (textureManager.getImageCount() > ReleaseNotes.textureSizeMode) {
				JOptionPane.showMessageDialog(GuiUtils
						.getActiveWindow(), textureSizeMessage(true)
						+ _suffixText);
				return false;
			}

			// テクスチャサイズチェック
			for (int i = 0; i < textureManager.getImageCount(); i++) {
				TextureImage textures = textureManager.getImageAt(i);

				if (textures.getWidth() > ReleaseNotes.maxTextureSize ||
						textures.getHeight() > ReleaseNotes.maxTextureSize) {
					JOptionPane.showMessageDialog(GuiUtils
							.getActiveWindow(), textureSizeMessage(true) +
							_suffixText);
					return false;
				}

			}

			// パラメータ
			int paramCount = model.getDoubleParamDefs().length;

			// The comparison is strict, so a count equal to the limit passes.
			if (paramCount > ReleaseNotes.animatorFps) {
				JOptionPane.showMessageDialog(GuiUtils
						.getActiveWindow(), limitMessage(paramCount, true) +
						_suffixText);
				return false;
			}

			// 描画オブジェクト数
			if (model.getPartsCount() > ReleaseNotes.modelerFps) {
				JOptionPane.showMessageDialog(GuiUtils
						.getActiveWindow(), drawableLimitMessage(model
						.getPartsCount(), true) + _suffixText);
				return false;
			}

			// The two UtModel counts are checked after the simpler counts, and only if all of
			// those passed.
			int maskCount = UtModel.countDrawData(model);
			if (maskCount > ReleaseNotes.undoLimit) {
				JOptionPane.showMessageDialog(GuiUtils
						.getActiveWindow(), maskLimitMessage(maskCount, true) +
						_suffixText);
				return false;
			}

			int paramDefs = UtModel.countBaseData(model);
			if (paramDefs > ReleaseNotes.historyLimit) {
				JOptionPane.showMessageDialog(GuiUtils
						.getActiveWindow(), paramLimitMessage(paramDefs, true) +
						_suffixText);
				return false;
			}

		} catch (Exception e) {
			// Any exception thrown during the checks is printed, and the method then returns true.
			e.printStackTrace();
		}

		return true;
	}
}
