/*
 * Action listener tied to one draw-data ID and a direction flag. When the flag is set, firing it
 * selects the ID as source data in the editor and clears scratch editor A, and it logs the data in
 * developer mode. Otherwise it selects the ID as temp data and clears scratch editor B.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.util.DebugUtil;

class DrawDataActionListener implements ActionListener
{
	final TemplatePanel editor;
	
	private final boolean forward;
	
	private final IDa.DrawData data;
	
	DrawDataActionListener( TemplatePanel editor_in, boolean is_forward_in, IDa.DrawData data_in )
	{
		editor = editor_in;
		
		forward = is_forward_in;
		data = data_in;
	}
	
	public void actionPerformed( ActionEvent action_event_in )
	{
		if ( forward ) {
			editor.selectSourceData( data );
			editor.modelBundle.scratchEditorA.clear();
			
			if ( DebugUtil.isDeveloperMode() ) {
				editor.modelBundle.dumpLog( data );
			}
		} else {
			editor.selectTempData( data );
			editor.modelBundle.scratchEditorB.clear();
		}
	}
}
