/*
 * Lets the user choose the output size of an image to save, and keeps four linked inputs
 * consistent: width, height, percent, and estimated memory at 4 bytes per pixel. An edit to any
 * field reaches a setter through a document listener. The setter recomputes scale, scaled size and
 * megabytes from the original size, then writes the other fields back. While it does so, the
 * shared updating flag stops the listeners those writes would trigger. setOriginalSize must run
 * before any edit, because every setter scales or divides by the original size. It also seeds the
 * fields and fills the zoom combo with presets capped at 200 MB.
 */
package jp.telvifen.cubism.ui.saveImage;

import a.Translator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismAppConfig;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.GuiUtils;

// 画像保存ダイアログ
//
public class SaveImageDialog extends OkCancelDialog
{
	// the original size
	int originalWidth;
	int originalHeight;
	// the scaled size
	int scaledWidth;
	int scaledHeight;
	double scale;

	/**
	 * Estimated size of the scaled image in MiB, counted as 4 bytes per pixel, so 1920 x 1080
	 * gives 8294400 / 1048576 = 7.91.
	 */
	double megabytes;

	// when ture, this object is updating some view parts
	boolean updating = false;

	// when true, available to choose the quality.
	boolean qualityAvailable = true;

	// when true, preview is enabled.
	boolean previewEnabled = true;

	JPanel contentPanel = new JPanel();
	JTextField widthField = createField();
	JTextField heightField = createField();
	JTextField percentField = createField();
	JFormattedTextField qualityField = createQualityField();
	JTextField memoryField = createField();
	JLabel sizeLabel = new JLabel();
	/**
	 * The two-newline text is the idle content of the error line; checkValid restores it when
	 * every check passes.
	 */
	JLabel messageLabel3 = new JLabel("\n" + "\n");
	JComboBox<ZoomOption> zoomCombo = new JComboBox<>();

	boolean qualityShown = false;


	/**
	 * Right-aligned numeric text field with undo support, shared by width, height, percent and
	 * memory.
	 */
	JTextField createField() {
		JTextField field = new JTextField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		TextComponentUtil.installUndoSupport(field);
		return field;
	}
	JFormattedTextField createQualityField() {
		JFormattedTextField field = new JFormattedTextField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);

