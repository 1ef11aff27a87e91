/*
 * Implements cut, copy, paste and delete on a model document for whichever view the manager was
 * built with, a draw view or a grid view; each entry point takes that view's document and
 * selection and hands them to a worker method. Copy and cut put each selected creator, plus those
 * of related IDs, into an ObjectTransferable on the application clipboard, recording the
 * originally selected IDs alongside; cut also queues removal edits. Paste adds copies under fresh
 * IDs and rewrites their references through an old-to-new remap table. Delete either removes
 * selected vertices by splitting shapes into the remaining runs, or removes whole draw data. Model
 * changes gather in one CompoundEdit per action, registered with the document's undo manager, with
 * the selection saved before and after.
 */
package jp.telvifen.cubism.view.event;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.backup.PartsFlipper;
import jp.telvifen.cubism.ui.dialog2.ViewSettings;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.cubism.undo.DrawDataEdit;
import jp.telvifen.cubism.undo.PartsBaseDataEdit;
import jp.telvifen.cubism.undo.PartsBaseEdit;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointHandle;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.ParamMatcher;
import jp.lanlanex.model3Dp.parts.ParamValue;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

//切り取り/コピー/貼り付け/削除を行うクラス
public class ClipManager
{
	//######## Static Instances ########
	static DataFlavor clipFlavor;
	static {
		// Clipboard content counts as pastable only if it supports this serialized-object flavor
		// for ObjectTransferable; on ClassNotFoundException the trace is printed and the field
		// stays null.
		try { clipFlavor = new DataFlavor("application/x-java-serialized-object;class=" + ObjectTransferable.class.getName()); } catch (ClassNotFoundException e) { e.printStackTrace(); }
	}

	//######## Instances ########
	DrawHandler cubismView;
	/**
	 * Each constructor with an argument sets one of these two fields, and every dispatch method
	 * tests cubismView first, then sceneView; with the no-argument constructor both are null and
	 * the entry points do nothing.
	 */
	ModelGridHandler sceneView;

	//######## Constructors ########
	public ClipManager() {}
	public ClipManager(DrawHandler cubismView) { this.cubismView = cubismView; }
	public ClipManager(ModelGridHandler sceneView) { this.sceneView = sceneView; }


	//================ 切り取り/コピー/貼り付け/削除 ================

	//貼り付け可能かを返す
	boolean canPaste()
	{
		// Any exception while reading the clipboard is treated as "nothing to paste", so callers
		// never see one.
		try {
			//コンテントを取得
			Transferable content = CubismApp.documents.getClipboard().getContents(null);
			if (content==null) return false;

			//このデータフレーバ(=コンテントのタイプ)のサポートがあるか？
			if ( content.isDataFlavorSupported(clipFlavor) )
				return true;
		}catch (Exception e) {return false;}
		return false;
	}

	//ドキュメントへ貼り付け
	void paste()
	{
		// Only one target document is used per call: the draw view's if present, otherwise the
		// grid view's.
		if ( cubismView != null )
			pasteInto(cubismView.document);

		else if ( sceneView != null )
			pasteInto(sceneView.document);
	}

