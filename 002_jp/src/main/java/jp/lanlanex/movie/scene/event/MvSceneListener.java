package jp.lanlanex.movie.scene.event;

import java.util.EventListener;

import jp.lanlanex.movie.track.IMvTrack;

/**
 * MvScene の状態が変化した時に通知を受け取るリスナーインターフェイスです。 変化の種類により MvSceneEvent に格納されたフラグ
 * が異なるため、リスナー内でさらに振り分け 処理を行う必要があります。
 *
 * @see MvSceneEvent
 */
public interface MvSceneListener extends EventListener
{
	/**
	 * シーンに対して行われた変更をリスナーに通知します。
	 */
	public void sceneChanged(MvSceneEvent evt, boolean isUndo);

	/**
	 * シーンのメンバー（トラック）に対して行われた変更をリスナーに通知します。
	 */
	public void tracksChanged(MvSceneEvent evt,IMvTrack[] tracks, boolean isUndo);
}
