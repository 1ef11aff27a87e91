/*
 * Writes a model in the MOC format and either reads it straight back as a MocModel with GL
 * textures (exportMoc) or saves it to disk with scaled texture images, per-size model.json files
 * and an optional viewer launch (exportToFile). Both paths may first narrow the model's
 * TextureManager to textures used by visible DDMorph draws, swap it into the model for the write,
 * and restore the original in finally. Writer properties then name the textures actually written
 * and the base data used and exported, which drive texture output and the base-data log. Failures
 * in the two public methods are printed and shown as message dialogs rather than thrown.
 */
package jp.telvifen.cubism.export;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.MocModel;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.backup.CubismCtrlUtil;
import jp.telvifen.cubism.format.ModelExporter;
import jp.telvifen.cubism.ui.export.ExportSettings;
import jp.telvifen.cubism.ui.morphEditor.TextureExport;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.tools.imageEditor.TextureEditor;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MapUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.PerfTimer;
import lombok.SneakyThrows;

/**
 * 
 * Cubismのモデルフォーマットへのエクスポータ
 * 
 * 
 */
public class CubismExporter {

	/**
	 * エクスポートしたデータを読み込み直したモデルを返す
	 * 
	 * @param model
	 *            エクスポート対象のモデル
	 * @param gl
	 */
	public static MocModel exportMoc(Model model,GL2 gl) {

		PerfTimer.start("export moc");

		PerfTimer.start("export moc1");

		// The model's own TextureManager is kept so finally can put it back after any temporary
		// swap, whether the export succeeds or fails.
		TextureManager verifiedTextures = model
				.getTextureManager();

		ProgressHandler progress = Progress.nullToNullProgressHandler(null);  // エクスポートの進行状況表示用stateオブジェクト
		try {

			////////////////////////////
			// モーフに対応したテクスチャの集計
			////////////////////////////

			ExportSettings settings = new ExportSettings();
			// These settings are fixed for the in-memory round trip: newest format version, no
			// vector output, iromore boushi off, parts-visible output off, parts-invisible and
			// parts-sketch output on, and the model's own export targets.
			settings.setOutputVector(false);
			settings.setModelVersion(ModelExporter.maxFormatVersion);
			settings.setOutputIromoreBoushi(false);
			settings.setOutputPartsVisible(false);
			settings
					.setOutputPartsInvisible(true);
			settings
					.setOutputPartsSketch(true);
			settings.setExportTargets(model.getExportTargets());
			// With the iromore boushi flag set false above, collectMorphTextures returns null and
			// the model keeps its full manager.
			TextureManager collected = collectMorphTextures(
					model, settings,
					verifiedTextures);
			if (collected != null) {
				model.setTextureManager(collected);
			}

			////////////////////////////
			// エクスポート
			////////////////////////////

			//----
			// MOCフォーマットに書き込み
			//----
			ByteArrayOutputStream mocStream = new ByteArrayOutputStream(
					204800);
			// The whole MOC is kept in memory; 204800 is only the starting buffer capacity and the
			// array grows as needed.
			BufferedOutputStream moc = new BufferedOutputStream(mocStream);

			ModelExporter exporter = new ModelExporter();
			// CubismApp.documents may be null here, and a missing range is replaced by
			// NullParamRange, so writeModel always gets a non-null lookup.
			ParamLookup paramlook = CubismApp.documents == null ? null
					: CubismApp.documents.getParamRange();
			if (paramlook == null) {
				paramlook = new NullParamRange();
			}

			PerfTimer.start("write @CubismExporter");
			exporter.writeModel(moc, model, settings, paramlook, progress);

			System.gc();

			PerfTimer.printElapsed("write @CubismExporter");
			PerfTimer.start("read @CubismExporter");
			// The written bytes are copied out with toByteArray and read back, so the returned
			// MocModel is built from the exported format rather than from the editing model.
			BufferedInputStream conv = new BufferedInputStream(
					new ByteArrayInputStream(mocStream.toByteArray()));
			// Flushing and closing a ByteArrayOutputStream does not affect the copy already taken.
			mocStream.flush();
			mocStream.close();

			// MOCファイルの読み込み
			MocModel mocx = MocModel.load(conv);

			PerfTimer.printElapsed("read @CubismExporter");
			// The writer lists the textures it emitted under this property; applyTextures uploads
			// only those.
			ArrayList files = (ArrayList) exporter.getWriter().getProperty(
					"KEY_TEXTURE_RESOURCES_2");
			// Read before finally restores the original, so this is the manager the writer used.
			applyTextures(mocx, files, model.getTextureManager(), gl);

			return mocx;

		} catch (IOException e) {
			// Each failure is printed and shown as a dialog, and the method falls through to
			// return null; OutOfMemoryError is caught apart from other Throwables to show its own
			// message.
			e.printStackTrace();
			JOptionPane.showMessageDialog(CubismApp.frame, Translator
					.tr2("CUBI-0036"));

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(CubismApp.frame, Translator
							.tr2("CUBI-0029"));

		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(CubismApp.frame, Translator
							.tr2("CUBI-0030"));
		} finally {
			// Runs on success and on every failure, undoing any swap made with the collected
			// manager.
			model.setTextureManager(verifiedTextures);
		}
		return null;
	}

