/*
 * Relays image-write progress from an ImageIO writer to a ProgressHandler. On a handler cancel it
 * asks the writer to abort, and the writer's abort callback sets a flag that the caller shares.
 */
package jp.lanlanex.graphics;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;

class ImageWriteProgressListener implements IIOWriteProgressListener {

	private final ProgressHandler progress;
	/**
	 * A caller-supplied one-element array whose element 0 becomes true when the writer reports an
	 * abort.
	 */
	private final boolean[] aborted;
	
	ImageWriteProgressListener(boolean[] aborted, ProgressHandler progress) {
		this.aborted = aborted;
		this.progress = progress;
	}
	@Override
	public void writeAborted(ImageWriter writer) {
		aborted[0] = true;
	}
	
	@Override
	public void thumbnailComplete(ImageWriter writer) {
		
		
	}

	@Override
	public void thumbnailProgress(ImageWriter writer, float percentageDone) {
		
	}

	@Override
	public void thumbnailStarted(ImageWriter writer, int imageIndex,
			int thumbnailIndex) {
		
	}

	@Override
	public void imageComplete(ImageWriter writer) {
		
		
	}

	@Override
	public void imageProgress(ImageWriter writer, float percentageDone) {
		try {
			// percentage (0-100) scaled to a gauge of 0-10000
			int gage = (int)(percentageDone * 10000f/100f);
			// Clamps overshoot: 100.5 percent gives 10050, which is stored as 10000.
			if(gage > 10000) {
				gage = 10000;
			}
			progress.setProgress(gage);
		}
		catch(CancelException e) {
			// A cancel from the handler becomes a writer abort request and is not rethrown.
			e.printStackTrace();
			writer.abort();
		}
		
	}

	@Override
	public void imageStarted(ImageWriter writer, int imageIndex) {
		
	}

}