	//ドキュメントへ貼り付け
	void pasteInto(ModelDocument document)
	{
		// Every exception in the paste, including a failed cast or transfer, is printed and ends
		// the paste without rethrowing.
		try {
			//コンテントを取得
			Transferable content = CubismApp.documents.getClipboard().getContents(null);
			if (content==null) return;

			//このデータフレーバ(=コンテントのタイプ)のサポートがあるか？
			if ( content.isDataFlavorSupported(clipFlavor) == false )
				return;

			// Set before the transfer data is read and applied, so later code in this paste that
			// goes through TextureManager's instance works with this document's texture manager.
			TextureManager.setInstance(document.getModel2().getTextureManager());

			//データを取得
			ObjectTransferable clonedata = (ObjectTransferable)(content.getTransferData(clipFlavor));

			//設定を作成
			ViewSettings settings = new ViewSettings(document.getModel2(), true);
			// These two flags, and the reflect and parameter options, are read by applyClipData.
			settings.setCopyChildren(true);
			settings.setTargetAll(true);

			//データを適用
			applyClipData(document, clonedata, settings);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//クリップデータの適用(実装)
	private void applyClipData(ModelDocument document, ObjectTransferable clonedata, ViewSettings settings)
	 throws TransformException, CloneException
	{
			//モデル
			Model model = document.getModel2();

			//貼り付け
			Object[] list = clonedata.getObjects();
			// The IDs recorded at copy time are only the user's selection, while the objects may
			// also include related data; the IDs are used at the end to select the pasted copies.
			ID[] listID = clonedata.getIds();


			// The limit check runs before any ID or edit is created, so a rejected paste leaves
			// the model untouched.
			if (checkPolyCountLimit(model, list.length)) return;


			//リマップテーブルを作成
			HashMap remapTbl = new HashMap();
			ID[] newIds = null;
			// The remap table maps each old DrawData or BaseData ID to the new ID made for it, and
			// is also used to look up old-to-new references in the second pass.
			CompoundEdit compound = new CompoundEdit(Translator.tr2("CUBI-0371"));


			//最初に対象となるIDを全列挙し、変換していく
			newIds = new ID[list.length];
			// First pass: each object's old ID is stored at the same index in newIds, and the
			// clone helper adds the copy to the model and records old to new in remapTbl.
			for (int i=0; i<list.length; i++)
			{
				Object item = list[i];

				//アタッチメントか？
				if (item instanceof DrawDataCreator)
				{
					newIds[i] = ((DrawDataCreator)item).getId();

					//クローン
					cloneDrawData(model, (DrawDataCreator)item, remapTbl, compound);
				}

				//ベースか？
				else if (item instanceof IBaseDataCreator)
				{
					newIds[i] = ((IBaseDataCreator)item).getId();

					//クローン
					cloneBaseData(model, (IBaseDataCreator)item, remapTbl, settings, compound);
				}

				//それ以外ならエラー
				else
					throw new RuntimeException("Not impl _"+item);
			}


			//全アタッチメントをリマップ
			Iterator iter = remapTbl.values().iterator();
			// Second pass over every new ID: rebinds each copy's base data to the pasted base when
			// that base was pasted too; otherwise the copy keeps pointing at the original base.
			for (;iter.hasNext();)
			{
				//IDを取得
				ID installID = (ID)iter.next();

				//Creatorを取得
				IPartsTarget target = UtModel.getCreator(model, installID);

				//リマップデータを取得
				BaseData oldbase = target.getBaseData();
				// A null result means the referenced base data was not part of this paste.
				BaseData remapBase = (BaseData)remapTbl.get(oldbase);

				//対応するキーがあるなら差し替え
				if ( remapBase != null )
					compound.addEdit(PartsBaseEdit.create("SetTargetID", target, remapBase));


				//変形のリマップ
				if (target instanceof DrawDataCreator)
				{
					//＜フラット化＞
					IDrawData[] flatten = (IDrawData[])UtModel.flattenToArray(target.getInterpolatables(), new IDrawData[0]);

					//変形ごとに
					for (int j=0; j<flatten.length; j++)
					{
						IDrawData data = flatten[j];

						//＜子のIDを取得してクリア＞
						DrawData[] children = data.getClipDataList();
						// Clip references are cleared and then only pasted ones are re-added, so a
						// copy never clips against the original data. Example: A clipped by B and
						// C, with only A and B pasted, gives A' clipped by B' alone.
						data.clearClipData();

						//子が無いならスキップ
						if (children==null) continue;

						//対応するキーがあるなら差し替え
						for (int k=0; k<children.length; k++)
						{
							DrawData remapChild = (DrawData)remapTbl.get(children[k]);
							if ( remapChild != null )
							{
								data.addClipData(remapChild);
							}
						}
					}
				}
			}

			//IDも新しいIDにリマップする
			ID[] newIds2 = new ID[list.length];
			// Converts the list-order old IDs to their new IDs; an entry becomes null where no
			// mapping was recorded.
			for (int i=0; i<newIds.length; i++)
				newIds2[i] = (ID)remapTbl.get(newIds[i]);
			newIds = newIds2;


			//すべてのリマップされたIDの取得(作成直後）
			ID[] allNewIds = (ID[])remapTbl.values().toArray(new ID[0]);


			//反転
			if (settings.isReflectH() || settings.isReflectV())
			{
				//更新
				model.getRuntimeModel().updateAll();

				//反転処理
				PartsFlipper.flipAll(model, newIds, settings, compound);
			}


			//パラメータバインド
			Iterator iterator  = settings.getSelectedParams().iterator();
			// Each parameter chosen in the settings is bound to all the new IDs, adding its edits
			// to the same compound.
			for ( ;iterator.hasNext(); )
			{
				ID.Param param = (ID.Param)iterator.next();
				CubismController.bindParameter(model, allNewIds, param, compound);
			}


			//アップデート
			model.verify();
			updateSelection();
			refreshViews();

			//Undo
			if (compound.getEditCount()>0)
			{
				// An edit is registered only if something was recorded; the compound is still used
				// below to save the before and after selection.
				compound.addListener(new ResetListener(this));
				document.getUndoManager(). addEdit(compound);
			}

			//更新開始
			document.getUndoManager().saveUndoSelection(compound);
			// saveUndoSelection must run before the clears to capture the old selection, and
			// saveRedoSelection after the refreshes to capture the pasted one.
			document.getTimeline().clear();
			document.getSelection().clear();

			//貼り付けたデータを選択
			for (int i=0; i<listID.length; i++)
			{
				// Reselects the copy of each originally selected ID; one with no mapping is
				// reported on stderr and skipped.
				ID rmp = (ID)remapTbl.get(listID[i]);

				if (rmp != null) document.getTimeline().select(rmp);
				else System.err.printf("Clone of selected data is not found : %s \t\t\t\t\t@@ClipManager\n", listID[i]);
			}

			//更新終了
			document.getTimeline().refresh(0);
			document.getSelection().refresh(0);
			document.getUndoManager().saveRedoSelection(compound);

			//View Update
			CubismUpdater.refreshPanels();

			//ViewRefresh
			CubismUpdater.repaintView();
			CubismUpdater.updatePalette(false);
	}

	// 現在のモデルのポリゴン数に、貼り付けるアイテム数を加えても上限を超えないか確認する
	// true は追加不可能
	private boolean checkPolyCountLimit(Model model, int itemCount)
	{
		// ポリゴン数の制限が有効な場合のみ確認する
		if (CubismApp.documents.isEditionActive() == false) return false;


		// itemCount counts every pasted object, base data included. Example: 95 draw data plus 10
		// items against a limit of 100 gives 105 > 100, so the dialog is shown and true returned.
		int polyCount = UtModel.countDrawData(model);
		if (polyCount + itemCount > ReleaseNotes.undoLimit)
		{
			// エラーを表示して処理終了
			String msgBase = ModelLimitChecker.maskLimitMessage(polyCount, true);
			String msgUndo = Translator.tr2("CUBI-1480");
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), msgBase+"\n\n"+msgUndo);
			return true;
		}

		// ヒントを表示
		String msgWarn = ModelLimitChecker.maskLimitMessage(polyCount, false);
		String msgHint = Translator.tr2("CUBI-0003");
		// When the paste fits under the limit, a hint that the user can skip is shown before
		// returning false.
		GuiUtils.showSkippableHint(GuiUtils.getActiveWindow(), "CubismCtrl_texture#editTexture( )",
			"hint_free_poly_count2", msgHint, msgWarn);

		return false;
	}


