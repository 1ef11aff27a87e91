/*
 * Connects the host application to the parameter list. It creates the panel lazily, takes the
 * current track selection, and passes a track to the list only when exactly one Live2D model track
 * is selected. The application model it keeps is what the list reads its lock-scroll state from.
 * The stored Live2D track is what ParamEditModel.isReadOnly checks. getPanel must run before
 * setTracks or reset, because both of them dereference the panel.
 */
package jp.lanlanex.movie.ui.paramedit;

import javax.swing.JPanel;

import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;

public class ParamEditController
{
    /**
     * Application model given to the constructor; ParamEditList reads the dock holder's
     * lock-scroll flag through it.
     */
    AnimeAppModel cubismModel;

    ParamEditPanel panel;
    IMvTrack[] tracks;
    MvTrack_Live2DModel live2dTrack;
    
    public ParamEditController(AnimeAppModel ctl)
    {
        this.cubismModel = ctl;
    }
    
    public AnimeAppModel getCubismModel()
    {
        return cubismModel;
    }
    
    /**
     * Creates the panel on the first call and returns that same instance afterwards.
     */
    public JPanel getPanel()
    {
        if(panel==null){
            panel = new ParamEditPanel(this);
        }
        return panel;
    }
    //========================================================================
    //
    //      コントローラの外からアクセスされるもの
    //
    //========================================================================
    
    
    /**
     * プロパティ編集の対象を設定する。 
     * Live2Dモデルのトラックが1つだけのときにパネルへ設定し、
     * それ以外はパネルの対象を解除する。 
     */
    public void setTracks(IMvTrack[] tracks)
    {
        // The array must not be null because its length is read. Selecting two tracks, or one
        // track that is not a Live2D model, empties the list.
        this.tracks = tracks;
        if(this.tracks.length==1 && this.tracks[0] instanceof MvTrack_Live2DModel){
            this.live2dTrack = (MvTrack_Live2DModel)this.tracks[0];
            panel.paramList.setTrack(this.live2dTrack);
        }else{
            this.live2dTrack = null;
            panel.paramList.setTrack(null);
        }
    }
    
    /**
     * Goes through ParamEditList.refresh, which calls setTrack(null), so the list stays empty
     * until the next setTracks call.
     */
    public void reset()
    {
        panel.paramList.refresh();
    }
    
    public MvTrack_Live2DModel getLive2DTrack()
    {
        return live2dTrack;
    }
    
}
