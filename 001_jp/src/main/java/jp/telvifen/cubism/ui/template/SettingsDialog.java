package jp.telvifen.cubism.ui.template;

import java.awt.Frame;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class SettingsDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;
	
	final TemplateUI frame;
	
	public SettingsDialog( TemplateUI frame_, Frame owner ){
		super( owner, Translator.tr2("CUBI-0218") );
		
		this.frame = frame_;
		
		// The buttons take no keyboard focus, and the key handler is tied to the dialog's window lifetime.
		this.setRowEnabled(false);
		this.addWindowListener( new DialogWindowListener( this ) );
	}

	/**
	 * OK is valid only once the host has a model; if the check throws, the dialog counts as valid.
	 */
	@Override
	protected boolean checkValid(boolean isOK) {
		
		boolean valid = false;
		try {
			valid = (this.frame.host.getModel() != null );
		} catch (Exception err) {
			err.printStackTrace();
			valid = true;
		}
		return valid;
	}
}
