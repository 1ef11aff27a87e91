package jp.telvifen.cubism.ui.morphEditor;

import java.util.ArrayList;

import jp.telvifen.cubism.selector.MorphSelector;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.undo.UndoManager;

/**
 * MorphEditor の状態を保持します。
 * 
 */
public class MorphEditorState {

	/**
	 * モーフエディタのモード定数
	 * 
	 */
	public enum Mode {
		/** 点 */
		POINT,
		/** 線 */
		LINE,
		/** 編集 */
		EDIT,
		/** 移動 */
		MOVE,
	}

	/** 編集モード */
	Mode mode = Mode.POINT;

	/** 編集対象のモーフ */
	DDMorph[] morphs;
	/** 選択中のモーフ */
	DDMorph selectedMorph;

	/** MorphView のリスト */
	ArrayList views = new ArrayList();

	/** 頂点のスナップを有効にするかどうか */
	boolean snapEnabled = true;

	/** UI 関連 **/
	/** ガイドを表示するかどうか */
	boolean guideVisible = false;
	/** メッシュを表示するかどうか */
	boolean meshVisible = true;

	/** 頂点のロック */
	boolean locked = false;

	/** 編集のアンドゥマネージャ */
	UndoManager undoManager = new UndoManager();

	/**
	 * Returns the stored array itself, so changes made through it change the edited morphs.
	 */
	public DDMorph[] getMorphs() {
		return morphs;
	}

	MorphSelector selector;

	public MorphSelector getSelector() {
		return selector;
	}

	public void setSelector(MorphSelector s) {
		selector = s;
	}

	/**
	 * Mode 定数を取得する。
	 */
	public Mode getMode() {
		return mode;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean b) {
		locked = b;
	}

	/**
	 * 編集可能状態かどうか
	 * 
	 * @return 頂点の位置が編集可能な場合、\c true 、それ以外の場合 \c false
	 */
	public boolean isEditable() {
		return true;
	}

	/**
	 * Mode を指定する。
	 * 
	 * @param mode
	 *            Mode 定数
	 */
	public void setMode(Mode mode) {
		// Every registered view is repainted so that drawing which depends on the mode updates at
		// once.
		this.mode = mode;

		// すべてのビューを再描画する
		for (MorphView v : (ArrayList<MorphView>) views) {
			v.repaint();
		}
	}

	/**
	 * MorphView をエディタの状態に加える。
	 * 
	 * @param view
	 *            エディタの状態に加える MorphView
	 */
	public void addView(MorphView view) {
		views.add(view);
	}

	public DDMorph getSelectedMorph() {
		return selectedMorph;
	}

	/**
	 * 編集対象のモーフを変更する。
	 * 
	 * @param ms
	 *            編集対象のモーフ。先頭のモーフが選択される
	 */
	public void setMorphs(DDMorph[] ms) {
		this.morphs = ms;
		// The first morph becomes the selection. An empty array throws
		// ArrayIndexOutOfBoundsException, and null throws NullPointerException.
		setSelectedMorph(ms[0]);
	}

	/**
	 * 選択中のモーフを先頭の MorphView に設定し直す。
	 */
	public void refreshView() {
		// Only the first registered view is updated. addView must have run at least once, or
		// get(0) throws IndexOutOfBoundsException.
		MorphView mv = (MorphView) views.get(0);
		mv.setMorph(selectedMorph);
	}

	/**
	 * 編集対象の「変形」を指定する。
	 * 
	 * @param dd
	 *            編集対象の DDMorph
	 */
	public void setSelectedMorph(DDMorph dd) {
		selectedMorph = dd;

		// The morph is pushed to the first view only, so addView must come before setMorphs or
		// setSelectedMorph.
		MorphView mv = (MorphView) views.get(0);
		mv.setMorph(selectedMorph);
	}

	/**
	 * アンドゥマネージャを返す。
	 * 
	 * @return アンドゥマネージャ
	 */
	public UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * 頂点ラッチが有効か否かを調べる。
	 * 
	 * @return 有効な場合 \c true 、それ以外の場合 \c false
	 */
	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	/**
	 * 頂点ラッチの有効/無効を設定する。
	 * 
	 * @param b
	 *            有効にする場合 \c true 、無効にする場合 \c false
	 */
	public void setSnapEnabled(boolean b) {
		snapEnabled = b;
	}

	/**
	 * ガイド画像を表示するかどうかを取得する。
	 * 
	 * @return ガイド画像表示がオンの場合 \c true 、オフの場合 \c false
	 */
	public boolean isGuideVisible() {
		return guideVisible;
	}

	/**
	 * ガイド画像を表示するかどうかを設定する。
	 * 
	 * @param b
	 *            ガイド画像表示にする場合 \c true 、オフにする場合 \c false
	 */
	public void setGuideVisible(boolean b) {
		guideVisible = b;
	}

	/**
	 * メッシュを表示するかどうかを取得する。
	 * 
	 * @return メッシュ表示がオンの場合 \c true 、オフの場合 \c false
	 */
	public boolean isMeshVisible() {
		return meshVisible;
	}

	/**
	 * メッシュを表示するかどうかを設定する。
	 * 
	 * @param b
	 *            メッシュ表示をオンにする場合 \c true 、オフにする場合 \c false
	 */
	public void setMeshVisible(boolean b) {
		meshVisible = b;
	}
}
