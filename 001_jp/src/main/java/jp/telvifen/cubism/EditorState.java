/*
 * Holds the editor's application-wide state: a key-to-value map with per-key and catch-all
 * listeners, the active document and every document made current, the clipboard, the edition and
 * the options. The constructor loads display preferences from ComponentSetup into the value map,
 * and savePreferences writes them back. setValue stores a value, then notifies that key's
 * listeners and after them those registered under the null key. setCurrentMode swaps
 * parameter-selection snapshots between modes 1 and 2, and setDocument moves the undo actions from
 * the old document to the new one.
 */
package jp.telvifen.cubism;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.cubism.options.ModelerOptions;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.anime.AppEdition;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;

public class EditorState implements UiColors, ParamIds {

	/**
	 * Default auto-backup interval in milliseconds: 120 * 1000 = 120000, two minutes; used when no
	 * PID_AUTO_BACKUP_TIME is stored.
	 */
	static int	defaultBackupTime	= 120 * 1000;

	/**
	 * Maps each key to an ArrayList of ValueListeners; the list under the null key is notified on
	 * every key's change.
	 */
	HashMap listenersByKey = new HashMap();

	/**
	 * Shared store keyed by preference ids and, through paramRange, by parameter ids.
	 */
	HashMap values = new HashMap();

	ModelDocument document;
	/**
	 * Documents in the order they were first passed to setDocument, each listed once.
	 */
	ArrayList documents = new ArrayList();
	Clipboard clipboard;

	private AppEdition	edition = AppEdition.TRIAL_EDITION;

	/**
	 * Created on the first getOptions call; if load throws, the partly loaded instance is still
	 * cached and returned, and loading is not retried.
	 */
	ModelerOptions	cache;

	/**
	 * One parameter-selection snapshot per mode, indexed by mode minus one (mode 1 to slot 0, mode
	 * 2 to slot 1); a slot stays null until that mode is first left.
	 */
	StateMap[] savedStates = new StateMap[2];

	int	currentMode = 1;

	/**
	 * Used when setCurrentMode gets a negative value; each switch sets it to the mode being left.
	 * Example: after switching from 1 to 2, defaultMode is 1, so setCurrentMode(-1) goes back to
	 * 1.
	 */
	int	defaultMode	= 2;

	jp.lanlanex.framework.range.ParamLookup	paramRange = new ParamLookup(this);


	/**
	 * No listeners exist yet, so these setValue calls notify nobody. Any throwable is printed and
	 * swallowed, so a failure part-way leaves the later keys and the clipboard unset.
	 */
	public EditorState() {
		try {
			boolean		showCanvasGrid	= ComponentSetup.getBoolean("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_CANVAS_GRID",	false);
			boolean		showDeformPath	= ComponentSetup.getBoolean("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_DEFORM_PATH",	true);
			boolean		showRuntimeModel= ComponentSetup.getBoolean("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_RUNTIME_MODEL",	false);
			boolean		pathEnabled		= ComponentSetup.getBoolean("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_DEFORM_PATH_ENABLED",	true);
			boolean		showBaseGrid	= ComponentSetup.getBoolean("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_BASE_GRID",		false);
			boolean		hideSelection	= false;
			// The casts assume the stored values are Integers; the fallbacks are 120000 ms and
			// mode 2.
			int			backupTime		= (Integer)ComponentSetup.getValueOrDefault("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_AUTO_BACKUP_TIME", new Integer(defaultBackupTime));
			int			showMode		= (Integer)ComponentSetup.getValueOrDefault("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_MODE", new Integer(2));

			setValue("PID_SHOW_DEFORM_PATH",		showDeformPath, false);
			setValue("PID_SHOW_RUNTIME_MODEL",	showRuntimeModel, false);
			setValue("PID_DEFORM_PATH_ENABLED",	pathEnabled,	false);
			setValue("PID_SHOW_CANVAS_GRID",		showCanvasGrid,	false);
			setValue("PID_SHOW_BASE_GRID",		showBaseGrid,	false);
			// Always starts false and is not read from the preferences here; savePreferences does
			// not write it back either.
			setValue("PID_HIDE_SELECTION",		hideSelection,	false);
			setValue("PID_AUTO_BACKUP_TIME",		backupTime,		false);
			setValue("PID_SHOW_MODE",				showMode,		false);

			this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		} catch( Throwable e ) {
			e.printStackTrace();
		}
	}






