/*
 * Highlights one draw data while the pointer is over its popup button: entering selects it in one
 * of the model bundle's two scratch editors and leaving deselects it there. The preview flag,
 * fixed at construction, picks scratchEditorA when true and scratchEditorB otherwise.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.model3Dp.IDa;

class HighlightMouseListener extends MouseAdapter {
	final TemplatePanel panel;

	@Override
	public void mouseEntered(MouseEvent e) {
		if ( preview ) {
			this.panel.modelBundle.scratchEditorA.select(drawData);
		} else {
			this.panel.modelBundle.scratchEditorB.select( drawData );
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (preview) {
			this.panel.modelBundle.scratchEditorA.deselect(drawData);
		} else {
			this.panel.modelBundle.scratchEditorB.deselect( drawData );
		}
	}

	/**
	 * True for buttons built from the texture view, as showPopup passes true for that view.
	 */
	private final boolean preview;
	private final IDa.DrawData drawData;

	HighlightMouseListener(TemplatePanel templatePanel, boolean isPreviewSelector, IDa.DrawData drawData) {
		this.panel = templatePanel;
		preview = isPreviewSelector;
		this.drawData = drawData;
	}
}
