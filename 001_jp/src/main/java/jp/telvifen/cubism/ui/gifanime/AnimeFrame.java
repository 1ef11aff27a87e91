/*
 * One keyframe of the GIF: a map from parameter id to Bound plus a view (offset and zoom) onto the
 * model, rendered into a thumbSize square. The constructor seeds the map from the model's current
 * double parameters. Rendering pushes the map into the shared runtime model and then draws it, so
 * all frames reuse one model, and owner.lock serialises rendering, setParamBounds and getIcon.
 * refreshThumbnail draws at once and then schedules an offscreen redraw through ThumbRefresher.
 * FramePanel.createFrame sets toggle and panel after construction, and they must be set before
 * rendering or select.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ModelImages;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.TransformUtil;

/**
 * GIFアニメのフレーム<br>
 * パラメータの変化点を保持
 */
class AnimeFrame {

	/** フレームのコントロールを配置したパネル */
	JPanel panel;
	/** サムネイル表示兼選択ボタン */
	FrameToggleButton toggle;
	/** フレームのサムネイル画像 */
	BufferedImage thumbnail;
	/** ズーム倍率の基準になる領域 (モデルのサイズ) */
	Bounds viewport;
	/** 表示基準点のX座標 */
	double offsetX;
	/** 表示基準点のY座標 */
	double offsetY;
	/** ズーム倍率 */
	double zoom;
	/** サムネイル座標系からワールド座標系に変換する係数 */
	double scale;
	/** パラメータ値 */
	HashMap paramBounds;
	/** 一意に振られるID */
	int id;
	/** 所属にするエディット */
	final AnimeEditor owner;

	/** コンストラクタ */
	public AnimeFrame(AnimeEditor owner) {
		this.owner = owner;
		offsetX = 0.0d;
		offsetY = 0.0d;
		zoom = 1.0d;
		scale = 1.0d;
		paramBounds = new HashMap();
		// The counter is static and shared, so each new frame, in any editor, takes the next id.
		id = AnimeEditor.frameCounter++;
		thumbnail = new BufferedImage(AnimeEditor.thumbSize,
				AnimeEditor.thumbSize, BufferedImage.TYPE_INT_RGB);
		// The viewport is the canvas size. fitRectTransform maps it into the thumbnail square, and
		// scale is the inverse of its X factor, turning thumbnail pixels into world units: if 700
		// is fitted to 140, scale is 5.
		viewport = new Bounds(0.0, 0.0, owner.canvas.getWidth(), owner.canvas
				.getHeight());
		AffineTransform afn = TransformUtil.fitRectTransform(viewport,
				new Bounds(0.0, 0.0, AnimeEditor.thumbSize, AnimeEditor.thumbSize));
		scale = 1.0 / afn.getScaleX();

		HashMap map_p = owner.model.getRuntimeModel().getParamMap();
		Iterator ite = map_p.keySet().iterator();
		Param id;
		IParam curParam;
		// The nested loops walk the parameter map, skip entries that are not ParamDouble, store
		// each double's current value, and return when the iterator runs out.
		do {
			do {
				if (!ite.hasNext())
					return;
				id = (Param) ite.next();
				curParam = (IParam) map_p.get(id);
			} while (!(curParam instanceof ParamDouble));
			paramBounds.put(id, new Bound(((ParamDouble) curParam).getDoubleValue()));

		} while (true);
	}

	/** IDだけで見て、同じか判断する */
	public boolean equals(Object other) {
		AnimeFrame anime = (AnimeFrame) other;
		boolean ret = this.id == anime.id;
		System.out.printf("ret : %s\t\t\t\t\t@AnimeFrame\n", ret);
		return ret;
	}

	/** 他のフレームからその情報をコピー */
	public void copyFrom(AnimeFrame frame) {
		try {
			// If cloning throws, the trace is printed and the view values below are not copied
			// either, because they share the try block.
			this.paramBounds = ColorInterpolator.cloneMap(frame.paramBounds);
			this.zoom = frame.zoom;
			this.offsetX = frame.offsetX;
			this.offsetY = frame.offsetY;
			this.scale = frame.scale;
		} catch (CloneException e) {
			e.printStackTrace();
		}
	}

