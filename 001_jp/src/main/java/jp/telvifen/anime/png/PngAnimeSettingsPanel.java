/*
 * Builds the PNG animation settings form and moves values between it and PngAnimeSettings.
 * buildLayout reads the owner dialog's settings, so they must be set before construction.
 * loadFromSettings fills the fields, the width and height listeners call syncDimension to hold the
 * settings' aspect ratio while hiQCheck is selected, PngValidator calls validate when OK is
 * pressed, and saveToSettings copies the fields into a fresh settings object. Errors appear in
 * messageLabel at the bottom of the form.
 */
package jp.telvifen.anime.png;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TextComponentUtil;

class PngAnimeSettingsPanel extends JPanel
{
	final PngAnimeSettingsDialog owner;
	JTextField widthField = GuiUtils.createTextField();
    JTextField heightField = GuiUtils.createTextField();
	JCheckBox hiQCheck = new JCheckBox( Translator.tr2("CUBI-0253") ); //$NON-NLS-1$

	JRadioButton fullRadio = new JRadioButton( Translator.tr2("CUBI-0302") ); //$NON-NLS-1$
	JRadioButton workspaceRadio = new JRadioButton( Translator.tr2("CUBI-0303") ); //$NON-NLS-1$
	JRadioButton oneFrameRadio = new JRadioButton(Translator.tr2("CUBI-0304")); //$NON-NLS-1$
	JCheckBox alphaCheck = new JCheckBox( Translator.tr2("CUBI-0268") ); //$NON-NLS-1$
	JCheckBox previewCheck = new JCheckBox(Translator.tr2("CUBI-0269")); //$NON-NLS-1$
	/**
	 * Created in buildLayout; validate blanks it with a space before each check and writes the
	 * pixel-limit error into it.
	 */
	JLabel messageLabel;
	/**
	 * Re-entry guard for syncDimension: writing the other field fires its listener, which would
	 * call syncDimension again.
	 */
	boolean updating = false;

	public PngAnimeSettingsPanel(PngAnimeSettingsDialog owner)
	{
		super();
		this.owner = owner;
		this.buildLayout();
	}

	private void buildLayout()
	{
		this.messageLabel = new JLabel("hello"); //$NON-NLS-1$
		this.messageLabel.setForeground(Color.RED);
		this.messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		this.messageLabel.setBorder(BorderUtil.createEmptyBorder(5, 5));

		this.widthField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.heightField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.hiQCheck.setSelected(true);
		// The group keeps exactly one radio selected once fullRadio is set; loadFromSettings may
		// move the selection to the stored range.
		ButtonGroup group = new ButtonGroup();
		group.add(this.fullRadio);
		group.add(this.workspaceRadio);
		group.add(this.oneFrameRadio);
		this.fullRadio.setSelected(true);
		this.alphaCheck.setSelected(true);
		// When the settings have preview enabled, the checkbox starts selected, gets a tooltip,
		// and is disabled further down, so it cannot be switched off in that case.
		boolean previewEnable = this.owner.settings.isPreviewEnabled();
		this.previewCheck.setSelected( previewEnable );
		if (previewEnable)
			this.previewCheck.setToolTipText( Translator.tr2("CUBI-0272") ); //$NON-NLS-1$

		// The listeners are attached before loadFromSettings runs, so its setText calls already
		// trigger syncDimension; using the settings' own size, the recomputed value equals the
		// stored one.
		this.widthField.getDocument().addDocumentListener(new PngWidthListener(this));
		this.heightField.getDocument().addDocumentListener(new PngHeightListener(this));
		FormLayout layout = new FormLayout(300, 0);
		JPanel panel = this;
		panel.setLayout(layout);

		final String SIZE = "10,[60],10,[60],20"; //$NON-NLS-1$
		final String SIZE2 = "10,[60],10,[60],10,[100],20"; //$NON-NLS-1$
		final String MARGIN_H10 = "40,[100%],20"; //$NON-NLS-1$
		final String MARGIN_H20 = "80,[100%],20"; //$NON-NLS-1$
		final String MESSAGE = "10,[100%]"; //$NON-NLS-1$

		layout.setColumns(SIZE);
		panel.add(new JLabel(Translator.tr2("CUBI-0256"), SwingConstants.RIGHT)); //$NON-NLS-1$
		panel.add(this.widthField);
		layout.nextRow();
		panel.add(new JLabel(Translator.tr2("CUBI-0257"), SwingConstants.RIGHT)); //$NON-NLS-1$
		panel.add(this.heightField);

		layout.nextRow();
		layout.setColumns(MARGIN_H20);
		panel.add(this.hiQCheck);

		layout.nextRow();

		layout.nextRow();
		layout.setColumns(MARGIN_H10);
		panel.add(new JLabel(Translator.tr2("CUBI-0305"), SwingConstants.LEFT)); //$NON-NLS-1$

		layout.setColumns("70,[100%],20"); //$NON-NLS-1$
		layout.addGap(2);
		panel.add(this.fullRadio);
		layout.addGap(2);
		panel.add(this.workspaceRadio);
		layout.addGap(2);
		panel.add(this.oneFrameRadio);

		layout.setColumns(MARGIN_H10);
		layout.nextRow();
		panel.add(this.alphaCheck);

		layout.nextRow();
		layout.addGap(20);
		this.previewCheck.setEnabled( !previewEnable );
		panel.add(this.previewCheck);
		layout.setColumns(MESSAGE);
		panel.add(this.messageLabel);
	}
	
