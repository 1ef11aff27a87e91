/*
 * Builds the floating value editor used by PopupValueDialog: a top row and an optional bottom row,
 * each tied to one ValueItem, with a slider, plus and minus buttons, a value label and action
 * buttons. setItems sets ranges, steps, labels and which rows show. Slider changes go through
 * applySlider, which snaps and clamps the value, stores it in the item's RangeValue and pushes it
 * to the active editor's ParamSelector. Button presses reach the item's own ActionListener through
 * fireAction as command strings. The panel can also be dragged by its background.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.selector.ParamSelector;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.MathUtil;

import javax.swing.BoxLayout;

class PopupPanel extends JPanel {
	/**
	 * One-pixel insets that styleButton gives the plus and minus buttons; the text buttons get
	 * 3-pixel insets instead.
	 */
	Insets margin = InsetsUtil.symmetricInsets( 1, 1);

	/**
	 * Value labels start as a single space and receive the item labels in setItems.
	 */
	JLabel firstValueLabel 	= new JLabel( " ");
	JLabel secondValueLabel = new JLabel( " ");
	FloatSlider firstSlider = new FloatSlider();
	FloatSlider secondSlider = new FloatSlider();
	SimpleButton firstPlusButton = new SimpleButton( "+");
	SimpleButton secondPlusButton = new SimpleButton( "+");
	SimpleButton firstMinusButton = new SimpleButton( "-");
	SimpleButton secondMinusButton = new SimpleButton( "-");

	JPanel topPanel = new JPanel();
	JPanel bottomPanel = new JPanel();

	/**
	 * Buttons named first act on items[0] and those named second act on items[1].
	 */
	SimpleButton firstAddButton		= new SimpleButton( Translator.tr2("CUBI-0712"));
	SimpleButton secondAddButton	= new SimpleButton( Translator.tr2("CUBI-0712"));
	SimpleButton firstInsertButton	= new SimpleButton( Translator.tr2("CUBI-0328"));
	SimpleButton secondInsertButton	= new SimpleButton( Translator.tr2("CUBI-0328"));
	SimpleButton firstAdjustButton	= new SimpleButton( Translator.tr2("CUBI-0967"));
	SimpleButton secondAdjustButton	= new SimpleButton( Translator.tr2("CUBI-0967"));
	SimpleButton firstDeleteButton	= new SimpleButton( Translator.tr2("CUBI-0598"));
	SimpleButton secondDeleteButton	= new SimpleButton( Translator.tr2("CUBI-0598"));

    /**
     * Fixes a small button at 22 by 22, setting both its preferred and current size, with a
     * 12-point default font and no opaque background.
     */
    void styleButton( JButton b) {
	    b.setMargin(margin);
	    b.setFont( FontUtil.getDefaultFont( 12));
	    b.setPreferredSize( new Dimension( 22 , 22));
	    b.setSize( new Dimension( 22 , 22));
	    b.setOpaque( false);
    }

	/**
	 * Outer container for both rows; buildLayout sets its background and padding struts.
	 */
	JPanel contentPanel = new FramedPanel(this, new BorderLayout());

	/**
	 * Runs once, from the constructor. It styles the buttons, attaches every listener, assembles
	 * both rows and leaves the panel hidden until PopupValueDialog adds it to a frame.
	 */
	private void buildLayout() {
		firstInsertButton.setMargin( InsetsUtil.uniformInsets( 3));
		secondInsertButton.setMargin( InsetsUtil.uniformInsets( 3));
		firstInsertButton.setOpaque( false);
		secondInsertButton.setOpaque( false);

		firstAddButton.setMargin( InsetsUtil.uniformInsets( 3));
		secondAddButton.setMargin( InsetsUtil.uniformInsets( 3));
		firstAddButton.setOpaque( false);
		secondAddButton.setOpaque( false);

		firstAdjustButton.setMargin( InsetsUtil.uniformInsets( 3));
		secondAdjustButton.setMargin( InsetsUtil.uniformInsets( 3));
		firstAdjustButton.setOpaque( false);
		secondAdjustButton.setOpaque( false);

		firstDeleteButton.setMargin( InsetsUtil.uniformInsets( 3));
		secondDeleteButton.setMargin( InsetsUtil.uniformInsets( 3));
		firstDeleteButton.setOpaque( false);
		secondDeleteButton.setOpaque( false);
		firstDeleteButton.setToolTipText( Translator.tr2("CUBI-0968"));
		secondDeleteButton.setToolTipText( Translator.tr2("CUBI-0968"));


		// style
		setBorder( null);
		styleButton( firstPlusButton);
		styleButton( secondPlusButton);
		styleButton( firstMinusButton);
		styleButton( secondMinusButton);

		firstPlusButton.setToolTipText( Translator.tr2("CUBI-0969"));
		secondPlusButton.setToolTipText( Translator.tr2("CUBI-0969"));
		firstMinusButton.setToolTipText( Translator.tr2("CUBI-0970"));
		secondMinusButton.setToolTipText( Translator.tr2("CUBI-0970"));

		firstValueLabel.setFont( FontUtil.getMonospacedFont(12));
		secondValueLabel.setFont( FontUtil.getMonospacedFont(12));


		firstSlider.setDragScale(5);
		secondSlider.setDragScale(5);

		// Read once when the panel is built. Since the panel is reused, applySlider reads the
		// active editor's selector again on each change.
		ParamSelector selector = ((ParamSelector) CubismApp.workspace.getActiveEditor().getSelectorRegistry().getSelector(ParamSelector.SELECTOR_ID));


		// listener
		this.addMouseListener( new OwnerMouseAdapter( this));
		// The first plus and minus buttons react to mouse clicks rather than actions, firing ADD
		// and DEL on items[0].
		firstPlusButton.addMouseListener( new AddMouseListener( this));
		firstMinusButton.addMouseListener( new DeleteMouseListener( this));
		secondPlusButton.addMouseListener( new AddClickListener( this));
		secondMinusButton.addMouseListener( new DeleteClickListener( this));

		firstAddButton.addActionListener( new SelectFirstListener( this));
		secondAddButton.addActionListener( new SelectSecondListener( this));
		firstInsertButton.addActionListener( new InsertActionListener( this));
		secondInsertButton.addActionListener( new SecondInsertListener( this));
		firstAdjustButton.addActionListener( new FirstAdjustListener( this));
		secondAdjustButton.addActionListener( new SecondAdjustListener( this));
		firstDeleteButton.addActionListener( new FirstChangeParamListener( this));
		secondDeleteButton.addActionListener( new SecondChangeParamListener( this));

	    firstSlider.addSlidableListener(  new FirstSliderListener( this, selector));
	    secondSlider.addSlidableListener( new SecondSliderListener( this, selector));

	    // One DragController is shared by the press and motion listeners, so drag deltas are measured
	    // from the last press.
	    DragController dragHandler = new DragController();
		// The drag listeners sit on the panel itself, so pressing and dragging on its background
		// moves the popup.
		this.addMouseListener( new DragPressListener( this, dragHandler));
	    this.addMouseMotionListener( new DragMotionListener( this, dragHandler));
	    // layout
		// first panel
	    topPanel.setOpaque( false);
		// The top row stacks the button row above the slider row in two equal grid cells. The
		// bottom row uses the opposite order, slider first.
		topPanel.setLayout( new GridLayout(2,1));
		// The vertical gap is " ".length(), which is 1 pixel, and there is no horizontal gap; the
		// 8-pixel struts provide the spacing.
		JPanel sliderPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0," ".length()));
		sliderPanel.add( firstSlider);
		sliderPanel.add( Box.createHorizontalStrut( 8));
		sliderPanel.add( firstPlusButton);
		sliderPanel.add( firstMinusButton);
		sliderPanel.add( Box.createHorizontalStrut( 8));
		sliderPanel.add( firstValueLabel);

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0," ".length()));

		buttonPanel.add( firstAddButton);
		buttonPanel.add( Box.createHorizontalStrut( 8));
		buttonPanel.add( firstInsertButton);
		buttonPanel.add( firstAdjustButton);
		buttonPanel.add( Box.createHorizontalStrut( 8));
		buttonPanel.add( firstDeleteButton);
		topPanel.add( buttonPanel);
		topPanel.add( sliderPanel);

	    // second panel
		{
		    bottomPanel.setOpaque( false);
		    bottomPanel.setLayout( new BoxLayout( bottomPanel, BoxLayout.Y_AXIS));
		    // A 10-pixel strut separates the bottom row from the top row.
		    bottomPanel.add( Box.createVerticalStrut(10));

			// スライダ
		    sliderPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0," ".length()));
			sliderPanel.add( secondSlider);
			sliderPanel.add( Box.createHorizontalStrut(8));
			sliderPanel.add( secondPlusButton);
			sliderPanel.add( secondMinusButton);
			sliderPanel.add( Box.createHorizontalStrut(8));
			sliderPanel.add( secondValueLabel);

			// ボタン
			buttonPanel = new JPanel();
			buttonPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0," ".length()));
			buttonPanel.add( secondAddButton);
			buttonPanel.add( Box.createHorizontalStrut( 8));
			buttonPanel.add( secondInsertButton);
			buttonPanel.add( secondAdjustButton);
			buttonPanel.add( Box.createHorizontalStrut( 8));
			buttonPanel.add( secondDeleteButton);

			bottomPanel.add( sliderPanel);
			bottomPanel.add( buttonPanel);
		}

		// The top row goes in NORTH and the bottom row in SOUTH, so hiding the bottom row removes
		// its height from the layout.
		JPanel p2 = new JPanel( new BorderLayout());
		p2.setOpaque( false);
	    p2.add(topPanel, BorderLayout.NORTH);
		p2.add(bottomPanel, BorderLayout.SOUTH);
	    contentPanel.add( p2, BorderLayout.CENTER);

	    // spring
	    int gap = 3;
	    // Adds padding of 3 pixels above and below and 8 pixels on each side around the rows.
	    contentPanel.add( Box.createVerticalStrut( gap), BorderLayout.NORTH);
	    contentPanel.add( Box.createVerticalStrut( gap), BorderLayout.SOUTH);
	    contentPanel.add( Box.createHorizontalStrut( 8), BorderLayout.WEST);
	    contentPanel.add( Box.createHorizontalStrut( 8), BorderLayout.EAST);

	    contentPanel.setBackground( PopupValueDialog.BACKGROUND_COLOR);
	    contentPanel.setOpaque( true);

	    this.setLayout( new BorderLayout());
	    this.add( contentPanel, BorderLayout.CENTER);

	    revalidate();
	    this.setVisible( false);
    }

	/**
	 * Items currently bound to the sliders. When setItems gets only one item, secondItem keeps its
	 * earlier value, but its row is hidden.
	 */
	ValueItem firstItem;
	ValueItem secondItem;

	/**
	 * The last array given to setItems. Button listeners index it directly, so the second-row
	 * listeners need at least two entries.
	 */
	ValueItem[] items;
	/**
	 * The frame argument is unused; PopupValueDialog positions the panel.
	 */
	public PopupPanel( JFrame frame) {
		buildLayout();
	}

	/**
	 * Delivers the command as an ActionEvent, with this panel as source and id 0, to the item's
	 * listener. For an item without a listener, nothing is delivered.
	 */
	final void fireAction( ValueItem item, String command) {
		ActionListener listener = item.listener;
		System.out.printf("item %s\t\t\t\t\t@@Dlg\n", item.value.getBoundValue());
		if( listener != null) {
            ActionEvent event = new ActionEvent(
            		this,
            		0,
            		command);
            listener.actionPerformed( event);
		}
	}
	
	/**
	 * Turns a slider event into a parameter change. The selector argument is replaced by a fresh
	 * lookup, and the call returns early if there is no item, no selector or no RangeValue. The
	 * value is then snapped, clamped, shown on the slider, stored as a new Bound, set on the
	 * selector and announced with notifyChanged(0).
	 */
	final void applySlider( ParamSelector selector, 
		Object value,
		boolean adjusting,
		FloatSlider slider,
		ValueItem item) {
		try {
		    selector = ((ParamSelector) CubismApp.workspace.getActiveEditor().getSelectorRegistry().getSelector(ParamSelector.SELECTOR_ID));
		    if ((item == null) || (selector == null))
			return;
		    if (item.value == null)
			return;
	
		    // スライダがモデル上から移動した場合、移動がゼロの場合は無視する
		    float fV = ((Float) value).floatValue();
		    if (adjusting && fV == 0)
			return;
		    
			// ラウンドしてセット
			RangeValue range = item.value;
			// While adjusting, the slider's delta is added before snapping to the slider's step;
			// otherwise the event value is snapped as it is.
			float f = (float) MathUtil.snapToGrid( fV + (adjusting ? slider.getDelta() : 0.0F), slider.getStep());
			
			// check range
			if( f <  range.getMinimum()) f = (float) range.getMinimum();
			if( f >  range.getMaximum()) f = (float) range.getMaximum();
			// -0.0f compares equal to 0, so this line turns a negative zero into plain 0 before it
			// is shown and stored.
			if( f == 0) f = 0;

			slider.setValue(f);
			
			item.value.setBoundValue( f);
			selector.setParamValue( range.getParam(), f);	
			selector.notifyChanged( 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    
	/**
	 * Moves the sliders to the items' current bound values without touching ranges, labels,
	 * enabled state or the items array. It needs at least one item and updates the second slider
	 * only when a second item is given.
	 */
	public void updateValues( ValueItem[] items) {
		this.firstItem  = items[0];
		firstSlider.setValue( (float) firstItem.value.getBoundValue());
        if( items.length >= 2) {
            this.secondItem = items[1];
		    secondSlider.setValue( (float) this.secondItem.value.getBoundValue());
        }
    }

	/**
	 * Fully rebinds the popup: it stores the array and sets labels, slider ranges, steps, values,
	 * plus/minus enabled state and the visibility of the second row. It needs at least one item,
	 * and each item needs a RangeValue.
	 */
	public void setItems( ValueItem[] items) {
		this.items = items;
		firstItem = items[0];

        RangeValue value = firstItem.value;
		firstValueLabel.setText( value.getLabel());

		// 値の幅が大きい場合は小数をカットし、小さい場合は小数を残す。
		{
            float min = (float) value.getMinimum();
            float max = (float) value.getMaximum();

            int digitAfterDecimalPoint;
            float  f1;
            {
                // The range width picks the slider precision. Under 0.5 gives 3 decimals and a
                // step of 0.001; up to and including 3 gives 2 decimals and 0.01; under 20 gives 1
                // decimal and 0.1; otherwise 0 decimals and a step of 1. For example, 0 to 1 gives
                // a step of 0.01, and -30 to 30 gives whole numbers.
                float r = max - min;
                if( r < 0.5) {
                    digitAfterDecimalPoint = 3;
                    f1 = 0.001f;
                }
                else if( r <= 3){
                    digitAfterDecimalPoint = 2;
                    f1 = 0.01f;
                }
                else if( r < 20){
                    digitAfterDecimalPoint = 1;
                    f1 = 0.1f;
                }
                else {
                    digitAfterDecimalPoint = 0;
                    f1 = 1F;
                }
            }
			firstSlider.setRange( min, max, digitAfterDecimalPoint, f1);
        }
		firstSlider.setValue( (float) value.getBoundValue());

		firstPlusButton.setEnabled( firstItem.enabled);
		firstMinusButton.setEnabled( firstItem.enabled);

		// A single item hides the whole bottom row, including its slider and buttons.
		if( items.length == 1) {
		    bottomPanel.setVisible( false);
		}
		else {
		    secondItem = items[1];
		    bottomPanel.setVisible( true);
		    secondPlusButton.setEnabled( secondItem.enabled);
            secondMinusButton.setEnabled( secondItem.enabled);
      
            value = secondItem.value;
      	    secondValueLabel.setText( value.getLabel());

    		// 値の幅が大きい場合は小数をカットし、小さい場合は小数を残す。
    		{
                float min = (float) value.getMinimum();
                float max = (float) value.getMaximum();

                int digitAfterDecimalPoint;
                float step;
                {
                    // Applies the same precision rule as the first row to the second item's range.
                    float r = max - min;
                    if( r < 0.5) {
                        digitAfterDecimalPoint = 3;
                        step = 0.001f;
                    }
                    else if( r <= 3){
                        digitAfterDecimalPoint = 2;
                        step = 0.01f;
                    }
                    else if( r < 20){
                        digitAfterDecimalPoint = 1;
                        step = 0.1f;
                    }
                    else {
                        digitAfterDecimalPoint = 0;
                        step = 1F;
                    }
                }
                secondSlider.setRange( min, max, digitAfterDecimalPoint, step);
            }
			secondSlider.setValue( (float) value.getBoundValue());
		}

		// Marks the content for layout again after the labels and row visibility have changed.
		contentPanel.revalidate();
	}

}
