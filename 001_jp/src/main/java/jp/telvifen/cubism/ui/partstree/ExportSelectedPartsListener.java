/*
 * Handles the menu action that exports the selected parts. With no selection it shows a translated
 * message and returns; otherwise it logs the selection and calls the panel's exportParts.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.util.GuiUtils;

class ExportSelectedPartsListener
implements ActionListener
{
	final PartsTreePanel panel;

	ExportSelectedPartsListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * 
	 * パーツのポップアップメニューから [選択したパーツをエクスポート] を選んだときの処理
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		ArrayList selectedParts = panel.getSelectedParts();
		// An empty selection stops here, so exportParts is reached only when at least one part is
		// selected.
		if( selectedParts.size() == 0 )
		{
			JOptionPane.showMessageDialog( GuiUtils.getDefaultFrame(),
					Translator.tr2( "CUBI-1627" )  ); //$NON-NLS-1$
			return;
		}

		IDa.PartsData[] parts = (IDa.PartsData[]) selectedParts.toArray( new IDa.PartsData[ 0 ] );
		System.out.println( "selectedParts : " + selectedParts ); //$NON-NLS-1$
		
		panel.exportParts();
	}

}