	//コピー
	void copy()
	{
		// The draw view copies from drawSelection and the grid view from selection; an empty or
		// null selection returns before touching the clipboard.
		if (cubismView != null)
		{
			ID[] list = cubismView.drawSelection.getObjects();
			if (list == null || list.length == 0) return; //無効はスキップ
			copyToClipboard(cubismView.document, list);
		}
		else if (sceneView != null)
		{
			ID[] list = sceneView.selection.getObjects();
			if (list == null || list.length == 0) return; //無効はスキップ
			copyToClipboard(sceneView.document, list);
		}
	}

	//クリップボードにコピー
	void copyToClipboard(ModelDocument document, ID[] list)
	{
		//モデル
		Model model = document.getModel2();

		//関連するIDも含め、存在するものだけをクローンの対象にする
		ID[] targets = UtModel.filterExistingIds(model, UtModel.getRelatedIds(model, list, true));

		//ランタイムモデルの取得（戻り値は使わない）
		model.getRuntimeModel();


		//クリップボード
		Clipboard contents = CubismApp.documents.getClipboard();

		//このデータフレーバをもつデータを準備
		ObjectTransferable clonedata = new ObjectTransferable();

		//最初に選択中のIDを全列挙(どのデータを選択しているかは、新しいIDを割り振った後でも移せる）
		for (int i=0; i<list.length; i++)
			clonedata.addId(list[i]);

		//全部クローン
		for (int i=0; i<targets.length; i++)
		{
			// Targets are the selection plus related IDs, keeping only those still in the model; a
			// CloneException drops just that item, and IDs that are neither DrawData nor BaseData
			// are skipped.
			try {
				//DrawData
				if (targets[i] instanceof DrawData)
				{
					//＜クローン＞
					DrawDataCreator creator = UtModel.getDrawDataCreator(model, (DrawData)targets[i]);
					// The copy comes from the creator's getValue(), so later edits to the model do
					// not reach the clipboard content through this object.
					DrawDataCreator newdata = (DrawDataCreator)creator.getValue();

					//＜データを追加＞
					clonedata.addObject(newdata);
				}

				//BaseData
				else if (targets[i] instanceof BaseData)
				{
					//＜クローン＞
					IBaseDataCreator creator = UtModel.getBaseDataCreator(model, (BaseData)targets[i]);
					IBaseDataCreator newdata = (IBaseDataCreator)creator.getValue();

					//＜データを追加＞
					clonedata.addObject(newdata);
				}


			} catch (CloneException ex) { ex.printStackTrace(); }
		}


		//セットするデータがある場合…
		if ( clonedata.size() > 0 )
		{

			//クリップボードにセット
			contents.setContents(clonedata, null);


			//Viewに通知
			notifyViewChanged();
		}
	}


	//カット
	void cut()
	{
		// No empty check here; cutToClipboard returns at once on a null or empty list.
		if (cubismView != null)
		{
			ID[] list = cubismView.drawSelection.getObjects();
			cutToClipboard(cubismView.document, list);
		}
		else if (sceneView != null)
		{
			ID[] list = sceneView.selection.getObjects();
			cutToClipboard(sceneView.document, list);
		}
	}


