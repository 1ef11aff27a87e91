/*
 * Builds a table of sound levels for a media player and answers level lookups by time. The table
 * holds one byte (0–255) per slot, at levelsPerSecond slots per second. create stores the media
 * and then runs analyze. analyze reads levels from the player's SoundFile source when it has one.
 * Otherwise it plays the QuickTime movie muted through a MovieController while a background thread
 * samples the equalizer band levels. read and write persist only the byte table and the rate, so a
 * restored instance can answer getLevel but needs setMedia before analyze is called.
 */
package jp.lanlanex.movie.quicktime;

import i18n.MovieText;

import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.media.javaSound.SampleBuffer;
import jp.lanlanex.movie.media.javaSound.SoundFile;
import jp.lanlanex.movie.media.quicktime.QuickTimeMovie;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.AudioMediaHandler;
import quicktime.std.movies.media.MediaEQSpectrumBands;
import quicktime.std.movies.media.MediaHandler;

public class MovieSoundLevel implements XmlSerializable, IMovieSoundLevel{

	/** 音量　0-255 */
	protected byte[] levels;
	/** 計算fps */
	int levelsPerSecond = 60;

	/** 解析対象のメディア */
	transient MediaPlayer media;

	/**
	 * Returns null when analyze reports false, for example after the progress is cancelled, so
	 * callers must handle null.
	 */
	public static IMovieSoundLevel create(MediaPlayer mediaPlayer, ProgressReporter reporter, String progressCaption) throws Exception, ProgressAbortedException, MediaException{

		MovieSoundLevel obj = new MovieSoundLevel();
		obj.setMedia(mediaPlayer);

		if(obj.analyze(reporter, progressCaption))
			return obj;
		else
			return null;

	}

	@Override
	public void read(XmlReader reader, Element element)
			throws XmlSerializeException {

		// The keys "levels" and "levelFps" must match those used in write for a saved table to
		// load back.
		this.levels = (byte[])reader.readObject(element, "levels");
		this.levelsPerSecond = reader.readInt(element, "levelFps");
	}

	@Override
	public void write(XsWriter writer, Element element)
			throws XmlSerializeException {

		writer.writeObject(element, "levels", this.levels);
		writer.writeInt(element, "levelFps", this.levelsPerSecond);
	}

	@Override
	public double getLevel(double time){
		return this.levelAt(time);
	}

	/**
	 * 指定された時刻のボリュームレベルを取得します。
	 * 0.0〜1.0
	 * @param time 秒
	 */
	private double levelAt(double time){
		// Truncates to a slot: at 60 per second, 1.51 s gives 90.6, which becomes index 90. Times
		// before the first slot or at or past the table end read as 0.
		int i = (int)(levelsPerSecond * time);
		if(i < 0)
			return 0d;
		else if(i >= this.levels.length)
			return 0d;
		else
			return (levels[i] & 0xff) / 255.0;
	}


	/**
	 * Only stores the player; analyze dereferences it, so this must run first.
	 */
	public void setMedia(MediaPlayer media) throws Exception{
		this.media = media;
	}


	/**
	 * ムービーサウンドを解析しサウンドレベル情報を生成します。
	 * @throws MediaException
	 */
	public boolean analyze(ProgressReporter reporter) throws MediaException{
		return this.analyze(reporter, MovieText.getText("MOVI-0038"));
	}

	public boolean analyze(ProgressReporter reporter, String progressCaption) throws MediaException{

		// A decoded sound source is preferred; only without one does analysis fall back to
		// real-time playback.
		if(this.media.getSource() != null){
			return this.analyzeWithSoundHandler(reporter, progressCaption);
		}else{
			return this.analyzeWithController(reporter, progressCaption);
		}

	}

