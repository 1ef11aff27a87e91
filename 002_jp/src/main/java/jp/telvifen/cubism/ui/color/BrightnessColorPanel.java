/*
 * Edits a color value made of a reference to a model color parameter plus a brightness filter,
 * showing the source color beside the filtered one. setModel fills the combo with the model's
 * color parameters, and picking one goes through setParam, which moves a workspace listener to
 * that parameter so the previews redraw whenever its value changes. Both sliders feed
 * setBrightness, which clamps the value, keeps the two sliders in step and redraws the previews.
 * When brightnessSlider's value really changes, its change listener commits: commit builds a
 * ColorVar from paramRef and a copy of the filter and passes it to owner.applyColor together with
 * the dragging flag. applyColorVar goes the other way, loading an existing ColorVar into the
 * controls, and sets updating so its own combo selection does not fire the combo's listener.
 */
package jp.telvifen.cubism.ui.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import i18n.CubismText;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ctrl.ModelLoader;
import jp.lanlanex.design.color.ColorFilterBri;
import jp.lanlanex.design.color.ColorVar;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.color.ColorXsParamRef;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.design.color.IColorFilter;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.slidable.IntSlider;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.telvifen.type_editor.UndoableColor;

public class BrightnessColorPanel extends JPanel
{ 
	//------------------------------------------------------------
	//  Instance variables
	//------------------------------------------------------------

	ColorVarEditor owner;

	/**
	 * ID
	 */
	JComboBox paramCombo = new JComboBox();
	/**
	 * brightness
	 */
	JSlider brightnessSlider = new JSlider(-100, 100, 0);
	/**
	 * value
	 */
	IntSlider valueSlider = new IntSlider(-100, 100, 0);
	JLabel titleLabel = new JLabel(CubismText.getText("CUBI-0717") , SwingConstants.LEFT);
	/**
	 * reset button
	 */
	JButton checkButton = new JButton();
	/**
	 * Edit button
	 */
	SimpleButton openButton = new SimpleButton(CubismText.getText("CUBI-0718"));
	SimpleButton resetButton = new SimpleButton(CubismText.getText("CUBI-0719"));
	
	/**
	 * Reconfigured by each updatePreview; buildColorVar hands out a copy() of it, not this
	 * instance, which keeps changing as the sliders move.
	 */
	ColorFilterBri		brightnessFilter= new ColorFilterBri();
	JLabel		originalPreview	= new JLabel();
	JLabel		adjustedPreview	= new JLabel();

	/**
	 * True while brightnessSlider is pressed, or as reported by valueSlider's fix flag; passed on
	 * to owner.applyColor.
	 */
	boolean dragging = false;
	/**
	 * Null until a parameter is chosen; while null, slider changes do not commit and
	 * brightnessSlider is disabled.
	 */
	ColorXsParamRef paramRef;
	
	/**
	 * Last clamped brightness and the base for relative valueSlider events: with sliderValue 20, a
	 * relative value of -5 gives 15.
	 */
	int sliderValue = 0;

	/**
	 * While true, the combo's action listener returns at once, so selections made in code do not
	 * re-point the parameter or commit.
	 */
	boolean updating = false;

	//------------------------------------------------------------
	//  Constructor
	//------------------------------------------------------------

	public BrightnessColorPanel(ColorVarEditor owner)
	{
		this.owner = owner;
		buildLayout();
	}
	
	//------------------------------------------------------------
	//  Build layout
	//------------------------------------------------------------

