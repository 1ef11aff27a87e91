/*
 * Turns a movie's audio into a table of byte levels, levelFps per second of playback, and answers
 * lookups from it as values from 0 to 1. If the movie has a sound source, loudness is computed
 * offline for each slot. Otherwise the QuickTime movie is played muted in real time while a
 * LevelSampler thread writes metered levels into a shared int array, which is then converted to
 * bytes. Only the table and the rate are serialized; the transient movie must be set before
 * loading.
 */
package jp.lanlanex.movie.quicktime;

import a.MovieStrings;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.javasound.JavaSoundFile;
import jp.lanlanex.movie.base.javasound.LoudnessAnalyzer;
import jp.lanlanex.movie.base.quicktime.QuickTimeMovie;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/** QTの音声データをレベルに変換するクラス。
 *  秒当たり60個のレベル値に変換する。
 * @see LevelSampler
 * @see LoudnessAnalyzer
 * @see SoundLevelMeter
 */
public
class MovieSoundLevel implements IMovieSoundLevel, XsSerializable {
	/**
	 * Holds unsigned 0–255 values in signed bytes; readers mask them with 0xFF.
	 */
	protected byte[] levels;
	int levelFps = 60; // 60 Hz
	transient
	MovieBase movie;

	/** QTムービーの音声データからMovieSoundLevelを生成する。
	 * @param movie 対象ムービー
	 * @param handler 通知用のProgressHandler
	 * @param message 通知に使用するメッセージ
	 * @return 生成されたMovieSoundLevel、解析できなければnull
	 * @throws MovieException 音声解析に失敗した場合
	 */
	public static
	IMovieSoundLevel load(MovieBase movie, ProgressHandler handler, String message) throws MovieException {
		MovieSoundLevel instance = new MovieSoundLevel();
		instance.setMovie(movie);
		// Returns null instead of the instance when analysis reports failure, such as a cancel.
		return instance.load(handler, message) ? instance : null;
	}

	public
	void read(XsReader reader, Element src) throws XmlSerializeException {
		levels = (byte[])reader.readObject(src, "levels");
		levelFps = reader.readInt(src, "levelFps");
	}
	
	public
	void write(XsWriter writer, Element dst) {
		writer.writeObject(dst, "levels", levels);
		writer.writeInt(dst, "levelFps", levelFps);
	}

	public
	double getLevel(double second) {
		return sampleLevel(second);
	}
	
	private
	double sampleLevel(double second) {
		// Truncates toward zero: 1.51 s at 60 fps gives 90.6, so slot 90. Indices outside the
		// table give 0.
		int index = (int)(levelFps * second);
		if (index < 0) {
			return 0;
		} else if (index >= levels.length) {
			return 0;
		} else {
			// The mask restores the 0–255 range, so a stored byte of -56 reads as 200 and yields
			// about 0.78.
			int l = levels[index] & 0xFF;
			return l / 255.0;
		}
	}

	public
	void setMovie(MovieBase movie) {
		this.movie = movie;
	}

	/** 音声解析を使用し、レベル値の変換を行う。
	 * @param handler 通知用のProgressHandler
	 * @return 解析できればtrueを、できなければfalseを返す。
	 * @throws MovieException 音声解析に失敗した場合
	 */
	public
	boolean loadDefault(ProgressHandler handler) throws MovieException {
		return load(handler, MovieStrings.lookup("MOVI-0038"));
	}

	/** 音声解析機を使用し、レベル値の変換を行う。
	 * @param handler 通知用のProgressHandler
	 * @param message 通知に使用するメッセージ
	 * @return 解析できればtrueを、できなければfalseを返す。
	 * @throws MovieException 音声解析に失敗した場合
	 */
	public
	boolean load(ProgressHandler handler, String message) throws MovieException {
		// A non-null sound source takes precedence over playing the movie.
		if (movie.getSource() != null) {
			return loadFromSoundMeter(handler, message);
		} else {
			return loadFromMovie(handler, message);
		}
	}