	/** フレームの表示をズーム拡大／縮小 */
	public void zoomBy(double factor) {
		// Dividing by factor means 1.2 shrinks the rendered region (zoom in) and 1/1.2 widens it.
		double z_old = this.zoom;
		this.zoom = this.zoom / factor;
		Bounds boundsOld = new Bounds(this.offsetX, this.offsetY,
				(viewport.width * z_old), (viewport.height * z_old));
		Bounds boundsNew = new Bounds(this.offsetX, this.offsetY,
				(viewport.width * this.zoom), (viewport.height * this.zoom));
		int widthHalf = AnimeEditor.thumbSize / 2;
		int heightHalf = AnimeEditor.thumbSize / 2;
		double leftOld = this.offsetX - widthHalf * this.scale * z_old;
		double leftNew = this.offsetX - widthHalf * this.scale * this.zoom;
		double topOld = this.offsetY - heightHalf * this.scale * z_old;
		double topNew = this.offsetY - heightHalf * this.scale * this.zoom;
		// Net effect: offset += thumbSize/2 * scale * (z_old - zoom). For example, with scale 1
		// and zoom going from 1 to 0.833, both offsets grow by about 11.7.
		this.offsetX += (-leftOld + leftNew);
		this.offsetY += (-topOld + topNew);
	}

	/** フレームの中身をスクロール */
	public void panBy(int tx, int ty) {
		// Thumbnail pixels are converted to world units through scale and zoom. The sign is
		// inverted, so a positive tx lowers offsetX.
		this.offsetX += -tx * this.scale * this.zoom;
		this.offsetY += -ty * this.scale * this.zoom;
	}

	/**
	 * 元画像から再度一連のレンダリング処理を行う
	 */
	public void refreshThumbnail() {
		// とりあえずデフォルトの描画
		renderThumbnail(false);

		// 非同期でオフスクリーンパスを回す
		String key = "ut_thumb_" + id;
		// The key carries the frame id, so UtThread can tell this frame's delayed redraw apart
		// from other frames'.
		UtThread.invokeLaterOnce(500L, key, true, new ThumbRefresher(this));
	}

	/**
	 * サムネイル画像をレンダリング
	 * 
	 * @param isOffscreen
	 *            オフスクリーンバッファを使うとき、 true
	 */
	void renderThumbnail(boolean isOffscreen) {
		synchronized (owner.lock) {
			// -1 sets every bit, which is white in TYPE_INT_RGB, and clears the previous render.
			UtImage.setColor(thumbnail, -1);
			Bounds bounds = new Bounds(offsetX, offsetY, viewport.width * zoom,
					viewport.height * zoom);
			// The model is shared between frames, so this frame's values must be applied before
			// each render or another frame's values would be drawn.
			applyParams();
			ModelImages.renderIntoWith(owner.model, thumbnail, bounds,
					isOffscreen);
			// A new icon is set so the toggle picks up the redrawn thumbnail.
			toggle.setIcon(new ImageIcon(thumbnail));
		}
	}

	/**
	 * すべてのパラメータ境界値を設定
	 * 
	 * @param map
	 *            Param->Bound
	 */
	public void setParamBounds(HashMap map) {
		// Only the ids in the given map are written, and entries for other ids are kept. Values
		// are re-wrapped in new Bound objects. On an exception the trace is printed, and the puts
		// made so far remain.
		synchronized (owner.lock) {
			try {
				Iterator ite = map.keySet().iterator();
				while (ite.hasNext()) {
					Param id = (Param) ite.next();
					double value = ((Bound)map.get(id)).getDoubleValue();
					paramBounds.put(id, new Bound(value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** パラメータをモデルに適用 */
	public void applyParams() {
		// A runtime parameter is replaced only when its value differs, and updateAll then
		// recomputes the model once after all ids. An exception stops the loop, is printed, and
		// skips updateAll.
		try {
			ModelDrawContext context = owner.model.getRuntimeModel();
			Iterator ite = paramBounds.keySet().iterator();
			Param id;
			do {
				if (!ite.hasNext())
					break;
				id = (Param) ite.next();
				ParamDouble curParam = (ParamDouble) context.get(id);
				Bound curBound = (Bound) paramBounds.get(id);
				double new_value = curBound.getDoubleValue();

				if (curParam.getValue(0) != new_value) {
					context
							.addParam(new ParamDouble(id,
									new_value));
				}
				// Putting an existing key only replaces its value and is not a structural change,
				// so the keySet iteration is not disturbed.
				paramBounds.put(id, new Bound(new_value));
			} while (true);
			context.updateAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** サムネイルを返す */
	public ImageIcon getIcon() {
		// exportGif gets the thumbnail through this icon, and the lock keeps a render from running
		// at the same time.
		synchronized (owner.lock) {
			return new ImageIcon(thumbnail);
		}
	}

	/**
	 * このフレームを選択<br>
	 * ツールバーを現在の状態に合わせる
	 */
	public void select() {
		// The ButtonGroup deselects the other toggles. When the first frame is built inside
		// FramePanel's constructor, owner.frameList is still null, so that frame skips the
		// parameter panel update.
		try {
			// ボタン
			toggle.setSelected(true);
			if (paramBounds == null) {
				return;
			}
			// 境界
			if (owner.frameList != null)
				owner.frameList.paramPanel.updateBounds(paramBounds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
