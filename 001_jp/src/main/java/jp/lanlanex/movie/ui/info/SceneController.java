/*
 * Ties the scene list panel to a project and the host app model. The constructor builds the panel,
 * setProject and selectDoc rebuild its list, and renameDoc edits a document's tags through an
 * input dialog seeded with the current tags. Cancelling changes nothing, and errors are only
 * printed.
 */
package jp.lanlanex.movie.ui.info;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.util.GuiUtils;

/**
 * データ管理パネル(シーン)の制御.
 */
public class SceneController{
	/** 画面. */
	SceneListPanel view;
	/** プロジェクト(ドキュメント一覧). */
	L2DAnimeProject project;

	/** ホストアプリケーションモデル. */
	AnimeAppModel host;

	// 制御///////////////////////////////////////
	/** コンストラクタ. */
	public SceneController(AnimeAppModel host){
		this.host=host;
		// The panel builds only its widgets here and lists nothing until setProject supplies a
		// project.
		view=new SceneListPanel(this);
	}
	
	/** 制御対象の画面パネルを取得する。 */
	public JPanel getView(){
		return view;
	}
	
	/** 制御対象プロジェクトをセットする。 */
	public void setProject(L2DAnimeProject proj){
		project=proj;
		view.refreshList();
	}

	// アクセサ///////////////////////////////////
	/** 対象ドックが選択された。表示を調整する。 */
	public void selectDoc(L2DAnimeDoc doc) {
		view.refreshList();
		// Marking runs after the rebuild because refreshList replaces every entry panel and has
		// highlighted the project's own current document.
		view.markSelected(doc);
	}

	/** ドキュメントタグを変更する。 */
	void renameDoc(MvDoc doc){
		try{
			String oldLabel=doc.getTags();
			String docname=doc.getName();
			String newLabel=JOptionPane.showInputDialog(GuiUtils.getActiveWindow(), "'"+docname+Translator.tr2("CUBI-1406"),oldLabel);
			// A null result means the dialog was cancelled.
			if(newLabel==null){
				return ;
			}
			doc.setTags(newLabel);
			view.refreshList();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
