/*
 * Keeps one process-wide table of named boolean flags, each with a value and a defined mark. Any
 * lookup creates a missing entry as undefined and false, so reads never see null. undefine clears
 * the mark but keeps the value.
 */
package jp.telvifen.cubism.ui.partstree;

import java.util.HashMap;

public class StateFlags {
	private static StateFlags instance = new StateFlags();

	public static StateFlags getInstance() {
		return instance;
	}


	private StateFlags() {
	}

	HashMap flags = new HashMap();

	public boolean isDefined( String name ) {
		return this.getEntry( name ).defined;
	}

	public boolean getValue( String name ) {
		return this.getEntry( name ).value;
	}

	public void setValue( String name, boolean value ) {
		FlagEntry entry = this.getEntry( name );

		entry.value = value;

		entry.defined = true;
	}

	private FlagEntry getEntry( String name ) {
		FlagEntry entry = (FlagEntry) flags.get( name );

		if ( entry == null ) {
			entry = new FlagEntry();

			flags.put( name, entry );
		}

		return entry;
	}

	public void undefine( String name ) {
		this.getEntry( name ).defined = false;
	}
}
