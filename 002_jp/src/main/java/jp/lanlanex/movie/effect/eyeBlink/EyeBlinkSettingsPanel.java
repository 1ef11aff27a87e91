/*
 * Builds the eye-blink settings form: two combos list the track's parameter attributes and are
 * preselected to the left-eye and right-eye ids when present, above two radio buttons and two
 * preview images. Changing either combo renders the model with both chosen parameters at their
 * minimum and again at their maximum, then writes the old values back. applySelection copies both
 * parameter ids and the radio choice into the owning settings' effect. buildUi reads the settings'
 * track at once, so the settings must already hold its track when this panel is constructed.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.ParamContainer;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;

public class EyeBlinkSettingsPanel extends JPanel
{

	/**
	 * Item i of this combo corresponds to firstAttrs[i]; buildUi fills both from the same loop.
	 */
	JComboBox firstParamCombo = new JComboBox<>();

	JComboBox secondParamCombo = new JComboBox<>();

	/**
	 * Each combo gets its own array from getParamAttrs, and the parameter id is read from each
	 * attribute through the option key KEY_PARAM_ID.
	 */
	IMvAttr[] firstAttrs;

	IMvAttr[] secondAttrs;

	String[] firstNames;

	String[] secondNames;

	JLabel firstPreview = new JLabel();

	JLabel secondPreview = new JLabel();

	JRadioButton firstRadio = new JRadioButton("");
	JRadioButton secondRadio = new JRadioButton("");

	 final EyeBlinkSettings settings;

	String[] labels;
	{
		labels = new String[]
					{	CubismText.getText("CUBI-1335")
					,	CubismText.getText("CUBI-1336")
					};
	}

	/**
	 * Pixel edge of each preview, used for the placeholder icons, the rendered images and the two
	 * %d slots of the preview layout.
	 */
	int PREVIEW_SIZE = 150;
	
	public EyeBlinkSettingsPanel( EyeBlinkSettings argSettings )
			{
				settings = argSettings;
				buildUi();
			}

	/**
	 * Returns false and leaves the effect unchanged when either combo has no selection. Otherwise
	 * both options are cast to ID.Param, so each chosen attribute must hold one. invert follows
	 * the second radio, and every successful call sets relative to true.
	 */
	protected boolean applySelection()
			{
				int i = settings.panel.firstParamCombo.getSelectedIndex();
				if( i < 0 ) return false;
				
				int j = settings.panel.secondParamCombo.getSelectedIndex();
				if( j < 0 )	return false;
				
				settings.effect.leftEyeParam = (ID.Param) firstAttrs[i].getOption("KEY_PARAM_ID");
				settings.effect.rightEyeParam = (ID.Param) secondAttrs[j].getOption("KEY_PARAM_ID");
				settings.effect.invert = secondRadio.isSelected();
				settings.effect.relative = true;
				
				return true;
			}
	
	/**
	 * Only re-renders the previews; the combo lists are built once in buildUi and are not reloaded
	 * here.
	 */
	protected void refresh()
			{
				updatePreview();
			}
	
	private void buildUi()
			{
				// The group makes the radios exclusive; the first starts selected, so invert
				// defaults to false.
				ButtonGroup rgroup = new ButtonGroup();
				rgroup.add(firstRadio);
				rgroup.add(secondRadio);
				firstRadio.setSelected( true );
				firstRadio.setHorizontalTextPosition(AbstractButton.CENTER);
				secondRadio.setHorizontalTextPosition(AbstractButton.CENTER);
				firstRadio.setVerticalTextPosition(AbstractButton.BOTTOM);
				secondRadio.setVerticalTextPosition(AbstractButton.BOTTOM);
				firstRadio.setHorizontalAlignment(JLabel.CENTER);
				secondRadio.setHorizontalAlignment(JLabel.CENTER);
				
				firstPreview.setBorder( new LineBorder(Color.DARK_GRAY, 1) );
				secondPreview.setBorder( new LineBorder(Color.DARK_GRAY, 1) );
				firstPreview.setIcon( Icons.createEmptyIcon(PREVIEW_SIZE, PREVIEW_SIZE) );
				secondPreview.setIcon( Icons.createEmptyIcon(PREVIEW_SIZE, PREVIEW_SIZE) );
				
				firstAttrs = settings.track.getParamAttrs();
				// Stays -1 when no attribute carries ParamContainer.leftEyeId, which leaves the
				// combo model's first entry selected (or none if the list is empty).
				int leftEyeIndex = -1;
				
				firstNames = new String[firstAttrs.length];
				int i;
				for( i = 0; i < firstNames.length; i++ )
					{
						firstNames[i] = firstAttrs[i].getName();
						
							ID.Param leftEyeParam = ParamContainer.leftEyeId;
						
						// The leftEyeIndex < 0 test keeps the first matching attribute when
						// several share the id.
						if( leftEyeIndex < 0 && leftEyeParam.equals( firstAttrs[i].getOption( "KEY_PARAM_ID" ) )
								)
							{
								leftEyeIndex = i;
								continue;
							}
					}
				firstParamCombo.setModel( new DefaultComboBoxModel<>( firstNames ) );
				if( leftEyeIndex >= 0 )
					{
						firstParamCombo.setSelectedIndex( leftEyeIndex );
					}
				
				
				
				secondAttrs = settings.track.getParamAttrs();
				int rightEyeIndex = -1;
				
				secondNames = new String[secondAttrs.length];
				for( i = 0; i < secondNames.length; i++ )
					{
						secondNames[i] = secondAttrs[i].getName();
						
							ID.Param rightEyeParam = ParamContainer.rightEyeId;
						
						if( rightEyeIndex < 0 && rightEyeParam.equals( secondAttrs[i].getOption( "KEY_PARAM_ID" ) )
								)
							{
								rightEyeIndex = i;
								continue;
							}
					}
				secondParamCombo.setModel( new DefaultComboBoxModel<>( secondNames ) );
				if( rightEyeIndex >= 0 )
					{
						secondParamCombo.setSelectedIndex( rightEyeIndex );
					}
				// Both listeners are added only after the models and initial selections are set,
				// so the setSelectedIndex calls above trigger no render; refresh does the first
				// render.
				secondParamCombo.addActionListener( new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent argEv)
									{
										updatePreview();
									}
						} );
				
				firstParamCombo.addActionListener( new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent argEv)
									{
										updatePreview();
									}
						} );

				firstPreview.addMouseListener( new FirstToggleListener( this ) );
				
				secondPreview.addMouseListener( new SecondToggleListener( this ) );
				
				JPanel main = new JPanel( new WrappingVerticalLayout() );
				   
				JPanel panel_1;
				JPanel panel_2;
				String rowString1 = "10,[100],10,[250],20";
				
				String rowString2 = "10,[100],10,[60],[60],20";
				
				panel_1 = new JPanel();
				panel_1.setBorder( new TitledBorder( CubismText.getText("CUBI-1337") ) );
				TableLayout layout1 = new TableLayout(300, 0);
				panel_1.setLayout( layout1 );
				layout1.setRows( rowString1 );
				panel_1.add( new JLabel( CubismText.getText("CUBI-1338"), JLabel.RIGHT) );
				panel_1.add( firstParamCombo );
				layout1.endRow();
				panel_1.add( new JLabel( CubismText.getText("CUBI-1339"), JLabel.RIGHT) );
				panel_1.add( secondParamCombo );
				layout1.endRow();
				main.add( panel_1 );

				panel_2 = new JPanel();
				panel_2.setBorder( new TitledBorder( CubismText.getText("CUBI-1340") ) );
				TableLayout layout2 = new TableLayout(300, 0);
				panel_2.setLayout( layout2 );
				String rowString3 = "10,[100],10,[%d],10,[%d],20";
				layout2.setRows( "10,[100],10,[80],10,[80],20", Integer.valueOf(PREVIEW_SIZE), Integer.valueOf(PREVIEW_SIZE) );
				layout2.setRows( rowString3, Integer.valueOf(PREVIEW_SIZE), Integer.valueOf(PREVIEW_SIZE) );
				// Radios are added first, then the previews, in the same left-to-right order.
				panel_2.add( new JLabel( CubismText.getText("CUBI-1341"), JLabel.RIGHT) );
				panel_2.add( firstRadio );
				panel_2.add( secondRadio );
				layout2.endRow();
				panel_2.add( new JLabel("", JLabel.RIGHT) );
				panel_2.add( firstPreview );
				panel_2.add( secondPreview );
				layout2.endRow();
				layout2.endRow();								
				main.add( panel_2 );
   		   
				this.setLayout( new BorderLayout() );
				this.add( main, BorderLayout.CENTER );
			}
	
	/**
	 * Renders the model twice at PREVIEW_SIZE: with both chosen parameters at their minimum
	 * (firstPreview) and then at their maximum (secondPreview). For example, ranges of 0..1 with
	 * current values 1 and 0.8 give images at (0,0) and (1,1), and then 1 and 0.8 are written
	 * back. The method returns early and keeps the old icons if a combo has no selection or either
	 * definition is not a ParamDefDouble. Any exception is printed and also leaves the icons
	 * unchanged.
	 */
	private void updatePreview()
			{
				try
					{	
						Model model = settings.track.getModel();
						int firstIndex = firstParamCombo.getSelectedIndex();
						int secondIndex = secondParamCombo.getSelectedIndex();
						if( firstIndex < 0 || secondIndex < 0 ) return;
						
						IMvAttr firstAttr = firstAttrs[firstIndex];
						IMvAttr secondAttr = secondAttrs[secondIndex];
						ID.Param
							firstParam = (ID.Param) firstAttr.getOption("KEY_PARAM_ID"),
							secondParam = (ID.Param) secondAttr.getOption("KEY_PARAM_ID");
						IParamDef
							firstParamDef = model.getParamDefSet().getParamDef( firstParam ),
							secondParamDef = model.getParamDefSet().getParamDef( secondParam ) ;
						if( !(firstParamDef instanceof ParamDefDouble) ) return;
						if( !(secondParamDef instanceof ParamDefDouble) ) return;
							
						ParamDefDouble
							d1 = (ParamDefDouble)firstParamDef,
							d2 = (ParamDefDouble)secondParamDef;
						double firstMin = d1.getMinValue();
						double firstMax = d1.getMaxValue();
						double secondMin = d2.getMinValue();
						double secondMax = d2.getMaxValue();
						
						
						DrawDataResolver resolver = model.getThreadInstance();
						// The current values are read before anything changes so they can be
						// restored after both renders; the casts expect a ParamDouble for each id.
						double
							firstOriginal = ((ParamDouble)resolver.getParamValue( firstParam )).getValue2(),
							secondOriginal = ((ParamDouble)resolver.getParamValue( secondParam )).getValue2();

						// render at both ends of the parameter range, then restore the current values
						BufferedImage img1 = null, img2 = null;
						// Each render sits between its pair of writes, so img1 is drawn with both
						// minimums and img2 with both maximums.
						resolver.setParamValue( new ParamDouble( firstParam, firstMin ) );
						resolver.setParamValue( new ParamDouble( secondParam, secondMin ) );
						img1 = ModelUtil.renderModelImage( model, PREVIEW_SIZE, PREVIEW_SIZE );
						resolver.setParamValue( new ParamDouble( firstParam, firstMax ) );
						resolver.setParamValue( new ParamDouble( secondParam, secondMax ) );
						img2 = ModelUtil.renderModelImage( model, PREVIEW_SIZE, PREVIEW_SIZE );
						// Restoring before the icons are replaced returns the resolver to the
						// values it held before the preview.
						resolver.setParamValue( new ParamDouble( firstParam, firstOriginal ) );
						resolver.setParamValue( new ParamDouble( secondParam, secondOriginal ) );
						firstPreview.setIcon( new ImageIcon(img1) );
						secondPreview.setIcon( new ImageIcon(img2) );
					}
				catch( Exception e ) {	e.printStackTrace(); }
			}
}
