package jp.lanlanex.movie.track;

import jp.lanlanex.framework.ID;

/**
 * Identifies a track in a scene (e.g. "_root_group"); read from XML by XsReader and compared by MvScene when it finds a track.
 * Identity is the name alone, as for every ID.
 */
public class TrackID extends ID {

	private static final long serialVersionUID = 1L;

	public TrackID(){
	}
	public TrackID(String name){
		super( name );
	}
}
