/*
 * Exports the selected parts straight to a file named after the active document. With no selection
 * it shows a translated message and stops; otherwise it converts the selection to a PartsData
 * array and passes it to savePartsFile.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

class ExportSelectedPartsToFileListener implements ActionListener
{
	final PartsTreePanel panel;

	ExportSelectedPartsToFileListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * 
	 * パーツのポップアップメニューから [選択中のパーツをファイルに直接エクスポート] を選んだときの処理
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		ArrayList selectedParts = panel.getSelectedParts();
		if( selectedParts.size() == 0 )
		{
			JOptionPane.showMessageDialog( GuiUtils.getDefaultFrame(),
					Translator.tr2( "CUBI-1627" ) );
			return;
		}

		// The cast holds only if every selected object is an IDa.PartsData. toArray throws
		// ArrayStoreException for any other element.
		IDa.PartsData[] parts = (IDa.PartsData[]) selectedParts
				.toArray( new IDa.PartsData[ 0 ] );
		System.out.println( "selectedParts : " + selectedParts );

		// 現在開いているモデル名にちなんだファイル名とする
		File file = CubismApp.documents.getActiveDocument().getFile();
		// An unsaved document has no file, so a translated default name is used. A saved file such
		// as model.moc gives its base name, without the extension.
		String infilename = file == null ? Translator.tr2( "CUBI-0031" )
				: FileUtil.getBaseName( file );

		panel.savePartsFile( infilename, parts );
	}

}
