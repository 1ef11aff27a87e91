/*
 * Supplies the range-viewer context that the GIF animation creator uses for parameter edits: it
 * never locks parameters or goes read-only, returns the application's main frame, and routes
 * selection changes back to the creator. Parameter value and name edits are only printed to
 * standard output; the third argument of setParamValue is not used.
 */
package jp.telvifen.cubism.ui.gifAnimeCreator;

import javax.swing.JFrame;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.selector.Selector;
import jp.telvifen.cubism.ui.rangeViewer.RangeViewerContext;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

/**  GIFアニメ作成用のパラメタ変更インターフェース */
class GifParamEditHost extends RangeViewerContext {
	final AnimeGifCreator creator;

	GifParamEditHost(AnimeGifCreator creator) {
		super();

		this.creator = creator;
	}

	@Override
	public Selector getSelector() {
		// Each call builds a new Selector whose listener forwards every frame change to
		// creator.handleSelection with that same selector, so callers must keep the returned
		// instance.
		Selector selector = new Selector();
		selector.addSelectionListener(new FrameListener() {
			private final Selector selectorRef = selector;
			@Override
			public void frameChanged(FrameEvent event) {
				creator.handleSelection(selectorRef);
			}
		});
		return selector;
	}

	@Override
	public boolean isParamLocked() {
		return false;
	}

	@Override
	public JFrame getFrame() {
		return CubismApp.app;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setParamValue(ID.Param id, double value, boolean b) {
		System.out.printf("id : %s\t\t\t\t\t@\n",				id);
		System.out.printf("value : %s\t\t\t\t\t@ParamEditPanel_forGifAnime\n",				value);
	}

	@Override
	public void setParamName(ID.Param id, String name) {
		System.out.printf("edit param cmd : %s\t\t\t\t\t@MyParamEditModel\n", name);
	}
}