	private void buildLayout()
	{
		// tick
		brightnessSlider.setMajorTickSpacing(50);
		brightnessSlider.setMinorTickSpacing(5);
		brightnessSlider.setPaintTicks(true);
		
		// value slidable
		valueSlider.setPreferredSize( new Dimension(40, 18) );
		valueSlider.setStep( 8 );
		
		// Reset button
		UtGui.setButtonIcon( checkButton, 
				new UrlImageIcon(UrlUtil.getResourceUrl(CubismApp.class, "picts/check_icon.png"), 16, 16));
		checkButton.setRequestFocusEnabled(false);
		checkButton.setFocusable(false);
		
		// ID
		paramCombo.setRenderer(new ListCellRenderer()
		{
			JLabel label = new JLabel();
			// Swatch showing the parameter's current color; the label, swatch and panel are reused
			// for every row.
			JLabel cp = new JLabel();
			JPanel panel = new JPanel(new BorderLayout());
			{
				cp.setOpaque(true);
				cp.setPreferredSize(new Dimension(20, 20));
				cp.setBorder(new CompoundBorder(
						new LineBorder(Color.WHITE, 2), new LineBorder(Color.BLACK, 1)));
				label.setOpaque(true);
				panel.add(label, BorderLayout.CENTER);
				panel.add(cp, BorderLayout.WEST);
			}
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				try
				{
					ParamItem item = (ParamItem)value;
					// A null item only gets the background; any exception yields an AWT Label
					// reading "Error" instead of being thrown out of painting.
					if( item != null )
					{
						ColorXsParam colorxs = (ColorXsParam)CubismApp.workspace.findParam(item.param.getId());
						// Evaluated with a null resolver, so the swatch shows the parameter's
						// value as stored.
						UndoableColor paramColor = colorxs.evaluate((ParamResolver) null);
						cp.setBackground(paramColor);
						label.setText(item.toString());
					}
					label.setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
					return panel;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return new Label("Error");
				}
			}
		});
		
