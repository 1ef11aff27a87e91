/*
 * Encodes frames with the codec whose four-character code is "rle " and adds each frame as one
 * sample to a video media, writing into a temporary movie file beside the output. The QuickTime
 * session opened by the constructor stays open until close(), which flattens the temporary movie
 * into the output file and deletes the temporary file. Fields set in openMovie (movie, track,
 * media, off-screen graphics) and in beginVideoTrack (buffer, compressor, description) are shared
 * by every later call. Audio is added by copying a span of another movie's track into a new track
 * of this movie.
 */
package jp.lanlanex.movie.qtwriter;

import a.MovieStrings;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.movie.base.audio.AudioSegment;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;

import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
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

/**
 * Writes frames into a QuickTime movie held in a temporary file, then flattens it into outputFile
 * in close(). Call order: constructor, beginVideoTrack(), writeFrame() per frame,
 * endVideoTrack(), optionally addAudioTrack(), then close(). State errors are only logged unless
 * developer mode is on.
 */
public class QtMovieWriter implements MovieWriter {
	
	/**
	 * When true, openMovie writes to tempFile directly instead of going through QuickTimeSupport
	 * or the file dialog.
	 */
	public static boolean testMode = false ; 
	
	int width , height ;
	float timeFactor ;

	/**
	 * Each frame lasts this many units of the media time scale, which is timeScale * timeFactor.
	 */
	int timeScale = 1000 ;
	
	File tempFile ;
	File outputFile ;
	ProgressHandler context ;
	
	QTFile qtFile ;
	Movie movie ;
	Track videoTrack ;
	VideoMedia videoMedia ;
	QDGraphics graphics ;
	ImageDescription description ;
	QDRect bounds ;
	QTHandle compressedBuffer ;
	RawEncodedImage encodedImage ;
	CSequence compressSequence ;
	
	boolean disabled ;
	/**
	 * True between beginVideoTrack and endVideoTrack; the other methods check it.
	 */
	boolean editing = false;
	
	public static double rate = 1.0 ; 
		
	static {
		// The rate slider is registered only in developer mode, and RateListener stores each new
		// value back into rate.
		if( DebugUtil.isDeveloperMode() ) {
			PropertyEditor.getInstance().addProperty(
				new DoubleSliderEditor(
					MovieStrings.lookup("MOVI-0158") , 
					rate , 
					0 , 1 , 2, 
					new RateListener()
				)
			);
		}
	}

	
	public QtMovieWriter( int width , int height , float timeFactor , File file , ProgressHandler ctx ) throws IOException {
		this.width = width ;
		this.height = height ;	
		this.timeFactor = timeFactor ;
		// A null file leaves outputFile null, and openMovie() then asks for the output file
		// through a dialog.
		outputFile = file == null ? null : file.getCanonicalFile() ;
		if (file != null) {
			// The temporary movie sits next to the output with a_ prefixed, so out.mov gives
			// a_out.mov.
			tempFile = new File(file.getParentFile(), "a_" + file.getName());
		}
		this.context = Progress.nullToNullProgressHandler( ctx );
		openMovie() ;
	}
	
	private void openMovie() {

		// Records whether the session must be closed if setup fails part way.
		boolean sessionOpened = false ;
		try {
			
			// The session must be open before any QuickTime object is created; close() closes it.
			QTSession.open();
			sessionOpened = true ;
			System.out.println("QTSession.getJavaVersion() : " + QTSession.getJavaVersion() ) ;
			
			if( testMode ) {

				System.err.printf("QuickTime Test Code is running!" +
						"\t\t\t\t\t@@MovieWriter_QtAnimationCodec\n");
				
				FileUtil.deleteFile( tempFile );
				qtFile = new QTFile( tempFile ) ;
				
			} else {
			
				// When no file was given, the user picks one; cancelling throws CancelException,
				// and the temporary name is derived from the choice as in the constructor.
				if (tempFile == null) {
					QTFile chosen = QTFile.standardGetFilePreview(QTFile.kStandardQTFileTypes);
					if (chosen == null)
						throw new CancelException();
					outputFile = chosen.getCanonicalFile();
					tempFile = new File(outputFile.getParentFile(), "a_" + outputFile.getName());
				}
				// A leftover temporary file is removed before a new movie is created in it.
				FileUtil.deleteFile(tempFile);
				qtFile = QuickTimeSupport.createQTFile(tempFile);
			}
			
			movie = Movie.createMovieFile(
				qtFile , 
				1414942532 , 
				-1879048192 );

			videoTrack = movie.addTrack(width, height, 0.0F);
			// The media time scale is timeScale * timeFactor truncated to int, e.g. 1000 * 30 =
			// 30000; with each sample lasting 1000 units, one frame then lasts 1/30 s.
			videoMedia = new VideoMedia( videoTrack , (int)( timeScale * timeFactor ) );

			graphics = new QDGraphics( 1111970369 , new QDRect(0, 0, width, height) );
		} catch (Throwable t) {
			if( sessionOpened ) QTSession.close() ;
			throw rethrow(t);
		}
		
	}
	
