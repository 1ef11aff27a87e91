/*
 * Lets the dialog's validation run the panel's checkInput, passing commit through and returning
 * its result.
 */
package jp.telvifen.anime.gif;

import jp.lanlanex.ui.swing.Validator;

class ValidationListener implements Validator
{
    final GifSettingsDialog owner;

	ValidationListener(GifSettingsDialog genericSettingsDialog) {
        owner = genericSettingsDialog;
    }

    @Override
	public boolean validate(boolean commit)
    {
        return owner.panel.checkInput(commit);
    }
    
}
