/*
 * Plays the audio of a linked media resource in step with scene rendering and, when the track has
 * a visual effect and a frame source, draws the current frame with the track's transform and
 * opacity. The media is reached through movieRef: reloadMovie and refreshState cache a MediaPlayer
 * and rebuild the audio pair (qtSound plus the soundPlayer clock) when no player is cached or the
 * reference's stamp check reports a change. renderFrame runs for each drawn frame, converting
 * scene time to a media position and then starting, seeking or pausing the clock to match. read
 * and write persist the reference, speed and, from version 1001, the sound-level analysis.
 * onRowChanged draws that analysis as a waveform in the timeline row.
 */
package jp.lanlanex.movie.track;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.Random;

import javax.swing.Icon;

import i18n.CubismText;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableSizeF;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.media.MediaClock;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.media.Position;
import jp.lanlanex.movie.media.javaSound.ClipClock;
import jp.lanlanex.movie.quicktime.MovieSoundLevel;
import jp.lanlanex.movie.quicktime.QtBufferedImage;
import jp.lanlanex.movie.quicktime.QuickTimeHelper;
import jp.lanlanex.movie.scene.SceneCanvas;
import jp.lanlanex.movie.track.resource.ARes_File;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResOptionID;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.track.resource.ResourceStamp;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.movie.ui.track.trackRow.TrackRowPaintContext;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvTrack_JavaSoundTrack extends IMvTrack implements MovieSoundLevelSource
{
	/**
	 * Option key under which createSoundLevel stores the analysed MovieSoundLevel on movieRef, and
	 * where it looks before analysing again.
	 */
	private static final ResOptionID SOUND_LEVEL_OPTION = new ResOptionID("MvTrack_QuickTime_MovieSoundLevel");

	/**
	 * Milliseconds subtracted from each sample time when onRowChanged draws the waveform; being
	 * static, it applies to every instance.
	 */
	static public int audioOffsetMs = 250;

	/** Mediaへの参照 */
	protected IResourceRef movieRef;
	/** Media のスタンプ */
	transient ResourceStamp movieRefStamp;
	/** Mediaのキャッシュ */
	transient MediaPlayer movie;

	/**
	 * Playback speed in percent; setResource multiplies it by 0.01, so 100.0 leaves the media
	 * length unchanged in the track duration.
	 */
	protected double speed = 100.0;

	/**
	 * Result of createSoundLevel, written from version 1001 on and drawn by onRowChanged; null
	 * until analysed or read.
	 */
	protected MovieSoundLevel soundLevel;

	/** 時間長 */
	protected transient double movieDuration;
	/**
	 * Size used by getBounds and for centering the visual effect in setResource.
	 */
	protected transient UndoableSizeF canvasSize = new UndoableSizeF();

	/**
	 * Local frame whose image is held in cachedFrame; -1 matches no frame, so the first draw
	 * always fetches one.
	 */
	transient int lastFrameIndex = -1;
	transient BufferedImage cachedFrame;
	transient QtBufferedImage frameSource;
	/**
	 * Media built by prepareSound when movieRef is a Res_Linked_QTClone; audio is stopped and its
	 * volume set through this field.
	 */
	transient MediaPlayer qtSound;
	/**
	 * Clock over qtSound's source: rate 0 pauses audio, a non-zero rate plays it, and setting the
	 * timebase seeks it.
	 */
	transient MediaClock soundPlayer;
	/**
	 * Volume qtSound reported when created; effect ratios scale this base, so repeated draws don't
	 * compound the change.
	 */
	transient float defaultVolume;

	static Random random = new Random(1L);
	static int counter = 0;

	@Override
	public void release()
	{
		if(cachedFrame != null){
			cachedFrame.flush();
		}

		if(frameSource != null){
			frameSource.flush();
		}

		try {
			stopSound();
		}
		catch(MediaException ex){
			ex.printStackTrace();
		}
	}

	@Override
	public Object duplicate() throws UndoStateException
	{
		// The copy goes through setValue, so it reloads the media and prepares its own audio pair
		// instead of sharing this one's.
		MvTrack_JavaSoundTrack copy = new MvTrack_JavaSoundTrack();
		copy.setValue(this);
		return copy;
	}

	@Override
	public void setValue(Object value) throws UndoStateException
	{
		MvTrack_JavaSoundTrack src = (MvTrack_JavaSoundTrack)value;
		super.copyFrom(src, false);
		// The same movieRef object is shared by both tracks; only speed and base-class state are
		// carried over, and soundLevel is not.
		this.movieRef = src.movieRef;
		this.speed = src.speed;

		// A forced reload skips prepareSound inside reloadMovie; sound is prepared below once the
		// resource is confirmed linked.
		this.reloadMovie(true);

		try {
			movieRef.load(ResourceContext.create());
			if(movieRef.isLinked() == false){
				throw new UndoStateException("Failed to init ");
			}

			prepareSound(this.currentMovie());
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new UndoStateException(ex);
		}
	}

	@Override
	public Object getValue() throws UndoStateException
	{
		return this.duplicate();
	}

	/**
	 * MediaRefを設定する.
	 * @param resRef
	 * @param movieInfo トラックの時間長を計算するために必要
	 * @param scale 画面サイズから自動スケーリングするための値。
	 * @throws Exception
	 */
	public void setResource(IResourceRef resRef, MvMovieInfo movieInfo, UndoablePoint scale) throws Exception
	{
		// The resource must load and link before any field changes, so a failure leaves this track
		// on its previous reference.
		resRef.load(ResourceContext.create());
		if(resRef.isLinked()==false){
			throw new Exception("Invalid movie Resource ");
		}

		this.movieRef = resRef;
		this.reloadMovie(true);

		MediaPlayer media = this.currentMovie();
		this.prepareSound(media);

		// A visual effect is created only when the media exposes user controls, anchored at the
		// origin and centered on canvasSize; a sound effect only when it exposes controls.
		if(media.getUserControls() != null){
			// Visual Effect 設定
			this.createVisualEffect(
					new UndoablePoint(0.0,0.0),
					new UndoablePoint(canvasSize.getWidth()/2.0,canvasSize.getHeight()/2.0),
					scale);
		}

		if(media.getControls() != null){
			this.createSoundEffect();
		}

		// 時間長を設定
		this.duration = (int)(movieDuration * speed * 0.01 * movieInfo.getFps());
		if(this.duration < 1) {
			this.duration = 1;
		}
	}

	private void stopSound() throws MediaException
	{
		if(soundPlayer != null){
			soundPlayer.setRate(0.0);
		}
		if(qtSound != null){
			qtSound.stop();
		}
	}

	private void prepareSound(MediaPlayer media) throws MediaException, FileNotFoundException
	{
		try
		{
			this.movieDuration = media.getLength();
			media.isPaused();

			if(media.isSeekable()){
				if(movieRef instanceof Res_Linked_QTClone){
					this.stopSound();
					this.qtSound = ((Res_Linked_QTClone)movieRef).createMovie();
					this.soundPlayer = new ClipClock(this.qtSound.getSource());
					this.defaultVolume = qtSound.getVolume();
					System.out.printf("soundDefaultVolume : %s\t\t\t\t\t@MvTrack_QuickTime\n", new StringBuilder().append(defaultVolume).toString());
				}
				else {
					if(DebugUtil.getDeveloperMode()){
						throw new RuntimeException("Not supported _" + movieRef);
					}
				}
			}
		}
		catch(Exception ex){
			throw new MediaException(ex);
		}
	}

	@Override
	public void read(XmlReader reader, Element parent) throws XmlSerializeException
	{
		super.read(reader, reader.getSuperElement(parent));

		int version = reader.parseVersion(parent);
		this.movieRef = (IResourceRef)reader.readObject(parent, "movieRef");
		this.speed = reader.readDouble(parent, "speed");

		// soundLevel is present only from version 1001, the version write sets; older data leave
		// it null.
		if(version >= 1001){
			this.soundLevel = (MovieSoundLevel)reader.readObject(parent, "soundLevel");
		}

		try {
			if(resolveResource(reader, movieRef)){
				// An unchanged file gets a forced reload, skipping the inner prepareSound, while a
				// changed one lets reloadMovie prepare sound itself; either way prepareSound runs
				// again on the next line.
				this.reloadMovie( !(movieRef instanceof ARes_File ? ((ARes_File)movieRef).isChanged() : false) );
				this.prepareSound(this.currentMovie());
			}
		}
		catch(Exception ex){
			// With ignore-errors set, a media failure is only printed and the fields already read
			// are kept, so the document still loads.
			if(reader.isIgnoreErrors() == false){
				throw new XmlSerializeException(ex);
			}
			else {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void write(XsWriter writer, Element parent) throws XmlSerializeException
	{
		// Runs any pending reload or update before the state is written.
		this.refreshState();

		super.write(writer,writer.addSuperElement(parent));
		writer.setVersionAttribute(parent, 1001);
		writer.writeObject(parent, "movieRef", this.movieRef);
		writer.writeDouble(parent, "speed", this.speed);
		writer.writeObject(parent, "soundLevel", this.soundLevel);
	}

	private MediaPlayer currentMovie()
	{
		try {
			this.refreshState();
			if(this.movie != null) {
				return this.movie;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			// pass.
		}
		return QuickTimeHelper.getDefaultMovie();
	}

	/**
	 * 必要ならMovieを読み込み直し、dirtyなときにupdateを呼ぶ.
	 */
	private void refreshState()
	{
		this.reloadMovie(false);
		if(this.isDirty()){
			update();
		}
	}

	@Override
	public boolean isDirty()
	{
		return super.isDirty();
	}

	@Override
	protected void update()
	{
		this.setDirty(false);
	}

	private void reloadMovie(boolean force)
	{
		// 必要ならMoveのロード
		if(movie == null || movieRef.addListener(movieRefStamp)){
			if(movieRef.isLinked()){
				movie = (MediaPlayer)movieRef.getModel();
				movieRefStamp = movieRef.getListeners();
				if(force == false){
					try {
						this.prepareSound(movie);
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			else {
				this.movie = QuickTimeHelper.getDefaultMovie();
			}
			this.invalidate();
		}
	}

	/**
	 * QtBufferedImageのフレームを描画する.
	 */
	@Override
	public void draw(SceneCanvas canvas)
	{
		this.refreshState();
		if(movieRef.isLinked()){
			renderFrame(canvas);
		}
	}

	/**
	 * QtBufferedImageのフレームを描画する.
	 */
	public void renderFrame(SceneCanvas canvas)
	{
		try {
			MediaPlayer movie = currentMovie();

			VersionNumber time = canvas.getTime();
			int movieFrame = this.sampleAt(time);
			int localTime = this.toLocalFrame(time);
			boolean boundsOut = this.isFrameInRange(localTime) == false;
			boolean animateOut = movieFrame<0 || movieFrame>=movie.getDuration();

			// ** サウンド **
			if(this.hasSoundEffect() && qtSound!=null) {
				// 400 ms in media time units, e.g. scale 600 gives 240; audio is started that far
				// past the frame's position.
				int latency = (int)(qtSound.getScale() * 400.0 /1000.0);
				// Outside the track's frame range or beyond the media length, audio is paused and
				// stopped.
				if(boundsOut || animateOut){
					soundPlayer.setRate(0.0);
					qtSound.stop();
				}
				else {
					// サウンドエフェクトの設定
					try {
						// Volume is always set from defaultVolume, e.g. base 0.8 with ratio 0.5
						// gives 0.4.
						double volumeRatio = attrEffect.getVolume(time);
						qtSound.setVolume((float)(defaultVolume * volumeRatio));

						// clockの補正を行う
						// mediaTimeBase のフレームと スクリプトの連続再生フレームの差を取る
						int currentTimebaseFrame = soundPlayer.getPosition();
						int movieFrameWindow = 800;// MediaFrame
						double qtFrameRate = qtSound.getScale();
						int frameDiff = currentTimebaseFrame - movieFrame;
						if(frameDiff < 0){
							frameDiff = -frameDiff;
						}
						// Tolerance of 800 ms in media units, e.g. scale 600 gives 480, so a clock
						// within ±480 of movieFrame keeps running.
						frameDiff = (int)(qtFrameRate * movieFrameWindow/1000.0);

						// A paused clock is always seeked before starting; a running one is seeked
						// only when it drifts outside the window, so small drift causes no jump.
						if((float)soundPlayer.getRate() == 0){
							soundPlayer.setTimebase(new Position(qtSound.getScale(),movieFrame + latency));
						}
						// 許容範囲内なら何もしない
						else if((movieFrame - frameDiff) <= currentTimebaseFrame && currentTimebaseFrame <= (movieFrame+frameDiff)) {
							// nop
						}
						// 許容範囲外なら seekする
						else {
							soundPlayer.setTimebase(new Position(qtSound.getScale(), movieFrame + latency));
						}

						// Canvas scale becomes the play rate; a zero scale with a repaint pending
						// plays at rate 1.
						float rate = canvas.getScale();
						if(rate==0 && canvas.isRepaintNeeded()){
							rate = 1.0f;
						}
						soundPlayer.setRate(rate);

						// While a player exists, each draw schedules under a fixed key a task that
						// pauses and stops audio after 500 ms.
						if(canvas.getPlayer() != null){
							try {
								ThreadUtil.scheduleKeyed(500L, "sound_play_stop", new Runnable(){
									@Override
									public void run(){
										try {
											soundPlayer.setRate(0.0);
											qtSound.stop();
										}
										catch(MediaException ex){
											ex.printStackTrace();
										}
									}
								});
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}

			// ** 映像 **
			if(this.hasVisualEffect() && boundsOut==false && animateOut==false && frameSource != null) {
				// アニメーションエフェクトへの対応
				double animateValue = 0.01 * movieEffect.getOpacity(time);

				// movieEffect opacity is a percent, scaled to 0..1 for applyAlpha; the caller's
				// transform and composite are saved so they can be restored after drawing.
				UndoableTransform trans = this.getLocalTransform(time);
				Graphics2D g2 = canvas.getGraphics();
				AffineTransform mainTrans = g2.getTransform();

				//** アニメーションの設定 **
				Composite mainComp = GraphicsUtil.applyAlpha(g2, animateValue);

				BufferedImage frame = null;
				// A frame is fetched only when the local frame changes; repeat draws reuse
				// cachedFrame, which isHit also reads for alpha.
				if(localTime != this.lastFrameIndex){
					// 現在のframeNoのBufferedImageを取得する
					frame = frameSource.getFrame(movieFrame);
					cachedFrame = frame;
				}
				else {
					frame = cachedFrame;
				}
				lastFrameIndex = localTime;

				// 変形を適用する
				g2.transform(trans);
				// Shifts by originPoint so the image lines up with getBounds, whose corner is at
				// minus the origin point.
				g2.translate(-originPoint.x,-originPoint.y);

				// ** 描画 **
				if(canvas.getQuality() >= 3){
					g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					ImageUtil.drawImage(g2, frame, 0,0);
				}
				else if(canvas.getQuality() >= 2){
					g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					ImageUtil.drawImage(g2, frame, 0,0);
				}
				else {
					// Quality 1 uses bilinear and 0 or below nearest neighbour; both draw
					// directly, while 2 and up go through ImageUtil.
					if(canvas.getQuality() <= 0){
						g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
					}
					else {
						g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					}
					g2.drawImage(frame, 0, 0, null);
				}

				// Restores the caller's transform and composite so later drawing is unaffected.
				g2.setTransform(mainTrans);
				if(mainComp != null) {
					g2.setComposite(mainComp);
				}
				g2.setTransform(mainTrans);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 指定フレームを再生するためのサンプリング時間を計算する.
	 */
	public int sampleAt(VersionNumber time) throws MediaException
	{
		// Converts scene time to media units as local frame × media scale / fps, e.g. local frame
		// 45 at scale 600 and 30 fps gives 900; renderFrame compares it with the media duration
		// and seeks to it.
		MediaPlayer movie = currentMovie();
		int localFrame = this.toLocalFrame(time);
		return (int)(movie.getScale() * localFrame/getScene().getMovieInfo().getFps());
	}

	/**
	 * 現在のフレームを秒単位で計算する
	 */
	public double toSeconds(VersionNumber time) throws MediaException
	{
		// Called only so a pending reload happens first; the player it returns is unused.
		currentMovie();
		int localFrame = this.toLocalFrame(time);
		// Local frame over scene fps gives the seconds value the waveform lookup uses.
		return localFrame/getScene().getMovieInfo().getFps();
	}

	/**
	 * 画像を読み込んでからHitTestする
	 */
	@Override
	public boolean isHit(VersionNumber time,UndoablePoint point)
	{
		// 必要ならMoveのロード
		this.refreshState();

		this.toLocalFrame(time);
		if(this.isInRange(time) == false){
			return false;
		}

		if(this.getBounds(time).contains(point)){
			// With an alpha-carrying source, a point inside the bounds hits only where the last
			// drawn frame's alpha is at least 64 of 255; adding originPoint maps the point back to
			// image pixels.
			if(frameSource != null && frameSource.hasAlpha() && cachedFrame != null){
				int alpha = (cachedFrame.getRGB((int)(point.x + originPoint.x),(int)(point.y + originPoint.y)) >>> 24);
				if(alpha >= 64){
					return true;
				}
				else {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * 変形を適用した境界を返す
	 */
	@Override
	public UndoableRectangle getBoundsWithTransform(VersionNumber time,UndoableTransform xform)
	{
		this.refreshState();
		return ShapeGeometry.transformBounds(this.getBounds(time),xform);
	}

	/**
	 * オブジェクト座標系での境界を返す
	 */
	@Override
	public UndoableRectangle getBounds(VersionNumber time)
	{
		this.refreshState();
		// Object-space bounds start at minus the origin point, so the origin sits at (0,0), and
		// are sized by canvasSize.
		return new UndoableRectangle(
				-originPoint.x, -originPoint.y,
				canvasSize.getWidth(), canvasSize.getHeight());
	}

	@Override
	public void invalidate()
	{
		// Only marks dirty; the next refreshState then calls update.
		super.setDirty(true);
	}

	/**
	 * Shared icons are built once, centered at the size of the first request; later requests at
	 * other sizes get that same icon.
	 */
	static Icon movieIcon;
	static Icon soundIcon;

	@Override
	public Icon getIcon(int size)
	{
		this.refreshState();
		try {
			// Tracks with a visual effect show the movie icon, others the sound icon; a loading
			// error returns null.
			if(this.hasVisualEffect()){
				if(movieIcon == null){
					movieIcon = new UrlImageIcon(UrlUtil.getResourceUrl(MvTrack_Text.class,"picts/icon_movie.png"),16,16);
					movieIcon = Icons.centerIcon(movieIcon, size);
				}
				return movieIcon;
			}
			else {
				if(soundIcon == null){
					soundIcon = new UrlImageIcon(UrlUtil.getResourceUrl(MvTrack_Text.class,"picts/icon_sound.png"),16,16);
					soundIcon = Icons.centerIcon(soundIcon, size);
				}
				return soundIcon;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public MovieSoundLevel createSoundLevel(ProgressReporter progress)
	{
		try {
			// Returns null unless sound is set up, then tries soundLevel, the option cached on
			// movieRef, and finally a fresh analysis, storing a successful result in both places.
			// Cancellation or any error yields null, and markFinished runs on every path.
			if(soundPlayer == null || this.hasSoundEffect() == false || qtSound == null){
				return null;
			}

			if(soundLevel == null){
				soundLevel = (MovieSoundLevel)movieRef.getOption(SOUND_LEVEL_OPTION);
			}

			progress.start(100, CubismText.getText("CUBI-1375"), true);

			if(soundLevel==null){
				MovieSoundLevel newData = new MovieSoundLevel();
				newData.setMedia(this.currentMovie());

				progress.setStart(100);

				boolean result = newData.analyze(progress);
				progress.endSubTask();

				// A failed analysis is not stored, so the next call analyses again.
				if(result){
					soundLevel = newData;
					movieRef.setOption(SOUND_LEVEL_OPTION, soundLevel);
				}
			}

			if(soundLevel == null){
				return null;
			}

			return soundLevel;
		}
		catch(ProgressAbortedException ex){
			System.out.printf("cancel\n");
			return null;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		finally {
			progress.markFinished();
		}
	}

	@Override
	public void onRowChanged(TrackRowPaintContext context)
	{
		// Draws nothing without an analysis or while row details are hidden.
		if(soundLevel == null || TrackRowBase.detailsVisible==false){
			return;
		}

		TimeLineModel model = context.timeline;
		int left = context.left;
		int right = context.right;
		int height = context.height;
		Graphics2D g = context.graphics;

		// サウンド波形の描画
		double rate = model.getPixelsPerFrame();
		// Pixels per frame, truncated and at least 1; each pixel column within a frame samples its
		// own slice of that frame's time.
		int pixelStep = Math.max(1, (int)rate);

		int end = this.getStart() + this.getDuration();

		// 1frame中のstep
		// 例えばfpsが30で1フレームあたり48pixelになっている場合、この値は
		// 1.0 / (30 * 48) = 0.000694秒
		float step = (float)(1.0/model.getFps()) / pixelStep;

		g.setColor(Color.GRAY);
		for(int i=this.getStart(); i<end; i++) {
			try {
				int x = (int)model.frameToX((double)i);

				// Frames left of the visible area are skipped, and the loop ends at the first
				// frame past the right edge.
				if(x < left) {
					continue;
				}
				else if(right < x) {
					break;
				}

				int frameStart = i;
				for(int j=0; j<rate; j++){
					// With 2 pixels per frame at 30 fps, step is 1/60 s, so column 1 of a frame at
					// 1.0 s samples 1.0 + 0.0167 − 0.25 ≈ 0.767 s.
					double start = this.toSeconds(new VersionNumber(frameStart)) + j * step
						- audioOffsetMs/1000.0;

					// 垂直方向の位置計算
					double value = 0.6 * soundLevel.getLevel(start);
					int vSize = (int)(value*height);

					g.fillRect(x+j, height/2 - vSize, 1, vSize*2);
				}
			}
			catch(MediaException ex){
				ex.printStackTrace();
			}
		}
	}
}