		// original/adjusted preview
		originalPreview.setCursor(CursorManager.getTextCursor());
		// Clicking the source preview opens the parameter's editor, like openButton.
		originalPreview.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				openEditor();
			}
		});
		
		// Edit button
		openButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				openEditor();
			}
		});

		resetButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Only marks the document dirty; no control or value in this panel changes.
					CubismApp.document.setDirty( true );	
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
				}
			}
		});
		

		// brightness (drag)
		brightnessSlider.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Nothing to commit without a parameter.
				if( paramRef == null ) return;
				// Calling setValue again with the same value raises no further change event, so
				// this does not loop.
				setBrightness( brightnessSlider.getValue() );
				commit();
			}
		});
		brightnessSlider.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Commits once more with dragging false, so the owner sees the end of the drag as
				// a final, non-drag change.
				dragging = false;
				if( paramRef == null) return;
				commit();
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				dragging = true;
			}
		});
		// value drag
		valueSlider.addSlidableListener( new SlidableListener()
		{
			@Override
			public void valueChanged(SlidableEvent ev, Object value, boolean relative, boolean fix)
			{
				dragging = fix;	// Slider drag change in progress

				int val = (Integer)value;
				if( relative ) val += sliderValue;
				// Does not commit itself; setBrightness moves brightnessSlider, and that slider's
				// change listener commits when the value changed.
				setBrightness( val );
			}
		});
		
		// ID change
		paramCombo.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(updating) return;
				ParamItem pi = (ParamItem)paramCombo.getSelectedItem();
				// Empty combo: nothing to select.
				if( pi == null ) return;
				ID$Param brightnessId = pi.param.getId();
				IColor color = (IColor)CubismApp.workspace.findParam(brightnessId);
				// Switches the listened-to parameter and preview, then commits with the current
				// filter.
				setParam(brightnessId);
				commit();
			}
		});
		
		checkButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Commits through brightnessSlider's listener only if the value was not already 0
				// and a parameter is set.
				setBrightness(0);
			}
		});
		
		JPanel content = new JPanel();
		final TableLayout laybase = new TableLayout(300, 0);
		content.setLayout(laybase);
		String rowTop = "10,[40],10,[100%],20";
		String rowHsv = "10,[100%],10";
		String rowButtons = "10,[100],50%,10";
		String rowSpace = "100,[100%],20";
		String rowStd = "10,[70],0,[40],3,[16]";
		laybase.setRows(rowTop);
		// ID
		content.add( new JLabel("ID", SwingConstants.RIGHT) );
		content.add( paramCombo );
		laybase.addSpace( 6 );
		laybase.setRows(rowStd);
		content.add( titleLabel );
		content.add( valueSlider );
		content.add( checkButton );
		
		laybase.setRows(rowHsv);
		content.add( brightnessSlider );
		
		JPanel li = new JPanel();
		li.setLayout( new GridLayout(1,2) );
		JLabel lb;	// left bottom
		// lb is reused for both previews; the flag passed to styleLabel gives the source preview
		// the thicker border.
		lb = originalPreview;
		styleLabel(lb, true);
		JPanel lbp = new JPanel(new BorderLayout());
		lbp.setBorder(new EmptyBorder( InsetsUtil.uniformInsets(2) ));
		lbp.add(new JLabel(CubismText.getText("CUBI-0720")), BorderLayout.NORTH);
		lbp.add(lb, BorderLayout.CENTER);
		li.add(lbp);
		
		lb = adjustedPreview;
		styleLabel(lb, false);
		JPanel lbp2 = new JPanel(new BorderLayout());
		lbp2.setBorder(new EmptyBorder( InsetsUtil.uniformInsets(2) ));
		lbp2.add(new JLabel(CubismText.getText("CUBI-0721")), BorderLayout.NORTH);
		lbp2.add(lb, BorderLayout.CENTER);
		li.add(lbp2);
		
		laybase.endRow();
		content.add( li );

		laybase.addSpace( 0 );
		
		// button
		laybase.setRows(rowButtons);
		content.add( openButton );
		laybase.addSpace( 3 );
		content.add( resetButton );
		this.setLayout(new BorderLayout());
		this.add( content, BorderLayout.CENTER );
		
		//----- Initialize
		setBrightness(0);
	}

	public void applyColorVar(ColorVar cv)
	{
		// ID
		ColorXsParamRef ref = cv.getBaseColor();
		{
			// Selects the first entry whose parameter id matches the ColorVar's; if none matches,
			// the selection stays as it was.
			int count = paramCombo.getItemCount();
			updating = true;
			for( int i = 0; i < count; i++ )
			{
				ParamItem pi = (ParamItem)paramCombo.getItemAt(i);
				if( pi.param.getId().equals(ref.getParamId()) )
				{
					paramCombo.setSelectedIndex(i);
					break;
				}
			}
			updating = false;
		}
		// Listeners are moved only when the id differs from the parameter already shown.
		if( !ref.getParamId().equals(currentParam) ) setParam(ref.getParamId());
		// Replaces the reference setParam built (if it ran) with the ColorVar's own reference.
		setParamRef(ref);
		IColorFilter cf = cv.getFilter();
		// Only brightness filters are handled; any other filter throws after the parameter and
		// reference have already been applied.
		if(cf instanceof ColorFilterBri)
		{
			double bri = ((ColorFilterBri)cf).getBrightness();
			{
				// Filter brightness is a fraction; it is rounded to the nearest integer, so 0.357
				// gives 36 and -0.357 gives -36.
				int b = (int)Math.round(100 * bri);
				// If the value differs from the slider's, the slider listener commits the loaded
				// color back to the owner.
				setBrightness( b );
				updatePreview();
			}
			return;
		}
		throw new RuntimeException("Not supported");
	}
	
	public void refresh()
	{
	}
	
	
	/**
	 * Sets opacity, border and size of a preview label.
	 */
	private void styleLabel(JLabel lb, boolean dual)
	{
		// Opaque so that setBackground in updatePreview shows as the preview color.
		lb.setOpaque(true);
		if(dual)
		{
			lb.setBorder(new LineBorder(UndoableColor.LD_BLACK_ALIAS, 2));
		}
		else
		{
			lb.setBorder(new LineBorder(UndoableColor.LD_BLACK_ALIAS, 1));
		}
		// Width -1 and height 24: the layout decides the width.
		lb.setPreferredSize(new Dimension(-1, 24));
	}
	
	public void setBrightness(int bri)
	{
		// Over the limit
		if( bri < -100 ) bri = -100;
		// Over the limit
		if( bri > 100 ) bri = 100;

		// Both sliders get the clamped value, so they never show different numbers.
		sliderValue = bri;
		brightnessSlider.setValue(bri);
		valueSlider.setValue(bri);
		updatePreview();
	}
	
	//------------------------------------------------------------
	//  Update preview
	//------------------------------------------------------------

	private void updatePreview()
	{
		// Set slider to filter
		double brightness =  (brightnessSlider.getValue()) * 0.01;
		// Over the limit
		if( brightness < -1 ) brightness = -1;
		// Over the limit
		else if( brightness > 1 ) brightness = 1;
		brightnessFilter.setBrightness( brightness );
		
		if( paramRef != null )
		{
			// The parameter is evaluated against the current model; the source goes to the left
			// preview, the filtered color to the right.
			UndoableColor src = paramRef.evaluate(CubismApp.workspace.getModel());
			UndoableColor dst = brightnessFilter.apply(src);
			
			originalPreview.setBackground(src);
			adjustedPreview.setBackground(dst);
		}
		// Disabled while no parameter is chosen, so it cannot be dragged without anything to
		// commit to.
		brightnessSlider.setEnabled(paramRef != null);
	}
	
	
	public void setParamRef(ColorXsParamRef param)
	{
		paramRef = param;
	}
	
	public void commit()
	{
		try
		{
			ColorVar cv = buildColorVar();
			// Any exception, including the one buildColorVar throws when no parameter is set, is
			// printed and swallowed, so the owner is not called.
			owner.applyColor(cv, dragging);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public ColorVar buildColorVar()
	{
		// Requires a chosen parameter.
		if( paramRef == null ) throw new RuntimeException( CubismText.getText("CUBI-0722") );
		try
		{
			final ColorVar cv = new ColorVar();
			cv.setBaseColor(paramRef);
			// If an UndoStateException occurs, it is printed and null is returned.
			cv.setFilter((IColorFilter)brightnessFilter.copy());
			return cv;
		}
		catch(UndoStateException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	// Rebuilds the parameter list from the model's color parameters
	public void setModel(final Model model)
	{
		// Set for the whole rebuild and cleared in finally, so removing, adding and selecting
		// items never triggers the combo's commit, even on failure.
		updating = true;
		try {
		final IParamDef[] paramDefs = model.getParamDefSet().getDefs();
		paramCombo.removeAllItems();
		for(int i =0 ; i <paramDefs.length; i++ )
		{
			// Only color parameter definitions are listed.
			if( paramDefs[i] instanceof ParamDefColor)	
			{
				IColor color = (IColor)CubismApp.workspace.findParam(paramDefs[i].getId());
				// A color definition with no matching workspace parameter aborts the rebuild
				// partway, leaving the items added so far.
				if( color == null ) throw new RuntimeException(CubismText.getText("CUBI-0723") + paramDefs[i].getId());
				paramCombo.addItem( new ParamItem( this, (ParamDefColor)paramDefs[i]));
			}
		}
		revalidate();
		if( paramCombo.getItemCount() > 0 )
		{
			// Select the first one
			paramCombo.setSelectedIndex(0);
			// Called directly because the suppressed combo listener would not do it; no commit
			// follows.
			setParam(((ParamItem)paramCombo.getSelectedItem()).param.getId());
		}
		} finally {
		updating = false;
		}
	}
	
	
	public void setParam(final ID$Param param)
	{
		// The old parameter's listener is removed first; currentParam is updated last, so the
		// removal still uses the previous id.
		if( currentParam != null )
		{
			CubismApp.workspace.removeListener( currentParam, paramListener );
		}
		// Once registered, every change to the new parameter redraws the previews through
		// paramListener.
		CubismApp.workspace.addListener( param, paramListener );
		setParamRef(new ColorXsParamRef(param));
		// The above does not call updatePreview, so I'll do it here.
		updatePreview();
		
		currentParam = param;
	}
	ID$Param currentParam;
	
	/**
	 * Kept as a single instance so removeListener gets the same object that addListener
	 * registered.
	 */
	ValueListener paramListener = new ValueListener()
	{	
		@Override
		public void valueChanged(ValueEvent e)
		{
			updatePreview();
		}
	};
	
	
	private void openEditor()
	{
		try
		{
			// Does nothing until a parameter is chosen; errors while opening are printed, not
			// thrown.
			if( paramRef != null )
			{
				ModelLoader.open(paramRef.getParamId());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
