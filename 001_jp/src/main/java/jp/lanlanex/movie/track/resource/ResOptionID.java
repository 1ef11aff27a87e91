package jp.lanlanex.movie.track.resource;

import jp.lanlanex.framework.ID;

/**
 * Key of an option cached on a resource (IResourceRef.getOption/setOption).
 * Identity is the name alone, as for every ID.
 */
public class ResOptionID extends ID {

	private static final long serialVersionUID = 1L;

	public ResOptionID(){
	}
	public ResOptionID(String name){
		super( name );
	}
}