	/** 音声ソースから音声を取り出し、レベル値の変換を行う。
	 * @return 音声の取り出しが成功すればtrueを、失敗すればfalseを返す。
	 * @see LoudnessAnalyzer
	 * @see JavaSoundFile
	 */
	public
	boolean loadFromSoundMeter(ProgressHandler handler, String message) throws MovieException {
		try {
			JavaSoundFile file = movie.getSource();
			if (file == null) {
				return false;
			}
			file.prepare(true);

			ProgressHandler h = Progress.nullToNullProgressHandler(handler);
			double sec = movie.getDuration() / movie.getRate();
			// One slot per 1/levelFps second: a duration of 6000 at rate 600 is 10 s, giving 600
			// slots.
			int[] rawLevels = new int[(int)(levelFps * sec)];
			levels = new byte[rawLevels.length];
			h.setStep(rawLevels.length, message, true);
			double[] work = new double[512];
			LoudnessAnalyzer fft = new LoudnessAnalyzer(work.length);
			for (int i=0; i<rawLevels.length; i++) {
				double raw = file.computeLoudness(i / (double)levelFps, fft, work);
				// Loudness from 0 to 1 becomes 0–255; values above 127 are stored as negative
				// bytes and read back unsigned.
				int value = (int)(raw * 255);
				levels[i] = (byte)value;
				h.advance(i);
			}
			h.reset();
			return true;
		} catch (CancelException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** QTムービーから音声データを取り出し、レベル値の変換を行う。
	 *  ムービーファイルを再生させ、音声再生からのレベルを取得する。
	 *  このメソッドはファイルの再生まで行うため、終了までのブロックは
	 *  解析されるムービーの長さに等しい。
	 * @return 音声の取り出しが成功すればtrueを、失敗すればfalseを返す。
	 * @see LevelSampler
	 * @see SoundLevelMeter
	 */
	public
	boolean loadFromMovie(ProgressHandler handler, String message) throws MovieException {
		// This path needs the underlying QuickTime movie, so other MovieBase types are rejected.
		if (!(movie instanceof QuickTimeMovie)) {
			throw new MovieException(MovieStrings.lookup("MOVI-0039"));
		}
		boolean ok = false;
		Movie m = ((QuickTimeMovie)movie).getQTMovie();
		boolean[] doneFlag = new boolean[1];
		MovieController mc = null;
		float originalVolume = 1.0f;
		try {
			mc = new MovieController(m);
			MovieController myController = mc;
			originalVolume = myController.getVolume();
			// Playback is muted during analysis; the finally block restores the saved volume.
			myController.setVolume(0);
			SoundLevelMeter meter = new SoundLevelMeter();
			meter.attach(m);
			int[] rawLevels = new int[(int)(levelFps * movie.getDuration() / movie.getRate())];
			LevelSampler sampler = new LevelSampler(this, doneFlag, myController, meter, rawLevels);
			// The sampler shares doneFlag and rawLevels with this method. It fills rawLevels while
			// the loop below drives playback, and the flag, set in finally, stops it.
			sampler.start();
			
			// 書き込み済みのサンプルを示すオフセット
			int bias = 1000;
			int prevTime = 0;
			int duration = (int)movie.getDuration();
			int rate = (int)movie.getRate();
			// handler is used directly on this path, so it must not be null.
			handler.setStep(duration, message, true);
			// Polls until time goes backwards or reaches the end, so this blocks for about the
			// movie's length.
			while (true) {
				int currentTime = myController.getCurrentTime();
				if (currentTime < prevTime || currentTime >= duration) {
					break;
				}
				prevTime = currentTime;
				myController.play(1);
				handler.advance(currentTime);
				handler.setMessage(currentTime / rate + " / " + duration / rate );
			}
			handler.reset();

			// rawLevels[0]はムービーの開始時点, 以後秒当たりlevelFpsのサンプルが存在する
			// ここでintからbyteへ変換する。
			myController.play(0);
			levels = new byte[rawLevels.length];
			int prev = 0;
			for (int i=0; i<rawLevels.length; i++) {
				// Slots the sampler never wrote hold 0, which gives a negative value here, so they
				// inherit the last written level. For example, {0, 1200, 0, 1100} becomes {0, 200,
				// 200, 100}.
				int cur = rawLevels[i] - bias;
				if (cur < 0) {
					if (prev >= 0) {
						levels[i] = (byte)prev;
					} else {
						levels[i] = 0;
					}
				} else {
					levels[i] = (byte)cur;
					prev = cur;
				}
			}
			ok = true;
		} catch (QTException e) {
			// QuickTime errors reach the caller wrapped in MovieException.
			throw new MovieException(e);
		} catch (CancelException e) {
			// ok is still false here, so a cancel makes the method return false.
			System.out.printf("cancel@@MovieSoundLevel\n");
		} finally {
			// The flag is set on every exit, so the sampler thread ends even when analysis fails
			// or is cancelled.
			doneFlag[0] = true;
			try {
				if (mc != null) {
					mc.setVolume(originalVolume);
				}
			} catch (StdQTException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}
}
