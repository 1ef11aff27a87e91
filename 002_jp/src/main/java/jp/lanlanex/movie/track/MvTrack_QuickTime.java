/*
 * Plays a linked movie resource as a scene track: it draws the current movie frame into the scene
 * canvas through the track's transform and opacity, keeps a separate sound player in step with the
 * displayed frame, and draws a sound-level waveform in the timeline row. The resource reference is
 * the source of the player: refresh fetches the model again whenever the reference reports it can
 * load against the stored stamp, and applyMovie copies its length, size and sound player into the
 * track. Loading, undo restore and XML read must set movieRef before anything calls refresh or
 * getMovie, because both dereference it. Decoded frames are cached by track-local frame, so
 * repeated paints of one frame skip decoding.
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

import i18n.Messages;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableSizeF;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.property.CheckBoxProperty;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageRenderer;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.media.MediaClock;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.media.Position;
import jp.lanlanex.movie.media.javaSound.ClipClock;
import jp.lanlanex.movie.media.javaSound.SoundFile;
import jp.lanlanex.movie.play.PlaybackState;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.quicktime.MovieSoundLevel;
import jp.lanlanex.movie.quicktime.QuickTimeHelper;
import jp.lanlanex.movie.scene.SceneCanvas;
import jp.lanlanex.movie.track.resource.ARes_File;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResOptionID;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.track.resource.ResourceStamp;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.movie.ui.track.trackRow.TrackRowPaintContext;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * QuickTime 動画トラック
 */
public class MvTrack_QuickTime extends IMvTrack implements MovieSoundLevelSource {
	/** リソースに保存するサウンドレベルのオプションID */
	private final static ResOptionID SOUND_LEVEL_OPTION = new ResOptionID("MvTrack_QuickTime_MovieSoundLevel");
	
	/**
	 * Static and shared by every instance; audioOffset takes volumeMin's value when the class
	 * initialises, which is 0, and paintRow reads it as milliseconds.
	 */
	public static int volumeMin = 0;
	public static int volumeMax = 250;
	/** 動画オーディオオフセット */
	public static int audioOffset = volumeMin;
	
	/** 動画リソースへの参照 */
	protected IResourceRef movieRef;

	/** 参照状態 */
	transient ResourceStamp resourceState;
	
	/** 動画再生クラス */
	transient MediaPlayer movie;
	
	/** 再生速度 100.0=元動画のまま  200.0=倍速  50.0=半分の速さ */
	protected double speed = 100.;
	
	/** サウンドレベル */
	protected IMovieSoundLevel soundLevel;
	
	/** メディアの元の長さ (単位は秒) */
	transient protected double duration2;
	
	/** 編集可能な動画のトラックのサイズ  */
	transient protected UndoableSizeF canvasSize = new UndoableSizeF();
	
	/** 最後に描画したフレーム。同じフレームは描画しないように判定するため */
	transient int lastFrame = -1;
	
	/** 最後に描画したフレームの画像 */
	transient BufferedImage frameImage;


	/** サウンド再生用オブジェクト */
	transient MediaPlayer soundMovie;
	/** サウンド再生用のクロック */
	transient MediaClock audioPlayer;
	/**
	 * Base volume read from the sound player in applyMovie; each frame multiplies it by the
	 * attribute effect's volume at that time.
	 */
	transient float volume;
	