	/**
	 * @param usingTextures
	 * @param verifiedTextures
	 */
	private static void applyTextures(MocModel m, ArrayList usingTextures,
			TextureManager verifiedTextures,GL2 gl) {

		// With no written textures nothing is uploaded.
		if (usingTextures.size() <= 0)
			return;

		//////////////////////////////
		// テクスチャのエクスポート
		//////////////////////////////

		ArrayList textures = verifiedTextures.getImages();
		int count = 0;
		ArrayList unused = new ArrayList();
		for (int i = 0; i < textures.size(); i++) {

			TextureImage tex = (TextureImage) textures.get(i);

			{
				// Membership uses contains, so only images the writer listed are uploaded; others
				// are logged with their index and skipped.
				if (!usingTextures.contains(tex)) {
					// エクスポートされない
					System.err.printf(
							"not using texture :: %d\t\t\t\t\t@@CubismController\n",
							i);
					continue;
				}
			}

			// テクスチャのエクスポート
			{


				count++;

				BufferedImage img = tex
						.getImage().getImage();

				// Each upload is first stretched to power-of-two width and height, so a 300×200
				// image becomes 512×256.
				img = resizeToPowerOfTwo(img);

				// The slot is the texture's index i in the manager, not an upload count, so
				// skipped textures leave gaps: if index 1 is unused, slots 0 and 2 are set.
				int texNo = i;
				m.setTexture(texNo, GLManager.getInstance().setupTexture(gl, img));


			}
		}
	}

