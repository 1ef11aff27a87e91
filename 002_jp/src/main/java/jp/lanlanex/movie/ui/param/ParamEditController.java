/*
 * Holds the animation model and lazily builds a Swing panel that wraps a ParamEditPanel, then
 * forwards the chosen tracks to that panel. setTracks decides which Live2D model track is
 * editable, and getTrack exposes that choice to the edit model. getPanel must be called before
 * setTracks or refresh, since both reach through the panel it creates.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;

public class ParamEditController {
	AnimeAppModel animation;
	ContentPanel panel;
	IMvTrack[] tracks;
	MvTrack_Live2DModel track;

	/**
	 * コンストラクタ
	 */
	public ParamEditController(AnimeAppModel animation) {
		super();
		this.animation = animation;
	}

	/**
	 * @return animation を戻します。
	 */
	public AnimeAppModel getAnimation() {
		return animation;
	}

	public JPanel getPanel() {
		// The panel is built on first request and then reused, so the same ParamEditPanel receives
		// every later track change.
		if (panel == null) {
			panel = new ContentPanel();
		}
		return panel;
	}

	/** パラメータ編集パネルを載せるパネル */
	class ContentPanel extends JPanel {
		ParamEditPanel editPanel = new ParamEditPanel (ParamEditController.this);

		{
			initUi();
		}

		private void initUi() {
			this.setLayout(new BorderLayout());
			this.add(
					editPanel.getComponent(),
					BorderLayout.CENTER
			);
		}
	}
	
	public void setTracks(IMvTrack[] tracks) {
		this.tracks = tracks;
		// Only a selection of exactly one track that is a Live2D model track becomes editable;
		// zero, several or other kinds of track clear it.
		if (this.tracks.length == 1 &&
				(this.tracks[0] instanceof MvTrack_Live2DModel)) {
			track = (MvTrack_Live2DModel)this.tracks[0];
			panel.editPanel.setTrack(track);
		} else {
			track = null;
			panel.editPanel.setTrack(null);
		}
	}
	
	public void refresh() {
		panel.editPanel.refresh();
	}
	public MvTrack_Live2DModel getTrack() {
		return track;
	}

}