	public ModelerOptions getOptions(){
		if( cache == null ){
			try {
				cache= new ModelerOptions();
				cache.load();
			} catch( Throwable e ){
				e.printStackTrace();
			}
		}
		return cache;
	}

	public void	savePreferences() {

		try {
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_CANVAS_GRID",		getValue("PID_SHOW_CANVAS_GRID"));
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_BASE_GRID",			getValue("PID_SHOW_BASE_GRID"));
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_DEFORM_PATH",		getValue("PID_SHOW_DEFORM_PATH"));
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_RUNTIME_MODEL",	getValue("PID_SHOW_RUNTIME_MODEL"));
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_DEFORM_PATH_ENABLED",	getValue("PID_DEFORM_PATH_ENABLED"));
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_AUTO_BACKUP_TIME",		getValue("PID_AUTO_BACKUP_TIME"));
			ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_MODE",				getValue("PID_SHOW_MODE"));

		} catch( Throwable e ) {
			e.printStackTrace();
		}

		// Kept in its own try so that a failure writing the display keys still lets the options
		// save run.
		try {
			getOptions().save();
		} catch( Throwable e ) {
			e.printStackTrace();
		}
	}

	public jp.lanlanex.framework.range.ParamLookup	getParamRange() {
		return this.paramRange;
	}





	public int	getCurrentMode() {
		return this.currentMode;
	}

	public void	setCurrentMode( int pCurrentMode ) {
		// Negative input falls back to defaultMode; then the same mode, or a mode above 2, returns
		// before any snapshot is taken, leaving all state untouched.
		if( pCurrentMode < 0 )	pCurrentMode = defaultMode;

		if( pCurrentMode == this.currentMode )	return;
		if( pCurrentMode > 2 )	return;

		int	newIndex = pCurrentMode - 1;
		int	oldIndex = this.currentMode - 1;

		// Needs an active document, since the selection state is fetched from its model.
		ParamSelection ps = (ParamSelection) getActiveDocument().getModel().getState( ParamSelection.paramSelector );

		// Taken before restoring, so the mode being left keeps its selection for when it returns;
		// on a first visit to the new mode the current selection stays as it is.
		savedStates[oldIndex] = ps.snapshot();

		if( savedStates[newIndex] != null ) {
			ps.restore( savedStates[newIndex] );
			ps.refresh( 0 );
		}

		// Example from mode 1 to 2: slot 0 got the snapshot, slot 1 was restored if present,
		// defaultMode becomes 1, currentMode 2, then refreshAll redraws.
		defaultMode = this.currentMode;
		this.currentMode = pCurrentMode;

		CubismUpdater.refreshAll();
	}




	/**
	 * In developer mode a null value throws before anything is stored; otherwise null is stored.
	 * The two color keys accept only an IColor.
	 */
	public void	setValue( Object key, Object value, boolean hint ) {

		if(( value == null )&&( DebugUtil.isDeveloperMode() )) {
			throw new RuntimeException( "Illegal state :_"+ key );
		}
		if( "PID_FORE_COLOR".equals( key )||"PID_STROKE_COLOR".equals( key )) {
			if(( value instanceof IColor )==false )	throw new RuntimeException( "Illegal state" );
		}

		// Read before the put, so each event carries the replaced value (null on the first set)
		// together with the new one and the hint unchanged.
		Object oldValue = values.get( key );
		values.put( key, value );

		ArrayList listenerList = (ArrayList) listenersByKey.get( key );
		if( listenerList != null ) {

			Iterator iter = listenerList.iterator();
			while( iter.hasNext() ) {
				((ValueListener)iter.next()).valueChanged( new ValueEvent( this, oldValue, value, hint ));
			}
		}

		listenerList = (ArrayList) listenersByKey.get( null );
		if( listenerList != null ) {

			Iterator iter = listenerList.iterator();
			while( iter.hasNext() ) {
				((ValueListener)iter.next()).valueChanged( new ValueEvent( this, oldValue, value, hint ));
			}
		}
	}

