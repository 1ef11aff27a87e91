/*
 * Holds tracks for the clipboard and hands them out as an IMvTrack array under a single flavor.
 * Tracks are gathered with add before the object is handed over. getTransferData builds a new
 * array from the list on each call, and the flavor array is created on its first request and then
 * reused.
 */
package jp.lanlanex.movie.ui.edit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import jp.lanlanex.movie.track.IMvTrack;

/**
 * クリップボードに置くトラックの一覧。TrackClipboard.trackFlavor で IMvTrack[] として取り出す。
 */
public class TrackTransferable implements Transferable {

	ArrayList tracks = new ArrayList();
	DataFlavor flavors[] = null;

	public TrackTransferable() {
	}

	public void add(IMvTrack track) {
		tracks.add(track);
	}

	public int size() {
		return tracks.size();
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// Every supported flavor yields an array, including a zero-length one when nothing was
		// added.
		return tracks.toArray(new IMvTrack[tracks.size()]);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		if (flavors == null) {
			flavors = new DataFlavor[] { TrackClipboard.trackFlavor };
		}
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Matches on MIME type and representation class, not on equality with trackFlavor.
		return "application".equals(flavor.getPrimaryType())
				&& "x-java-jvm-local-objectref".equals(flavor.getSubType())
				&& flavor.getRepresentationClass().isAssignableFrom(TrackTransferable.class);
	}
}
