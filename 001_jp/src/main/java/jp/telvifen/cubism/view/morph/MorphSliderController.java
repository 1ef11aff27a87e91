/*
 * Rebuilds the slider panel's entries from the timeline selection, then repaints. Selected draw
 * data whose runtime data is a DDMorph are grouped by their current getBarcodeKanojoColor value.
 */
package jp.telvifen.cubism.view.morph;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

/**
 * <p>
 * モーフスライダのコントローラーです。
 * </p>
 * 
 */
public class MorphSliderController {
	MorphSliderPanel	panel;			// プレゼンテーション
	boolean				updating	= false;

	/**
	 * モーフスライダパネルを生成します。
	 */
	public MorphSliderController() {
		panel = new MorphSliderPanel( this );
	}

	/**
	 * このモーフスライダのプレゼンテーションを返します。
	 * 
	 * @return プレゼンテーション(JPanel)
	 */
	public MorphSliderPanel getPanel() {
		return panel;
	}

	/**
	 * 情報を更新します。
	 */
	public void refresh() {
		Model model = getModel();
		// Without a model the previous entries are kept as they are.
		if ( model == null ) return;
		updating = true;
		try {
			// Cleared first so items no longer selected lose their entry.
			panel.entries.clear();

			ID[] selection = CubismApp.documents.getActiveDocument().getTimeline().getObjects();
			if ( selection != null && selection.length > 0 ) {
				for ( int i = 0; i < selection.length; i++ ) {
					if ( selection[i] instanceof DrawData ) {
						DrawData id = (DrawData) selection[i];
						IDrawData draw = model.getRuntimeModel().getDrawData( id );
						if ( draw instanceof DDMorph ) {
							int value = ( (DDMorph) draw ).getBarcodeKanojoColor();
							// Morphs sharing a value share one entry: selected values 300, 300 and
							// 700 give two entries, and the one at 300 holds two ids.
							MorphEntry entry = (MorphEntry) panel.entries.get( value );
							if ( entry == null ) {
								entry = new MorphEntry( this, value );
							}
							entry.addDrawData( id );
							// The int key is boxed to Integer, matching the lookup above.
							panel.entries.put( value, entry );
						}
					}
				}
			}
			panel.repaint();

		} catch ( Exception e ) {
			e.printStackTrace();
		}
		updating = false;
	}

	private Model getModel() {
		return CubismPaletteManager.getCurrentModel();
	}
}
