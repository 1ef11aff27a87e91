package jp.lanlanex.movie.effect;

import jp.lanlanex.framework.ID;

/**
 * Identifies an effect type (e.g. "VisualDefault", "Effects:EyeBlink"); key of the effects of a track, read from XML by XsReader.
 * Identity is the name alone, as for every ID.
 */
public class EffectID extends ID {

	private static final long serialVersionUID = 1L;

	public EffectID(){
	}
	public EffectID(String name){
		super( name );
	}
}
