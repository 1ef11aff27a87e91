/*
 * Writes images into a QuickTime movie. open() starts a QuickTime session and creates the movie in
 * a temporary "a_"-prefixed file beside the output. beginEdit() sets up an "rle " compression
 * sequence, each writeFrame() compresses one image into a shared handle and appends it as a video
 * sample, and endEdit() places the media into the video track. Audio can then be copied in from
 * QuickTime source tracks, and close() flattens the movie into the output file, always ending the
 * session and deleting the temporary file. The editing flag checks call order, throwing only in
 * developer mode and otherwise just logging.
 */
package jp.lanlanex.movie.write;

import i18n.MovieText;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.framework.property.SliderProperty;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.movie.media.MediaControl;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.quicktime.QuickTimeTrack;
import jp.lanlanex.movie.quicktime.QuickTimeHelper;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.image.CSequence;
import quicktime.std.image.CodecComponent;
import quicktime.std.image.CompressedFrameInfo;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.QTImage;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;
import quicktime.util.QTUtils;
import quicktime.util.RawEncodedImage;

public class QuickTimeMovieWriter implements MovieWriter {
	/**
	 * When set, open() builds the QTFile directly from the temp file instead of going through
	 * QuickTimeHelper, and prints a notice.
	 */
	public static boolean testMode = false;
	int width;
	int height;
	float frameRate;

	File				tempFile;
	File				outputFile;
	ProgressReporter	progress;
	QTFile				qtFile;

	Movie movie;
	Track track;
	VideoMedia videoMedia;
	QDGraphics graphics;
	ImageDescription imageDescription;
	QDRect bounds;
	QTHandle compressedHandle;
	RawEncodedImage encodedImage;
	CSequence sequence;
	/**
	 * Duration of one frame in media units. The media time scale is timeScale * frameRate, so at
	 * 30 fps the media runs 30000 units per second and each 1000-unit sample lasts 1/30 s.
	 */
	int timeScale = 1000;

	/**
	 * Plain flag behind isFinished/setFinished; nothing else in this class reads it.
	 */
	boolean finished;

	/**
	 * True between beginEdit and endEdit; writeFrame expects it true, close and addAudioTrack
	 * expect it false.
	 */
	boolean editing = false;

	/**
	 * In developer mode the static initializer registers a 0.0 to 1.0 slider that overwrites this
	 * value whenever it moves.
	 */
	public static double scale = 1;

