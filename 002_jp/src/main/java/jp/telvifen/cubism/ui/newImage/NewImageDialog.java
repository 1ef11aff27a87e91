/*
 * Builds an OK/Cancel dialog that collects a width, a height and two either-or choices made with
 * paired toggle buttons. applyValues fills the fields and fixes the height/width ratio. After
 * that, the two document listeners keep the fields in that ratio: typing in one rewrites the
 * other, and the shared updating flag stops the rewrite from echoing back. checkValid accepts the
 * input only when both fields parse as integers of at least 2, and callers read the results back
 * through the package-private getters.
 */
package jp.telvifen.cubism.ui.newImage;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.UtURL;

public class NewImageDialog extends OkCancelDialog{

	/**
	 * Smallest accepted height: checkValid rejects anything below it, so 0 or 1 fails.
	 */
	static final int MIN_HEIGHT = 2 ;

	static final int MIN_WIDTH = 2 ;

	Model model;

	// height / width ratio kept while editing either field
	double scale = 1.0;

	// guards against the two fields updating each other recursively
	boolean updating = false;

	/**
	 * Both fields get document listeners in buildLayout, so text set through setText also triggers
	 * the ratio sync unless updating is already true.
	 */
	JTextField widthField   = SwingUtil.createTextField() ;

	JTextField heightField  = SwingUtil.createTextField() ;
	
	/**
	 * These form two button groups, sketch/normal and fast/curve, so selecting one button
	 * deselects its partner and each getter needs to read only one button.
	 */
	JToggleButton sketchButton;
	JToggleButton normalButton;
	JToggleButton fastButton;
	JToggleButton curveButton;
	
	
	boolean isSketch(){
		return sketchButton.isSelected();
	}
	
	boolean isFastType(){
		return fastButton.isSelected();
	}
	
	/**
	 * Throws NumberFormatException on empty or non-numeric text, so read it only after the dialog
	 * has accepted the input.
	 */
	int getWidthValue(){
		String str = widthField.getText();
		
		return Integer.parseInt(str);
	}
	int getHeightValue(){
		String str = heightField.getText();
		
		return Integer.parseInt(str);
	}

	/**
	 * The whole layout is built here, but the size fields stay empty until applyValues fills them.
	 */
	NewImageDialog(Frame frame ,Model model){
		super(frame , Translator.tr2("CUBI-0868"));
		this.model = model;

		buildLayout();
	}