	/**
	 * When true, playAudio always takes the QuickTime clock path, even if a Java Sound source is
	 * available.
	 */
	static boolean soundTypeOld = false;
	/** Java Sound再生用オブジェクト */
	ClipClock soundPlayer;
	static Random random;
	static int counter;
	static {
		// Runs once per class load: registers one checkbox in the shared property frame, and its
		// listener updates the static flag and stores it, so the choice reaches every track at
		// once and survives restarts.
		PropertyFrame frame = PropertyFrame.getInstance();
		// The stored value is cast to Boolean, and false is the default when nothing has been
		// stored yet.
		soundTypeOld = (Boolean)SettingsStore.getObjectOrDefault("jp.lanlanex.movie.track.MvTrack_QuickTime", "soundTypeOld", false);
		frame.add(new CheckBoxProperty(Messages.getText("CUBI-1374"), soundTypeOld, new ValueListener() {
			@Override
			public void valueChanged(ValueEvent event) {
				soundTypeOld = (Boolean)event.getValue();
				SettingsStore.putObject("jp.lanlanex.movie.track.MvTrack_QuickTime", "soundTypeOld", soundTypeOld);
			}
		}));
		random = new Random(1L);
		counter = 0;
	}

	
	/** {@inheritDoc} */
	@Override
	public Object getValue6() throws UndoStateException {
		// Undo snapshot: an empty track is filled through setValue, which loads the reference
		// again, so the copy gets its player through the same resource reference.
		MvTrack_QuickTime result = new MvTrack_QuickTime();
		result.setValue(this);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void setValue(Object value) throws UndoStateException {
		MvTrack_QuickTime v = (MvTrack_QuickTime)value;
		super.copyFrom(v, false);
		// ここでは情報コピーのみ
		movieRef = v.movieRef;
		speed = v.speed;
		
		// Gets the player without applying it; applyMovie runs below only after the reference has
		// loaded, and any failure, including an unlinked reference, becomes an UndoStateException.
		reloadMovie(true);			// 再読み込みのみ
		try {
			movieRef.load(ResourceContext.create());
			if (!movieRef.isLinked()) throw new UndoStateException("Failed to init ");
			applyMovie(getMovie());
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
	
	
	/**
	 * 動画リソースを読み込み、トラックを初期化する。
	 * 
	 * @throws Exception
	 *             読み込み中例外処理
	 */
	public void load(IResourceRef ref, MvMovieInfo info, UndoablePoint origin) throws Exception {
		// The reference is checked before it is stored, so a load that fails or leaves it unlinked
		// does not replace the current movieRef.
		ref.load(ResourceContext.create());
		if (!ref.isLinked()) throw new Exception("Invalid movie Resource ");
		movieRef = ref;
		
		reloadMovie(false);
		MediaPlayer movie = getMovie();
		applyMovie(movie);
		// A visual effect is created only for media with a video track, with its pivot at the
		// canvas centre; a sound effect is created only when the player exposes controls.
		if (movie.getVideoTrack() != null) {
			createVisualEffect(
				new UndoablePoint(0, 0),
				new UndoablePoint(canvasSize.getWidth()/2.0, canvasSize.getHeight()/2.0),
				origin
			);
		}
		if (movie.getControls() != null) {
			createSoundEffect();
		}

		// Track length in project frames is media seconds × speed/100 × fps; for example, 10 s at
		// speed 100 and 30 fps gives 300 frames.
		this.duration = (int)(duration2 * speed * .01 * info.getFps());
		// Very short media can truncate to 0 frames, so the length is kept at no less than one
		// frame.
		if (this.duration<1) this.duration = 1;
	}
	/**
	 * Copies the media length in seconds, and copies the bounds size only for seekable players.
	 * When user controls are on and the resource is a QuickTime clone, it builds a dedicated sound
	 * player and takes its clock and default volume. Other resource types throw only in developer
	 * mode and are otherwise ignored.
	 */
	private void applyMovie(MediaPlayer movie) throws MediaException, FileNotFoundException {
		duration2 = movie.getLength();
		if (movie.isSeekable()) {
			UndoableRectangle origBounds = movie.getBounds();
			this.canvasSize.setSize(origBounds.getWidth(), origBounds.getHeight());
		}
		// サウンド
		if (movie.getUserControls()) {
			if (movieRef instanceof Res_Linked_QTClone) {
				// The previous sound player is halted (clock rate 0, then stop) before it is
				// replaced, so two players never sound together.
				if (soundMovie!=null) {
					if (audioPlayer!=null) audioPlayer.setRate(0.0);
					soundMovie.stop();
				}
				soundMovie = ((Res_Linked_QTClone)movieRef).createMovie();
				this.audioPlayer = soundMovie.getClock();
				this.volume = soundMovie.getVolume();
				System.out.printf("soundDefaultVolume : %s\t\t\t\t\t@MvTrack_QuickTime\n", volume);
			}
			else {
				// 未対応のリソース
				if (DebugUtil.getDeveloperMode()) throw new RuntimeException("Not supported _" + movieRef);
			}
		}
	}
	
	/**
	 * Returns 0 until applyMovie has read a volume from a sound player.
	 */
	public float getVolume() {
		return volume;
	}

	
	
	/** {@inheritDoc} */
	@Override
	public void read(XmlReader reader, Element from) throws XmlSerializeException {
		super.read(reader, reader.getSuperElement(from));
		// The version gates fields: files older than 1001 carry no sound level, so soundLevel
		// stays null and analyze later takes it from the resource option or computes it.
		int version = reader.parseVersion(from);
		movieRef = (IResourceRef)reader.readObject(from, "movieRef");
		speed = reader.readDouble(from, "speed");
		
		if (version >= 1001) {
			soundLevel = (MovieSoundLevel)reader.readObject(from, "soundLevel");
		}
		
		// エラー無視が指定されていれば、読み込みを続ける
		try {
			// The movie is set up again only when the inherited load reports success.
			if (load(reader, movieRef)) {
				// Application is skipped unless the reference is a file resource that reports a
				// change; applyMovie then runs explicitly on the next line in either case.
				reloadMovie(!(movieRef instanceof ARes_File? ((ARes_File)movieRef).isChanged(): false));
				applyMovie(getMovie());
			}
		}
		catch (ProgressAbortedException ex) {
			throw new XmlSerializeException(ex);
		}
		catch (Exception ex) {
			if (reader.isIgnoreErrors()) {
				ex.printStackTrace();
			}
			else {
				throw new XmlSerializeException(ex);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void write(XsWriter writer, Element to) throws XmlSerializeException {
		// The refresh clears the dirty flag first; the version written here, 1001, is the value
		// that read uses to decide whether soundLevel is present.
		refresh();
		super.write(writer, writer.addSuperElement(to));
		writer.setVersionAttribute(to, 1001);
		writer.writeObject(to, "movieRef", movieRef);
		writer.writeDouble(to, "speed", speed);
		writer.writeObject(to, "soundLevel", soundLevel);
	}
	
	
	// ---------------------------- 
	private MediaPlayer getMovie() {
		try {
			refresh();
			if (movie!=null) return movie;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return QuickTimeHelper.getDefaultMovie();
	}
	
	/**
	 * reloadMovie may call invalidate, which marks the track dirty, and update clears that flag
	 * again right away.
	 */
	private void refresh() {
		reloadMovie(false);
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
	 * Reloads on first use (no player yet) or when the reference says it can load against the
	 * stamp saved last time; the new stamp is saved so an unchanged resource is not reloaded. An
	 * unlinked reference falls back to the default movie. Every reload marks the track dirty.
	 */
	private void reloadMovie(boolean skipApply) {
		if (movie==null || this.movieRef.canLoad(resourceState)) {
			if (this.movieRef.isLinked()) {
				this.movie = (MediaPlayer)movieRef.getModel();
				this.resourceState = movieRef.getListeners();
				
				if (!skipApply) {
					try {
						applyMovie(movie);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			else {
				movie = QuickTimeHelper.getDefaultMovie();
			}
			invalidate();
		}
	}
	
	
	// -------------

	@Override
	public void paint(SceneCanvas canvas) {
		// Only a linked reference is drawn, and sound is driven from drawFrame, so an unlinked
		// track neither draws nor plays.
		this.refresh();
		if (movieRef.isLinked()) {
			this.drawFrame(canvas);
		}
	}
	

	/** 
	 * フレームを描画する
	 */
	public void drawFrame(SceneCanvas canvas) {
		try {
			MediaPlayer movie = getMovie();
			// frame is a position in the movie's own scale and localFrame is relative to the
			// track. Range A checks the track, range B checks the media frame count, and sound or
			// drawing proceeds only when both are in range.
			VersionNumber index = canvas.glInit2();
			int frame = getFrameIndex(index);
			int localFrame = toLocalFrame(index);
			
			boolean frameOutOfRangeA = !isFrameInRange(localFrame);	// トラック外 のフレーム位置
			boolean frameOutOfRangeB = (frame<0 || frame>=movie.getFrameCount());	// 動画の範囲外
			// 非同期サウンド再生
			if (isPlaying() && soundMovie!=null) {
				if (frameOutOfRangeA || frameOutOfRangeB) {
					audioPlayer.setRate(0.0);  
					soundMovie.stop();
				}
				else {
					playAudio(canvas, index, frame);
				}
			}
			
			// 描画
			if (isVisible() && !frameOutOfRangeA && !frameOutOfRangeB) {
				// Opacity is stored as a percentage; 80 becomes 0.8.
				double opacity = .01 * movieEffect.getOpacity(index);
				UndoableTransform transform = getLocalTransform(index);
				Graphics2D g2d = canvas.getGraphics();

				AffineTransform orig = g2d.getTransform();
				Composite orig2D = GraphicsUtil.applyOpacity(g2d, opacity);

				BufferedImage image = frameImage;
				// 同じフレームの画像は キャッシュ を再利用
				if (localFrame != lastFrame) {	// if was not same frame
					image = getMovie().getFrameImage((double)frame);
					frameImage = image;
				}
				lastFrame = localFrame;
				g2d.transform(transform);
				// Shifting by minus the origin places the origin point at the position given by
				// the transform.
				g2d.translate(-originPoint.x, -originPoint.y);
				// Quality 3 and above uses bicubic and 2 uses bilinear, both through
				// ImageRenderer; 1 uses bilinear and 0 or below uses nearest neighbour, both with
				// a direct drawImage.
				if (canvas.getQuality()>=3) {
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					ImageRenderer.drawImage(g2d, image, 0, 0);
				}
				else if (canvas.getQuality()>=2) {
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					ImageRenderer.drawImage(g2d, image, 0, 0);
				}
				else {
					if (canvas.getQuality()<=0) {
						g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
					}
					else {
						g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					}
					g2d.drawImage(image, 0, 0, null);
				}
				// The transform and composite are restored so that tracks painted later are
				// unaffected.
				g2d.setTransform(orig);

				if (orig2D!=null) {
					g2d.setComposite(orig2D);
				}
				g2d.setTransform(orig);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void playAudio(SceneCanvas canvas, VersionNumber index, int frame) throws MediaException {
		// Java Sound is used only when the player exposes a sound file and the old-sound setting
		// is off.
		if (soundMovie.getSource()!=null && !soundTypeOld) {
			playJavaSound(canvas, index, frame);
		}
		else {
			playQuickTimeAudio(canvas, index, frame);
		}
	}

	/**
	 * 非同期のJavaSoundを再生します
	 */
	protected void playJavaSound(SceneCanvas canvas, VersionNumber index, int frame) throws MediaException {
		SoundFile soundSource = soundMovie.getSource();
		if (soundSource==null) return;
		
		// 初期化
		 if (soundPlayer==null) {
			 // The clip clock is created once per track, from the first source seen.
			 soundPlayer = new ClipClock(soundSource);
		 }
		 double e = attrEffect.getVolume(index);
		 // Effective volume is base × effect; a base of 1.0 with an effect of 0.5 gives 0.5.
		 soundSource.setVolume((float)(volume * e));
		 // 表示フレームから時刻計算
		 double time = this.toLocalFrame(index) / getScene().getMovieInfo().getFps();
		 soundPlayer.setTimebase(new Position(1., time));
		 float magni = canvas.getScale();
		 // Canvas scale is used as gain; a zero scale while a repaint is needed is raised to 1.
		 if (magni==0. && canvas.isRepaintNeeded()) magni = 1.f;
		 soundPlayer.setVolume(magni);

		 if (canvas.getPlayer()!=null) {
			 // A rate-zero stop of the clip is scheduled 500 ms later, keyed by the QuickTime
			 // clock's serial.
			 final int playId = audioPlayer.getSerial();
			 ThreadUtil.scheduleKeyed(500, "sound_play_stop_" + playId, new Runnable() {
				@Override
				public void run() {
					try {
						soundPlayer.setRate(0.);
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			 });
		 }
	}
	
	/**
	 * 非同期のQuickTimeオーディオを再生します。
	 */
	protected void playQuickTimeAudio(SceneCanvas canvas, VersionNumber index, int frame) throws MediaException {
		 // Both windows are in movie-scale units: resetRange is 0.4 s ahead and clockRange is ±0.8
		 // s. At scale 600 they are 240 and 480.
		 int resetRange = (int)((soundMovie.getScale() * 400.) / 1000.);
		 try {
			 
			 double e = attrEffect.getVolume(index);
			 soundMovie.setVolume((float)(volume * e));
			 int keepFrame = this.audioPlayer.getPosition();		// 現在のサウンド再生位置
			 int offsetFrame = 800;
			 double scale = soundMovie.getScale();
			 int diff = keepFrame - frame;
			 if (diff < 0) {
				 int absDiff = -diff;
			 }
			 int clockRange = (int)(scale * offsetFrame / 1000.0);
			 
			 // A stopped clock is always restarted at frame + resetRange. A running clock is moved
			 // only when it drifts out of the window: at frame 6000, position 6300 is kept, while
			 // 6600 is reset to 6240.
			 if ((float)audioPlayer.getRate()==0.) {
				 audioPlayer.setTimebase(new Position((int)soundMovie.getScale(), frame+resetRange));
			 }
			 // 保持時刻が表示位置の範囲からずれていれば同期する
			 else if (frame-clockRange > keepFrame || keepFrame > frame+clockRange) {
				 audioPlayer.setTimebase(new Position((int)soundMovie.getScale(), frame+resetRange));
			 }

			 
			 float magni = canvas.getScale();
			 if (magni==0. && canvas.isRepaintNeeded()) magni = 1.f;
			 audioPlayer.setVolume(magni);

			 PlaybackState player = canvas.getPlayer();
			 if (player!=null) {
				 final PlaybackState state = player;
				 // After 500 ms the clock and player stop, unless playback is looping.
				 ThreadUtil.scheduleKeyed(500, "sound_play_stop_qt_" + audioPlayer.getSerial(), new Runnable() {
					@Override
					public void run() {
						try {
							if (!state.isLooping()) {
								audioPlayer.setRate(0.);
								soundMovie.stop();
							}
						} catch (Exception exc) {
							exc.printStackTrace();
						}
					}
				 });
			 }
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }
}

	/** 表示時刻から再生フレームを決定 */
	public int getFrameIndex(VersionNumber timeIndex) throws MediaException {
		MediaPlayer movie = getMovie();
		int localFrame = toLocalFrame(timeIndex);
		// Track frame converted to movie scale: scale 600, local frame 45 and 30 fps give 900.
		return (int)(movie.getScale() * localFrame / getScene().getMovieInfo().getFps());
	}

	public double getTime(VersionNumber timeIndex) throws MediaException {
		// Called only so the player is refreshed; the returned time is seconds from the start of
		// the track.
		getMovie();
		int localFrame = toLocalFrame(timeIndex);
		return (localFrame / getScene().getMovieInfo().getFps());
	}
	
	
	@Override
	public boolean isHit(VersionNumber frame, UndoablePoint point) {
		this.refresh();
		int localFrame = this.toLocalFrame(frame);
		// A point inside the bounds hits only if the last painted frame has alpha 64 or more there
		// (63 misses). With no cached image, any point inside the bounds hits. The cached image
		// may belong to a different frame than the one asked about.
		if (!isInRange(frame)) return false;
		if (this.getBounds(frame).contains(point)) {
			// 透明な領域は非対象
			if (this.frameImage==null) return true;
			int argb = this.frameImage.getRGB((int)(point.x + originPoint.x), (int)(point.y + originPoint.y));
			int a = (argb>>>24) & 0xFF;
			return a>=64;
		}
		return false;
	}
	
	@Override
	public UndoableRectangle getBoundsWithTransform(VersionNumber frame, UndoableTransform transform) {
		this.refresh();
		UndoableRectangle newBounds = ShapeGeometry.transformBounds(this.getBounds(frame), transform);
		return newBounds;
	}

	@Override
	public UndoableRectangle getBounds(VersionNumber frame) {
		this.refresh();
		// Bounds relative to the origin: a 640×480 canvas with origin (320,240) gives
		// (-320,-240,640,480).
		return new UndoableRectangle(-originPoint.x, -originPoint.y, canvasSize.getWidth(), canvasSize.getHeight());
	}
	
	/** {@inheritDoc} */
	@Override
	public void invalidate() {
		super.setDirty(true);
	}
	
	/**
	 * Created once per class at the first requested size; later calls reuse them at that size.
	 */
	static Icon movieIcon;
	static Icon soundIcon;
	
	@Override
	public Icon getIcon(int size) {
		refresh();			// 参照ファイルなどの変更をトラック状態に反映

		try {
			// A visible track gets the movie icon and a hidden one the sound icon.
			if (this.isVisible()) {
				if (movieIcon==null) {
					movieIcon = new UrlImageIcon(UrlUtil.getResourceUrl(MvTrack_Text.class, "picts/icon_movie.png"), 16, 16);
					movieIcon = jp.lanlanex.graphics.Icons.centerIcon(movieIcon, size);
				}
				return movieIcon;
			}
			else {
				if (soundIcon==null) {
					soundIcon = new UrlImageIcon(UrlUtil.getResourceUrl(MvTrack_Text.class, "picts/icon_sound.png"), 16, 16);
					soundIcon = jp.lanlanex.graphics.Icons.centerIcon(soundIcon, size);
				}
				return soundIcon;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public IResourceRef getResourceRef() {
		return this.movieRef;
	}
	
	/** {@inheritDoc} */
	@Override
	public IMovieSoundLevel analyze(ProgressReporter p) {
		try {
			// オーディオ無し
			if (audioPlayer==null || !isPlaying() || soundMovie==null) return null;
			
			if (soundLevel==null) {
				soundLevel = (MovieSoundLevel)movieRef.getOption(SOUND_LEVEL_OPTION);
			}

			p.start(100, Messages.getText("CUBI-1375"), true);
			
			
			if (soundLevel==null) {
				p.setStart(100);
				IMovieSoundLevel sl = MovieSoundLevel.create(
					getMovie(),	p, Messages.getText("CUBI-1376")
				);
				p.dispose4();
				if (sl != null) {
					soundLevel = sl;
					movieRef.setOption(SOUND_LEVEL_OPTION, soundLevel);
				}
			}
			if (soundLevel==null) return null;
			
			return soundLevel;
		}
		catch (ProgressAbortedException ex) {
			System.out.printf("cancel\n");
			return null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			p.markFinished();
		}
	}

	@Override
	public void paintRow(TrackRowPaintContext ctx) {
		if (soundLevel==null) return;
		if (!TrackRowBase.detailsVisible) return;

		// 波形を表示
		final TimeLineModel tc = ctx.timeline;
		final int start = ctx.left;
		final int end = ctx.right;
		final int rowY = ctx.height;
		final Graphics2D g = ctx.graphics;
		
		double frameW = tc.getPixelsPerFrame();		// 1フレームあたりの pixel幅
		// Per project frame it draws frameW one-pixel bars. Each sample time steps by drawStep and
		// is shifted back by audioOffset ms: at 30 fps and 4 px per frame the step is 1/120 s.
		// Bars are 0.6 × level × row height, centred vertically, so a level of 0.5 in a 40 px row
		// gives a bar 24 px tall.
		int dw = (int)frameW;		// 補完描画用間隔
		int end2 = this.getStart() + this.getDuration();

		float drawStep = (float)(1. / tc.getFps()) / Math.max(dw, 1);
	
		g.setColor(Color.GRAY);
		for (int f = this.getStart(); f < end2; f++) {
			try {
				int x = (int)tc.frameToX(f);
				if (x<start) continue;
				if (end<x) break;

				// 各間隔ごと 補完描画  カクカク感出ないように
				for (int i = 0; i < frameW; i++) {
					double time = this.getTime(new VersionNumber(f)) + i * drawStep - (double)audioOffset/1000;
					int y = (int)(.6 * soundLevel.getLevel(time) * rowY);
					g.fillRect(x + i, rowY/2 - y, 1, y*2);
				}
			}
			catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void printInfo() {
		super.printInfo();
		// Estimate at 4 bytes per pixel: a 1920×1080 frame is about 7.9 MB.
		System.out.printf("lastImage :: %sMB\t\t\t\t\t@@MvTrack_QuickTime\n",
			frameImage==null? "0" :
			(frameImage.getWidth() * frameImage.getHeight() * 4 / (1024*1024d))
		);
	}

}
