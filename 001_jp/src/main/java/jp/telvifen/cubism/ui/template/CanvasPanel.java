package jp.telvifen.cubism.ui.template;

import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

/**
 * Base for the template canvases; holds the editor and a panning flag.
 */
class CanvasPanel extends LogicalUnitPanel
{
	boolean enabled = false;
	
	final TemplatePanel editor;
	
	public CanvasPanel( TemplatePanel editor_in )
	{
		super();
		
		editor = editor_in;
		
		this.installMouseDispatcher();
	}

	/**
	 * This is private, so a subclass's own installMouseDispatcher does not replace it, and both dispatchers
	 * get registered.
	 */
	private void installMouseDispatcher()
	{
		new MouseDispatcher( this, new CanvasMouseListener( this ) );
	}
	
	public void setPanning( boolean flag_in )
	{
		enabled = flag_in;
	}
}
