package jp.lanlanex.movie.track;

/**
 * MvTrack_Live2DModel の保留中の読み込み・描画処理（フィールド pending の型）。
 * トラックは今のところこれを設定しない。
 */
class PendingTask {
}
