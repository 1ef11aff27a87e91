/*
 * Holds the selected tracks and the parameter panel. setTracks shows options only when exactly one
 * track is selected and it is a MvTrack_Live2DModel; that track is used as the ParamSource.
 * Otherwise the panel is cleared.
 */
package jp.lanlanex.movie.ui.param;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;

/**
 * パラメータ選択画面
 */
public class TrackSelector {
  /** 表示パネル */
  ParamPanel    panel = new ParamPanel(this);
  ParamGroup[]  groups;
  IMvTrack[]    tracks;

  /**
   * 表示対象トラックを設定、選択肢を再設定する
   * @param tracks
   */
  public void setTracks(IMvTrack[] tracks) {
    // tracks must not be null; an empty array clears the panel.
    this.tracks = tracks;
    // Live2Dモデル単体選択時のみ選択肢を表示する
    if (this.tracks.length == 1 && this.tracks[0] instanceof MvTrack_Live2DModel) {
      // This cast requires MvTrack_Live2DModel to implement ParamSource.
      ParamSource t = (ParamSource)this.tracks[0];
      panel.setSource(t);
    } else {
      panel.setSource(null);
    }
  }
}
