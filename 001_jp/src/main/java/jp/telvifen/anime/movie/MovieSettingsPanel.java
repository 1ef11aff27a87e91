/*
 * Builds the movie settings form and moves values between its fields and MovieSettings.
 * buildLayout reads the owner dialog's settings, so they must be set before construction.
 * loadFromSettings then fills the fields, and the width and height listeners call syncDimension to
 * keep the settings' aspect ratio while workspaceCheck is selected. validate parses the size and
 * checks the pixel limit, and saveToSettings writes everything into a fresh MovieSettings after
 * OK.
 */
package jp.telvifen.anime.movie;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TextComponentUtil;

class MovieSettingsPanel extends JPanel
{
	final MovieSettingsDialog owner;
	JTextField widthField = GuiUtils.createTextField();
    JTextField heightField = GuiUtils.createTextField();

    JTextField fpsField = GuiUtils.createTextField();
	
	JCheckBox workspaceCheck = new JCheckBox( Translator.tr2("CUBI-0253") ); //$NON-NLS-1$
	JCheckBox hiQCheck = new JCheckBox( Translator.tr2("CUBI-0254") ); //$NON-NLS-1$
	JCheckBox useAlphaCheck = new JCheckBox( Translator.tr2("CUBI-0268") + Translator.tr2("CUBI-1444") ); //$NON-NLS-1$ //$NON-NLS-2$
    JCheckBox fixedFramesCheck = new JCheckBox(Translator.tr2("CUBI-0298")); //$NON-NLS-1$
	JCheckBox previewCheck = new JCheckBox(Translator.tr2("CUBI-0269")); //$NON-NLS-1$
	JCheckBox blurCheck = new JCheckBox(Translator.tr2("CUBI-0299")); //$NON-NLS-1$
	/**
	 * The single space gives the label a text height even with no warning;
	 * MovieSettingsDialog.validate puts the same space back when the size is acceptable.
	 */
	JLabel messageLabel = new JLabel(" "); //$NON-NLS-1$

	/**
	 * Re-entry guard for syncDimension: rewriting one field fires that field's listener, which
	 * calls syncDimension again, and this flag makes that nested call return at once.
	 */
	boolean updating = false;

	public MovieSettingsPanel(MovieSettingsDialog owner)
	{
		super();
		this.owner = owner;
		this.buildLayout();
	}

	private void buildLayout()
	{
		this.widthField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.heightField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.fpsField.setHorizontalAlignment(SwingConstants.RIGHT);

		// hiQCheck, useAlphaCheck, fixedFramesCheck and previewCheck are set again by
		// loadFromSettings, which the dialog calls right after construction; workspaceCheck is
		// not, so it always starts selected.
		this.workspaceCheck.setSelected(true);
		this.hiQCheck.setSelected(false);
        this.useAlphaCheck.setSelected(true);

		this.fixedFramesCheck.setSelected(false);
        this.previewCheck.setSelected(this.owner.settings.isPreviewEnabled());
        if (this.owner.settings.isFixedFrames())
		{
			this.fixedFramesCheck.setToolTipText(Translator.tr2("CUBI-0300")); //$NON-NLS-1$
		}
        if (this.owner.settings.isPreviewEnabled())
		{
			this.previewCheck.setToolTipText(Translator.tr2("CUBI-0272")); //$NON-NLS-1$
		}

		// The listeners are attached before loadFromSettings runs, so its setText calls already
		// trigger syncDimension. Because the ratio comes from the same settings, the recomputed
		// value matches the stored one, e.g. width 1280 against 1280×720 gives 1280*720/1280 =
		// 720.
		this.widthField.getDocument().addDocumentListener(new WidthListener(this));
		this.heightField.getDocument().addDocumentListener(new HeightListener(this));
		
		FormLayout layout = new FormLayout(300, 0);
		JPanel panel = this;
		panel.setLayout(layout);

		final String SIZE = "10,[70],10,[60],20,[100%]"; //$NON-NLS-1$
		final String SIZE2 = "10,[70],10,[60],[40],10,[60],[100%]"; //$NON-NLS-1$
		final String WORKSPACE = "10,[100],10,[60],10,[100],20"; //$NON-NLS-1$
		final String MARGIN_H10 = "60,[100%],20"; //$NON-NLS-1$
		final String MARGIN_H20 = "85,[100%],20"; //$NON-NLS-1$

		layout.setColumns(SIZE2);
		panel.add(new JLabel(Translator.tr2("CUBI-0256"), SwingConstants.RIGHT)); //$NON-NLS-1$
		panel.add(this.widthField);
		panel.add(new JLabel(Translator.tr2("CUBI-0257"), SwingConstants.RIGHT)); //$NON-NLS-1$
		panel.add(this.heightField);

		layout.nextRow();
		layout.setColumns(MARGIN_H20);
		panel.add(this.workspaceCheck);

		layout.nextRow();
		// The gray note is shown only when the settings use fixed frames; otherwise this row holds
		// an empty label.
		JLabel keepRatioLabel = new JLabel(this.owner.settings.isFixedFrames() ? Translator.tr2("CUBI-0258") : ""); //$NON-NLS-1$ //$NON-NLS-2$
		keepRatioLabel.setForeground(Color.GRAY);
		panel.add(keepRatioLabel);

		layout.nextRow();
		this.messageLabel.setForeground(Color.RED);
		panel.add(this.messageLabel);

		layout.addGap(15);

		layout.setColumns(SIZE);
		panel.add(new JLabel("fps", SwingConstants.RIGHT)); //$NON-NLS-1$
		panel.add(this.fpsField);

		layout.nextRow();
		layout.setColumns(MARGIN_H20);
		panel.add(this.hiQCheck);

		layout.nextRow();
		panel.add(this.useAlphaCheck);

		layout.nextRow();
		// With fixed frames in the settings, the checkbox is still shown but cannot be toggled.
		this.fixedFramesCheck.setEnabled(!this.owner.settings.isFixedFrames());
		panel.add(this.fixedFramesCheck);

		layout.addGap(20);
		this.previewCheck.setEnabled(true); //有効化
		panel.add(this.previewCheck);
		layout.addGap(30);
		panel.add(this.blurCheck);
	}
	
