/*
 * Static editor actions for texture-mapped morph drawing data, each acting on the current model
 * context. addTextureMorph builds or extends DDMorph entries, runs the morph editor, and then
 * gives every entry the same point state. replaceTextures swaps textures and showTextureUsage
 * lists which visible parts use each texture index, while the two relocate methods run a dialog on
 * a model snapshot and either keep or roll it back. scaleSelectedParts scales selected items about
 * their centers. The mutating actions record an undo edit, save the selection around it, and
 * refresh views through EditorViewController; state shared between calls is the lazily built usage
 * frame and the last scale entered.
 */
package jp.telvifen.cubism.ctrl;

import java.awt.HeadlessException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import i18n.CubismText;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismConstants;
import jp.telvifen.cubism.EditorUtils;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.MorphTreeUpdater;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.selector.MorphSelector;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.ui.createDraw.CreateDrawPanel;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.MorphEditorUtil;
import jp.telvifen.cubism.ui.morphEditor.MorphImageSelectDialog;
import jp.telvifen.cubism.ui.morphTextureRelocator.MorphTextureRelocator;
import jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocDialog;
import jp.telvifen.cubism.undo.MorphTextureUndo;
import jp.telvifen.cubism.undo.DrawDataPlacementUndo;
import jp.telvifen.cubism.undo.ModelFullUndo;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.util.AffineUtil;

