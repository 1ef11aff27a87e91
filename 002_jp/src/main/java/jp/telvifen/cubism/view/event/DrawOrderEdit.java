/*
 * Holds one undoable change to where a single draw data sits in a part's draw order. Redo and undo
 * do the same two steps. Each removes the creator's draw data from the part, then reinserts the
 * creator at redoIndex or undoIndex. Each then flips the redoable and undoable flags, refreshes
 * the editor's list and selection, and fires a state change.
 */
package jp.telvifen.cubism.view.event;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.CubismText;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

class DrawOrderEdit extends BasicUndoableEdit
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	final DrawOrderEditor  editor;
	

	//-------------------------------------
	//  Public Fields
	//-------------------------------------
	PartsData  parts;
	DrawDataCreator creator;
	int redoIndex;
	int undoIndex;
	

	//-------------------------------------
	//  Constructor
	//-------------------------------------
	public DrawOrderEdit( DrawOrderEditor  editor,
			  			  PartsData parts,
			  			  DrawDataCreator creator,
			  			  int undoIndex,
			  			  int redoIndex )
	{
		// The edit's label comes from the localized text table through its key.
		super( CubismText.getText( "CUBI-1046" ) );
		this.editor    = editor;
		this.parts     = parts;
		this.creator   = creator;
		this.redoIndex = redoIndex;
		this.undoIndex = undoIndex;
	}

	
	//-------------------------------------
	//  BasicUndoableEdit Methods
	//-------------------------------------
	@Override
	public void die() {
		// Releases the part and creator references after the base class marks the edit dead.
		super.die();
		
		parts   = null;
		creator = null;
	}
	
	@Override
	public void  redo() throws CannotRedoException {
		if  ( ! canRedo() ) {
	    	throw new CannotRedoException();
	    }
	    try {
	    	// The draw data is removed by identity before it is inserted, so it is never in the
	    	// list twice; the stored index is applied to the list without it.
	    	parts.removeDrawData( creator.getDrawData() );
	    	parts.insertDrawData( creator, redoIndex );
	    
	    	// Only undo is allowed after a successful redo, and only redo after a successful undo.
	    	redoable = false;
		    undoable = true;

		    editor.refreshView();
		    fireStateChanged( false );
	    } catch( Exception e ) {
	    	e.printStackTrace();
	    	die();
	    	throw new CannotRedoException();
	    }
	}
	
	@Override
	public void  undo() throws CannotUndoException {
		if  ( ! canUndo() ) {
	    	throw new CannotUndoException();
	    }
	    try {
	    	parts.removeDrawData( creator.getDrawData() );
	    	parts.insertDrawData( creator, undoIndex );
	    
	    	redoable = true;
		    undoable = false;

		    editor.refreshView();
	    	fireStateChanged( true );
	    } catch( Exception e ) {
	    	e.printStackTrace();
	    	die();
	    	throw new CannotUndoException();
	    }
	}
}
