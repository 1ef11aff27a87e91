/*
 * Reacts to edit-selection changes of the active document, on which the frame registers it. It
 * enables the frame's first tool-menu item only when exactly one model track carrying a DRAG
 * parameter is selected, then schedules a keyed drag-UI refresh after 200 ms.
 */
package jp.telvifen.anime;

import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;
import jp.lanlanex.model3Dp.ParamContainer;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.edit.EditSelection;
import jp.lanlanex.thread.ThreadUtil;

/**
 * 選択変更のリスナ
 *
 */
class SelectionDragListener implements SelectionListener {
    //--- パネル
    final CubismAnimeAppFrame frame;

    SelectionDragListener(CubismAnimeAppFrame c) {
        super();
        this.frame = c;
    }

    /*
     * 選択トラックに応じてツールメニューの有効状態とドラッグUIを更新する
     */
    public void selectionChanged(SelectionEvent e) {

        IMvTrack[] tracks = ((EditSelection) e.getSelection())
                .getSelectedTracks();

        // レイヤ操作可能か
        boolean hidden = true;
        // A null, empty or multi-track selection keeps the item disabled.
        if (tracks != null && tracks.length == 1 && tracks[0] instanceof MvTrack_Live2DModel) {
            if (((MvTrack_Live2DModel) tracks[0]).getParam(ParamContainer.DRAG) != null) {
                hidden = false;
            }
        }
        frame.firstTimelineItem.setEnabled(!hidden);

        // 200ms後にドラッグUIを更新
        ThreadUtil.scheduleKeyedOrReplace(200, "update_dragUI", true, new TrackUpdateTask(this, tracks));
    }

}