	private void buildLayout(){
		// This is only the initial size; the runner afterwards calls restoreBoundsOrigin on the
		// dialog with its own default size.
		setSize(450, 600);
		
		ImageIcon sketchIcon = new ImageIcon(UtURL.getResource(NewImageDialog.class, "picts/btn_img_sketch.png"));
		ImageIcon normalIcon = new ImageIcon(UtURL.getResource(NewImageDialog.class, "picts/btn_img_normal.png"));
		ImageIcon typeFastIcon = new ImageIcon(UtURL.getResource(NewImageDialog.class, "picts/btn_img_type_fast.png"));
		ImageIcon typeCurveIcon = new ImageIcon(UtURL.getResource(NewImageDialog.class, "picts/btn_img_type_curve.png"));

		sketchButton = new JToggleButton(sketchIcon);
		normalButton = new JToggleButton(normalIcon);
		fastButton = new JToggleButton(typeFastIcon);
		curveButton = new JToggleButton(typeCurveIcon);
		
		// The normal and curve buttons are shown but disabled, so the user cannot switch away from
		// the defaults selected below; only applyValues can select them programmatically.
		normalButton.setEnabled(false);
		curveButton.setEnabled(false);
		
		ButtonGroup group = new ButtonGroup();
		group.add(sketchButton);
		group.add(normalButton);
		sketchButton.setSelected(true);
		ButtonGroup group2 = new ButtonGroup();
		group2.add(fastButton);
		group2.add(curveButton);
		fastButton.setSelected(true);
		
		widthField .setPreferredSize(new Dimension(40 , 20));
		heightField.setPreferredSize(new Dimension(40 , 20));

		widthField .setHorizontalAlignment(SwingConstants.RIGHT);
		heightField.setHorizontalAlignment(SwingConstants.RIGHT);

		// All three document events funnel into syncHeight, so any edit of the width text
		// recomputes the height.
		widthField.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e){
				syncHeight();
			}
			public void removeUpdate(DocumentEvent e){
				syncHeight();
			}
			public void insertUpdate(DocumentEvent e){
				syncHeight();
			}
			private void syncHeight(){
				try{
					// Returns at once while another sync or applyValues is running; without this,
					// setting heightField would fire syncWidth, which would set widthField again,
					// and so on.
					if (updating) return;
					updating = true;

					int w = Integer.parseInt(widthField.getText());
					// Rounds half up: with scale 0.75 (from 400 x 300), width 401 gives 300.75 +
					// 0.5 = 301.25, so the height becomes 301.
					int h = (int)( w * scale + 0.5 );
					heightField.setText("" + h);

				}catch(Exception e){
					System.out.println(e.getMessage());
				}

				// This line runs after both success and a caught exception, so the flag cannot
				// stay set after a parse failure.
				updating = false;
			}
		});

		heightField.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e){
				syncWidth();
			}
			public void removeUpdate(DocumentEvent e){
				syncWidth();
			}
			public void insertUpdate(DocumentEvent e){
				syncWidth();
			}
			private void syncWidth(){
				try{
					if (updating) return;
					updating = true;

					int h = Integer.parseInt(heightField.getText());
					// This is the inverse of syncHeight: with scale 0.75, height 300 gives 400 +
					// 0.5 = 400.5, which truncates to width 400.
					int w = (int)( h / scale + 0.5 );

					widthField.setText("" + w);
				}catch(Exception e){
					System.out.println(e.getMessage());
				}
				updating = false;
			}
		});

		// Four sections are added to this panel in order: the sketch choice, the type choice, the
		// size fields and a red caution label.
		JPanel paneBox = new JPanel(new GridFlowLayout()) ;

		// Both button pairs share one preferred size so the two rows line up.
		int BUTTON_WIDTH = 150, BUTTON_HEIGHT = 120;
		JPanel sketchPlaceHolder = new JPanel();
		sketchButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		normalButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		sketchPlaceHolder.add(sketchButton);
		sketchPlaceHolder.add(Box.createHorizontalStrut(10));
		sketchPlaceHolder.add(normalButton);
		JPanel sketchOuterbox = new JPanel(new BorderLayout()) ;
		sketchOuterbox.add(sketchPlaceHolder , BorderLayout.CENTER) ;
		sketchOuterbox.add(new JLabel(Translator.tr2("CUBI-0869")) , BorderLayout.SOUTH);
		JPanel sketchContainer = new JPanel();
		sketchContainer.setBorder(new TitledBorder(Translator.tr2("CUBI-0870")));
		sketchContainer.add(sketchOuterbox) ;
		paneBox.add(sketchContainer);

		JPanel typeWrapper = new JPanel();
		JPanel typePlaceHolder = new JPanel();
		fastButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		curveButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		typePlaceHolder.add(fastButton);
		typePlaceHolder.add(Box.createHorizontalStrut(10));
		typePlaceHolder.add(curveButton);
		typeWrapper.add(typePlaceHolder);
		JPanel typeOuterbox = new JPanel(new BorderLayout());
		typeOuterbox.add(typeWrapper, BorderLayout.CENTER);
		typeOuterbox.add(new JLabel(Translator.tr2("CUBI-0871")), BorderLayout.SOUTH);
		JPanel typeContainer = new JPanel();
		typeContainer.setBorder(new TitledBorder(Translator.tr2("CUBI-0872")));
		typeContainer.add(typeOuterbox);
		paneBox.add(typeContainer);
		
		JPanel sizePlaceHolder = new JPanel( new FlowLayout(FlowLayout.LEFT)) ;
		sizePlaceHolder.add(widthField);
		sizePlaceHolder.add(new JLabel(Translator.tr2("CUBI-0274")));		
		sizePlaceHolder.add(heightField) ;
		sizePlaceHolder.add(new JLabel(Translator.tr2("CUBI-0873") , SwingConstants.LEFT) , BorderLayout.SOUTH) ;
		JPanel sizeOuterbox = new JPanel(new BorderLayout()) ;
		sizeOuterbox.setBorder(new TitledBorder(Translator.tr2( "CUBI-0273")));
		sizeOuterbox.add(sizePlaceHolder , BorderLayout.CENTER) ;
		paneBox.add(sizeOuterbox);
		
		JLabel cautionmsg = new JLabel(Translator.tr2("CUBI-1535"));
		cautionmsg.setForeground(Color.RED);
		paneBox.add(cautionmsg);
				
		setContent( paneBox);
	}

	/**
	 * updating is held true throughout, so the setText calls below do not trigger the
	 * cross-updates, which would otherwise recompute one field from the other using the old scale.
	 */
	public void applyValues(boolean sketch , boolean fastType , int width , int height){
		updating = true;
		if (sketch){
			this.sketchButton.setSelected(true);
		}else{
			this.normalButton.setSelected(true);
		}		
		if (fastType){
			this.fastButton.setSelected(true);
		}else{
			this.curveButton.setSelected(true);
		}
		
		widthField .setText("" + width);
		heightField.setText("" + height);

		// The ratio comes from the given values and is used by every later sync; for example, 400
		// x 300 gives 0.75.
		scale = (double)height / width;
		updating = false;
	}

	/**
	 * Accepts only when both texts parse as integers and each meets its minimum; for example, 1 x
	 * 100 fails and 2 x 2 passes.
	 */
	@Override
	protected boolean checkValid(boolean supressStare){
		try{

			int w = Integer.parseInt(widthField .getText());
			int h = Integer.parseInt(heightField.getText());

			if (w < MIN_WIDTH ) return false ;
			if (h < MIN_HEIGHT) return false ;

			return true;

		}catch(NumberFormatException e){
			return false;
		}
	}
}