	//クリップボードにカット
	void cutToClipboard(ModelDocument document, ID[] list)
	{
		//選択数が無いならキャンセル
		if (list==null || list.length==0) return;

		//モデル
		Model model = document.getModel2();

		//ランタイムモデルの取得（戻り値は使わない）
		model.getRuntimeModel();


		//クリップボード
		Clipboard excontents = CubismApp.documents.getClipboard();

		//このデータフレーバをもつデータを準備
		ObjectTransferable clonedata = new ObjectTransferable();

		//最初にIDを全列挙(どのデータを選択しているかは、新しいIDを割り振った後でも移せる）
		for (int i=0; i<list.length; i++)
			clonedata.addId(list[i]);

		//関連するIDを含めたリストを作成
		list = UtModel.getRelatedIds(model, list, true);

		//Undo
		CompoundEdit compound = new CompoundEdit(Translator.tr2("CUBI-0369"));

		//全部クローン
		for (int i=0; i<list.length; i++)
		{
			// Unlike copy, related IDs are not filtered for existence; each item is both put on
			// the clipboard and queued for removal, and a null removal edit, meaning no parts
			// holds the item, is simply not added.
			try {
				//DrawData
				if (list[i] instanceof DrawData)
				{
					//＜クローン＞
					DrawData drawData = (DrawData)list[i];
					DrawDataCreator creator = UtModel.getDrawDataCreator(model, drawData );
					DrawDataCreator newdata = (DrawDataCreator)creator.getValue();

					//＜データを追加＞
					clonedata.addObject(newdata);


					//＜削除＞
					PartsDrawDataEdit deleteEdit = createDrawUndo(model, drawData);

					//Undoリストに追加
					if (deleteEdit != null)
						compound.addEdit(deleteEdit);
				}

				//BaseData
				else if (list[i] instanceof BaseData)
				{
					//＜クローン＞
					BaseData baseData = (BaseData)list[i];
					IBaseDataCreator creator =  UtModel.getBaseDataCreator (model, baseData );
					IBaseDataCreator newdata = (IBaseDataCreator)creator.getValue();

					//＜データを追加＞
					clonedata.addObject(newdata);


					//＜削除＞
					PartsBaseDataEdit baseEdit = createBaseUndo(model, baseData);

					//Undoリストに追加
					if (baseEdit != null)
						compound.addEdit(baseEdit);
				}


			} catch (CloneException ex) { ex.printStackTrace(); }
		}


		//セットするデータがある場合…
		if ( clonedata.size() > 0 )
		{
			//Undo
			if (compound.getEditCount()>0)
			{
				// ClearListener is given the document, unlike the listeners used for paste and
				// delete.
				compound.addListener(new ClearListener(this, document));
				document.getUndoManager(). addEdit(compound);
			}


			//クリップボードにセット
			excontents.setContents(clonedata, null);


			//Viewに通知
			notifyViewChanged();


			//更新開始
			document.getUndoManager().saveUndoSelection(compound);
			// The same before/after selection bracket as paste, but the selection ends empty
			// because the cut data is gone.
			document.getTimeline().clear();
			document.getSelection().clear();

			//更新終了
			document.getTimeline().refresh(0);
			document.getSelection().refresh(0);
			document.getUndoManager().saveRedoSelection(compound);


			// Resets the view's active tool as well as refreshing, since its targets may have been
			// removed.
			updateViewTools();
			refreshViews();
		}
	}


	//削除
	void deleteSelection()
	{
		// The draw view passes its getModel() result as the document; the grid view passes its
		// document.
		if (cubismView != null)
			deleteSelected(cubismView.getModel());

		else if (sceneView != null)
			deleteSelected(sceneView.document);
	}

	//削除
	void deleteSelected(ModelDocument document)
	{
		//モデル
		Model model = document.getModel2();

		//ランタイムモデル
		ModelDrawContext modelContext = model.getRuntimeModel();


		//Undo
		CompoundEdit compound;
		// The compound gathers either the vertex edits or the draw data removals, never both.
		compound = new CompoundEdit( Translator.tr2("CUBI-0135"));


		//＜頂点削除のチェック＞
		//単一の頂点が選択されていて、その形状の頂点数が1なら、頂点ではなく描画データごと削除する
		boolean reject = false;

		//単一選択なら
		if ( document.getSelection().size() == 1 )
		{
			//選択の内容物を取り出す
			Locatable item = document.getSelection().getPoints()[0];

			//頂点の処理
			if (item instanceof CurvePointData)
			{
				//＜チェック＞
				CurvePointData pointData = (CurvePointData)item;

				// A single selected vertex on a shape that has exactly one point cannot be removed
				// alone, so reject sends the delete to the whole-draw-data branch. Example: a
				// one-point shape with its point selected is removed entirely.
				reject = (((DDPointShapeFill)pointData.getFill()).getPointShape().getPointCount()==1);
			}

			//不明な場合
			else if (DebugUtil.isDeveloperMode())
			{
				// In developer mode a single selection that is not a vertex is logged once; reject
				// stays false, so the vertex path still runs.
				DebugUtil.printErrOnce( Translator.tr2("CUBI-1047") + item.getClass()+"  @DrawHandler_clipManager#delete( )", new Object[0] );
			}
		}


		//▼頂点の削除
		if (reject==false && document.getSelection().size() > 0)
		{
			// Vertex deletion rewrites shapes into the remaining runs and returns the IDs of the
			// draw data that hold them.
			try {
				//＜複製して頂点を削除＞
				DrawData[] names = cloneShapeDrawData(document, compound);

				//作成されたデータがある場合…
				if (names.length != 0)
				{
					//＜更新開始＞
					document.getUndoManager().saveUndoSelection(compound);
					document.getTimeline().clear();
					document.getSelection().clear();

					//＜作成されたデータを選択タイムラインに入れる＞
					for (int i=0; i<names.length; i++)
					{
							// The resulting draw data, original IDs and newly split ones alike,
							// become the new timeline selection.
							document.getTimeline().select(names[i]);
					}

					//＜更新終了＞
					document.getTimeline().refresh(0);
					document.getSelection().refresh(0);
					document.getUndoManager().saveRedoSelection(compound);
				}

				//作成されたデータが無い場合…
				else
				{
					//＜選択をクリア＞
					document.getSelection().clear();
					// If no draw data resulted, the selection is only cleared and the undo
					// selection is not saved.
					document.getSelection().refresh(0);
				}


			} catch (CloneException ex) { ex.printStackTrace(); }
		}


		//▼Attachmentの削除
		else
		{
			//＜処理＞
			ID[] list = document.getTimeline().getObjects();

			//選択数が無いならキャンセル
			if (list==null || list.length==0) return;


			//＜対象＞
			for (int i=0; i<list.length; i++)
			{
				//DrawData
				if (list[i] instanceof DrawData)
				{
					// Only DrawData entries in the timeline are removed, looked up in the runtime
					// context; IDs missing from it add no edit.
					IDrawData drawData = modelContext.getDrawDataById((DrawData)list[i]);


					//存在するなら…
					if (drawData != null)
					{
						//＜削除＞
						PartsDrawDataEdit drawEdit = createDrawUndo(model, drawData.getDrawData());

						//Undoリストに追加
						if (drawEdit != null)
							compound.addEdit(drawEdit);
					}
				}

				//その他はスキップ
			}

			//＜更新開始＞
			document.getUndoManager().saveUndoSelection(compound);
			// The selection bracket runs even when no removal edit was added.
			document.getTimeline().clear();
			document.getSelection().clear();

			//＜更新終了＞
			document.getTimeline().refresh(0);
			document.getSelection().refresh(0);
			document.getUndoManager().saveRedoSelection(compound);
		}

		//Undo
		if (compound.getEditCount()>0)
		{
			// RefreshListener is attached only if the compound holds edits; an empty one is never
			// registered.
			compound.addListener(new RefreshListener(this));
			document.getUndoManager(). addEdit(compound);
		}


		updateViewTools();
		refreshViews();
	}