	public Object getValue( Object key ) {
		return values.get( key );
	}

	public Object getPreference( Object key ) {
		return getValue( key );
	}

	/**
	 * Creates the key's list on first registration. Adding the same listener twice makes it
	 * notified twice, and a null key registers the listener for every key.
	 */
	public synchronized void	addListener( Object key, ValueListener listener ) {

		ArrayList listenerList = (ArrayList) listenersByKey.get( key );

		if( listenerList == null ) {
			listenerList = new ArrayList();
			listenersByKey.put( key, listenerList );
		}

		listenerList.add( listener );
	}

	/**
	 * Removes one occurrence; an unknown key or listener leaves the lists as they are.
	 */
	public synchronized void removeListener( Object key, ValueListener listener ) {
		ArrayList listenerList = (ArrayList) listenersByKey.get( key );

		if( listenerList != null ) {
			listenerList.remove( listener );
		}
	}



	public ModelDocument getActiveDocument() {
		return document;
	}

	/**
	 * Undo actions are detached from the outgoing document before being attached to the incoming
	 * one; pDocument must be non-null, since attachUndoActions is called on it. Setting the same
	 * document again detaches it and then reattaches it.
	 */
	public void setDocument( ModelDocument pDocument ) {

		if( document != null ) {
			document.detachUndoActions();
		}
		document = pDocument;
		// getDocuments (the close prompt) lists every document made current.
		if( !documents.contains( pDocument ) ) documents.add( pDocument );
		document.attachUndoActions();
	}



	public ModelDocument[] getDocuments() {
		// Returns a new array each call, so callers can keep it while documents are added.
		return (ModelDocument[]) documents.toArray( new ModelDocument[0] );
	}

	public Clipboard	getClipboard() {
		return clipboard;
	}



	public AppEdition	getEdition()
	{
		return	edition;
	}


	/**
	 * True only when an edition is set and it is the free (unlicensed) one: its callers apply the
	 * free edition's limits and stamp the sign on saved images when this is true.
	 */
	public boolean	isEditionActive()
	{
		if( edition != null ){
			return edition.isUnlicensed();
		}
		return	false;
	}


	/**
	 * Also pushes the edition to the main frame, so CubismApp.frame must already exist.
	 */
	public void	setEdition( AppEdition pEdition )
	{
		edition	= pEdition;
		CubismApp.frame.setEdition( edition );
	}


	public boolean	isRuntimeModelShown() {
		// Unboxing relies on the constructor having stored a Boolean under this key.
		return ((Boolean) getValue( "PID_SHOW_RUNTIME_MODEL" )).booleanValue();
	}
	/**
	 * Each of these setters stores the flag, then syncs the checked state of the matching menu
	 * item in the frame.
	 */
	public void		setRuntimeModelShown( boolean b ) {
		setValue( "PID_SHOW_RUNTIME_MODEL", Boolean.valueOf( b ), false );
		CubismApp.frame.developerItem.setSelected( b );
	}

	public boolean	isDeformPathShown() {
		return ((Boolean) getValue( "PID_SHOW_DEFORM_PATH" )).booleanValue();
	}
	public void		setDeformPathShown( boolean b ) {
		setValue( "PID_SHOW_DEFORM_PATH", Boolean.valueOf( b ), false );
		CubismApp.frame.smoothItem.setSelected( b );
	}


	public boolean	isDeformPathEnabled() {
		return ((Boolean) getValue( "PID_DEFORM_PATH_ENABLED" )).booleanValue();
	}
	public void		setDeformPathEnabled( boolean b ) {
		setValue( "PID_DEFORM_PATH_ENABLED", Boolean.valueOf( b ), false );
		CubismApp.frame.deformPathEnabledItem.setSelected( b );
	}
}
