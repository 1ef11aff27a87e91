/*
 * Edits a reference to a color parameter with a brightness filter, and shows the referenced color
 * next to the filtered one. The combo lists the model's color parameters (setModel), and setParam
 * moves the document value listener to the chosen one and builds a new reference. The main slider
 * and intSlider both hold a brightness percent from -100 to 100, kept in step by setSliderValue.
 * refreshColor turns that percent into the filter's brightness and repaints the swatches. Slider
 * changes call applyColor, which gives the owner a new ColorVar along with the dragging flag, and
 * setColorVar loads such a ColorVar back.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import resources.CubismProtoRes;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.backup.CubismCtrlUtil;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorFilterBri;
import jp.lanlanex.design.color.ColorVar;
import jp.lanlanex.design.color.ColorXsParamRef;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.design.color.IColorFilter;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;

/**
 * Panel that edits a color parameter with a brightness filter.
 */
public class ColorEditPanel extends JPanel
{
	// ======================================================================
	// fields
	PaletteEditPanel owner;

	/**
	 * Holds one ParamColorItem per color parameter, drawn by ColorCellRenderer.
	 */
	JComboBox paramCombo = new JComboBox();
	/**
	 * Brightness percent; refreshColor reads its value.
	 */
	JSlider slider = new JSlider(-100, 100, 0);
	/**
	 * Compact numeric editor for the same percent; its events arrive through SliderValueListener.
	 */
	IntSlider intSlider = new IntSlider(-100, 100, 0);

	JLabel titleLabel = new JLabel(Translator.tr2("CUBI-0717"), SwingConstants.LEFT);
	JButton checkButton = new JButton();
	SimpleButton checkToggleButton = new SimpleButton(Translator.tr2("CUBI-0718"));
	SimpleButton applyButton = new SimpleButton(Translator.tr2("CUBI-0719"));
	/**
	 * refreshColor writes the brightness into this filter, and the filter renders the filtered
	 * swatch.
	 */
	ColorFilterBri brightnessFilter = new ColorFilterBri();

	JLabel colorPreview = new JLabel();
	JLabel filteredLabel = new JLabel();

	/**
	 * True while the main slider is pressed or intSlider reports a drag; it is passed to the owner
	 * with each apply.
	 */
	boolean dragging = false;

	/**
	 * Reference to the edited parameter. While it is null, the slider is disabled, slider changes
	 * are ignored and createColorVar throws.
	 */
	ColorXsParamRef colorParamRef;
	/**
	 * Last value passed through setSliderValue; relative intSlider values are added to it.
	 */
	int sliderBase = 0;

	/**
	 * Raised while setModel and setColorVar fill or select combo items.
	 */
	boolean updating = false;

	// ----------------------------------------------------------------------
	
	ValueListener valueListener = new ColorChangeListener(this);

	/**
	 * Parameter whose value listener is registered with the documents, so setParam can remove that
	 * listener before adding the next.
	 */
	ID.Param currentParam;
	
	// ======================================================================
	// init
	public ColorEditPanel(PaletteEditPanel owner)
	{
		this.owner = owner;
		this.initComponents();
	}

	private void initComponents()
	{
		// Gives ticks every 5 percent, with major ticks at -100, -50, 0, 50 and 100.
		slider.setMajorTickSpacing(50);
		slider.setMinorTickSpacing(5);
		slider.setPaintTicks(true);

		this.intSlider.setPreferredSize(new Dimension(40, 18));
		this.intSlider.setFontSize(8f);


		GuiUtils.styleButtonWithIcon(checkButton, new LazyUrlIcon(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_picts/check_icon.png"), 16, 16));
		checkButton.setRequestFocusEnabled(false);
		checkButton.setFocusable(false);
		paramCombo.setRenderer(new ColorCellRenderer(this));

		this.colorPreview.setCursor(CursorFactory.getCursor(105));
		this.colorPreview.addMouseListener(new ColorPreviewMouseListener(this));

		// The check-toggle button and a click on the preview swatch both run toggleCheck.
		this.checkToggleButton.addActionListener(new ColorCheckActionListener(this));
		this.applyButton.addActionListener(new ApplyActionListener(this));
		this.slider.addChangeListener(new SliderChangeListener(this));
		this.slider.addMouseListener(new SliderMouseListener(this));

		this.intSlider.addValueListener(new SliderValueListener(this));

		this.paramCombo.addActionListener(new ComboSelectListener(this));

		this.checkButton.addActionListener(new DefaultColorListener(this));

		// ---------------------------------------------------------------------
		// layout
		JPanel panel = new JPanel();
		FormLayout fl = new FormLayout(300, 0);
		panel.setLayout(fl);

		String grid1 = "10,[40],10,[100%],20";
		String grid2 = "10,[100%],10";
		String grid3 = "10,[100],50%,10";
		String grid4 = "100,[100%],20";
		String grid5 = "10,[70],0,[40],3,[16]";

		fl.setColumns(grid1);
		{
			JLabel label1 = new JLabel("ID", SwingConstants.RIGHT);
			panel.add(label1);
			panel.add(this.paramCombo);
		}

		fl.setRowGap(6);
		fl.setColumns(grid5);
		{
			panel.add(titleLabel);
			panel.add(this.intSlider);
			panel.add(this.checkButton);

		}

		fl.setColumns(grid2);
		{
			panel.add(this.slider);
		}

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridLayout(1, 2));
		{
			JLabel label;
			label = this.colorPreview;
			configureSwatch(label, true);
			{
				JPanel labelPanel = new JPanel(new BorderLayout());
				labelPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));

				labelPanel.add(new JLabel(Translator.tr2("CUBI-0720")), BorderLayout.NORTH);
				labelPanel.add(label, BorderLayout.CENTER);
				colorPanel.add(labelPanel);
			}

			label = this.filteredLabel;
			configureSwatch(label, false);
			{
				JPanel labelPanel = new JPanel(new BorderLayout());
				labelPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));