	// 選択された頂点を形状から取り除き、残った頂点の区間ごとに新しいDrawDataを作成する。
	// すべてのパラメータの組み合わせに対して同じ位置の描画データを置き換える。
	private DrawData[] cloneShapeDrawData(ModelDocument document, CompoundEdit compound)
	 throws CloneException
	{
		//モデル
		Model model = document.getModel2();

		//選択データを取得
		Locatable[] list = document.getSelection().getPoints();

		//結果のDrawDataのリスト
		ArrayList resultDrawDatas = new ArrayList();
		// Groups the selected vertices by the DrawData ID that owns them, so each shape is split
		// once for all its selected points.
		HashMap ddTable = new HashMap();


		//＜どの描画データの頂点がどれだけ選択されているのかを把握する＞
		for (int i=0; i<list.length; i++)
		{
			//頂点か？
			if (list[i] instanceof CurvePointData)
			{
				//＜対象＞
				CurvePointData pointData = (CurvePointData)list[i];
				DrawData drawData   = pointData.getFill().getDrawData();

				//＜テーブル＞
				ArrayList points = (ArrayList)ddTable.get(drawData);

				//なければ、リストを作成
				if (points == null)
					ddTable.put(drawData, points=new ArrayList());

				//＜ポイントリストに追加＞
				points.add(pointData);
			}

			//不明
			else
			{
				// Selected items that are not vertices are logged once and take no part in the
				// split.
				DebugUtil.printErrOnce( Translator.tr2("CUBI-1047") + list[i].getClass()+"  @DrawHandler_clipManager#delete( )", new Object[0] );
			}
		}


		// Each draw data with selected vertices is processed on its own.
		Iterator iter = ddTable.keySet().iterator();


		//＜描画データごとに処理＞
		for (;iter.hasNext();)
		{
			DrawData drawData  = (DrawData)iter.next();

			//＜選択された頂点＞
			ArrayList points = (ArrayList)ddTable.get(drawData);
			// The selected vertices for this draw data, used to skip them when each keyform is
			// split.
			CurvePointData[] pointData = (CurvePointData[])points.toArray(new CurvePointData[0]);

			//＜先頭の頂点より描画データを取得＞
			DDPointShapeFill dd = (DDPointShapeFill)((CurvePointData)points.get(0)).getFill();

			//＜描画データのクリエイタを取得＞
			DrawDataCreator creater = UtModel.getDrawDataCreator(model, dd.getDrawData());

			// Skips this draw data if it is not found among its creator's entries.
			IInterpolatable[] creatorInters = creater.getInterpolatables();

			//＜描画データを含む変形を探す＞
			int ddIndex = UtModel.indexOfDrawData(creatorInters, dd);
			if (ddIndex< 0) continue;

			//＜対象＞
			IInterpolatable inter = creatorInters[ddIndex];


			//＜パラメータごとの描画データを取得する＞
			ParamMatcher[] matchers = UtModel.getParamPaths(inter, dd, true);


			// insertDatas holds one ID per remaining run, made on the first keyform; run 0 keeps
			// the original ID and the rest get new IDs named after it.
			DrawData[] insertDatas     = null ;
			ParamMatcher[][] insrtMatch = (ParamMatcher[][])null;


			for (int i=0; i<matchers.length; i++)
			{
				// The parameter values that lead to this keyform inside the creator's range tree.
				ParamValue[] paths = matchers[i].values;

				DDPointShapeFill matchdd = (DDPointShapeFill)matchers[i].target;


				//＜残った頂点の区間ごとのポイントリスト＞
				CurvePt[][] edged = extractCurves(pointData, matchdd);


				//＜区間ごとのDrawDataのIDを用意する（先頭は元のID）＞
				if (insertDatas==null)
				{
					insertDatas = new DrawData[ edged.length ];
					Model[] models = new Model[]{model};
					for (int j=0; j<insertDatas.length; j++)
						insertDatas[j] = j==0? matchdd.getDrawData(): UtModel.createDrawData(models, matchdd.getDrawData().toString(), insertDatas);
				}

				// insrtMatch[run][keyform] holds the copy of each keyform cut down to that run.
				if (insrtMatch == null) insrtMatch = new ParamMatcher[ edged.length ][ matchers.length ];

				if (edged.length != 0)
				{
					for (int j=0; j<edged.length; j++)
					{
						CurvePt[] clipPnts = edged[j];

						//＜クローン＞
						DDPointShapeFill creaters = (DDPointShapeFill)matchdd.getValue();
						// Each run's copy of the keyform is tagged with that run's ID before its
						// curve is replaced.
						creaters.setDrawData( insertDatas[j]);

						//＜カーブを作成＞
						PointCurve revCurve = new PointCurve();
						revCurve.setPoints(clipPnts);
						// Every run becomes an open curve, even from a closed shape, because
						// removing vertices breaks the loop.
						revCurve.setOpen(true);

						//＜カーブをセット＞
						creaters.setPointShape( new PointShape(revCurve) );

						//＜マッチャを追加＞
						ParamMatcher matcher = new ParamMatcher(paths, creaters);
						insrtMatch[j][i] = matcher;
					}
				}

				//＜残る頂点が無いので削除＞
				else
				{
					// With no vertices left in this keyform, the whole draw data is queued for
					// removal instead.
					PartsDrawDataEdit drawEdit = createDrawUndo(model, drawData);

					//Undoリストに追加
					if (drawEdit != null)
						compound.addEdit(drawEdit);
				}
			}


			//＜新しいDrawDataCreatorを設定＞
			PartsData  parent = UtModel.findPartsData(model, (ID)creater.getDrawData());
			// If no parts holds the creator, the shape is left unchanged and returns no IDs.
			if (parent != null)
			{
				//＜場所を調べる＞
				int index = parent.indexOfDrawData(creater.getDrawData());

				// For each run, rebuilds the range tree with that run's keyforms. Run 0 replaces
				// the original creator's entries; the others become new creators sharing its base
				// data, placed after it: with 3 runs at index 4, the new ones go to 5 and 6.
				for (int j=0; j<insertDatas.length; j++)
				{
					Stack stack = new Stack();
					// A fresh stack per run, since resolveInterpolatable pushes and pops parameter
					// values as it descends.
					IInterpolatable resolved = resolveInterpolatable(inter, insrtMatch[j], stack);
					IInterpolatable[] resolveds = new IInterpolatable[]{ resolved };

					//＜先頭は元のクリエイタを置き換える＞
					if (j==0)
						compound.addEdit(new DrawDataEdit(Translator.tr2("CUBI-0135"), creater, resolveds));

					//＜それ以外は新しいクリエイタを追加＞
					else
					{
						DrawDataCreator clone = new DrawDataCreator(insertDatas[j], creater.getBaseData());
						clone.setEntries( resolveds );

						compound.addEdit(PartsDrawDataEdit.create(parent, clone, index+j ));
					}

					//＜リスト＞
					resultDrawDatas.add(insertDatas[j]);

					//リフレッシュ
					parent.refresh();
				}
			}
		}

		//＜結果＞
		return (DrawData[])resultDrawDatas.toArray(new DrawData[0]);
	}

