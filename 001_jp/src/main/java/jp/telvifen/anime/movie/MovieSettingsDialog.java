package jp.telvifen.anime.movie;

import java.awt.Component;
import java.awt.HeadlessException;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.DebugUtil;

/**
 * Dialog for editing movie export settings. The panel is filled from the given settings when this
 * is constructed.
 */
public class MovieSettingsDialog
{
	MovieSettingsPanel panel;
	MovieSettings settings;

	public MovieSettingsDialog(MovieSettings settings)
	{
		this.settings = settings;
		this.panel = new MovieSettingsPanel(this);
		this.panel.loadFromSettings();
	}

	/**
	 * On OK, returns a new MovieSettings built from the panel. Returns null on cancel or if a
	 * field fails to parse. The settings passed to the constructor are not modified.
	 */
	public MovieSettings show(Component owner)
	{
		OkCancelDialog dlg = OkCancelDialog.createDialog(owner, Translator.tr2("CUBI-0252")); //$NON-NLS-1$
		dlg.setContent(panel);
		DebugUtil.setFixedSize(dlg, 420, 480);
		dlg.setValidating(true);
		dlg.setValidator(new MovieValidator(this, dlg));
		dlg.setVisible(true);
		if(dlg.isConfirmed())
		{
			// Because the no-argument constructor is used, fixedFrames and blurAvailable keep
			// their field defaults rather than the source values.
			MovieSettings settings = new MovieSettings();
			if (!this.panel.saveToSettings(settings))
				return null;
			return settings;
		}
		return null;
	}
	
	/**
	 * An odd width or height only sets a warning label and does not block OK. A zero or negative
	 * width or height or an unparsable number blocks OK. More than 921600 pixels with alpha shows
	 * a message but still passes.
	 */
	final boolean validate(OkCancelDialog dialog, boolean isConfirmed)
	{
		dialog.setInfoMessage(""); //$NON-NLS-1$

		try
		{
			boolean alpha = this.panel.useAlphaCheck.isSelected();
			int targetWidth = Integer.parseInt(this.panel.widthField.getText());
			int targetHeight = Integer.parseInt(this.panel.heightField.getText());
			if(targetWidth % 4 != 0)
			{
				this.panel.messageLabel.setText(Translator.tr2("CUBI-1563")); //$NON-NLS-1$
			}
			else if(targetHeight % 2 != 0)
			{
				this.panel.messageLabel.setText(Translator.tr2("CUBI-1564")); //$NON-NLS-1$
			}
			else
			{
				this.panel.messageLabel.setText(" "); //$NON-NLS-1$
			}

			// A zero or negative width or height is rejected here. For example, 0×720 stops the dialog.
			int targetPxCount = targetWidth * targetHeight;
			if (targetWidth <= 0 || targetHeight <= 0)
			{
				dialog.setMessage(Translator.tr2("CUBI-1441"), true); //$NON-NLS-1$
				return false;
			}
			// only checks that the fps field holds a number
			Integer.parseInt(this.panel.fpsField.getText());
			if (targetPxCount > 921600 && alpha)
			{
				dialog.setMessage(String.format(Translator.tr2("CUBI-1442"), Translator.tr2("CUBI-0268")), true); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// The final verdict comes from the panel, which applies the fixed-frames pixel limit.
			return this.panel.validate(dialog, isConfirmed);
		}
		catch (NumberFormatException e)
		{
			dialog.setMessage(Translator.tr2("CUBI-1443"), true); //$NON-NLS-1$
			return false;
		}
		catch (HeadlessException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
}