	/**
	 * Builds the pixel-limit error from two translated pieces placed around
	 * ReleaseNotes.previewSizeAlt.
	 */
	public String getTitle()
	{
		return Translator.tr2("CUBI-1472") + ReleaseNotes.previewSizeAlt + Translator.tr2("CUBI-1471"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A null message becomes empty text; isError picks red for errors and black otherwise.
	 */
	public void showMessage(String message, boolean isError)
	{
        if(message == null)
        {
            message = ""; //$NON-NLS-1$
        }
		this.messageLabel.setForeground(isError ? Color.RED : Color.BLACK);
		this.messageLabel.setText(message);

	}

	/**
	 * Clears the message, then parses width and height; on a parse failure it selects all of that
	 * field's text and returns false without a message. With fixed frames, a product above
	 * ReleaseNotes.thumbnailPixelCount shows the getTitle error and blocks OK; a product equal to
	 * the limit passes.
	 */
	final boolean validate(boolean isConfirmed)
	{
		showMessage(" ", false); //$NON-NLS-1$

		int targetWidth = 0;
		int targetHeight = 0;
		try
		{
			targetWidth = Integer.parseInt(this.widthField.getText());
		}
		catch (NumberFormatException e) // 入力値不正
		{
			TextComponentUtil.selectAllText(this.widthField);
			return false;
		}

		try
		{
			targetHeight = Integer.parseInt(this.heightField.getText());
		}
		catch (NumberFormatException e) // 入力値不正
		{
			TextComponentUtil.selectAllText(this.heightField);
			return false;
		}
		
		if (owner.settings.isFixedFrames() && targetWidth * targetHeight > ReleaseNotes.thumbnailPixelCount)
		{
			showMessage(getTitle(), true);
			return false;
		}

		// すべてOK
		return true;
	}
	
	/**
	 * Both numbers are parsed before anything is written, so a bad number leaves settings
	 * untouched and returns false, and show then returns null. alphaCheck carries the hiQ flag
	 * both ways: loadFromSettings reads hiQ into it and this method writes it back through setHiQ,
	 * which also persists it.
	 */
	boolean saveToSettings(PngAnimeSettings settings)
	{
		try
		{
			int w = Integer.parseInt(this.widthField.getText());
			int h = Integer.parseInt(this.heightField.getText());

			settings.setWidth(w);
			settings.setHeight(h);
			if (this.fullRadio.isSelected())
				settings.setRange(RangeMode.FULL);
			else if (this.workspaceRadio.isSelected())
				settings.setRange(RangeMode.WORKSPACE);
			else if (this.oneFrameRadio.isSelected())
				settings.setRange(RangeMode.ONE_FRAME);
			settings.setHiQ(alphaCheck.isSelected());
			settings.setPreviewEnabled(previewCheck.isSelected());
			
			return true;
		}
		catch(NumberFormatException ne)
		{
			ne.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the same scaling as the movie panel but is gated on hiQCheck. For example, with
	 * settings of 800×600, a width of 400 gives 400*600/800 = 300, and a height of 301 gives
	 * 301*800/600 = 401 after truncation. Unparsable text leaves the other field unchanged.
	 */
	void syncDimension(boolean isChangingWidth)
	{
		if(this.updating)
			return;
		// Set before writing the other field, whose listener re-enters this method; finally clears
		// it after a parse failure too.
		this.updating = true;
		try
		{
			if(isChangingWidth)
			{
				int w = Integer.parseInt(this.widthField.getText());
				if(this.hiQCheck.isSelected())
				{
					int ws_w = this.owner.settings.getWidth();
					int ws_h = this.owner.settings.getHeight();
					int h = w * ws_h / ws_w;
					this.heightField.setText(h + ""); //$NON-NLS-1$
				}
			}
			else
			{
				int h = Integer.parseInt(this.heightField.getText());
				if(this.hiQCheck.isSelected())
				{
					int ws_w = this.owner.settings.getWidth();
					int ws_h = this.owner.settings.getHeight();
					int w = h * ws_w / ws_h;
					this.widthField.setText(w + ""); //$NON-NLS-1$
				}
			}
		}
		catch(NumberFormatException e)
		{
		}
		finally
		{
			this.updating = false;
		}
	}

	/**
	 * Size, range, preview and the stored hiQ flag (into alphaCheck) are loaded. hiQCheck keeps the
	 * selection made in buildLayout.
	 */
	void loadFromSettings()
	{
		this.widthField.setText(this.owner.settings.getWidth() + ""); //$NON-NLS-1$
		this.heightField.setText(this.owner.settings.getHeight() + ""); //$NON-NLS-1$
		
		// Selects the radio for the stored range; the ButtonGroup deselects whichever radio
		// buildLayout chose.
		switch (this.owner.settings.getRange())
		{
			case FULL:
			{
				this.fullRadio.setSelected(true);
				break;
			}
			case WORKSPACE:
			{
				this.workspaceRadio.setSelected(true);
				break;
			}
			case ONE_FRAME:
			{
				this.oneFrameRadio.setSelected(true);
				break;
			}
			default:
			{
				break;
			}
		}
		
        this.previewCheck.setSelected(this.owner.settings.isPreviewEnabled());
        // Reads the package-level hiQ field directly, because PngAnimeSettings has no getter for
        // it.
        this.alphaCheck.setSelected(this.owner.settings.hiQ);
	}
}