	//範囲の構造をたどり、パラメータ値が一致するマッチャの描画データで置き換えた変形を作成する
	private IInterpolatable resolveInterpolatable(IInterpolatable inter, ParamMatcher[] matchers, Stack stack)
	{
		//＜範囲か？＞
		if (inter instanceof Range )
		{
			// For a range, pushes each pivot's (parameter, bound value), resolves that pivot, then
			// pops, so the stack always holds the path from the root; the result is a new Range
			// with copied bounds.
			Range range = (Range)inter;


			//＜新しいインターポレータを作成＞
			IInterpolatable[] data    = range.getPivots();
			IInterpolatable[] newData = new IInterpolatable[  data.length ];

			//＜範囲＞
			Bound[] bounds = range.getBounds();

			//＜再帰処理＞
			for (int i=0; i<data.length; i++)
			{
				//＜パラメータ値を積む＞
				stack.push(new ParamValue(range.getTargetParam(), bounds[i].getDoubleValue()));

				//＜再帰＞
				IInterpolatable result = resolveInterpolatable(data[i], matchers, stack);
				newData[i] = result;

				stack.pop();
			}

			//＜結果＞
			return new Range(range.getTargetParam(), range.copyBounds(), newData);
		}

		//＜描画データ＞
		else if (inter instanceof IPartsBinding)
		{
			// At a leaf, the first matcher whose values match the stacked path supplies the
			// replacement. Example: pivot reached under bound 1.0 of a parameter takes the matcher
			// built with that value.
			for (int i=0; i<matchers.length; i++)
			{
				ParamMatcher matcher = matchers[i];

				// Matchers whose values don't match the current path are skipped.
				if (matcher.matches(stack)==false)
					continue;

				//＜一致したので置き換える＞
				return (IInterpolatable)matcher.target;
			}

			//＜見つからない＞
			if (DebugUtil.isDeveloperMode())
				throw new RuntimeException( Translator.tr2("CUBI-1048") );
			else
				return null;
		}

		//＜不明＞
		if (DebugUtil.isDeveloperMode())
			throw new RuntimeException("Not supported");
		else
			return null;
	}



