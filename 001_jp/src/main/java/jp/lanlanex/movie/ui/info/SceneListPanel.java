/*
 * Shows the project's documents as a filterable grid of info panels, with buttons to create,
 * select, duplicate, delete and export scenes. Each entry panel keeps its document under the
 * client property KEY_SCENE, which markSelected reads to highlight in pink the entry whose
 * document is the active one, compared by identity. refreshList returns early while the
 * controller's project or its document array is null. Delete and duplicate change the project's
 * list, sort it, then switch the host's current document and call cleanAll.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import a.Translator;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;

/**
 * シーン一覧を表示する。
 */
class SceneListPanel extends JPanel{
	// basic components //////////////////
	JPanel listPanel=new JPanel();
	/**
	 * listPanel is the scroll pane's view, so entries added in refreshList scroll inside it.
	 */
	JScrollPane scrollPane=new JScrollPane(listPanel);
	SimpleButton newButton=new SimpleButton(Translator.tr2("CUBI-0353"));
	SimpleButton selectButton=new SimpleButton(Translator.tr2("CUBI-0598"));
	SimpleButton deleteButton=new SimpleButton(Translator.tr2("CUBI-0135"));
	SimpleButton duplicateButton=new SimpleButton(Translator.tr2("CUBI-0694"));
	SimpleButton moreButton=new SimpleButton(Translator.tr2("CUBI-1394"));
 	/**
 	 * The text of this field is the filter query that refreshList reads.
 	 */
 	JTextField searchField=new JTextField();

	/** 制御オブジェクト. */
	final SceneController controller;
	
	// 制御/////////////////////////////////////////////////
	/** コンストラクタ */
	public SceneListPanel(SceneController controller){
		super();
		// Set before buildUi; the listeners created there reach the project and host through this
		// controller when they fire.
		this.controller=controller;
		buildUi();
	}
	
