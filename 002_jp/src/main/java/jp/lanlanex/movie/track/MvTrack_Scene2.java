/*
 * Embeds another scene as a track: the target scene is drawn into the parent canvas through the
 * track's transform and opacity, with the canvas time shifted to count from the track start while
 * it paints. The size comes from the target scene's movie info and is copied into canvasSize on
 * first load, undo restore and XML read; bounds and hit tests use it. No audio is produced:
 * analyze returns null and paintRow draws nothing. Dirty tracking only clears the flag.
 */
package jp.lanlanex.movie.track;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Random;

import javax.swing.Icon;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableSizeF;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneCanvas;
import jp.lanlanex.movie.ui.track.trackRow.TrackRowPaintContext;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvTrack_Scene2 extends IMvTrack implements MovieSoundLevelSource {
	
	private static final long serialVersionUID = 1L;
	
	/** 描画対象のシーン */
	protected MvScene scene2;
	
	/** 再生速度 100.0=元動画のまま  200.0=倍速  50.0=半分の速さ */
	protected double speed = 100.;
	
	/** 編集可能な動画のトラックのサイズ  */
	transient protected UndoableSizeF canvasSize = new UndoableSizeF();
	
	/** 最後に描画したフレーム */
	transient int lastFrame = -1;
	
	static Random random = new Random(1L);

	public MvTrack_Scene2() {
		super();
	}
	
	/**
	 * The target must be set before load, which reads its movie info.
	 */
	public MvTrack_Scene2(MvScene scene, UndoablePoint origin) throws Exception {
		super();
		setTargetScene(scene);
		load(origin);
	}


	
	public void setTargetScene(MvScene scene) {
		// The track takes the scene's descriptor name.
		setName(scene.getDescriptor().getName());
		scene2 = scene;
	}

	/** {@inheritDoc} */
	@Override
	public Object getValue6() throws UndoStateException {
		// The snapshot shares the same scene object, because setValue assigns the reference.
		MvTrack_Scene2 result = new MvTrack_Scene2();
		result.setValue(this);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void setValue(Object value) throws UndoStateException {
		MvTrack_Scene2 v = (MvTrack_Scene2)value;
		super.copyFrom(v, false);
		// ここでは情報コピーのみ
		scene2 = v.scene2;
		speed = v.speed;
		
		try {
			// The size is taken again from the target scene; any failure becomes an
			// UndoStateException.
			updateCanvasSize();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new UndoStateException(ex);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object getValue() throws UndoStateException {
		return getValue6();
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void read(XmlReader reader, Element from) throws XmlSerializeException {
		super.read(reader, reader.getSuperElement(from));
		// The version attribute is not checked; the keys match those used by write.
		speed = reader.readDouble(from, "speed");
		scene2 = (MvScene)reader.readObject(from, "targetScene");
		
		updateCanvasSize();			// 現在の状況で update
	}

	/** {@inheritDoc} */
	@Override
	public void write(XsWriter writer, Element to) throws XmlSerializeException {
		refreshIfNeeded();
		super.write(writer, writer.addSuperElement(to));
		writer.setVersionAttribute(to, 1001);
		writer.writeDouble(to, "speed", speed);
		writer.writeObject(to, "targetScene", scene2);
	}
	
	
	// ---------------------------- 
	private void refreshIfNeeded() {
		if (isDirty()) update();
	}
	
	@Override
	public boolean isDirty() {
		return super.isDirty();
	}
	
	@Override
	protected void update() {
		setDirty(false);
	}
	
	
	/**
	 * MvScene から  MvTrack_Scene を初回作成時の処理
	 * @param origin コンテンツ座標に配置する場合の origin
	 */
	public void load(UndoablePoint origin) throws Exception {
		// The size is set first so the pivot lands at the centre; length is the target scene's
		// duration in frames, with speed not applied, and at least 1.
		this.updateCanvasSize();
		
		this.createVisualEffect(
			new UndoablePoint(0, 0),
			new UndoablePoint(canvasSize.getWidth()/2.0, canvasSize.getHeight()/2.0),
			origin
		);
		this.createSoundEffect();
		
		this.duration = scene2.getMovieInfo().getDuration();
		if (this.duration<1) this.duration = 1;
	}
	private void updateCanvasSize() {
		int width = scene2.getMovieInfo().getWidth();
		int height = scene2.getMovieInfo().getHeight();
		
		this.canvasSize.setSize(width, height);
	}
	// -------------
	/** シーンを描画 */
	@Override
	public void paint(SceneCanvas canvas) {
		this.refreshIfNeeded();
		this.drawFrame(canvas);
	}
	

	/** 
	 * フレームを描画する
	 */
	public void drawFrame(SceneCanvas canvas) {
		try {
			VersionNumber index = canvas.glInit2();
			int localFrame = toLocalFrame(index);
			
			// Only the track range is checked; the target scene handles its own frame range.
			boolean frameOutOfRangeA = !isFrameInRange(localFrame);			// トラック外 のフレーム位置
			if (frameOutOfRangeA) {
				return;
			}
			
			// 描画
			double opacity = .01 * movieEffect.getOpacity(index);
			UndoableTransform transform = getLocalTransform(index);
			
			Graphics2D g2d = canvas.getGraphics();
			AffineTransform orig = g2d.getTransform();
			Composite orig2D = GraphicsUtil.applyOpacity(g2d, opacity);

			lastFrame = localFrame;

			g2d.transform(transform);
			g2d.translate(-originPoint.x, -originPoint.y);

			// シーンの描画中はトラック内の相対フレームに切り替える
			canvas.setSettings(new VersionNumber(index.getVersion()-start));
			try {
				// The renderer is not kept, so its drawing is driven from its construction; the
				// overridden paint draws the target scene and only prints its errors.
				new TrackOffscreenRenderer(canvas, canvas.getGraphics(), opacity) {
					@Override
					public void paint(SceneCanvas canvas2) {
						try {
							scene2.paint(canvas2);
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			canvas.setSettings(index);
			g2d.setTransform(orig);

			if (orig2D!=null) {
				g2d.setComposite(orig2D);
			}
			g2d.setTransform(orig);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public IMovieSoundLevel analyze(ProgressReporter p) {
		return null;
	}

	@Override
	public boolean isHit(VersionNumber frame, UndoablePoint point) {
		this.refreshIfNeeded();
		if (!isInRange(frame)) return false;
		// Any point inside the bounding box hits; transparency is not tested.
		if (this.getBounds(frame).contains(point)) {
			return true;
		}
		return false;
	}
	
	@Override
	public UndoableRectangle getBoundsWithTransform(VersionNumber frame, UndoableTransform transform) {
		this.refreshIfNeeded();
		UndoableRectangle newBounds = ShapeGeometry.transformBounds(this.getBounds(frame), transform);
		return newBounds;
	}

	@Override
	public UndoableRectangle getBounds(VersionNumber frame) {
		this.refreshIfNeeded();
		return new UndoableRectangle(-originPoint.x, -originPoint.y, canvasSize.getWidth(), canvasSize.getHeight());
	}
	
	/** {@inheritDoc} */
	@Override
	public void invalidate() {
		super.setDirty(true);
	}
	
	static Icon sceneIcon;
	
	@Override
	public Icon getIcon(int size) {
		refreshIfNeeded();			// 参照ファイルなどの変更をトラック状態に反映

		try {
			// Cached once per class at the first requested size, using the movie picture.
			if (sceneIcon==null) {
				sceneIcon = new UrlImageIcon(
					UrlUtil.getResourceUrl(MvTrack_Text.class, "picts/icon_movie.png"),
					16, 16
				);
				sceneIcon = Icons.centerIcon(sceneIcon, size);
			}
			return sceneIcon;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	static boolean enabled = true;

	@Override
	public void paintRow(TrackRowPaintContext ctx) {
	}
}
