/*
 * Movie document type for this application. Every constructor installs an edit selector, a
 * selection manager and a selection helper in the selection map, plus a listener that keeps the
 * undo and redo actions enabled to match the undo manager. activate binds those actions to two
 * controls of the doc controller and deactivate unbinds them. copyDocument produces a copy whose
 * scene shares the original's root track group.
 */
package jp.telvifen.anime;

import javax.swing.Action;

import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selector.SelectionHelper;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.ui.textComponent.event.TextEvent;
import jp.lanlanex.ui.textComponent.event.TextEventListener;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class L2DAnimeDoc extends MvDoc { // プロジェクトが持つドキュメント情報
	
	/** コンストラクタ */
	public L2DAnimeDoc(){
		super();
		setupEditors();
	}
	
	/** コンストラクタ */
	public L2DAnimeDoc(AnimeAppModel app){
		super(app);
		setupEditors();
	}
	
	/** コピー */
	L2DAnimeDoc(L2DAnimeDoc from){
		super(from.getApp());
		setupEditors();
	}
	
	/** 編集項目追加 */
	private void setupEditors(){
		// 編集項目追加
		EditSelector editSelector = new EditSelector(this);
		editSelector.setEnabled(false);
		// Stored under fixed keys so that other code can fetch these helpers from the selection
		// map.
		selection.put(EditSelector.EDIT_SELECTOR_KEY, editSelector);
		
		//選択項目追加
		SelectionManager selectionManager=new SelectionManager();
		selection.put(SelectionManager.MANAGER_KEY, selectionManager);
		SelectionHelper helper=new SelectionHelper();
		selection.put(SelectionHelper.HELPER_KEY, helper);
		
		//リスナーを登録 UndoStatusを監視する
		UndoStateException.addTextListener(new TextEventListener(){
			@Override
			public void onTextEvent(TextEvent e) {
				// Recomputed from undoManager on every text event, so both actions follow the
				// current undo state.
				undoAction.setEnabled(undoManager.canUndo());
				redoAction.setEnabled(undoManager.canRedo());
			}
		});	
	}
	
	/** 開放 */
	@Override
	public void release(){
		super.release();
	}
	
	
	/** 
	 * コピーを作成する。
	 * <p>
	 * トラックのみ同じものを見ます
	 * </p>
	*/
	public L2DAnimeDoc copyDocument() throws UndoStateException{
		// The copy constructor only carries over the app; the scene is attached below.
		L2DAnimeDoc copyDoc=new L2DAnimeDoc(this);
		
		//ルートのVisualTrackGroupは同じものを参照 ★CAUTION!!!
		MvTrack_Group root=getScene().getRootTrack().getValue();
		MvScene scene=MvScene.copyScene(getScene());
		// The copied scene gets the original root group back, so track edits made through either
		// document affect both.
		scene.setRootTrack(root);
		
		copyDoc.setScene(scene);
		
		return copyDoc;
	}
	
	
	/**
	 * この文書のアプリケーションを設定。<br>
	 */
	@Override
	public void setApp(MovieApp newApp){
		super.setApp(newApp);
	}
	
	/**
	 * XMLからの読み込み
	 */ 
	@Override
	public void read(XmlReader reader, Element elem) throws XmlSerializeException {
		// Reads the parent's data from the super element that write creates, so read and write
		// must stay paired.
		super.read(reader, reader.getSuperElement(elem));
	}
	
	/**
	 * ドキュメントのXML出力
	 * */
	@Override
	public void write(XsWriter writer, Element elem)
			throws XmlSerializeException {
		super.write(writer, writer.addSuperElement(elem));
	}
	
	
	/** この製品で使われているActionや呼び出すObjectをセットする。 */
	@Override
	public void activate(){//for override
		
		// Undo is bound to speedDialog and redo to enabledFlag; deactivate clears the same two.
		getApp().getDocController().speedDialog.setAction(undoAction);
		getApp().getDocController().enabledFlag.setAction(redoAction);
	}
	
	/** 解除する。呼び出すObject,Actionを除去する。 */
	@Override
	public void deactivate(){//for override
		// Without an app there is nothing to unbind: developer mode throws, and otherwise the
		// method returns quietly.
		if(getApp()==null){
			if(DebugUtil.getDeveloperMode())throw new RuntimeException("Illegal state :_");
			return;
		}
		
		getApp().getDocController().speedDialog.setAction((Action)null);
		getApp().getDocController().enabledFlag.setAction((Action)null);
	}
	
	
	/** 新規ドキュメントを作成 */
	public static L2DAnimeDoc createDocument(AnimeAppModel app){
		L2DAnimeDoc doc=new L2DAnimeDoc(app);
		doc.setScene(MvScene.newScene());
		
		return doc;
	}
	
	/** ドキュメントを複製して作成 */
	public static L2DAnimeDoc createDocumentFrom(AnimeAppModel app, L2DAnimeDoc from){
		L2DAnimeDoc doc=new L2DAnimeDoc(app);
		// Unlike copyDocument, the scene here keeps whatever root track copyScene produced.
		doc.setScene(MvScene.copyScene(from.getScene()));
		
		return doc;
	}

	@Override
	public AnimeAppModel getApp() {
		return (AnimeAppModel)super.getApp();
	}
}