	/**
	 * ビデオトラック編集開始.<br>
	 * 以降 writeFrame() でフレームを追加する
	 */
	@Override
	public void beginVideoTrack() {
		
		// Outside developer mode, a second begin is only logged and then recreates the buffer and
		// compressor.
		if( editing ) {
			System.err.printf("Illegal state , double edit" +
					"\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if( DebugUtil.isDeveloperMode() ) throw new RuntimeException("Illegal State : ");
		}
		editing = true;
		
		videoMedia.beginEdits();
		
		bounds = new QDRect(0, 0, width, height);
			
		int codecFourcc = QTUtils.toOSType("rle ");
		
		// The buffer is sized for the largest possible compressed frame of these bounds, so every
		// frame written later fits in it.
		int maxEstimatedSize = QTImage.getMaxCompressionSize(graphics, bounds,
			graphics.getPixMap().getPixelSize(), 1023, codecFourcc,
			CodecComponent.bestFidelityCodec);

		compressedBuffer = new QTHandle(maxEstimatedSize, true);
		// Locked so the handle's memory stays in place while encodedImage wraps it.
		compressedBuffer.lock();

		encodedImage = RawEncodedImage.fromQTHandle(compressedBuffer);
		
		compressSequence = new CSequence(graphics, bounds, graphics.getPixMap().getPixelSize(), codecFourcc,
			CodecComponent.bestFidelityCodec, 1023, 1023, 24, null, 4);

		// One image description from the sequence is reused for every sample added by writeFrame.
		description = compressSequence.getDescription(); 

	}
	
	@Override
	public void endVideoTrack() {
		if( !editing ){
			System.err.printf("called endEdit_videoTrack() ," +
					"  but editting is not started" +
					"\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if( DebugUtil.isDeveloperMode() ) throw new RuntimeException("Illegal State : ");			
		}
		
		if ( videoMedia != null ) {
			videoMedia.endEdits() ;
			if ( videoTrack != null ) {
				// The whole media is inserted at track time 0 at normal rate; when no frames were
				// written the duration is 0 and nothing is inserted.
				if( videoMedia.getDuration() != 0 ) 
					videoTrack.insertMedia( 0 , 0 , videoMedia.getDuration() , 1 ) ;					
			}
		}
		editing = false;
	}	
	
	/**
	 * フレーム画像の追加.
	 * @param image
	 */
	@Override
	public void writeFrame( Image image ) {

		if( !editing ) {
			System.err.printf("write() called , but editting video track is not started " +
					"\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if( DebugUtil.isDeveloperMode() ) 
			throw new RuntimeException("Illegal State : ");			
		}
		
		BufferedImage frameBuffer ; 

		// A BufferedImage is used as is; any other Image is drawn at the origin into a new ARGB
		// buffer of the movie size.
		if( image instanceof BufferedImage ) {
			frameBuffer = (BufferedImage)image ;
		} else {
			frameBuffer = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB) ;
			Graphics2D g = frameBuffer.createGraphics() ;
			g.drawImage( image, 0, 0 , null ) ;
			g.dispose() ;		
		}
		

		// Pixels go into the off-screen graphics that compressSequence reads from, and the
		// compressed frame lands in compressedBuffer.
		graphics.getPixMap().getPixelData().setInts(0, ImageUtil.toPixels(frameBuffer));
		CompressedFrameInfo info = compressSequence.compressFrame(graphics, bounds, 4, encodedImage);
		// Similarity 0 marks a key frame, which is added with flags 0; any other frame gets flag
		// 1.
		int sampleFlags = info.getSimilarity() == 0 ? 0 : 1;
		
		// Each sample lasts timeScale units of the media time scale set in openMovie.
		videoMedia.addSample(compressedBuffer, 0, info.getDataSize(), timeScale , description, 1, sampleFlags);
		
	}
	
	@Override
	public void close() {
		
		// Outside developer mode, an unfinished video edit is only logged and flattening goes
		// ahead.
		if( editing ) {
			System.err.printf("close() called , but editting video track not finished " +
					"\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
			if( DebugUtil.isDeveloperMode() ) 
				throw new RuntimeException("Illegal State : ");	

		}

		boolean success = false ;
		
		try {

			System.out.printf("start flatten" +
					"\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec#close()\n");
			QTFile out = new QTFile( outputFile ) ;
			movie.flatten( 73 , 
					out , 1414942532 , -1 , Integer.MIN_VALUE , 
					-1 , null ) ;
			success = true ;

		} finally {
			System.out.printf("end   flatten : success = %s" +
					"\t\t\t\t@@MvMovieWriter_QtAnimationCodec#close()\n" , success ) ;
			// Runs even when flattening fails: the session is closed and the temporary file
			// deleted, then the failure propagates.
			QTSession.close() ;
			if (tempFile != null) {
				tempFile.delete();
			}
			System.out.printf("close() ") ;
		}
		
	}
	
	@Override
	public boolean getDisabled() {
		return disabled ;
	}
	
	@Override
	public void setDisabled( boolean disabled ) {
		this.disabled = disabled ;
	}
	
	/**
	 * 音声トラック編集付加.
	 * @param segment
	 * @param srcIn
	 * @param srcDuration
	 * @param dstIn
	 * @param volume
	 */
	@Override
	public void addAudioTrack( MovieSegment segment , int srcIn , int srcDuration , int dstIn , float volume ) {
		try {
			try {
			
				// A wrong segment type throws here inside the try, so it reaches the caller
				// wrapped in MovieException.
				if( !(segment instanceof AudioSegment) )
					throw new RuntimeException("Illegal State : ");
				AudioSegment audioSegment = (AudioSegment)segment ;
				
				Track audioTrack = audioSegment.getTrack() ;
				System.out.printf("add audio start" +
						"\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");

				if( editing ) {
						
					System.err.printf("Illegal state , editting audio track , but editting video track is not finished ." +
							"\t\t@@MvMovieWriter_QtAnimationCodec\n");
					if( DebugUtil.isDeveloperMode() )
						throw new RuntimeException("Illegal State : ");			
				}
				
				// A zero or negative duration adds no track, and the finally block still logs the
				// end.
				if( srcDuration <= 0 )
					return ;

				System.out.printf("add audio track : srcIn %d / srcDuration : %d / dstIn : %d / timeScale : %d \n" ,
						srcIn , srcDuration , dstIn , movie.getTimeScale() ) ;

				// Each call adds a new track with the given volume, so several segments give
				// several audio tracks.
				Track outAudioTrack = movie.newTrack( 0 , 0 , volume ) ;

				// The sound media takes the source media's time scale and refers to data in this
				// movie. insertSegment then copies the span of length srcDuration starting at
				// srcIn to start at dstIn in the new track.
				SoundMedia soundMedia = new SoundMedia( outAudioTrack , audioTrack.getMedia().getTimeScale() , DataRef.fromMovie( movie ) ) ;
				soundMedia.beginEdits() ;
				audioTrack.insertSegment( outAudioTrack , srcIn , srcDuration , dstIn ) ;
				soundMedia.endEdits() ;

			} catch( Exception ex ) {
				
				throw new MovieException( ex ) ;
				
			} finally {
			
				System.out.printf("add audio end" +
						"\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");

			}
		} catch (Throwable t) {
			// Anything caught here, including the MovieException thrown above, is passed on
			// unchanged through rethrow.
			throw rethrow(t);
		}
	}

	@Override
	public Movie getMovie() {
		return movie ;
	}

	/** 検査例外を宣言せずにそのまま送出する */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
		// T is inferred as RuntimeException at each call, so callers need no throws clause. The
		// unchecked cast is erased, so the original throwable itself is thrown. The declared
		// return type only lets callers write throw rethrow(t).
		throw (T) thrown ;
	}
}