	//選択されていない頂点の区間ごとのポイントリストを取得
	private CurvePt[][] extractCurves(CurvePointData[] skips, DDPointShapeFill fill)
	{
		//＜結果＞
		ArrayList exploded = new ArrayList();

		//＜取得＞PointHandle(配列)の親配列
		PointHandle[][] handles = fill.getPointShape().getPointsByCurve();
		// Only the first curve of the shape is split; with more than one curve a warning is
		// printed once and the rest are ignored.
		PointCurve[] crvs       = fill.getPointShape().getCurves();

		//＜警告＞
		if (crvs.length>1)
			DebugUtil.printErrOnce( Translator.tr2("CUBI-1049") + crvs.length+" @DrawHandler_clipManager#delete( ) [2]", new Object[0] );

		//＜対象＞最初のカーブのみ
		PointHandle[] vertex = handles[0];

		//＜開いたカーブ＞
		if (crvs[0].isOpen())
		{
			//＜スキャン＞
			for (int i=0; i<vertex.length;)
			{
				// Open curve: scans left to right, skipping selected vertices and taking each
				// maximal run of unselected ones. Example: vertices 0 to 5 with 2 selected give
				// runs [0,1] and [3,4,5].
				int j;

				//＜選択された頂点を飛ばす＞
				for (; i<vertex.length && isCurvePointSelected(skips, vertex[i] ); i++) ;
				if (i>=vertex.length) break;


				//＜選択されていない頂点の終わりを探す＞
				for (j=i+1; j<vertex.length && isCurvePointSelected(skips, vertex[j]     )==false ; j++) ;


				// Points are collected in vertex order, so each run keeps the curve's direction.
				ArrayList pointList = new ArrayList();
				for (int k=i; k<j; k++)
				{
					PointHandle pts = vertex[k];
					pointList.add(pts.getPoint());
				}


				//＜セット＞
				if (pointList.size()>0)
					exploded.add(pointList.toArray(new CurvePt[0]));


				//＜次の区間へ＞
				i = j;
			}
		}

		//＜閉じたカーブ＞先頭をまたぐ区間も扱う
		else
		{
			// Closed curve: scanning starts just after the first run of selected vertices, so a
			// run that wraps past the last vertex is kept in one piece.
			int i;

			//＜最初の選択頂点の連続が終わる位置を開始位置にする＞
			for (i=0; i<vertex.length && isCurvePointSelected(skips, vertex[i]     )==false ; i++) ;
			for (   ; i<vertex.length && isCurvePointSelected(skips, vertex[i]         ) ;i++) ;


			//＜末尾まで達し、先頭が選択されていないなら先頭から＞
			if (i >= vertex.length)
			{
				// If the start ran off the end, no selected run was followed by an unselected
				// vertex; with vertex 0 unselected, scanning starts at 0. Example: 6 vertices with
				// 4 and 5 selected start at 0 and give run [0..3]; with none selected the whole
				// curve is one run; with all selected no run is made.
				if (isCurvePointSelected(skips, vertex[0]) == false)
					i = 0;
			}


			// Scanning covers length positions from i, taken modulo length, so each vertex is
			// visited once. Example: 6 vertices with 2 selected give i=3 and end=9, one run
			// 3,4,5,0,1.
			int end = vertex.length + i;
			for (int k=i; k<end;)
			{
				int j;

				//＜選択された頂点を飛ばす＞
				for (;k<end &&  isCurvePointSelected(skips, vertex[k% vertex.length] ); k++) ;
				if (k>=end) break;


				//＜選択されていない頂点の終わりを探す＞
				for (j=k+1; j<end && isCurvePointSelected(skips, vertex[j% vertex.length] )==false ; j++) ;


				ArrayList pointList = new ArrayList();
				for (int m=k; m<j; m++)
				{
					PointHandle pts = vertex[m% vertex.length];
					pointList.add(pts.getPoint());
				}

				//＜セット＞
				exploded.add(pointList.toArray(new CurvePt[0]));

				//＜次の区間へ＞
				k = j;
			}
		}

		//＜結果＞
		return (CurvePt[][])exploded.toArray(new CurvePt[0][]);
	}

	//選択された頂点に含まれているか
	boolean isCurvePointSelected(CurvePointData[] skips, PointHandle point)
	{
		// Linear search compared with samePoint, so a vertex counts as selected only if it matches
		// one of the given points.
		for (int i=0; i<skips.length; i++)
		{
			if (skips[i].curve.samePoint(point))
				return true;
		}

		return false;
	}


