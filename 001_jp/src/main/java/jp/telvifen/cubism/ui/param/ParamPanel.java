/*
 * Builds a panel that edits one or two parameter entries, each with a slider, + and - buttons and
 * command buttons. setItems loads the entries, sets each slider's range and precision, and shows
 * or hides the second row. Slider events pass through SliderListener1 and SliderListener2 to
 * applySliderValue, which writes the value to the slider, the range and the active document's
 * ParamSelection. Button events pass through dispatchAction to the entry's own listener as command
 * strings. The drag adapters move the whole panel with the mouse, and the panel starts hidden.
 */
package jp.telvifen.cubism.ui.param;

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

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.MathUtil;

class ParamPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	Insets margin = InsetsUtil.symmetricInsets(1, 1);

	/**
	 * Set only by setItems. The button listeners read index 0 or 1 at click time, so this must be
	 * set before any button is pressed.
	 */
	ParamEntry[] items;

	/**
	 * The slider listeners read these on each event. Both setItems and setSliderValues set them,
	 * and item2 keeps its old entry when a later call passes only one item.
	 */
	ParamEntry item1;
	ParamEntry item2;
	
	JLabel valueLabel1 = new JLabel( " ");
	JLabel valueLabel2 = new JLabel(" ");

	FloatSlider slider1 = new FloatSlider();
	FloatSlider slider2 = new FloatSlider();
	
	SimpleButton increaseButton1 = new SimpleButton("+");
	SimpleButton increaseButton2 = new SimpleButton("+");
	SimpleButton decreaseButton1 = new SimpleButton("-");
	SimpleButton decreaseButton2 = new SimpleButton("-");
	JPanel topPanel = new JPanel();
	JPanel bottomPanel = new JPanel();
	
	SimpleButton selectButton1 = new SimpleButton(Translator.tr2("CUBI-0712"));
	SimpleButton selectButton2 = new SimpleButton(Translator.tr2("CUBI-0712"));
	SimpleButton invertButton1 = new SimpleButton(Translator.tr2("CUBI-0328"));
	SimpleButton invertButton2 = new SimpleButton(Translator.tr2("CUBI-0328"));
	SimpleButton adjustButton1 = new SimpleButton(Translator.tr2("CUBI-0967"));
	SimpleButton adjustButton2 = new SimpleButton(Translator.tr2("CUBI-0967"));
	
	SimpleButton changeParamButton1 = new SimpleButton(Translator.tr2("CUBI-0598"));
	SimpleButton changeParamButton2 = new SimpleButton(Translator.tr2("CUBI-0598"));

	/**
	 * Holds every row. Its border-colored, opaque background shows through the padding struts
	 * added in initComponents.
	 */
	JPanel contentPanel = new BorderedPanel( this, new BorderLayout() );

	/**
	 * Gives the + and - buttons a fixed 22x22 size. Both the preferred size and the current size
	 * are set, so the size holds even before a layout pass.
	 */
	void styleButton( JButton b ) {
		b.setMargin(margin );

		b.setFont(FontUtil.getDefaultFont(12));
		b.setPreferredSize(new Dimension(22, 22));
		b.setSize(new Dimension(22, 22));

		b.setOpaque(false);
	}


	/**
	 * Construction reads the active document's model in initComponents, so an active document must
	 * exist at that time.
	 */
	public ParamPanel(JFrame owner){
		initComponents();
	}

	private void initComponents(){
		selectButton1.setMargin(InsetsUtil.uniformInsets(3));
		selectButton2.setMargin(InsetsUtil.uniformInsets(3));
		invertButton1.setOpaque(false);
		invertButton2.setOpaque(false);
		
		selectButton1.setOpaque(false);
		selectButton2.setOpaque(false);
		invertButton1.setMargin(InsetsUtil.uniformInsets(3));
		invertButton2.setMargin(InsetsUtil.uniformInsets(3));
		
		adjustButton1.setMargin(InsetsUtil.uniformInsets(3));
		adjustButton2.setMargin(InsetsUtil.uniformInsets(3));
		adjustButton1.setOpaque(false);
		adjustButton2.setOpaque(false);
		
		changeParamButton1.setMargin(InsetsUtil.uniformInsets(3));
		changeParamButton2.setMargin(InsetsUtil.uniformInsets(3));
		changeParamButton1.setOpaque(false);
		changeParamButton2.setOpaque(false);
		
		changeParamButton1.setToolTipText(Translator.tr2("CUBI-0968"));
		changeParamButton2.setToolTipText(Translator.tr2("CUBI-0968"));
		
		setBorder(null);

		styleButton(increaseButton1 );
		styleButton(increaseButton2 );
		styleButton( decreaseButton1 );
		styleButton( decreaseButton2 );

		increaseButton1.setToolTipText(Translator.tr2("CUBI-0969"));
		increaseButton2.setToolTipText(Translator.tr2("CUBI-0969"));
		decreaseButton1.setToolTipText(Translator.tr2("CUBI-0970"));
		decreaseButton2.setToolTipText(Translator.tr2("CUBI-0970"));

		valueLabel1.setFont(FontUtil.getMonospacedFont(12));
		valueLabel2.setFont(FontUtil.getMonospacedFont(12));

		slider1.setScale(5f);
		slider2.setScale(5f);
		
		// The model is read once, from the document active at construction. Since the panel is
		// reused, applySliderValue reads the active document's selection again on each change.
		ParamSelection model = (ParamSelection) CubismApp.documents.getActiveDocument().getModel().getState(ParamSelection.paramSelector);
		
		// コンポーネントを接続
		addMouseListener( new FrameMouseAdapter(this) );
		
		// Each button gets its own listener, fixed to one item index and one command string. All
		// of them go through dispatchAction.
		increaseButton1.addActionListener(new AddItem1Listener(this));
		decreaseButton1.addActionListener(new DelItem1Listener(this));
		increaseButton2.addActionListener(new AddItem2Listener(this));
		decreaseButton2.addActionListener(new DelItem2Listener(this));
		
		selectButton1.addActionListener(new SelectItem1Listener(this));
		selectButton2.addActionListener(new SelectItem2Listener(this));
		invertButton1.addActionListener(new InvertItem1Listener(this));
		invertButton2.addActionListener(new InvertItem2Listener(this));
		adjustButton1.addActionListener(new AdjustItem1Listener(this));
		adjustButton2.addActionListener(new AdjustItem2Listener(this));
		changeParamButton1.addActionListener(new ChangeParamItem1Listener(this));
		changeParamButton2.addActionListener(new ChangeParamItem2Listener(this));
		
		slider1.addValueListener(new SliderListener1( this, model ) );
		slider2.addValueListener( new SliderListener2( this, model ) );

		// Press and motion adapters share one controller, so each drag step is measured from the
		// state that the last press recorded.
		DragController dragger = new DragController();

		addMouseListener(new DragPressAdapter(this,dragger ) );
		addMouseMotionListener(new DragMotionAdapter(this,dragger ));

		// スライダーパネル
		topPanel.setOpaque(false);
		topPanel.setLayout(new GridLayout(2,1));
		JPanel l1 = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 1 ) );
		l1.setOpaque(false);
		l1.add( slider1 );
		l1.add( Box.createHorizontalStrut( 8 ) );
		l1.add( increaseButton1 );
		l1.add( decreaseButton1 );
		l1.add( Box.createHorizontalStrut( 8 ) );
		l1.add(valueLabel1 );
		
		JPanel l2 = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 1 ) );
		l2.setOpaque(false);
		l2.add(selectButton1);
		l2.add( Box.createHorizontalStrut( 8 ) );
		l2.add(invertButton1);
		l2.add(adjustButton1);
		l2.add( Box.createHorizontalStrut( 8 ) );
		l2.add(changeParamButton1);
		
		// In the top block the command row sits above the slider row, and the bottom block uses
		// the reverse order, so the two slider rows end up next to each other in the middle.
		topPanel.add(l2);
		topPanel.add( l1 );

		bottomPanel.setOpaque(false);
		bottomPanel.setLayout(new GridLayout(2,1));
		l1 = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 1 ) );
		l1.setOpaque(false);
		l1.add( slider2 );
		l1.add( Box.createHorizontalStrut( 8 ) );
		l1.add(increaseButton2);
		l1.add(decreaseButton2);
		l1.add( Box.createHorizontalStrut( 8 ) );
		l1.add(valueLabel2);

		l2 = new JPanel();
		l2.setOpaque(false);
		l2.setLayout(new FlowLayout( FlowLayout.LEFT, 0, 1 ));
		l2.add(selectButton2);
		l2.add( Box.createHorizontalStrut( 8 ) );
		l2.add(invertButton2);
		l2.add(adjustButton2);
		l2.add( Box.createHorizontalStrut( 8 ) );
		l2.add(changeParamButton2);

		bottomPanel.add(l1 );
		bottomPanel.add(l2);

		JPanel panel = new JPanel(new BorderLayout() );
		panel.setOpaque(false);
		panel.add( topPanel, BorderLayout.NORTH );
		panel.add( bottomPanel, BorderLayout.SOUTH );

		contentPanel.add(panel,BorderLayout.CENTER);
		// The 3 px vertical and 8 px horizontal struts leave a margin in which contentPanel's
		// background color shows around the inner non-opaque panel.
		contentPanel.add( Box.createVerticalStrut( 3 ), BorderLayout.NORTH );
		contentPanel.add( Box.createVerticalStrut( 3 ), BorderLayout.SOUTH );
		contentPanel.add( Box.createHorizontalStrut( 8 ), BorderLayout.WEST );
		contentPanel.add( Box.createHorizontalStrut( 8 ), BorderLayout.EAST );
		contentPanel.setBackground( PopupValueDialog.borderColor );
		contentPanel.setOpaque(true);

		// 全体のレイアウト
		setLayout(new BorderLayout());
		add( contentPanel, BorderLayout.CENTER );

		revalidate();
		// The panel starts hidden, so the caller has to make it visible after setItems.
		this.setVisible(false);
	}


	/**
	 * Wraps the command in an ActionEvent whose source is this panel and passes it to the entry's
	 * listener, or does nothing when the entry has none. The item and its range must be non-null
	 * because the console line reads the range value, and with no bound that read throws in
	 * developer mode before the listener runs.
	 */
	final void dispatchAction(ParamEntry item, String action ){
		ActionListener l = item.listener;
		System.out.printf("item %s\t\t\t\t\t@@Dlg\n", item.range.getValue());
		if( l != null ){
			l.actionPerformed( new ActionEvent( this, 0, action ));
		}
	}


	/**
	 * Turns one slider event into a stored value. A relative (addMode) delta is added to the
	 * slider's current value, the sum is rounded to the slider's precision and clamped to the
	 * range, and the result goes to the slider, the entry's range and the selection model. A null
	 * item, model or range ends the call without any change.
	 */
	final void applySliderValue(ParamSelection model,Object value, boolean addMode, FloatSlider slider, ParamEntry item ){
		try{
			model = (ParamSelection) CubismApp.documents.getActiveDocument().getModel().getState(ParamSelection.paramSelector);
			if( item == null ) return;
			if( model == null ) return;
			if(item.range == null )return;
	
			// The value must be a Float. Any other type, or null, throws here, and the catch below
			// handles it.
			float a = (float)(Float)value;		// テーブルデータ

			if( addMode && a == 0 ) return;		// 相対加算の場合はマウス移動量0ではありえない

			ParamRange range = item.range;

			// Example: with addMode, a slider at 0.8 and a delta of 0.5 give 1.3 before rounding,
			// and a range of 0..1 then clamps this to 1.
			float v = addMode ? (a + slider.getValue()) : a;		// 相対/絶対に応じてテーブルデータを変換
			
			// The precision comes from setRange in setItems, so rounding uses the same step the
			// slider shows.
			v = (float)MathUtil.roundTo( v, slider.getPrecision() );
	
			if( v < range.getMin() )	v = (float)range.getMin();
			if( v > range.getMax() )	v = (float)range.getMax();
	
			// -0 を 0 にする
			if( v==0f )	v = 0f;
			
			// The slider, the range bound and the selection each get the same clamped value, and
			// then the selection is refreshed.
			slider.setValue(v);
			item.range.setValue( v );
			model.setValue(range.getParamId(), v);
			model.refresh(0);
		}catch(Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * 項目の値をスライダーに表示します。
	 * @param items 
	 */
	public void setSliderValues(ParamEntry[] items) {
		this.item1 = items[0];

		// 値を表示
		this.slider1.setValue( (float)item1.range.getValue() );
		if( items.length >=2 ){
			this.item2 = items[1];
			this.slider2.setValue( (float)item2.range.getValue() );
		}
	}



	/**
	 * Loads one or two entries. The array needs at least one element with a non-null range, and
	 * any elements after the second are ignored.
	 */
	public void setItems( final ParamEntry[] items ){

		this.items=items;
		{
			item1 =items[0];
			final ParamRange r = item1.range;

			// The value label shows the range's label text, not the numeric value.
			this.valueLabel1.setText( r.getLabel() );

			float min = (float)r.getMin();
			float max = (float)r.getMax();
			float dif = max - min;

			// The step follows the span max - min: below 0.5 gives 3 decimals (0.001), up to 3
			// gives 2 (0.01), below 20 gives 1 (0.1), and anything larger gives 0 (1). For
			// example, 0..1 gives 2 decimals and -30..30 gives 0; a span of exactly 0.5 or 3 gives
			// 2, and exactly 20 gives 0.
			int precision = 0;
			float unit = 0.1f;

			if( dif < 0.5 ){
				precision=3;
				unit = 0.001f;
			}else{
				if( dif <=3 ){
					precision=2;
					unit = 0.01f;
				}else{
					if( dif < 20 ){
						precision=1;
						unit = 0.1f;
					}else{
						precision=0;
						unit=1;
					}
				}
			}
			// The new range is set first, and only then the entry's current value.
			this.slider1.setRange( min, max, precision, unit );
			this.slider1.setValue( (float)r.getValue() );

			// The enabled flag affects only the + and - buttons; the select, invert, adjust and
			// change buttons stay active.
			this.increaseButton1.setEnabled(item1.enabled);
			this.decreaseButton1.setEnabled(item1.enabled);
		}
		// With a single entry the whole second row is hidden, so its buttons cannot be reached.
		if( items.length <=1 ){
			this.bottomPanel.setVisible(false);
		}else{
			this.item2 =items[1];
			this.bottomPanel.setVisible(true);
			this.increaseButton2.setEnabled(item2.enabled);
			this.decreaseButton2.setEnabled( item2.enabled);

			final ParamRange r = item2.range;

			this.valueLabel2.setText( r.getLabel() );

			float min = (float)r.getMin();
			float max = (float)r.getMax();
			float dif = max - min;

			int precision = 0;
			float unit = 0.1f;

			// This uses the same span table as the first row and as ParamRange.roundToStep.
			if( dif < 0.5 ){
				precision=3;
				unit = 0.001f;
			}else{
				if( dif <=3 ){
					precision=2;
					unit = 0.01f;
				}else{
					if( dif < 20 ){
						precision=1;
						unit = 0.1f;
					}else{
						precision=0;
						unit=1;
					}
				}
			}

			this.slider2.setRange( min, max, precision, unit );
			this.slider2.setValue( (float)r.getValue() );
		}

		// The layout is redone because the second row may have just been shown or hidden.
		contentPanel.revalidate();
	}

}