	/**
	 * Builds the pixel-limit error from two translated pieces placed around
	 * ReleaseNotes.thumbnailSize; validate passes it to the dialog when the limit is exceeded.
	 */
	public String getTitle()
	{
		return Translator.tr2("CUBI-1472") + ReleaseNotes.thumbnailSize + Translator.tr2("CUBI-1471"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * All three numbers are parsed before ms is touched, so a NumberFormatException leaves ms
	 * unchanged and returns false, which makes MovieSettingsDialog.show return null. The setters
	 * that write to ComponentSetup run only after every parse has succeeded.
	 */
	boolean saveToSettings(MovieSettings ms)
	{
		try
		{
			int w = Integer.parseInt(this.widthField.getText());
			int h = Integer.parseInt(this.heightField.getText());
			int fps = Integer.parseInt(this.fpsField.getText());
			ms.setWidth(w);
			ms.setHeight(h);
			ms.setFps(fps);

			ms.setWorkspace(this.hiQCheck.isSelected());
			ms.setHiQ(this.useAlphaCheck.isSelected());
			ms.setUseAlpha(this.fixedFramesCheck.isSelected());
            ms.setPreviewEnabled( this.previewCheck.isSelected() );
		    ms.setSkipExport( this.blurCheck.isSelected() );
						
			return true;
		}
		catch(NumberFormatException ne)
		{
			ne.printStackTrace();
			return false;
		}
	}

	/**
	 * Recomputes the other dimension with integer math scaled by the owner settings' width and
	 * height, and only while workspaceCheck is selected. For example, with settings of 1920×1080,
	 * a width of 1280 gives 1280*1080/1920 = 720, and a width of 1000 gives 562 because the
	 * division truncates. Unparsable text, such as an empty field during an edit, is swallowed and
	 * leaves the other field unchanged.
	 */
	void syncDimension(boolean isChangingWidth)
	{
		if(this.updating)
			return;
		// The flag must be set before setText on the other field, because that field's listener
		// re-enters this method; finally clears it even when parsing throws.
		this.updating = true;
		try
		{
			if(isChangingWidth)
			{
				int w = Integer.parseInt(this.widthField.getText());
				if(this.workspaceCheck.isSelected())
				{
					// The ratio comes from the settings the dialog opened with, not from the
					// current field values, so repeated edits do not drift.
					int ws_w = this.owner.settings.getWidth();
					int ws_h = this.owner.settings.getHeight();
					int h = w * ws_h / ws_w;
					this.heightField.setText(h + ""); //$NON-NLS-1$
				}
			}
			else
			{
				int h = Integer.parseInt(this.heightField.getText());
				if(this.workspaceCheck.isSelected())
				{
					int ws_w = this.owner.settings.getWidth();
					int ws_h = this.owner.settings.getHeight();
					int w = h * ws_w / ws_h;
					this.widthField.setText(w + ""); //$NON-NLS-1$
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			this.updating = false;
		}
	}


	/**
	 * The listeners are already attached, so these setText calls run syncDimension as described in
	 * buildLayout.
	 */
	void loadFromSettings()
	{
		this.widthField.setText(this.owner.settings.getWidth() + ""); //$NON-NLS-1$
		this.heightField.setText(this.owner.settings.getHeight() + ""); //$NON-NLS-1$
		this.fpsField.setText(this.owner.settings.getFps() + ""); //$NON-NLS-1$

		this.hiQCheck.setSelected(this.owner.settings.isWorkspace());
		this.useAlphaCheck.setSelected(this.owner.settings.isHiQ());
        this.fixedFramesCheck.setSelected(this.owner.settings.isUseAlpha());
		this.previewCheck.setSelected(this.owner.settings.isPreviewEnabled());
		this.blurCheck.setSelected(this.owner.settings.isSkipExport());
	}
	
	/**
	 * MovieSettingsDialog.validate calls this last, after its own parse and sign checks. On a
	 * parse failure it selects all of the offending field's text so the next keystroke replaces
	 * it, and returns false without a message. The pixel limit applies only when the settings use
	 * fixed frames; the test is strictly greater, so a product equal to
	 * ReleaseNotes.thumbnailPixelCount still passes.
	 */
	final boolean validate(OkCancelDialog dialog, boolean confirmed)
	{
		int targetWidth = 0;
		int targetHeight = 0;
		try
		{
			targetWidth = Integer.parseInt(this.widthField.getText());
		}
		catch(NumberFormatException e) // 入力値不正
		{
			TextComponentUtil.selectAllText(this.widthField);
			return false;
		}
		
		try
		{
			targetHeight = Integer.parseInt(this.heightField.getText());
		}
		catch(NumberFormatException e) // 入力値不正
		{
			TextComponentUtil.selectAllText(this.heightField);
			return false;
		}
		
		if (owner.settings.isFixedFrames() && targetWidth * targetHeight > ReleaseNotes.thumbnailPixelCount)
		{
			dialog.setMessage(getTitle(), true);
			return false;
		}

		return true;
	}
}