				labelPanel.add(new JLabel(Translator.tr2("CUBI-0721")), BorderLayout.NORTH);
				labelPanel.add(label, BorderLayout.CENTER);
				colorPanel.add(labelPanel);
			}

		}

		fl.setFullWidth();
		panel.add(colorPanel);

		fl.setRowGap(0);
		fl.setColumns(grid3);
		{
			panel.add(this.checkToggleButton);
			fl.setRowGap(3);
			panel.add(this.applyButton);
		}

		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
		// Sets the starting value to 0. With no reference yet, refreshColor leaves the swatch
		// backgrounds unchanged and disables the slider.
		this.setSliderValue(0);
	}

	// ======================================================================
	// operation

	/**
	 * Sets the parameter and the brightness from the given ColorVar.
	 * 
	 * @param cv  ColorVar holding a ColorFilterBri filter
	 * @see #createColorVar()
	 */
	public void setColorVar(ColorVar cv)
	{
		ColorXsParamRef param = cv.getBaseColor();

		int count = this.paramCombo.getItemCount();
		// The combo item is matched by parameter id while updating is raised; if no item matches,
		// the selection stays as it was.
		this.updating = true;
		for(int i=0; i<count; i += 1)
		{
			ParamColorItem item = (ParamColorItem)this.paramCombo.getItemAt(i);
			if(item.paramColor.getId().equals(param.getId()))
			{
				this.paramCombo.setSelectedIndex(i);
				break;
			}
		}
		this.updating = false;
		
		
		// The value listener moves to the parameter of param, and param itself is kept as the reference.
		this.setParam(param.getId());
		// Must follow setParam, which installs a fresh reference that this call replaces with the
		// ColorVar's own.
		this.setParamRef(param);

		IColorFilter filter = cv.getFilter();
		if (filter instanceof ColorFilterBri)
		{
			ColorFilterBri fi = (ColorFilterBri) filter;
			// Brightness runs from -1 to 1 and maps to percent, rounded to the nearest integer. For
			// example, 0.357 becomes 36. Values outside the range are clamped.
			this.setSliderValue((int) Math.round(100.0 * fi.getBrightness()));
		} else
		{
			// A non-brightness filter throws only after the parameter and reference have already
			// been switched.
			throw new RuntimeException("Not supported");
		}
		
		this.refreshColor();
	}

	
	public void reset(){
	}

	private void configureSwatch(JLabel label, boolean selected)
	{
		// A JLabel paints its background only when opaque, and refreshColor shows the colors
		// through the background.
		label.setOpaque(true);
		if (selected)
		{
			label.setBorder(new LineBorder(LDColor.BORDER_COLOR, 2));
		} else
		{
			label.setBorder(new LineBorder(LDColor.BORDER_COLOR, 1));
		}
		label.setPreferredSize(new Dimension(-1, 24));
	}

	/**
	 * @param index -100 to 100, clamped
	 */
	public void setSliderValue(int index)
	{
		// For example, 130 becomes 100 and -250 becomes -100.
		if (index < -100) index = -100;
		if (index > 100) index = 100;
		this.sliderBase = index;

		// A change in the slider's value fires SliderChangeListener, which applies the color when
		// a reference is set.
		this.slider.setValue(index);
		this.intSlider.setValue(index);

		this.refreshColor();
	}

	/** Applies the slider brightness to the filter and updates the preview labels. */
	final void refreshColor()
	{
		// Reads the main slider, not sliderBase; a value of -35 gives brightness -0.35. The clamp
		// below keeps the filter within -1..1.
		double brightness = this.slider.getValue() * 0.01;
		if (brightness < -1) brightness = -1;
		else if (brightness > 1) brightness = 1;

		this.brightnessFilter.setBrightness(brightness);

		if (this.colorParamRef != null)
		{
			// The reference is resolved against the documents' current parameter range, so the
			// preview follows parameter changes reported through valueListener.
			LDColor refColor = this.colorParamRef.resolve(CubismApp.documents.getParamRange());
			LDColor filtered = this.brightnessFilter.apply(refColor);
			this.colorPreview.setBackground(refColor);
			this.filteredLabel.setBackground(filtered);
		}

		// Runs whether or not a reference exists, so the slider becomes usable once the first
		// parameter is set.
		this.slider.setEnabled(this.colorParamRef != null);
	}

	public void setParamRef(ColorXsParamRef colorParamRef)
	{
		this.colorParamRef = colorParamRef;
	}

	/**
	 * Passes the current setting to the owner.
	 */
	public void applyColor()
	{
		try
		{
			ColorVar clr = createColorVar();
			// Exceptions, including the no-reference error from createColorVar, are printed and
			// nothing is applied.
			this.owner.applyColor(clr, this.dragging);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Creates a ColorVar from the current parameter and a copy of the filter.
	 * 
	 * @return the new ColorVar, or null if the filter could not be copied
	 */
	public ColorVar createColorVar()
	{
		if (this.colorParamRef == null)
		{
			throw new RuntimeException(Translator.tr2("CUBI-0722"));
		}

		try
		{
			ColorVar refColor = new ColorVar();
			refColor.setBaseColor(this.colorParamRef);
			// The brightness set by refreshColor is carried in through the filter's getValue, cast
			// to IColorFilter.
			refColor.setFilter((IColorFilter) this.brightnessFilter.getValue());

			return refColor;

		} catch (RuntimeException e)
		{
			// A RuntimeException while building is printed, and null is returned to the caller.
			e.printStackTrace();
		}
		return null;
	}

	// ======================================================================
	// getter setter
	public void setModel(Model model)
	{
		// Raised for the whole rebuild and lowered in finally, even when a parameter without a
		// value throws.
		this.updating = true;
		try {
		IParamDef[] params = model.getParamDefSet().getDefs();

		this.paramCombo.removeAllItems();

		for (int i = 0; i < params.length; i++)
		{
			if (params[i] instanceof ParamDefColor)
			{
				// Every color parameter must already have a document value. The first one missing
				// aborts the rebuild with the parameter id in the message and leaves the combo
				// partly filled.
				IColor col = (IColor)CubismApp.documents.getValue(params[i].getId());
				if(col == null){
					throw new RuntimeException(Translator.tr2("CUBI-0723") + params[i].getId());
				}
				
				this.paramCombo.addItem(new ParamColorItem(this, (ParamDefColor) params[i]));
			}
		}

		this.revalidate();

		// With no color parameters, the previous listener and reference stay in place.
		if (this.paramCombo.getItemCount() > 0)
		{
			this.paramCombo.setSelectedIndex(0);
			ParamColorItem item = (ParamColorItem) this.paramCombo.getSelectedItem();
			this.setParam(item.paramColor.getId());
		}
		} finally {
		this.updating = false;
		}
	}
	
	public void setParam(ID.Param id)
	{
		// The old listener is removed before the new one is added, and currentParam is updated
		// last so the removal still sees the previous id. Passing the same id just removes and
		// re-adds it.
		if(this.currentParam != null){
			CubismApp.documents.removeListener(this.currentParam, this.valueListener);
		}
		
		CubismApp.documents.addListener(id, this.valueListener);
		
		
		// Each call builds a fresh reference for id, replacing any reference set before.
		this.setParamRef(new ColorXsParamRef(id));
		this.refreshColor();
		
		this.currentParam = id;		
	}
	


	// ----------------------------------------------------------------------
	final void toggleCheck()
	{
		try
		{
			// Without a reference nothing happens; failures from pickParamColor are printed.
			if (this.colorParamRef != null)
			{
				CubismCtrlUtil.pickParamColor(this.colorParamRef.getId());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