public class TextureMorphControl {
	static boolean enabled=true;
	public TextureMorphControl() {}
	/**
	 * Created together with textArea by ensureFrameVisible; showTextureUsage writes to textArea,
	 * so the frame must be ensured before the loop runs.
	 */
	static JFrame frame;
	static JTextArea textArea;
/**
 * テクスチャモーフを追加する。<br>
 * すでに選択中のモーフがある場合は、そのモーフに追加する。<br>
 *
 */
	public static void addTextureMorph(){
		/*
		 * もし、選択中のモーフがある場合、追加する状態をモーフに追加する形にする。
		 */
		try{
			ModelContext mc = CubismApp.workspace.getCurrentContext();
			Model model = mc.getModel();

			DDMorph[] morphs = null;

			//選択中のモーフを取得。
			IdSelector selector = (IdSelector) mc.getSelectors().getSelector(IdSelector.TYPE);
			DrawDataCreator curDdc = null;
			// Only a single selection can be extended; with zero or several selected items morphs
			// stays null and a new drawing data is built further down.
			if(selector.getSelectedCount()==1) {
				ID[] curId = selector.getSelectedIds();
				if(curId[0] instanceof DrawData){
					DrawDataCreator ddc = ModelUtil.getDrawDataCreator(model, (DrawData)curId[0]);
					// 変形が、DDMorph 系列クラスであるなら、モーフに追加する
					ArrayList in = ModelUtil.toList(ddc.getEntries());
					// The entry list counts as a texture morph only when its first entry is a
					// DDMorph; all entries are then taken as the morph set and curDdc marks the
					// extend path.
					if(in.size()>0 && in.get(0) instanceof DDMorph) {
						morphs = (DDMorph[])in.toArray(new DDMorph[in.size()]);
						curDdc = ddc;
					}
				}
			}
			IDa txtTarget = null; // テクスチャ適用対象
			IDa morphDestTarget = null; // モーフ対象
			{
				CreateDrawPanel pan = CubismConstants.drawTool;
				txtTarget = pan.getTextureTarget();
				morphDestTarget = pan.getMorphTarget();
			}

			// The new drawing data belongs to the part that owns the texture target; its name is
			// "D_", the part's short name and ".00", passed to newDrawDataId for the id.
			PartsData pd = model.hasPart(txtTarget);
			String dName = "D_" + pd.getShortName() + "." + "00";
			IDa dId = ModelUtil.newDrawDataId(model, dName);  // 追加する描画データの ID

			DrawDataCreator undoDdc = null;  // 新規に作成する描画データ

			// モーフが無い場合は、新しい描画データと DDMorph をここで作る。
			boolean newFlg = false; // 変形も描画データも全部新しい場合。
			// New path: one DrawDataCreator with a single DDMorph whose source and target
			// BasicMorphs are enabled and whose texture stays null; newFlg tells the editor that
			// everything is new.
			if(morphs==null) {
				newFlg = true;
				undoDdc = new DrawDataCreator(dId, morphDestTarget);
				DDMorph dm = new DDMorph(dId, morphDestTarget);
				undoDdc.setEntries(new IInterpolatable[]{dm});
				dm.setTexture(null);  // テクスチャは未設定
				dm.setDrawSetting(CubismConstants.drawTool.getDrawSetting());
				BasicMorph bm1 = new BasicMorph();
				BasicMorph bm2 = new BasicMorph();
				bm1.setEnabled(true);
				bm2.setEnabled(true);
				dm.setSourceMorph(bm1);
				dm.setTargetMorph(bm2);
				morphs = new DDMorph[]{dm};
			}

			// 既存のモーフに追加する場合の undo を用意する。
			SnapshotUndoEdit undo2 = null;
			// The snapshot is taken before the editor dialog changes the entries, so it can be
			// registered on success or used to roll back with undo2.undo() on rejection.
			if(curDdc!=null){
				undo2 = SnapshotUndoEdit.create(CubismText.getText("CUBI-0320"), curDdc);
				undo2.addListener(new UndoEditListener() {
					@Override
					public void onStateChanged(UndoStateEvent ev) {
						((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).clear();
						((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).setSelectedIndex(0);
						EditorViewController.resetViews();
						EditorViewController.refreshView();
						EditorViewController.repaintApp();
						EditorViewController.resetEditorState();
					}
				});
			}

			MorphSelector morphSelector = ((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE));
			// b is true when the editor is accepted, but it is forced to false when the first
			// point morph has fewer than two points, so a single clicked point is treated like a
			// cancel.
			boolean b = MorphEditorUtil.editMorphs(
					CubismApp.app, model, morphs, model.getTextureManager(), morphSelector, newFlg);
			if(b && (morphs[0].getPointMorph().getPointCount()<2)) b=false;

			/*
			 * ここから実際のモーフ追加処理。
			 */
			if(b){
				// morphs[0] を基準とする。
				BasicMorph base = morphs[0].getPointMorph();
				//クリアだけはしとく
				base.clear();
				// morphs[0]'s point morph is cleared, then each other morph copies it and every
				// mesh morph takes it as base, so all entries end with one shared point state.
				for(int i=1; i<morphs.length; i++){
					morphs[i].getPointMorph().copyFrom(base);
				}

				for(int i=0; i<morphs.length; i++){
					morphs[i].getMeshMorph().setBase(base);
				}

				// Extend path: the selection is saved before and after the refresh so undo and
				// redo can each restore their own selection.
				if(curDdc!=null) {
					mc.getUndoManager().addEdit(undo2);
					mc.getUndoManager().saveUndoSelection(undo2);
					curDdc.refresh();
					mc.getUndoManager().saveRedoSelection(undo2);
				} else if(undoDdc!=null) {
					//trsf morph の大きさを整合させる
					if(!BaseData.ROOT.equals(morphDestTarget)) {
						// For a non-root morph target, its first creator entry's editor rectangle
						// is shrunk by a quarter of its width and height; for a 200 by 100
						// rectangle inflate receives -50 and -25.
						IBaseCreatorEnt mdtEnt = (IBaseCreatorEnt) ModelUtil.getFirst(
								ModelUtil.getBaseDataCreator(model, morphDestTarget).getEntries());
						UndoableRectangle aEdr = mdtEnt.getEditor();
						if(aEdr!=null) {
							UndoableRectangle base2 = ShapeGeometry.inflate(
									aEdr, aEdr.getWidth()/-4, aEdr.getHeight()/-4);
							for(int i=0; i<morphs.length; i++){
								BasicMorph tbm = morphs[i].getMeshMorph();
								// Each mesh morph's bounds are fitted onto the shrunk rectangle
								// and the resulting transform is applied at factor 1, so a new
								// morph starts sized to its target.
								UndoableTransform iut = AffineUtil.fitTransform(
										tbm.getBounds(), base2);
								tbm.applyTransform(new SimpleAffineTransform(iut), 1);
							}
						}
					}
					// The new drawing data enters the model through a placement edit on part pd;
					// its listener resets the morph selection to index 0 whenever the edit changes
					// state.
					DrawDataPlacementUndo undoDdc2 = DrawDataPlacementUndo.createAdd(pd, undoDdc);
					mc.getUndoManager().addEdit(undoDdc2);
					undoDdc2.addListener(new UndoEditListener() {
						@Override
						public void onStateChanged(UndoStateEvent ev) {

							((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).clear();
							((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).setSelectedIndex(0);
							EditorViewController.resetViews();
							EditorViewController.refreshView();
							EditorViewController.repaintApp();
							EditorViewController.resetEditorState();
						}
					});

					//undo の登録
					CubismApp.document.setState(CubismApp.document.states.modified);
					mc.getUndoManager().saveUndoSelection(undoDdc2);
					// The morph tree is updated between the undo and redo selection saves, so the
					// redo selection reflects the newly added drawing data.
					MorphTreeUpdater.update(mc, undoDdc.getDrawData(), undoDdc2);
					mc.getUndoManager().saveRedoSelection(undoDdc2);
				}
				// Reached on both success paths; the morph selector is reset to the first morph
				// either way.
				pd.onChanged();
				morphSelector.clear();
				morphSelector.setSelectedIndex(0);
			} else {
				// On rejection, the extend path is rolled back to the snapshot; the new path has
				// added nothing to the model, so nothing is undone there.
				if(undo2!=null) {
					undo2.undo();
					curDdc.refresh();
				}
			}
			//描画系は無条件でやる
			EditorViewController.resetViews();
			EditorViewController.refreshView();
			EditorViewController.releaseViewState();
			EditorViewController.repaintApp();
			EditorViewController.resetEditorState();
		
		} catch (Exception e) {
			// Exceptions are only printed; changes already applied before the failure are not
			// rolled back.
			e.printStackTrace();
		}
	}

	/**
	 * 選択中のテクスチャモーフのテクスチャを置き換える。<br>
	 * 選択された描画データのうち、テクスチャモーフを持つものすべてが対象となる。
	 *
	 */
	public static void replaceTextures() {
		try{
			ModelContext mc = CubismApp.workspace.getCurrentContext();
			Model model = mc.getModel();

			DDMorph[] morphs = null;

			//選択中のモーフを取得。全部取得
			IdSelector selector = (IdSelector) mc.getSelectors().getSelector(IdSelector.TYPE);
			DrawDataCreator curDdc = null;
			// All selected ids are examined here, unlike addTextureMorph, which only accepts a
			// single selection.
			ID[] ids = selector.getSelectedIds();

			// テクスチャモーフを持つ描画データを集める
			ArrayList<DrawData> tmv = new ArrayList<>();
			for(int ii=0; ii<ids.length; ii++) {
				if(ids[ii] instanceof DrawData) {
					DrawData dtId = (DrawData)ids[ii];
					DrawDataCreator ddc = ModelUtil.getDrawDataCreator(model, dtId);
					// A drawing data qualifies when its first entry is a DDMorph; other selected
					// items are ignored silently.
					if(ModelUtil.getFirst(ddc.getEntries()) instanceof DDMorph) {
						tmv.add(dtId);
					}
				}
			}
			// When no selected item qualifies, a message is shown and nothing is changed.
			if(tmv.size()<1) {
				//テクスチャモーフ以外だからダメ
				JOptionPane.showMessageDialog(
					UtGui.getLastWindow(), CubismText.getText("CUBI-1445"));
				return;
			}

			DrawData[] datas = tmv.toArray(new DrawData[0]);

			GroupUndoableEdit undo2 = new GroupUndoableEdit(CubismText.getText("CUBI-0321"));


			MorphImageSelectDialog dlg = new MorphImageSelectDialog();
			// Texture selection comes after filtering, so the dialog only opens when there is
			// something to change.
			boolean b = dlg.showDialog(
					model, model.getTextureManager(), true);
			TextureImage texture = dlg.getSelectedTexture();
			// Cancelling, or confirming without a texture, returns before any undo edit exists.
			if(!b||texture==null) return;  // 弾く

			/*
			 * ここまでこれたら、テクスチャ置換処理が可能。
			 */
			//一つ一つすり替え。
			for(int ii=0; ii<datas.length; ii++){
				DrawDataCreator dc = ModelUtil.getDrawDataCreator(model, datas[ii]);
				DDMorph dm = (DDMorph)ModelUtil.getFirst(dc.getEntries());
				// 変更
				MorphTextureUndo undo3 = new MorphTextureUndo(CubismText.getText("CUBI-0322"), dc, dm.getTexture(), texture);
				undo2.addEdit(undo3);
			}

			// まとめ undo
			mc.getUndoManager().addEdit(undo2);
			CubismApp.document.setState(CubismApp.document.states.modified);
			mc.getUndoManager().saveUndoSelection(undo2);
			mc.getUndoManager().saveRedoSelection(undo2);

			// The listener is attached after registration; it resets the morph selection and views
			// whenever the group changes state.
			undo2.addListener(new UndoEditListener() {
				@Override
				public void onStateChanged(UndoStateEvent ev) {
					((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).clear();
					((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).setSelectedIndex(0);
					EditorViewController.resetViews();
					EditorViewController.refreshView();
					EditorViewController.repaintApp();
					EditorViewController.resetEditorState();
				}
			});
			((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).clear();
			((MorphSelector)mc.getSelectors().getSelector(MorphSelector.TYPE)).setSelectedIndex(0);

			EditorViewController.resetViews();
			EditorViewController.refreshView();
			EditorViewController.repaintApp();
			EditorViewController.resetEditorState();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * テクスチャ番号ごとに、そのテクスチャを使うテクスチャモーフを持つパーツを一覧表示する。
 *
 */
	public static void showTextureUsage(){
		Model m = CubismApp.workspace.getCurrentContext().getModel();
		TextureManager t = m.getTextureManager();
		PartsData[] array = m.getPartsArray();
		ensureFrameVisible();
		String dat = CubismText.getText("CUBI-0323");
		// One output line per texture index, for example "[0] : A,B," followed by a newline when
		// parts A and B use texture 0.
		for(int j=0, m2=t.getImageCount(); j<m2; j++) {
			dat += "[" + j + "] : ";
			for(int k=0; k<array.length; k++){
				// Hidden parts are skipped, so the listing covers visible parts only.
				if(!array[k].isVisible()) continue;
				boolean b = false;
				DrawDataCreator[] ddc = array[k].getDrawDataArray();
				for(int l=0; l<ddc.length; l++) {
					IInterpolatable dd = ddc[l].getCombined();
					// A part is listed once it has any drawing data whose combined entry is a
					// DDMorph using texture j; the break stops scanning its remaining drawing
					// data.
					if((dd instanceof DDMorph) && t.indexOfImage(((DDMorph)dd).getTexture())==j) {
						b = true;
						break;
					}
				}
				if(b) dat += array[k].getLocalName() +",";
			}
			dat += "\n";
			// The text area receives the accumulated text after each index, so it grows line by
			// line.
			textArea.setText(dat);

		}
		// The full listing is also written to standard output with a fixed tag.
		System.out.printf("%s\t\t\t\t\t@@CubismCtrl_texture\n", dat);

	}
	/**
	 * 一覧表示用のフレームを表示する。
	 *
	 */
	private static void ensureFrameVisible(){
		// Built only on first use and reused later; each call just makes it visible again.
		if(frame==null){
			frame = new JFrame(CubismText.getText("CUBI-0324"));
			textArea = new JTextArea();
			JScrollPane scrol = new JScrollPane(textArea);
			frame.getContentPane().add(scrol);
			// Placed on screen through SettingsStore under a fixed key with a 400 by 400 size.
			SettingsStore.centerOnScreen("jp.telvifen.cubism.ctrl.CubismCtrl_texture",
					"frame", frame, 400, 400);
		}
		frame.setVisible(true);
	}
	/**
	 * テクスチャの再配置を行う。<br>
	 *
	 */
	public static void relocateTextures(){
		ModelFullUndo undo = null;
		Editor editor = CubismApp.app.getEditor();
		Area lock = editor.getLock();

		ModelContext mc = CubismApp.workspace.getCurrentContext();
		SelectionUndoManager undoManager = mc.getUndoManager();

		// The undo command is created before the dialog and supplies the saved model the relocator
		// works on.
		undo = EditorUtils.createUndoCommand(CubismText.getText("CUBI-1446"));

		try{
		MorphTextureRelocator mtr = new MorphTextureRelocator(
				undo.getSavedModel());
		boolean b = mtr.showDialog(CubismApp.app);
		// On acceptance, selections are cleared before saving them, so undo and redo restore an
		// empty selection; on cancel the command restores the model.
		if(b){
			mc.getSelectors().clearAll();
			undoManager.saveUndoSelection(undo);
			undoManager.saveRedoSelection(undo);
			undoManager.addEdit(undo);
		} else {
			undo.undo();  // キャンセル時は元に戻す
		}

		// The model is reloaded in either case so views match the kept or restored state.
		EditorViewController.reloadModel(false);
		} finally {
			// The lock taken from the editor is released even if the dialog throws; exceptions
			// here are not caught and propagate to the caller.
			lock.unlock();
		}

	}
	/**
	 * テクスチャの再配置を、別の再配置ダイアログで行う。<br>
	 *
	 */
	public static void relocateTexturesAlt(){
		Editor editor = CubismApp.app.getEditor();
		Area lock = editor.getLock();

		try{
			ModelContext mc = CubismApp.workspace.getCurrentContext();
			SelectionUndoManager undoManager = mc.getUndoManager();

			// Same flow as relocateTextures with a different dialog, except that exceptions are
			// printed here instead of propagated.
			ModelFullUndo undo2 = EditorUtils.createUndoCommand(CubismText.getText("CUBI-1447"));
			TexRelocDialog mtr = new TexRelocDialog(undo2.getSavedModel());

			boolean b = mtr.showDialog(CubismApp.app);
			if(b){
				mc.getSelectors().clearAll();
				undoManager.saveUndoSelection(undo2);
				undoManager.saveRedoSelection(undo2);
				undoManager.addEdit(undo2);
			} else {
				undo2.undo();  // キャンセル時は元に戻す
			}
			EditorViewController.reloadModel(false);
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			lock.unlock();
		}

	}
	// 前回入力された倍率
	static double scale=1.0;
	/**
	 * 選択中のデータを、それぞれの中心を基準に指定した倍率で拡大縮小する。<br>
	 *
	 */
	public static void scaleSelectedParts(){
		try{
			ModelContext mc = CubismApp.workspace.getCurrentContext();
			Model model = mc.getModel();
			IdSelector s = (IdSelector)mc.getSelectors().getSelector(IdSelector.TYPE);
			ID[] targets = s.getSelectedIds();
			if(targets==null || targets.length==0){
				JOptionPane.showMessageDialog(
						UtGui.getLastWindow(), CubismText.getText("CUBI-1421"));
				return ;
			}

			// The prompt shows the previous factor as a percentage, for example 1.0 shows "100.0";
			// typing 150 yields 1.5. Cancelling yields null, whose parse throws and is caught
			// below.
			double scale = Double.parseDouble(JOptionPane.showInputDialog(
					UtGui.getLastWindow(),
					CubismText.getText("CUBI-0326"),
					TextureMorphControl.scale * 100 + ""))
				/ 100;
			// Remembered so the next prompt shows this value.
			TextureMorphControl.scale = scale;

			// 各 ID に対して。
			GroupUndoableEdit gpu = new GroupUndoableEdit();
			for(int i=0; i<targets.length; i++) {
				// Each target has its own try, so one failing target does not stop the others;
				// edits already added to gpu stay in it.
				try{
					if(targets[i] instanceof BaseData) {
						BaseData bd = (BaseData)targets[i];
						IInterpolatable[] bce = ModelUtil.toArray(
								ModelUtil.getBaseDataCreator(model, bd).getEntries(), new IInterpolatable[0]);
						for(int j=0; j<bce.length; j++) {
							IBaseCreatorEnt ent = (IBaseCreatorEnt) bce[j];
							// Only transform entries of base data are scaled; other entry kinds
							// are left as they are.
							if(ent instanceof BDTransformCreatorEnt) {
								UndoableRectangle aEdr = ((BDTransformCreatorEnt) ent).getEditor();
								double gx = aEdr.getCenterX();
								double gy = aEdr.getCenterY();
								// Translate to the center, scale, translate back: with center (10,
								// 20) and scale 2, the point (12, 20) moves to (14, 20) while the
								// center stays fixed.
								UndoableTransform ut = new UndoableTransform();
								ut.translate(gx, gy);
								ut.scale(scale, scale);
								ut.translate(-gx, -gy);
								// The snapshot is added before alignRotation changes the entry, so
								// undo restores the unscaled state.
								gpu.addEdit(SnapshotUndoEdit.create(CubismText.getText("CUBI-0461"), ent));
								ent.alignRotation(new SimpleAffineTransform(ut));
							}
						}
					} else if(targets[i] instanceof DrawData) {
						DrawData dd = (DrawData)targets[i];
						IInterpolatable[] idd = ModelUtil.toArray(
								ModelUtil.getDrawDataCreator(model, dd).getEntries(), new IInterpolatable[0]);
						for(int j=0; j<idd.length; j++) {
							// Every entry of the drawing data is scaled about its own editor
							// rectangle's center, not a shared center.
							UndoableRectangle aEdr = ((IDrawData)idd[j]).getEditorType();
							double gx = aEdr.getCenterX();
							double gy = aEdr.getCenterY();
							UndoableTransform ut = new UndoableTransform();
							ut.translate(gx, gy);
							ut.scale(scale, scale);
							ut.translate(-gx, -gy);
							gpu.addEdit(SnapshotUndoEdit.create(CubismText.getText("CUBI-0461"), idd[j]));
							((IDrawData)idd[j]).transform(new SimpleAffineTransform(ut));
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			// The group is registered only when at least one entry was changed, so an empty
			// selection of qualifying entries leaves no undo step.
			if(gpu.getEditCount()>0) {
				//undo 登録
				gpu.addListener(new UndoEditListener() {
					@Override
					public void onStateChanged(UndoStateEvent ev) {
						EditorViewController.refreshView();
						EditorViewController.repaintApp();
					}
				});
				CubismApp.workspace.getCurrentContext().getUndoManager().saveUndoSelection(gpu);
				CubismApp.workspace.getCurrentContext().getUndoManager().saveRedoSelection(gpu);
				CubismApp.workspace.getCurrentContext().getUndoManager().addEdit(gpu);
			}



			//描画系は無条件でやる
			EditorViewController.refreshView();
			EditorViewController.releaseViewState();
			EditorViewController.repaintApp();

		} catch (HeadlessException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
