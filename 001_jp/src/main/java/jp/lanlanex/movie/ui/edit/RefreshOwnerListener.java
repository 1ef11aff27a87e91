/*
 * Edit-state listener that makes its TrackReorderer refresh the editor whenever the edit it is
 * attached to reports a state change, regardless of the event's content.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

//-----------------------------------------------------------------------
// 編集終了後に対応するオーナーを更新する為のリスナ
//-----------------------------------------------------------------------
class RefreshOwnerListener implements EditChangeListener
{
	// 対応するオーナー
	final TrackReorderer owner;
	
	// コンストラクタ
	RefreshOwnerListener(TrackReorderer owner)
	{
		this.owner = owner;
	}

	// 変化イベント
	@Override
	public void stateChanged(EditChangeEvent event) {
		owner.refreshEditor();
	}
}