	static {
		if (DebugUtil.getDeveloperMode())
			PropertyFrame.getInstance().addProperty(new SliderProperty(MovieText.getText("MOVI-0158"), scale, 0.0, 1.0, 2, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event){
					scale = (Double)event.getValue();
				}
			}));
	}

	public QuickTimeMovieWriter(int width, int height, float frameRate, File movieFile, ProgressReporter p)
			throws Exception, ProgressAbortedException
	{
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
		this.outputFile	= movieFile == null ? null :movieFile.getCanonicalFile();
		if (movieFile != null) {
			// The movie is built in this sibling file and only flattened into the real output on
			// close, e.g. out/clip.mov is first written as out/a_clip.mov.
			this.tempFile = new File(movieFile.getParentFile(), "a_" + movieFile.getName());
		}
		this.progress = ProgressRunner.orDefault(p);
		open();
	}

	private void open() throws Exception, ProgressAbortedException {
		QTSession.open();
		System.out.println("QTSession.getJavaVersion() : " + QTSession.getJavaVersion());
		if(testMode){
			System.err.printf("QuickTime Test Code is running!\t\t\t\t\t@@MovieWriter_QtAnimationCodec\n");
			FileUtil.prepareFile(tempFile);
			qtFile = new QTFile(tempFile);
		} else if (tempFile != null) {
			FileUtil.prepareFile(tempFile);
			qtFile = QuickTimeHelper.toQTFile(tempFile);
		} else {
			// With no file given to the constructor, the user picks one here; cancelling aborts
			// construction with ProgressAbortedException.
			QTFile chosenFile = QTFile.standardGetFilePreview(QTFile.kStandardQTFileTypes);
			if(chosenFile == null) throw new ProgressAbortedException();
			outputFile = chosenFile.getCanonicalFile();
			tempFile = new File(outputFile.getParentFile(), "a_" + outputFile.getName());
			FileUtil.prepareFile(tempFile);
			qtFile = QuickTimeHelper.toQTFile(tempFile);
		}
		// -1879048192 : createMovieFileDeleteCurFile | createMovieFileDontCreateResFile
		movie = Movie.createMovieFile(qtFile, StdQTConstants.kMoviePlayer, -1879048192);
		track = movie.addTrack(width, height, 0);
		videoMedia = new VideoMedia(track, (int)(timeScale * frameRate));
		// 1111970369 : 'BGRA'
		graphics = new QDGraphics(1111970369, new QDRect(0,0,width,height)); 
	}

	@Override
	public void beginEdit() throws Exception {
		if(editing){
			System.err.printf("Illegal state , double edit\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if (DebugUtil.getDeveloperMode()) {throw new RuntimeException("Illegal State : ");};
		}
		editing = true;
		videoMedia.beginEdits();
		bounds = new QDRect(0,0,width,height);
		int compressionNo = QTUtils.toOSType("rle ");
		int maxSize = QTImage.getMaxCompressionSize(
				graphics, bounds, graphics.getPixMap().getPixelSize()
				, StdQTConstants.codecMaxQuality, compressionNo
				, CodecComponent.bestFidelityCodec);
		// Sized by getMaxCompressionSize for the same codec, quality and pixel depth as the
		// sequence, so any compressed frame fits.
		compressedHandle = new QTHandle(maxSize, true);
		compressedHandle.lock();
		// encodedImage wraps the locked handle, so compressFrame writes straight into
		// compressedHandle, which writeFrame then passes to addSample.
		encodedImage = RawEncodedImage.fromQTHandle(compressedHandle);
		sequence = new CSequence(graphics, bounds
				, graphics.getPixMap().getPixelSize(), compressionNo
				, CodecComponent.bestFidelityCodec, StdQTConstants.codecMaxQuality
				, StdQTConstants.codecMaxQuality, 24, null
				, 4);
		imageDescription = sequence.getDescription();
	}

	@Override
	public void endEdit() throws Exception {
		if(!editing){
			System.err.printf("called endEdit_videoTrack() ,  but editting is not started\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if (DebugUtil.getDeveloperMode()) {throw new RuntimeException("Illegal State : ");};
		}
		if(videoMedia != null){
			videoMedia.endEdits();
			if(track != null) {
				// If no frames were written, the duration is 0 and the track is left without
				// media.
				if(videoMedia.getDuration() != 0) {
					track.insertMedia(0, 0, videoMedia.getDuration(), 1);
				}
			}
		}
		editing = false;
	}

	@Override
	public void writeFrame(Image frame) throws Exception {
		if (!editing) {
			System.err
					.printf("write() called , but editting video track is not started \t\t@@MvMovieWriter_QtAnimationCodec\n");
			if (DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}
		BufferedImage img;
		if(frame instanceof BufferedImage) {
			img = (BufferedImage)frame;
		} else {
			// Other image types are drawn at the origin onto a width x height ARGB canvas; a
			// BufferedImage is used as-is, whatever its size or type.
			img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.drawImage(frame, 0, 0, null);
			g.dispose();
		}
		// The image's int pixels are copied straight into the BGRA offscreen that the compressor
		// reads next.
		graphics.getPixMap().getPixelData().setInts(0, ImageUtils.getIntPixels(img));
		CompressedFrameInfo fInfo = sequence.compressFrame(graphics, bounds
				, 4, encodedImage);
		// A similarity of 0 is treated as a key frame and gets sample flags 0; every other frame
		// gets flags 1.
		boolean isSync = fInfo.getSimilarity() == 0;
		videoMedia.addSample(compressedHandle, 0, fInfo.getDataSize(),
				timeScale, imageDescription, 1, isSync ? 0 : 1);
	}

	@Override
	public void close() throws Exception {
		if (editing) {
			System.err
					.printf("close() called , but editting video track not finished \t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if (DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}
		boolean isSuccessed = false;
		// The finally block ends the QuickTime session and deletes the temp file even when flatten
		// throws.
		try{
			System.out.printf("start flatten\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec#close()\n");
			QTFile outQtFile = new QTFile(outputFile);
			movie.flatten(73, outQtFile, StdQTConstants.kMoviePlayer
					,  -1, Integer.MIN_VALUE, -1, null);
			isSuccessed = true;
		}finally{
			System.out.printf("end   flatten : success = %s\t\t\t\t@@MvMovieWriter_QtAnimationCodec#close()\n", isSuccessed);
			QTSession.close();
			if (tempFile != null) {
				tempFile.delete();
			}
			System.out.printf("close() ");
		}
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	@Override
	public void addAudioTrack(
			MediaControl 	sourceMedia, 
			int 			srcIn, 
			int 			frameCount, 
			int 			dstIn, 
			float 			volume
	) throws MediaException {
		try {
			// Only QuickTime tracks can be copied; this, like any other failure in the try block,
			// surfaces as a MediaException.
			if(!(sourceMedia instanceof QuickTimeTrack)) throw new RuntimeException("Illegal State : ");
			Track src = ((QuickTimeTrack)sourceMedia).getTrack();
			System.out.printf("add audio start\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if(editing){			
				System.err.printf("Illegal state , editting audio track , but editting video track is not finished .\t\t@@MvMovieWriter_QtAnimationCodec\n");
				if (DebugUtil.getDeveloperMode()) {throw new RuntimeException("Illegal State : ");};
			}
			// A non-positive count returns before any track is created; the finally block still
			// logs the end.
			if(frameCount <= 0) return;
			System.out.printf("add audio track : srcIn %d / srcDuration : %d / dstIn : %d / timeScale : %d \n",srcIn,frameCount, dstIn, movie.getTimeScale());
			Track t = movie.newTrack(0, 0, volume);
			// The sound media keeps the source media's time scale and refers to data inside this
			// movie.
			SoundMedia m = new SoundMedia(t,src.getMedia().getTimeScale(), 
					DataRef.fromMovie(movie));
			m.beginEdits();
			// srcIn, frameCount and dstIn go to insertSegment unchanged, copying that span of the
			// source track into the new track.
			src.insertSegment(t,srcIn,frameCount,dstIn);
			m.endEdits();
		} catch(Exception e) {
			throw new MediaException(e); 
		} finally {
			System.out.printf("add audio end\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
		}
	}
	
	@Override
	public Movie getMovie() {
		return movie;
	}
}