	public boolean analyzeWithSoundHandler(ProgressReporter reporter, String progressCaption) throws MediaException{

		try {

			SoundFile soundFile = this.media.getSource();
			if(soundFile == null)
				return false;

			// Unlike analyzeWithController, which calls the reporter directly, this path goes
			// through ProgressRunner.orDefault.
			ProgressReporter p = ProgressRunner.orDefault(reporter);

			// Duration in time-scale units divided by the scale gives seconds.
			double sec = media.getDuration() / media.getScale();

			//ボリューム情報の保持配列生成
			int[] lws = new int[(int)(this.levelsPerSecond * sec)];
			// The field is replaced before the loop, so after a cancel it holds a partly filled
			// table.
			this.levels = new byte[lws.length];

			p.start(lws.length, progressCaption, true);

			//暫定
			final int lwsTmpLength = 512;
			// One 512-entry scratch array and sample buffer are reused for every slot instead of
			// being allocated per slot.
			double[] lwsTemp = new double[lwsTmpLength];
			SampleBuffer buffer = new SampleBuffer(lwsTemp.length);


			for(int i = 0; i < lws.length; i++){

				// Slot i starts at i / levelsPerSecond seconds; slot 90 is at 1.5 s.
				double level = soundFile.computeLevel((double)i/this.levelsPerSecond, buffer, lwsTemp);

				// A level of 0.8 gives 204, stored as the byte -52 and read back as 204 by
				// levelAt.
				this.levels[i] = (byte)(level * 255);

				p.update(i);
			}
			p.markFinished();

			return true;

		} catch (ProgressAbortedException e) {
			e.printStackTrace();
			return false;
		}

	}