		TextComponentUtil.installUndoSupport(field);
		field.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("hello");
			}
		});
		return field;
	}
	
	LDColor primaryType = LDColor.LD_RED_ALIAS;
	
	LDColor secondaryType = LDColor.LD_BLACK_ALIAS;

	// コンストラクタ
	//
	public SaveImageDialog(Frame frame)
	{

		// Only listeners and the empty content panel are set up here; buildLayout fills the panel
		// and setOriginalSize supplies the sizes.
		super(frame, Translator.tr2("CUBI-0976"));

		// set listeners
		setupListeners();

	}


	// setup listeners.
	//
	private void setupListeners() {

		// 画質フィールドの初期化
		TextComponentUtil.setIntegerField(qualityField, 95, 0, 100);
		ComponentSetup.bindTextComponent("jp.lanlanex.model3Dp.app.ui.saveImage.SaveImageSettingDialog", "TF_QUALITY", qualityField, "100");

		// connect event of zoom combobox
		zoomCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					// A preset chosen in the combo goes through applyScale, which, unlike
					// setScale, also rewrites the percent field.
					if(updating) return;
					ZoomOption opt = (ZoomOption) zoomCombo.getSelectedItem();
					if(opt != null)
						applyScale(opt.getPercent() / 100.0);
				} catch(Exception ex) {
					System.out.println("" + ex.getMessage());
				}
			}
		});

		// add the document listener on width field
		//
		widthField.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent e) {
						applyText();
					}
					@Override
					public void removeUpdate(DocumentEvent e) {
						applyText();
					}
					@Override
					public void insertUpdate(DocumentEvent e) {
						applyText();
					}
					private void applyText(){
						try{
							if(updating) return;
							// Text that is empty or not a whole number throws here, and the catch
							// ignores it, so partial typing leaves the last good size in place.
							int width = Integer.parseInt(widthField.getText());
							setScaledWidth(width);
						} catch(Exception ex) {
							System.out.println("" + ex.getMessage());
						}
					}
		});

		// add the document listener on height field
		//
				heightField.getDocument().addDocumentListener(
						new DocumentListener() {
							@Override
							public void changedUpdate(DocumentEvent e) {
								applyText();
							}
							@Override
							public void removeUpdate(DocumentEvent e) {
								applyText();
							}
							@Override
							public void insertUpdate(DocumentEvent e) {
								applyText();
							}
							private void applyText(){
								try{
									if(updating) return;
									int height = Integer.parseInt(heightField.getText());
									setScaledHeight(height);
								} catch(Exception ex) {
									System.out.println("" + ex.getMessage());
								}
							}
				});

		// add the document listener on percent field
		//
				percentField.getDocument().addDocumentListener(
						new DocumentListener() {
							@Override
							public void changedUpdate(DocumentEvent e) {
								applyText();
							}
							@Override
							public void removeUpdate(DocumentEvent e) {
								applyText();
							}
							@Override
							public void insertUpdate(DocumentEvent e) {
								applyText();
							}
							private void applyText(){
								try{
									if(updating) return;
									// The percent is entered as a number like 150 and turned into
									// the scale 1.5; a non-numeric text leaves the state
									// unchanged.
									double scale = Double.parseDouble(percentField.getText()) / 100.0;
									setScale(scale);
								} catch(Exception ex) {
									System.out.println("" + ex.getMessage());
								}
							}
				});

		// add the document listener on memory field
		//
				memoryField.getDocument().addDocumentListener(
						new DocumentListener() {
							@Override
							public void changedUpdate(DocumentEvent e) {
								applyText();
							}
							@Override
							public void removeUpdate(DocumentEvent e) {
								applyText();
							}
							@Override
							public void insertUpdate(DocumentEvent e) {
								applyText();
							}
							private void applyText(){
								try{
									if(updating) return;
									// The entered megabytes drive setMemory, which derives the
									// scale back from the memory amount.
									double megabytes = Double.parseDouble(memoryField.getText());
									setMemory(megabytes);
								} catch(Exception ex) {
									System.out.println("" + ex.getMessage());
								}
							}
				});

		// The panel is installed now but stays empty until buildLayout adds rows to it.
		setContent(contentPanel);
	}

	// build layout
	//
	public void buildLayout(boolean qualityShown) {

		this.qualityShown = qualityShown;
		// Clearing first lets buildLayout be called again, for example to show or hide the quality
		// panel, without adding duplicate rows.
		contentPanel.removeAll();
		contentPanel.setLayout(new GridFlowLayout(0, 5));

		{
			// the layout for the size panel at the top.
			//
			FormLayout sizeLayout = new FormLayout(400, 0);
			JPanel sizePanel = new JPanel(sizeLayout);
			sizePanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0977")));

			// the columns
			// Label, Percent, %, Zoom
			String cols = "10,[80px],10, [60px],3,[14px] ,5, [80px]";
			sizeLayout.setColumns(cols);

			sizePanel.add(new JLabel(Translator.tr2("CUBI-0978"), SwingConstants.RIGHT));
			sizePanel.add(percentField);
			sizePanel.add(new JLabel("%"));
			sizePanel.add(zoomCombo);

			sizeLayout.setRowHeight(30);
			// the columns
			// Label, Width, Label, Height
			cols = "10,[80px],10, [50px],[20px],[50px] , 100 100%";
			sizeLayout.setColumns(cols);

			sizePanel.add(new JLabel(Translator.tr2("CUBI-0273"), SwingConstants.RIGHT));
			sizePanel.add(widthField);
			sizePanel.add(new JLabel(Translator.tr2("CUBI-0274"), SwingConstants.CENTER));
			sizePanel.add(heightField);

			sizeLayout.nextRow();
			sizeLayout.setColumns("90,[100%]");
			sizePanel.add(sizeLabel);

			sizeLayout.nextRow();
			sizeLayout.setRowHeight(30);

			// the columns
			// Label, Memory, MB
			cols = "10,[80px],10, [50px],[20px],[50px] , 100 100%";
			sizeLayout.setColumns(cols);


			sizePanel.add(new JLabel(Translator.tr2("CUBI-0980"), SwingConstants.RIGHT));
			sizePanel.add(memoryField);
			sizePanel.add(new JLabel("MB"));

			sizeLayout.nextRow();
			sizeLayout.setColumns("30,[100%]");

			// The 200 in this note is the same MB cap used by fitsMemoryLimit and checkValid.
			sizePanel.add(new JLabel(Translator.tr2("CUBI-0981") + 200 + Translator.tr2("CUBI-0982")));
			contentPanel.add(sizePanel);
		}
		// The quality row appears only when both flags are set, and checkValid tests quality under
		// the same condition.
		if(qualityAvailable && qualityShown) {
			FormLayout qlayout = new FormLayout(400, 1);
			JPanel qualityPanel = new JPanel(qlayout);

			qualityPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0983")));
			// the columns
			// Label, Quality
			String cols = "10,[80px],10, [60px],3,[40px] , 100 100%";
			qlayout.setColumns(cols);

			qualityPanel.add(new JLabel(Translator.tr2("CUBI-0984"), SwingConstants.RIGHT));
			qualityPanel.add(qualityField);

			qlayout.setColumns("90,[100%]");
			qualityPanel.add(new JLabel(Translator.tr2("CUBI-0985")));

			qualityPanel.setEnabled(false);
			contentPanel.add(qualityPanel);
		}

		// at last
		//
		messageLabel3.setForeground(Color.RED);
		contentPanel.add(messageLabel3);
	}


	// set the original image size
	//
	public void setOriginalSize(int width, int height, double scale) {

		// Fields are written while updating is true, so the width, height and percent listeners do
		// not recompute from half-written text.
		this.updating = true;

		// set the scale
		this.scale = scale;

		// set original width and height.
		this.originalWidth = width;
		this.originalHeight = height;

		// set scaled size.
		scaledWidth = (int)(width * this.scale);
		scaledHeight = (int)(height * this.scale);

		// set memory size of scaled image
		megabytes = ((4.0 * scaledWidth * scaledHeight)) / (1024.0 * 1024.0);

		widthField.setText("" + scaledWidth);
		heightField.setText("" + scaledHeight);
		updatePercentField();
		memoryField.setText("" + PathTemplate.formatNumber(megabytes, 2));
		sizeLabel.setText(Translator.tr2("CUBI-0986") + width + Translator.tr2("CUBI-0987") + height + " ]");



		// The flag is cleared before the combo is rebuilt, so selecting an item below can still
		// reach the combo listener.
		this.updating = false;

		//--- ズーム率コンボボックスの初期化 ---

		List<ZoomOption> opts = new ArrayList<ZoomOption>();

		opts.add(new ZoomOption(this, 10));
		opts.add(new ZoomOption(this, 25));
		opts.add(new ZoomOption(this, 50));
		opts.add(new ZoomOption(this, 100));

		// 現在の倍率を選択するためのアイテム
		ZoomOption customScale = new ZoomOption(this, (int)(scale * 100));

		// 150 %
		if(fitsMemoryLimit(1.5)) {
			opts.add(new ZoomOption(this, 150));
		}
		// 200, 400, 800, ... %
		double s = 2.0;
		// Doubling continues while the scaled image stays under 200 MB. For 1000 x 1000, 200%
		// (15.26 MB) and 400% (61.04 MB) are added, and 800% (244.14 MB) stops the loop.
		while(fitsMemoryLimit(s)) {

			opts.add(new ZoomOption(this, (int)(s * 100)));
			s *= 2;
		}

		// 上限ズーム率を追加
		{
			// 画像メモリの上限をもとに計算
			final int MEGA = 1024 * 1024;
			// This is the largest percent whose memory reaches 200 MB, inverting 4 * w * h * s² =
			// 200 MiB. For 1000 x 1000, sqrt(209715200 / 4000000) = 7.24, so the entry is 724.
			int p = (int) (Math.sqrt(200.0 * MEGA / (4.0 * originalWidth * originalHeight)) * 100);
			opts.add(new ZoomOption(this,p, p + Translator.tr2("CUBI-0988")));
		}

		zoomCombo.setModel(new DefaultComboBoxModel<>(opts.toArray(new ZoomOption[0])));
		zoomCombo.revalidate();
		zoomCombo.setSelectedItem(customScale);
	}

	/**
	 * Checks the limit strictly below 200 MB, using truncated pixel sizes just as the setters do.
	 */
	private boolean fitsMemoryLimit(double scale) {

		final int MEGA = 1024 * 1024;

		int w = (int) (originalWidth * scale);
		int h = (int) (originalHeight * scale);
		double m = (4.0 * w * h) / MEGA;
		if(m < 200) return true;
		return false;
	}

	// return the width
	//
	public int getScaledWidth() {
		return scaledWidth;
	}
	// return the height
	//
	public int getScaledHeight() {
		return scaledHeight;
	}

	// return quality
	//
	public int getQuality() {
		// 95 is returned when the text is not a whole number; out-of-range values are clamped to
		// 0..100 rather than rejected.
		int quality = 95;
		try{
			quality = Integer.parseInt(qualityField.getText());
			if(quality < 0) {
				quality = 0;
			}else if(100 < quality) {
				quality = 100;
			}
		}catch(NumberFormatException ex) {
		}
		return quality;
	}


	// set scaled width
	//
	public void setScaledWidth(int width) {

		this.updating = true;

		{
			// Width drives the ratio and height follows it, truncated. For 1000 x 750 with width
			// 500, scale is 0.5 and height is 375. The width field is not rewritten because this
			// runs from its own listener.
			this.scale = (double)width / (double)originalWidth;
			this.scaledWidth = width;
			this.scaledHeight = (int)(originalHeight * this.scale);

			this.megabytes = ((4.0 * scaledWidth * scaledHeight)) / (1024.0 * 1024.0);
		}

		updatePercentField();
		heightField.setText("" + scaledHeight);
		memoryField.setText("" + PathTemplate.formatNumber(megabytes, 2));

		this.updating = false;
	}
	// set scaled height
	//
	public void setScaledHeight(int height) {

		this.updating = true;

		{
			// Mirror of setScaledWidth with height as the source; heightField is left alone
			// because its listener is the caller.
			this.scale = (double)height / (double)originalHeight;
			this.scaledWidth = (int)(originalWidth * this.scale);
			this.scaledHeight = height;

			this.megabytes = ((4.0 * scaledWidth * scaledHeight)) / (1024.0 * 1024.0);
		}
		updatePercentField();
		widthField.setText("" + scaledWidth);
		memoryField.setText("" + PathTemplate.formatNumber(megabytes, 2));


		this.updating = false;
	}

	// calculate scaled width, height
	//
	public void setScale(double s) {

		this.updating = true;

		{
			// The percent field is not rewritten here, since setScale is reached from that field's
			// listener.
			this.scale = s;
			this.scaledWidth = (int)(originalWidth * this.scale);
			this.scaledHeight = (int)(originalHeight * this.scale);

			this.megabytes = ((4.0 * scaledWidth * scaledHeight)) / (1024.0 * 1024.0);
		}
		widthField.setText("" + scaledWidth);
		heightField.setText("" + scaledHeight);
		memoryField.setText("" + PathTemplate.formatNumber(megabytes, 2));

		this.updating = false;
	}

	// return scale
	//
	public double getScale() {

		return this.scale;
	}

	// apply scale, also update the memory usage and the sizes.
	//
	public void applyScale(double scale) {

		this.updating = true;

		{
			this.scale = scale;
			this.scaledWidth = (int)(originalWidth * this.scale);
			this.scaledHeight = (int)(originalHeight * this.scale);

			this.megabytes = ((4.0 * scaledWidth * scaledHeight)) / (1024.0 * 1024.0);
		}
		updatePercentField();
		widthField.setText("" + scaledWidth);
		heightField.setText("" + scaledHeight);
		memoryField.setText("" + PathTemplate.formatNumber(megabytes, 2));

		this.updating = false;
	}
	// メモリの存在量に応じてスケールを直す
	//
	public void setMemory(double megabytes) {

		this.updating = true;

		{
			this.megabytes = megabytes;
			// Solves 4 * w * h * s² = MB * 1048576 for s. For 1000 x 500 and 8 MB, s =
			// sqrt(8388608 / 2000000) = 2.048, giving 2048 x 1024 and 204 in the percent field.
			this.scale = Math.sqrt(megabytes * 1024.0 * 1024.0 / (4 * originalWidth * originalHeight));
			this.scaledWidth = (int)(originalWidth * this.scale);
			this.scaledHeight = (int)(originalHeight * this.scale);
		}
		// megabytes keeps the typed value rather than one recomputed from the truncated size, and
		// memoryField is not rewritten because its listener is the caller.
		updatePercentField();
		widthField.setText("" + scaledWidth);
		heightField.setText("" + scaledHeight);

		this.updating = false;
	}
	// パーセントフィールドをスケールと連動させる
	//
	private void updatePercentField() {
		// The percent is truncated, so a scale of 0.333 shows as 33.
		percentField.setText("" + ((int)(scale * 100)));
	}

	// override
	//
	@Override
	protected boolean checkValid(boolean showMSG) {

		// Because this bound is checked first, scaledWidth * scaledHeight is at most about 52
		// million, so the int product in the next check stays in range.
		if(megabytes <= 0 || 200 < megabytes) {
			if(showMSG) {
				JOptionPane.showMessageDialog(this, Translator.tr2("CUBI-0989"));
			}
			return false;
		}

		// check the pixel count limit
		if(CubismApp.workspace.isRestricted() && scaledWidth * scaledHeight > CubismAppConfig.thumbnailPixelCount)
		{
			if(showMSG) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), getErrorMessage());
			}

			messageLabel3.setText(getErrorMessage());
			return false;
		}

		// check the size
		//
		if(scaledWidth < 1 || scaledHeight < 1) {
			if(showMSG) {
				JOptionPane.showMessageDialog(this, Translator.tr2("CUBI-0990"));
			}
			messageLabel3.setText(Translator.tr2("CUBI-0990"));
			return false;


		}

		// check the quality
		//
		if(qualityAvailable && qualityShown) {

			// The raw text is re-parsed here instead of using getQuality, because getQuality would
			// clamp an out-of-range value into a valid one.
			boolean invalid = false;

			try{
				int quality = Integer.parseInt(qualityField.getText());
				if(quality < 0 || 100 < quality) {
					invalid = true;
				}

			}catch(NumberFormatException ex) {
				invalid = true;
			}
			// error
			if(invalid) {
				if(showMSG) {
					JOptionPane.showMessageDialog(this, Translator.tr2("CUBI-0991"));
				}
				return false;
			}
		}

		// Every check passed, so the error line is reset to its idle text.
		messageLabel3.setText("\n" + "\n");
		return true;// valid
	}
	// return error message
	//
	public String getErrorMessage() {
		return Translator.tr2("CUBI-1472") + CubismAppConfig.thumbnailSize + Translator.tr2("CUBI-1471");
	}


	// set preview enabled
	//
	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}
}