	//ベースデータを複製してパーツに追加
	void cloneBaseData(Model model, IBaseDataCreator creator, HashMap remapTbl, ViewSettings settings, CompoundEdit compound)
	{
		// A CloneException is printed and ends this item; other items in the paste carry on.
		try {
			//描画タブ設定
			DrawSettings draws = UiColors.paletteFactory;

			//古いID
			BaseData oldbase = creator.getCreateBaseData();
			// The new base ID is made from the old one's string form, and the old-to-new mapping
			// is recorded for the remap pass in applyClipData.
			BaseData newbase = UtModel.createBaseData(model, oldbase.toString());
			remapTbl.put(oldbase, newbase);

			//クローン
			PartsData parts = model.findPartsData( draws.getPartsData() );
			IBaseDataCreator clone = (IBaseDataCreator)creator.getValue();
			clone.setCreateBaseData(newbase);

			//各要素に新しいIDを設定
			IBaseCreatorEnt[] ents = (IBaseCreatorEnt[])UtModel.flattenToArray(clone.getInterpolatables(), new IBaseCreatorEnt[0]);
			// Every entry in the copy's interpolation tree is pointed at the new base ID, so no
			// entry still refers to the original.
			for (int k=0; k<ents.length; k++)
				ents[k].setBaseData ( newbase );

			//末尾に追加
			compound.addEdit ( PartsBaseDataEdit.create(parts, clone, parts.getBaseDataCreators().length ) );
			// The copy is appended after the existing base data of the parts chosen by the palette
			// settings, not the source parts.
			parts.refresh();

		} catch (CloneException ex) { ex.printStackTrace(); }
	}


	//描画データを複製してパーツに追加
	void cloneDrawData(Model model, DrawDataCreator creator, HashMap remapTbl, CompoundEdit compound)
	{
		// Mirrors cloneBaseData for draw data: new ID from the old string form, mapping recorded,
		// entries retagged, appended to the palette's parts.
		try {
			//描画タブ設定
			DrawSettings draws = UiColors.paletteFactory;

			//古いID
			DrawData oldDraw = creator.getDrawData();
			DrawData newDraw = UtModel.createDrawData(model, oldDraw.toString() );
			remapTbl.put(oldDraw, newDraw);

			//クローン
			PartsData parts = model.findPartsData( draws.getPartsData() );
			DrawDataCreator clone = (DrawDataCreator)creator.getValue();
			clone.setDrawData(newDraw);

			//各変形に新しいIDを設定
			IDrawData[] ents = (IDrawData[])UtModel.flattenToArray(clone.getInterpolatables(), new IDrawData[0]);
			// Each keyform in the flattened tree gets the new draw data ID.
			for (int k=0; k<ents.length; k++)
				ents[k].setDrawData ( newDraw );

			//末尾に追加
			compound.addEdit( createDrawEditAt(parts, clone, parts.getDrawDataCount()) );
			// The append position is the current draw data count, so pasted items follow list
			// order.
			parts.refresh();

		} catch (CloneException ex) { ex.printStackTrace(); }
	}

	//描画データを指定位置に追加する編集を作成
	PartsDrawDataEdit createDrawEditAt(PartsData parts, DrawDataCreator clone, int at)
	{
		// The plain case adds at the given index, used here to append.
		return PartsDrawDataEdit.create(parts, clone, at);
	}


	//描画データを削除する編集を作成（作成できない場合はnull）
	public static PartsDrawDataEdit createDrawUndo(Model model, DrawData target)
	{
		try {
			// Returns null when no parts holds the draw data, or when any exception occurs
			// (printed); callers check for null before adding.
			PartsData parts = UtModel.findPartsData(model, (ID)target);
			if (parts == null) return null;

			return PartsDrawDataEdit.createRemove(parts, UtModel.getDrawDataCreator(model, target) );

		} catch (Exception ex) { ex.printStackTrace(); }
		return null;
	}


	//ベースデータを削除する編集を作成（作成できない場合はnull）
	public static PartsBaseDataEdit createBaseUndo(Model model, BaseData target)
	{
		try {
			// Same null rules as createDrawUndo, for base data.
			PartsData parts = UtModel.findPartsData(model, (ID)target);
			if (parts == null) return null;

			return PartsBaseDataEdit.create(parts, UtModel.getBaseDataCreator(model, target) );

		} catch (Exception ex) { ex.printStackTrace(); }

		return null;
	}


	//----------------------------------------------------------------
	//＜Callback＞Viewに通知
	//----------------------------------------------------------------
	//Viewに通知
	void notifyViewChanged()
	{
		// Only the draw view is told, so it can update its enabled state; the grid view gets
		// nothing here.
		if (cubismView != null)
			cubismView.updateEnabledState();
	}

	//選択を更新
	void updateSelection()
	{
		// Only the draw view has floating content to clear after a paste.
		if (cubismView != null)
			cubismView.clearFloating();

	}

	//Viewを更新
	void refreshViews()
	{
		// Both views may be refreshed; each is called only if set.
		if (cubismView != null)
			cubismView.onEditCanceled();

		//＜表示更新＞
		if (sceneView != null)
			sceneView.refresh();
	}

	//ツールをリセット
	void updateViewTools()
	{
		// Only the draw view has a tool to reset.
		if (cubismView != null)
			cubismView.resetTool();
	}


}