	/**
	 * ムービーを再生しながらサウンドを解析しサウンドレベル情報を生成します。
	 * @throws MediaException
	 */
	public boolean analyzeWithController(ProgressReporter reporter, String progressCaption) throws MediaException{

		//動画のみ可能
		if(!(this.media instanceof QuickTimeMovie))
			throw new MediaException(MovieText.getText("MOVI-0039"));

		// Controller playback needs the underlying QuickTime Movie, hence the instanceof check
		// above.
		Movie movie	= ((QuickTimeMovie)this.media).getMovie();

		final boolean[] stop = new boolean[1];	//クラスローカル間でメモリ共用のため配列にしておく。


		boolean sucsses = false;
		MovieController controller = null;
		// Starts at 1.0 so that finally has a value to restore even if getVolume fails.
		float vol = 1.0f;
		try {

			controller = new MovieController(movie);
			final MovieController activeController = controller;

			vol = controller.getVolume();
			// Muted so the playback used for metering is silent; finally restores the saved
			// volume.
			controller.setVolume(0.0f);

			//アナライザ
			class SoundLevelAnalyzer{

				AudioMediaHandler 	audioHandler;
				boolean				analyzed = false;

				/**
				 * Tracks are numbered from 1; the first track whose media handler is an
				 * AudioMediaHandler is used and gets band metering enabled.
				 */
				public void scan(Movie movie) throws QTException{

					//オーディオトラックの検索
					for(int i = 1; i <= movie.getTrackCount(); i++){
						Track track = movie.getTrack(i);
						MediaHandler handler = track.getMedia().getHandler();
						if(handler instanceof AudioMediaHandler){
							//１つだけ発見すればよい！
							this.audioHandler = (AudioMediaHandler)handler;
							break;
						}
					}


					// With no audio track, audioHandler stays null and every sample reads 0.
					if(this.audioHandler != null){

						//サウンドイコライザの設定
						MediaEQSpectrumBands eqBands = new MediaEQSpectrumBands(bandFrequencies.length);
						for(int i = 0; i < bandFrequencies.length; i++){
							eqBands.setFrequency(i, bandFrequencies[i]); //frequency (Hz) of bands
							this.audioHandler.setSoundEqualizerBands(eqBands);
							this.audioHandler.setSoundLevelMeteringEnabled(true);
							this.audioHandler.setBalance(0.0F);
						}

						//解析済みフラグ
						this.analyzed = true;
					}

				}

				/**
				 * 現在の再生時点での音量を推定します。
				 */
				private double currentLevel(){
					// A QuickTime failure during metering is logged and counted as silence, so
					// sampling continues.
					try {
						return this.computeLevel();
					} catch (QTException e) {
						//例外が発生した場合はログに吐いて0を戻す・
						DebugUtil.log(e.getLocalizedMessage() + " @@SoundHandler");
						return 0;
					}

				}

				/**
				 * サウンドイコライザの値から音量を推定します。
				 * @throws QTException
				 */
				private double computeLevel() throws QTException{

					if(audioHandler == null)
						return 0;

					// Asks for one level per configured band.
					int[] eqLevels
						= audioHandler.getSoundEqualizerBandLevels(bandFrequencies.length);

					double maxValue = 0;
					double total = 0;
					for(int i = 0; i < eqLevels.length; i++){
						double rate = eqLevels[i] / 255d;
						if(rate > maxValue)
							maxValue = rate;

						total += rate;
					}

					// The result is the mean of the normalized bands: twelve bands all at 128 give
					// about 0.502.
					double curLevel = total / eqLevels.length;
					return curLevel;

				}

				/**
				 * Twelve band frequencies in Hz; this one array sizes both the band setup and the
				 * level query.
				 */
				static final int[] bandFrequencies = new int[]{200, 300, 400, 600,
					800, 1200, 1600, 2000,
					3200, 6400, 12800, 21000};
			};
			SoundLevelAnalyzer analyzer = new SoundLevelAnalyzer();
			analyzer.scan(movie);

			//ボリューム情報の保持配列生成
			int fps = levelsPerSecond;
			// This local array shadows the field; a 0 entry means the slot was never sampled.
			int[] levels = new int[(int)(fps * media.getDuration() / media.getScale())];


			//ボリューム監視スレッド
			new Thread(){

				@Override
				public void run() {
					// Runs until finally sets stop[0] or a sampled index falls past the array end.
					while(!stop[0]){


						try {

							double t = activeController.getCurrentTime() / media.getScale();
							double level = analyzer.currentLevel();

							// Rounds to the nearest slot: t = 1.51 s at 60 gives 90.6 + 0.5, so
							// index 91.
							int index = (int)(t * levelsPerSecond + 0.5);
							if(index < levels.length){
								// The +1000 offset separates sampled slots from untouched zeros;
								// level 0.5 is stored as 1127.
								levels[index] = (int)(1000 + level * 255);
							}else{
								//配列を超えたら心中
								break;
							}

							Thread.yield();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			}.start();

			//プログレスバー
			int lastResult  = 0;
			// The progress range is in time-scale units, not seconds.
			int maxRange = (int)media.getDuration();
			int scale = (int)media.getScale();
			reporter.start(maxRange , progressCaption, true);

			//解析処理

			while(true){

				// Polls the controller's playback time until it goes backwards or passes the end.
				int currentTime = controller.getCurrentTime();

				//巻き戻された場合や終端を超えた場合は終了
				if(currentTime < lastResult || currentTime > maxRange){
					break;
				}
				lastResult = currentTime;

				// Keeps playback going at normal rate so the monitor thread sees advancing times.
				controller.play(1.0f);

				reporter.update(currentTime);
				// Shows whole seconds by integer division: 1200 / 600 shows as 2.
				reporter.setMessage(currentTime / scale + " / " + maxRange / scale);

			}

			//全ての処理を完了
			{

				//プログレスを閉じる
				reporter.markFinished();

				//再生を止める
				controller.play(0);

				//byte以外では記録できないので
				this.levels = new byte[levels.length];


				//マイナスは出力しない
				//前のと比較してマイナスの場合は削除しない
				int last = 0;
				// Subtracts the offset; unsampled slots (-1000) copy the last sampled value, and
				// gaps before any sample become 0. For example, raw [1100, 0, 1050] becomes [100,
				// 100, 50].
				for(int i = 0; i < levels.length; i++){
					int l = levels[i];

					//無音判定・音が入っていない場合
					l -= 1000;
					if( l < 0){
						if(last >= 0){
							this.levels[i] = (byte)last;
						}else{
							this.levels[i] = 0;
						}
						continue;
					}

					// Values over 127 wrap to negative bytes, which levelAt reads back as
					// unsigned.
					this.levels[i] = (byte)(l);

					last = l;

				}

			}

			sucsses = true;

		} catch (QTException e) {
			// QuickTime errors reach the caller as MediaException.
			throw new MediaException(e);
		} catch (ProgressAbortedException e) {
			System.out.printf("cancel@@MovieSoundLevel\n");
			// Returns false on cancel; finally still stops the monitor thread and restores the
			// volume.
			return false;
		} finally {

			//止める
			stop[0] = true;

			try {

				// Restores the volume captured before muting.
				if(controller != null)
					controller.setVolume(vol);

			} catch (StdQTException e) {
				e.printStackTrace();
			}
		}

		return sucsses;

	}

}