	/** UIの初期化。 */
	private void buildUi(){
		// ツールチップを設定する。
		newButton.setToolTipText(Translator.tr2("CUBI-1395"));
		selectButton.setToolTipText(Translator.tr2("CUBI-1396"));
		deleteButton.setToolTipText(Translator.tr2("CUBI-1397"));
		duplicateButton.setToolTipText(Translator.tr2("CUBI-1398"));
		moreButton.setToolTipText(Translator.tr2("CUBI-1399"));
		
		// フォーカスを設定しない。
		GuiUtils.setFocusableAll(newButton,false);
		GuiUtils.setFocusableAll(selectButton,false);
		GuiUtils.setFocusableAll(deleteButton,false);
		GuiUtils.setFocusableAll(duplicateButton,false);
		
		// スクロールバーを設定する。
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.getVerticalScrollBar().setBlockIncrement(20);
		
		// リスナを設定する。
		newButton.addActionListener(new NewSceneListener(this));
		selectButton.addActionListener(new SelectListener(this));
		deleteButton.addActionListener(new DeleteListener(this));
		duplicateButton.addActionListener(new DuplicateListener(this));
		moreButton.addActionListener(new ShowMenuListener(this));

		// レイアウトを構成する。
		JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,3,1));
		buttonPanel.add(newButton);
		buttonPanel.add(selectButton);
		buttonPanel.add(duplicateButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(deleteButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(moreButton);
		
		// シーンリスト
		listPanel.setBackground(Color.white);
		listPanel.setOpaque(true);
		GridFlowLayout layout=new GridFlowLayout();
		layout.setVerticalAlign(0);
		listPanel.setLayout(layout);
		
		// 検索フィールド
		JPanel searchPanel=new JPanel(new BorderLayout());
		JButton resetButton=new JButton("x");
		searchPanel.add(new JLabel(Translator.tr2("CUBI-1400")),BorderLayout.WEST);
		searchPanel.add(searchField,BorderLayout.CENTER);
		searchPanel.add(resetButton,BorderLayout.EAST);
		resetButton.addActionListener(new ClearSearchListener(this));
		searchField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		
		// 配置する
		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);
		add(buttonPanel,BorderLayout.NORTH);
		add(searchPanel,BorderLayout.SOUTH);
	}
	
	/** シーンDoc一覧を更新する。 */
	final void refreshList(){
		// There is nothing to list until setProject has run.
		if(controller.project==null){
			return;
		}
		
		// ドキュメント一覧
		L2DAnimeDoc[] docs=controller.project.getDocuments();
		if(docs==null){
			return;
		}
		String qword=searchField.getText();
		// A whitespace-only query counts as no search, but a non-blank query goes to matches
		// untrimmed, e.g. " cat" keeps its leading space.
		boolean searching=qword.trim().length()>0;
		// Every entry is rebuilt from scratch, dropping the old panels together with their mouse
		// listeners.
		listPanel.removeAll();
		if(searching){
			// The red banner has no KEY_SCENE property, so markSelected skips it.
			String msg=String.format(Translator.tr2("CUBI-1401"),qword);
			JLabel msgLabel=new JLabel(msg);
			msgLabel.setForeground(Color.RED);
			msgLabel.setBackground(Color.PINK);
			msgLabel.setOpaque(true);
			listPanel.add(msgLabel);
		}
		
		// リスト(絞り込み・選択状態反映済み)の作成
		L2DAnimeDoc activeDoc=controller.project.getDocument();
		for(int i=0;i<docs.length;i++){
			String docName=docs[i].getName();
			L2DAnimeDoc doc=docs[i];
			if(searching){
				if(!doc.matches(qword)){
					// 絞り込み対象なら飛ばす。
					continue;
				}
			}
			// シーンの情報パネルを作る
			MovieInfoPanel infoPanel=new MovieInfoPanel(controller,doc);
			// パネルにシーンを関連付ける
			infoPanel.putClientProperty("KEY_SCENE",docs[i]);
			infoPanel.addMouseListener(new PopupMouseListener(this,doc));
			listPanel.add(infoPanel);
		}
		
		// ハイライト状態を再設定する。
		markSelected(activeDoc);
		revalidate();
		repaint();
	}

	/** 選択状態を同期する。 */
	void refreshSelection(L2DAnimeDoc activeDoc) {
		markSelected(activeDoc);
		// The highlight is applied at once, and RefreshDocTask runs later with the same document.
		UtThread.invokeLater(new RefreshDocTask(this, activeDoc));
	}
	
	/** 強調表示を設定する。 */
	void setHighlight(JComponent comp,boolean on){
		comp.setBackground(on?Color.pink:Color.white);
	}
	
	/** 選択されているシーンを強調して表示する。 */
	void markSelected(L2DAnimeDoc activeDoc){
		Component[] comps=listPanel.getComponents();
		for(int i=0;i<comps.length;i++){
			// Both kinds of child, the banner JLabel and the info panels, are JComponents, so this
			// cast holds; the banner has no KEY_SCENE and is skipped.
			L2DAnimeDoc sceneDoc=(L2DAnimeDoc)((JComponent)comps[i]).getClientProperty("KEY_SCENE");
			if(sceneDoc==null) continue;
			// Identity comparison, so only the very same document object is highlighted.
			setHighlight((JComponent)comps[i],sceneDoc==activeDoc);
		}
	}
	
	/** ドキュメント一覧のコンテキストメニューを表示する。 */
	void showContextMenu(MouseEvent e,L2DAnimeDoc doc){
		// The menu opens only for the project's current document; right clicks on other entries
		// show nothing.
		if(doc!=controller.project.getDocument()){
			return ;
		}
		JPopupMenu menu=new JPopupMenu();
		JMenuItem item;
		item=new JMenuItem(Translator.tr2("CUBI-1402"));
		item.addActionListener(new RenameListener(this,doc));
		menu.add(item);
		
		menu.show(e.getComponent(),e.getX(),e.getY());
	}
	
	/** その他の選択肢を表示する。 */
	final void showMoreMenu(){
		try{
			JPopupMenu menu=new JPopupMenu();
			JMenuItem item;
			
			// Export targets come from the host's getDocs2 rather than from the project, and the
			// project's current document is left out of the menu.
			L2DAnimeDoc[] docs=controller.host.getDocs2();
			for(int i=0;i<docs.length;i++){
				if(docs[i]==controller.project.getDocument()){
					continue;
				}
				// 書き出し処理。
				L2DAnimeDoc doc=docs[i];
				item=new JMenuItem(docs[i].getName());
				item.putClientProperty("KEY_DOC",docs[i]);
				item.addActionListener(new ExportListener(this,doc));
				menu.add(item);
			}
			// The menu opens at the button's top left corner.
			menu.show(moreButton,0,0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/** 確認の上、シーンを削除する。 */
	final void confirmDelete(L2DAnimeDoc doc){
		// 確認する
		if(JOptionPane.showConfirmDialog(
				GuiUtils.getActiveWindow(),
				Translator.tr2("CUBI-1403"),
				Translator.tr2("CUBI-0003"),
				JOptionPane.YES_NO_OPTION
			)!=JOptionPane.YES_OPTION){
			return;
		}
		
		// シーンが1つしか無ければ削除はできない(遷移先指定ができない)
		L2DAnimeDoc[] docs=controller.project.getDocuments();
		if(docs.length<2){
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),Translator.tr2("CUBI-1404"));		
			return ;
		}

		// 現在のシーンの前後順から、選択先を自動的に決める。
		// (前のシーンを優先し、先頭の場合のみ次を選択)
		int index;
		// Linear search by identity. With docs A, B, C and doc B, index is 1 and A is chosen; with
		// doc A, index is 0 and B is chosen.
		for(index=0;index<docs.length;index++){
			if(docs[index]==doc){
				break;
			}
		}
		L2DAnimeDoc nextDoc;
		if(index>0){
			nextDoc=docs[index-1];
		}else{
			nextDoc=docs[1];
		}
		// 削除&保存する
		controller.project.removeDoc(doc);
		controller.project.sortDocs();

		// 選択する。
		controller.host.setCurrentDoc(nextDoc);
		controller.host.getCleaner().cleanAll();
	}
	
	/** シーンを複製する。 */
	final void duplicateDoc(L2DAnimeDoc doc){
		try{
			// The copy's name is the original name followed by a translated suffix.
			String docName=doc.getName()+Translator.tr2("CUBI-1405");
			L2DAnimeDoc docCopy=doc.copy();
			docCopy.setName(docName);
			// 元のシーンの直後に挿入する。
			int index=controller.project.indexOfDoc(doc);
			controller.project.addDoc(index+1,docCopy);
			controller.project.sortDocs();
			
			// 保存できたかぐらいは確認する。
			if(controller.host.getFileController().editDocSettings(docCopy,false)){
				// 複製したファイルを選択する。
				controller.host.setCurrentDoc(docCopy);
				controller.host.getCleaner().cleanAll();
			}else{
				// 保存できなければ複製を取り除く。
				controller.project.removeDoc(docCopy);
			}
			// Sorted again on both paths, whether the copy was kept or removed.
			controller.project.sortDocs();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
