/*
 * ParamEditHost given to ParamPanel for the GIF editor. Each getModel call builds a new
 * ParamSelection and registers an ApplyListener on it, so a change to that selection is applied to
 * the selected frame through AnimeEditor.applyFrame. It reports itself as unmodified and writable
 * and returns the application's main frame. Value changes and commands are only printed.
 */
package jp.telvifen.cubism.ui.gifanime;

import javax.swing.JFrame;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.lanlanex.framework.ID.Param;

class ParamListener extends ParamEditHost {

	final AnimeEditor owner;

	ParamListener(AnimeEditor owner) {
		this.owner = owner;
	}

	@Override
	/** パラメータ選択状態を返す */
	public ParamSelection getModel() {
		final ParamSelection selection = new ParamSelection();
		// The listener keeps this same selection, so applyFrame receives the bounds of the
		// selection that changed.
		selection.addListener(new ApplyListener(this, selection));
		return selection;
	}

	@Override
	public boolean isModified() {
		return false;
	}

	@Override
	public JFrame getFrame() {
		return CubismApp.frame;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setParamValue(Param id, double value, boolean useSmootStartNailing) {
		System.out.printf("id : %s\t\t\t\t\t@\n", id);
		System.out.printf("value : %s\t\t\t\t\t@ParamEditPanel_forGifAnime\n", value);
	}

	@Override
	public void notifyCommand(Param id, String cmd) {

		System.out.printf("edit param cmd : %s\t\t\t\t\t@MyParamEditModel\n", cmd);
	}

}