	/**
	 * 実際にエクスポートを行う。
	 * 
	 * @param file
	 * @param modelInfo
	 * @param settings
	 * @param progress
	 */
	public static void exportToFile(File file, Model modelInfo,
			ExportSettings settings, ProgressHandler progress) {

		PerfTimer.start("export moc");

		// Kept so finally can restore it after the swap below.
		TextureManager verifiedTextures = modelInfo
				.getTextureManager();

		try {

			progress = Progress.nullToNullProgressHandler(progress);
			progress
					.setStep(22, Translator.tr2("CUBI-0023"), false);

			////////////////////////////
			// モーフに対応したテクスチャの集計
			////////////////////////////

			TextureManager collected = collectMorphTextures(modelInfo,
					settings, verifiedTextures);

			////////////////////////////
			// エクスポート
			////////////////////////////

			ModelExporter exporter = new ModelExporter();
			// Maps an export size (the Integer from TextureExportEnt.getExportSize) to the
			// ExportedFileList of images written at that size; exportTextures fills it and the
			// model.json step reads it.
			HashMap exportSets = new HashMap();

			//----
			// MOCフォーマットに書き込み
			//----


			System.out
					.printf(
							"------ export --------\t\t\t\t\t@@CubismController.exportCpp(...).new Executable() {...}\n");

			PerfTimer.start("export moc1");
			// The narrowed manager is installed only for the write and the texture export; finally
			// restores verifiedTextures.
			if (collected != null) {
				modelInfo.setTextureManager(collected);
			}

			// The MOC goes straight to the target path; texture and model.json files are later
			// written relative to file's parent directory.
			BufferedOutputStream moc = new BufferedOutputStream(
					new FileOutputStream(file));

			ParamLookup paramlook = CubismApp.documents.getParamRange();
			progress.beginSubtask(5);
			exporter.writeModel(moc, modelInfo, settings,
					paramlook, progress);
			progress.endSubtask();
			PerfTimer.printElapsed("export moc1");
			progress.advance(1);
			System.gc();
			progress.advance(1);

			progress.beginSubtask(8);

			{
				progress.endSubtask();
			}

			// テクスチャのエクスポート
			BinaryWriter writer = exporter.getWriter();
			// Same property as in exportMoc: the textures the writer emitted, which exportTextures
			// filters by.
			ArrayList files = (ArrayList) writer.getProperty(
					"KEY_TEXTURE_RESOURCES_2");
			exportTextures(file, files, modelInfo.getTextureManager(),
					settings, exportSets);

			// Runs after the texture export, so any lines the writer collected, including the
			// base-data list added there, are shown in one log.
			checkBaseData(modelInfo, writer);

			// web用設定ファイルの出力
			File mainModelFile = null; // 最大サイズのモデル設定ファイル
			// One model.json is written per export size found in exportSets, each listing that
			// size's texture files relative to the model file.
			if (settings.isOutputModelJson()) {
				int maxBase = 0;
				Set keys = exportSets.keySet();
				for (Iterator itr = keys.iterator(); itr.hasNext();) {
					try {
						Integer s = (Integer) itr.next();

						ExportedFileList fileList = (ExportedFileList) exportSets
								.get(s);

						String baseName = FileUtil.getBaseName(file);
						ModelJsonBuilder builder = new ModelJsonBuilder(
								baseName, file, fileList.files);

						String json = builder.toJson();

						{
							// With a single size the name is <base>.model.json; with several, the
							// size is inserted, so size 1024 for base name model gives
							// model.1024.model.json.
							boolean isUnique = exportSets.keySet().size() == 1;

							File appId = new File(file.getParentFile(),
									baseName
											+ (isUnique ? "" : "." + s)
											+ ".model.json");

							FileUtil.writeText(appId, json,
									"UTF-8");

							// The entry with the largest size becomes mainModelFile for the viewer
							// step; keys at or below 0 never qualify because maxBase starts at 0.
							if (s.intValue() > maxBase) {
								maxBase = s.intValue();
								mainModelFile = appId;
							}
						}

					} catch (Exception e) {
						// A failure for one size is printed and the loop continues with the next.
						e.printStackTrace();
					}
				}
			}

			//------------------------------------
			// Live2DViewerで開く
			//------------------------------------

			if (settings.isOpenLive2DViewer()) {
				try {
					// Opens the largest-size model.json when one was written, otherwise the MOC
					// file itself; viewer errors are only printed.
					File targetModelFile = mainModelFile != null ? mainModelFile
							: file;
					CubismCtrlUtil.openInViewer(targetModelFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			// Same handling as exportMoc, except that the method goes on to print the overall
			// timing instead of returning null.
			e.printStackTrace();
			JOptionPane.showMessageDialog(CubismApp.frame, Translator
					.tr2("CUBI-0036"));

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(CubismApp.frame, Translator
							.tr2("CUBI-0029"));

		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(CubismApp.frame, Translator
							.tr2("CUBI-0030"));
		} finally {
			// Both cleanup steps run whether the export finished or threw.
			progress.reset();
			modelInfo.setTextureManager(verifiedTextures);
		}

		PerfTimer.printElapsed("export moc");
	}

	/**
	 * 
	 * 基準点が全て含まれているかチェックする
	 * 
	 * @param modelInfo
	 * @param writer
	 */
	@SuppressWarnings("unchecked")
	private static void checkBaseData(Model modelInfo, BinaryWriter writer) {
		
		// すべての基準点が含まれているかのチェック
		HashMap usingBdIDs = (HashMap) writer
				.getProperty("KEY_USING_BASE_DATA_ID_MAP");
		HashMap exportedBdIDs = (HashMap) writer
				.getProperty("KEY_EXPORTED_BASE_DATA_ID_MAP");

		// When the using map is absent the check is skipped, but strings the writer collected
		// elsewhere are still shown below.
		if (usingBdIDs == null) {
			// @@ 仕方なく対応
		} else {
			BaseData[] array = (BaseData[]) MapUtil.keysToArray(usingBdIDs,
					new BaseData[0]);
			ArrayList missingPart = new ArrayList();
			for (int i = 0; i < array.length; i++) {
				// BaseData.BASE_DATA marks no base data and is never reported as missing.
				if (array[i].equals(BaseData.BASE_DATA))
					continue;

				// An id counts as missing when exportedBdIDs has no entry for it or maps it to
				// null.
				BaseData o = (BaseData) exportedBdIDs.get(array[i]);
				if (o == null) {
					missingPart.add(array[i]);
				}
			}
			if (missingPart.size() > 0) {

				// すべての基準点が含まれてない場合はエラーログを表示
				String header = Translator.tr2("CUBI-0564");
				String message = Translator.tr2("CUBI-0565");

				// Header and message go in as one string ahead of the per-item lines, so they lead
				// the log.
				writer.addString(header + message);

				for (int i = 0; i < missingPart.size(); i++) {
					try {
						// Each missing id is described by its creator's local name, the id and its
						// parts' name; a null creator gives an empty name, null parts gives the
						// CUBI-0566 text, and any failure skips just that line.
						BaseData id = (BaseData) missingPart.get(i);
						IBaseDataCreator creator = UtModel.getBaseDataCreator(
								modelInfo, id);

						PartsData parts = UtModel.findPartsData(modelInfo,
								(ID) id);
						String partsName = creator == null ? "" : creator
								.getLocalName();

						String paramName = parts == null ? Translator
								.tr2("CUBI-0566") : " \t@"
								+ parts.getLocalName();

						// Fields are right-aligned to width 15; a found parts name carries a tab
						// and @ prefix.
						writer
								.addString(String.format("    %15s [%15s] %15s",
										partsName, id, paramName));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Every writer string, not just the base-data lines, is split on newlines and rejoined
		// with one newline per piece, so "a\nb" and "c" give "a\nb\nc\n"; nothing is shown when
		// the writer holds no strings.
		String[] lines = writer.getStrings();
		if (lines.length > 0) {
			String log = "";
			for (int i = 0; i < lines.length; i++) {
				String[] split = lines[i].split("\n");
				for (int j = 0; j < split.length; j++) {
					log += split[j] + "\n";
				}
			}
			PathTemplate.showLog(Translator
					.tr2("CUBI-0567"), log, true,
					Color.red);
		}
	}

	/**
	 * @param file
	 * @param usingTextures
	 * @param verifiedTextures
	 * @param settings
	 * @param exportedFiles
	 */
	@SneakyThrows
	@SuppressWarnings("unchecked")
	private static void exportTextures(File file, ArrayList usingTextures,
			TextureManager verifiedTextures, ExportSettings settings,
			HashMap exportedFiles) {

		// No written textures means no files and no exportedFiles entries, so no model.json is
		// produced afterwards.
		if (usingTextures.size() <= 0)
			return;

		// 出力先
		ExportTarget targetName = settings.getExportTarget();
		String baseName = FileUtil.getBaseName(file);

		//////////////////////////////
		// テクスチャのエクスポート
		//////////////////////////////

		ArrayList textures = verifiedTextures.getImages();
		int count = 0;
		HashMap iromoreBuffer = new HashMap();

		// maxPixel is the reference that each export size is scaled against below.
		int maxPixel = verifiedTextures.getMaxSize();

		for (int i = 0; i < textures.size(); i++) {

			TextureImage tex = (TextureImage) textures.get(i);

			{
				// Filtered as in applyTextures; skipped textures do not advance count.
				if (!usingTextures.contains(tex)) {
					// エクスポートされない
					System.err
							.printf(
									"not using texture :: %d\t\t\t\t\t@@CubismController\n",
									i);
					continue;
				}
			}

			// テクスチャのエクスポート
			{

				// A texture without its own entry for this target gets a new TextureExport for the
				// target; when it has no custom sets, the target's own texture exports are used.
				TextureExport texExport = tex.findExport(targetName);
				if (texExport == null) {
					texExport = new TextureExport();
					texExport.setExportTarget(targetName);
				}
				TextureExportEnt[] sets = texExport.getCustomExportSets();
				if (sets == null) {

					// カスタムの設定がない場合：ターゲットの設定に準ずる
					sets = (TextureExportEnt[]) texExport
							.getExportTarget().getTextureExports().toArray(
									new TextureExportEnt[0]);
				}

				// Each set writes one file, so a texture with two sets gives two files, each
				// listed under its set's export size.
				for (int s = 0; s < sets.length; s++) {
					TextureExportEnt export = sets[s];
					String suffix = export.getExportPath();

					BufferedImage iImg = tex
							.getImage().getImage();

					int exportSize = export.getExportSize();
					int maxX = Math.max(iImg
							.getWidth(), iImg.getHeight()); // 等比の画像サイズを想定する
					// Integer math with the multiply first: a 2048 image with exportSize 1024 and
					// maxPixel 2048 gives 2048 × 1024 / 2048 = 1024; a maxPixel of 0 throws
					// ArithmeticException.
					int size = maxX * exportSize / maxPixel;

					// The name is built from the path suffix, base name, written-texture count,
					// manager index, texture name, computed size and target name.
					String outName = TextureImage.buildName(suffix,
							baseName, count, i, tex.getTextureName(), size,
							targetName.getExportName());

					File outFile = new File(file.getParentFile(), outName);

					{

						// サブディレクトリを生成
						FileUtil.prepareFile(outFile);
					}

					if (settings
							.isOutputIromoreBoushiWebGL()) {
						// Converted images are cached by source image, so a texture with several
						// export sets is converted once.
						BufferedImage buf = (BufferedImage) iromoreBuffer
								.get(iImg);
						if (buf == null) {
							int pampling = 3;
							PerfTimer
									.start("auto correct @CubismExporter");
							buf = TextureEditor
									.convertIromoreBoushi(
											iImg,
											pampling,
											settings
													.isOutputSelectedParts());
							PerfTimer
									.printElapsed("auto correct @CubismExporter");
							iromoreBuffer.put(iImg, buf);
						}

						// A null result leaves the unconverted image in use and prints a message;
						// since the null is cached, the next get returns null and the conversion
						// is tried again for the next set.
						if (buf != null) {
							// 変換した画像を使う
							iImg = buf;
						} else {
							System.err
									.printf("failed to make iromore boushi @@CubismExporter\n");
						}
					}
					BufferedImage timg = scaleImage(iImg, size);
					UtImage.saveImage(timg, outFile, 1.0f, true, null);

					// Files are grouped by the set's export size, not the computed pixel size, and
					// the list is created on first use.
					ExportedFileList fileList = (ExportedFileList) exportedFiles
							.get(exportSize);
					if (fileList == null) {
						exportedFiles.put(exportSize,
								fileList = new ExportedFileList());
					}
					fileList.addFile(outFile);
				}

				// count rises once per written texture, after all of its sets.
				count++;
			}
		}

		// If fewer textures were written than the writer listed, such as a listed image absent
		// from the manager, a dialog is shown and an Exception thrown; @SneakyThrows lets it leave
		// without a throws clause, and exportToFile's Throwable catch handles it.
		if (count < usingTextures.size()) {
			// 情報不足
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0568"));
			throw new Exception(Translator.tr2("CUBI-0569"));
		}
	}

	/**
	 * バイリニア法の2分割によって画像を拡縮する
	 * 
	 * バイリニア法のためエッジが失われるがマッピングはあきらかに滑らかになる
	 * 
	 * @param iImg
	 * @param size
	 * @return
	 */
	private static BufferedImage scaleImage(BufferedImage iImg, int size) {
		// size is the target for the longer side and the aspect ratio is kept, so 1000×500 to 250
		// gives 250×125.
		int w = iImg.getWidth();
		int h = iImg.getHeight();

		// 新しい画像サイズ
		int bx = 0;
		int by = 0;
		int baseX = 0;

		// Ties take the height branch; for a square both sides become size.
		if (w > h) {
			baseX = w;
			bx = size;
			by = (h) * bx / w;
		} else {
			baseX = h;
			by = size;
			bx = (w) * by / h;
		}

		// An unchanged longer side returns the original image object, not a copy.
		if (baseX == size)
			return iImg;

		// Enlarging draws into a new ARGB image of the computed size in one step.
		if (baseX < size) {
			// 拡大処理
			BufferedImage buf = new BufferedImage(bx, by,
					BufferedImage.TYPE_INT_ARGB);
			ImageUtil.drawScaled(iImg, buf, false);
			return buf;

		} else if (baseX > size) {
			// 縮小処理
			// バイリニア法の自動分割数を求める
			// 画像ギャップ処理
			double knownDouble = ((double) baseX / size);
			// Shrinking halves the image repeatedly: the ratio is halved until it reaches 1 or
			// less, counting steps, so 1024 to 256 goes 4 → 2 → 1, two halvings.
			int divedCount = 0;

			while (knownDouble > 1) {
				// 処理を1/2ずつ列にする
				knownDouble *= 0.5d;
				divedCount++;
			}

			// Exactly 1 only when baseX / size is a power of two; 1000 to 300 goes 3.33 → 1.67 →
			// 0.83, which shows a dialog with both sizes and returns null.
			if (knownDouble == 1) {
				BufferedImage buf = iImg;
				for (int i = 0; i < divedCount; i++) {
					buf = ImageUtil.halve(buf, null, true);
				}
				return buf;

			} else {
				// 2の乗数ではないエラー

				JOptionPane
						.showMessageDialog(GuiUtils.getActiveWindow(), Translator
								.tr2("CUBI-0570")
								+ (baseX) + " >> " + size);
				return null;
			}

		} else {
			// ありえないよ
		}

		return null;
	}

	/**
	 * 2のべき乗のテクスチャサイズに変換する
	 */
	private static BufferedImage resizeToPowerOfTwo(BufferedImage caliImg) {

		//----
		// 2の乗数サイズに変換
		//----
		int w = caliImg.getWidth();
		int h = caliImg.getHeight();

		int baseX = 1;
		// Doubles from 1 until at least the width, so 300 gives 512 and 256 stays 256; a width of
		// 0 leaves 1.
		for (baseX = 1; baseX < w; baseX *= 2)
			;
		int baseY = 1;
		for (baseY = 1; baseY < h; baseY *= 2)
			;

		// Only images not already power-of-two on both sides are redrawn, stretched to fill the
		// new size rather than padded.
		if (w != baseX || h != baseY) {

			BufferedImage buf = new BufferedImage(baseX, baseY,
					BufferedImage.TYPE_INT_ARGB);

			// サイズが異なる場合は新規画像を作成し
			// 新しいサイズに書き換える
			Graphics2D g2d = buf.createGraphics();

			{

				GraphicsUtil.setupGraphics(g2d);

				g2d.drawImage(caliImg, 0, 0, baseX, baseY, null);
				g2d.dispose();

				System.out.printf(
						"texture resized %d -> %d\t\t@@CubismController.exportCpp()\n",
						caliImg.getWidth(), baseX);
				caliImg = buf;
			}

		}
		return caliImg;
	}

	/**
	 * この時点のエクスポートの変形後のテクスチャを集める
	 * 
	 * @param modelInfo
	 *            エクスポート対象自体のデータ
	 * @param settings
	 * @param verifiedTextures
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static TextureManager collectMorphTextures(Model modelInfo,
			ExportSettings settings, TextureManager verifiedTextures) {

		/*
		 * まず、どこで変形を行っているかを探す
		 * 取り出したテクスチャをテクスチャマネージャに突っ込む
		 */

		TextureManager collected = null;
		// Returns null unless isOutputIromoreBoushi is set; callers then keep the model's own
		// manager.
		if (settings.isOutputIromoreBoushi()) {
			// 使われるテクスチャ＝エクスポートの対象

			// テクスチャ情報のまとめ
			ArrayList usingTextures = new ArrayList();
			PartsData[] parts = modelInfo.getPartsDataArray();
			for (int i = 0; i < parts.length; i++) {

				// Invisible parts contribute no textures.
				if (!parts[i].isVisible())
					continue;

				DrawDataCreator[] drawers = parts[i].getDrawDataCreators();
				for (int d = 0; d < drawers.length; d++) {

					// Only the first leaf of each creator's interpolatables is examined; a DDMorph
					// there supplies its source texture.
					IInterpolatable interpolatable = UtModel.findFirstLeaf(drawers[d]
							.getInterpolatables());

					if (interpolatable instanceof DDMorph) {
						DDMorph morph = ((DDMorph) interpolatable);
						TextureImage timg = morph.getSrcTexture();

						if (!usingTextures.contains(timg)) {

							// A texture is kept when at least one draw of a visible part uses it
							// and is not in that part's invisible list; once kept, later draws do
							// not remove it.
							if (parts[i].isInvisibleID(drawers[d].getDrawData())) {
								// 非表示対象
								System.out
										.printf(
												"skip invisible draw\t\t\t\t\t@@CubismController\n");
							} else {
								usingTextures.add(timg);
							}
						}
					}

				}
			}

			// 別のtextureManagerを保存する
			collected = new TextureManager();
			ArrayList textures = verifiedTextures.getImages();
			for (int i = 0; i < textures.size(); i++) {
				TextureImage tex = (TextureImage) textures.get(i);
				if (usingTextures.contains(tex)) {
					collected.addOrGetIndex(tex);
				}
			}
		}
		return collected;
	}
}
