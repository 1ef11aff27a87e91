/*
 * Tool that deletes one line from the panel's source morph and the matching line from every other
 * morph the panel lists. On press it resolves and removes the counterpart in each other morph,
 * removes the line from the source last, then clears the selection and rebuilds the source. After
 * that it reinitialises the panel and repaints, and refreshes all morphs when the static
 * autoRefresh flag is set.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoLine;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class LineDeleteTool extends Tool
{
	final MorphEditPanel parent;
	public LineDeleteTool( MorphEditPanel parent , MoLine line )
	{
		super( CursorFactory.getCursor( 1002 ) );
		this.parent = parent;
		this.line = line;
	}
	MoLine line;

	@Override
	public boolean isSameType( Tool other )
	{
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		// Two delete tools are the same type only when their lines are equal; line must be
		// non-null here.
		return line.equals( ( (LineDeleteTool)other ).line );
	}

	@Override
	public void onPressed( DragController controller )
	{
		BasicMorph morph = parent.morph.getSrcMapping();

		BasicMorph [] list = parent.getAllMorphs();

		for( int i = 0 ; i < list.length ; i++ )
		{
			// Identity check skips the source morph, whose own line is removed after the loop.
			if( list[ i ] == morph )
			{
				continue;
			}

			BasicMorph clone = list[ i ];

			// resolveLine maps the source line to this morph's counterpart before removal.
			MoLine cloneLine = clone.resolveLine( this.line );
			clone.removeLine( cloneLine );
		}
		morph.removeLine( this.line );

		parent.selectedPoints.clear();
		parent.selectedPoints.refresh( 4 );

		morph.rebuild();

		//パネル初期化
		parent.getPanel();

		parent.repaint();

		if( MorphEditPanel.autoRefresh )
		{
			parent.refreshMorphs();
		}
	}
}
