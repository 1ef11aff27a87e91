/*
 * Builds the lip-sync settings form: a combo of the model track's parameter attributes,
 * preselected to the mouth-open id when present, and a combo of the scene's other tracks that have
 * a sound effect. Below them, two radio buttons sit over two preview images. Changing the
 * parameter renders the model with it at its minimum and at its maximum, then restores it.
 * applySelection writes the chosen parameter id, the chosen track's id and the radio choice into
 * the settings' effect and enables that effect.
 */
package jp.lanlanex.movie.effect.lipSync;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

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
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.TrackCursor;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;

public class LipSyncSettingsPanel extends JPanel
{
	JComboBox paramCombo = new JComboBox<>();

	JComboBox trackCombo = new JComboBox<>();
	/**
	 * Parallel to trackNames and to trackCombo's items: combo item k maps to tracks.get(k).
	 */
	ArrayList tracks = new ArrayList();

	ArrayList trackNames = new ArrayList();

	/**
	 * attrs[i] backs attrNames[i] and item i of paramCombo.
	 */
	IMvAttr[] attrs;
	String[] attrNames;

	JLabel firstPreview = new JLabel();

	JLabel secondPreview = new JLabel();

	JRadioButton firstRadio = new JRadioButton("");
	JRadioButton secondRadio = new JRadioButton("");

	 final LipSyncSettings settings;

	public LipSyncSettingsPanel( LipSyncSettings argSettings )
			{
				settings = argSettings;
				buildUi();
			}

	/**
	 * Reads the combo through settings.panel, which is assigned only after this panel's
	 * constructor returns, so this method must not run from buildUi. For example, a range of 0..1
	 * with a current value of 0.3 gives images at 0 and 1 at IMAGE_SIZE square, and then 0.3 is
	 * written back. A missing selection or a definition that is not a ParamDefDouble returns with
	 * the old icons kept, and printed exceptions keep them as well.
	 */
	private void updatePreview()
			{
				try
					{	
						Model model = settings.track.getModel();
						int index = settings.panel.paramCombo.getSelectedIndex();
						if( index < 0 ) return;
						
						IMvAttr attr = attrs[index];
						ID.Param
							param = (ID.Param) attr.getOption("KEY_PARAM_ID");
						IParamDef
							paramDef = model.getParamDefSet().getParamDef( param );
						if( !(paramDef instanceof ParamDefDouble) ) return;
							
						ParamDefDouble
							d1 = (ParamDefDouble)paramDef;
						double min = d1.getMinValue();
						double max = d1.getMaxValue();
						
						
						DrawDataResolver resolver = model.getThreadInstance();
						// Saved before the parameter moves so the model can be put back after both
						// renders.
						double original = ((ParamDouble)resolver.getParamValue( param )).getValue2();

						// render at both ends of the parameter range, then restore the current value
						BufferedImage img1 = null;
						BufferedImage img2 = null;
						resolver.setParamValue( new ParamDouble( param, min ) );
						img1 = ModelUtil.renderModelImage( model, LipSyncSettings.IMAGE_SIZE, LipSyncSettings.IMAGE_SIZE );
						resolver.setParamValue( new ParamDouble( param, max ) );
						img2 = ModelUtil.renderModelImage( model, LipSyncSettings.IMAGE_SIZE, LipSyncSettings.IMAGE_SIZE );
						
						resolver.setParamValue( new ParamDouble( param, original ) );
						firstPreview.setIcon( new ImageIcon(img1) );
						secondPreview.setIcon( new ImageIcon(img2) );
					}
				catch( Exception e ) {	e.printStackTrace(); }
			}
	
	/**
	 * Needs a selection in both combos; otherwise it returns false and leaves the effect
	 * untouched. The track id comes from tracks, not from the name list, so tracks with equal
	 * names stay distinct. useSecondRadio follows the second radio, and every successful call sets
	 * enabled to true.
	 */
	protected boolean applySelection()
			{
				int index = settings.panel.paramCombo.getSelectedIndex();
				if( index < 0 ) return false;
				
				int trackIndex = settings.panel.trackCombo.getSelectedIndex();
				if( trackIndex < 0 ) return false;

				settings.effect.paramId = (ID.Param) attrs[index].getOption("KEY_PARAM_ID");
				settings.effect.trackId = ((IMvTrack) tracks.get(trackIndex)).getId();
				settings.effect.useSecondRadio = secondRadio.isSelected();
				settings.effect.enabled = true;
				
				return true;
			}
	
	/**
	 * Re-renders the previews only; the track and parameter lists are built once in buildUi.
	 */
	protected void refresh()
			{
				updatePreview();
			}
	
	private void buildUi()
			{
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
				firstPreview.setIcon( Icons.createEmptyIcon(LipSyncSettings.IMAGE_SIZE, LipSyncSettings.IMAGE_SIZE) );
				secondPreview.setIcon( Icons.createEmptyIcon(LipSyncSettings.IMAGE_SIZE, LipSyncSettings.IMAGE_SIZE) );
				
				{// Register sound effect tracks
					// Visits tracks from the scene's root and keeps each one that has a sound
					// effect, skipping the model track being configured. If none qualify,
					// trackCombo stays empty, so both checkValid and applySelection reject the
					// selection.
					TrackCursor cursor = new TrackCursor( settings.scene.getRootTrack(), true );
				   
					while( cursor.hasCurrent() )
						{
							IMvTrack currentTrack = cursor.next();
							if( currentTrack.hasSoundEffect() && currentTrack != settings.track )
								{
									tracks.add( currentTrack );
									trackNames.add( currentTrack.getName() );
								}
						}
				}
				
				trackCombo.setModel( new DefaultComboBoxModel( trackNames.toArray() ) );
				
				
				attrs = settings.track.getParamAttrs();
				// There is no first-match guard, so a later attribute with the mouth-open id
				// replaces an earlier one and the last match is preselected; -1 leaves the model's
				// first entry selected.
				int index = -1;
				
				attrNames = new String[attrs.length];
				for( int i = 0; i < attrNames.length; i++ )
					{
						attrNames[i] = attrs[i].getName();
						
						if( ParamContainer.mouthOpenId
							.equals( attrs[i].getOption("KEY_PARAM_ID") )
							)
							{
								index = i;
							}
					}
				paramCombo.setModel( new DefaultComboBoxModel( attrNames ) );
				if( index >= 0 )
					{
						paramCombo.setSelectedIndex( index );
					}
				

				// Pressing a preview selects the matching radio, so the images act as the choice.
				firstPreview.addMouseListener( new LipSyncFirstRadioSelector( this ) );
				
				secondPreview.addMouseListener( new LipSyncSecondRadioSelector( this ) );
				
				// Added after the initial setSelectedIndex so that call fires no updatePreview
				// while settings.panel is still null. trackCombo has no listener because the
				// preview depends only on the parameter.
				paramCombo.addActionListener( new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent argEv)
									{
										updatePreview();
									}
						} );
				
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
				panel_1.add( new JLabel( CubismText.getText("CUBI-1344"), JLabel.RIGHT) );
				panel_1.add( paramCombo );
				layout1.endRow();
				panel_1.add( new JLabel( CubismText.getText("CUBI-1345"), JLabel.RIGHT) );
				panel_1.add( trackCombo );
				layout1.endRow();
				main.add( panel_1 );

				panel_2 = new JPanel();
				panel_2.setBorder( new TitledBorder( CubismText.getText("CUBI-1340")  ) );
				TableLayout layout2 = new TableLayout(2*LipSyncSettings.IMAGE_SIZE+100, 0);
				panel_2.setLayout( layout2 );
				String rowString3 = "10,[100],10,[%d],10,[%d],20";
				String rowString4 = "10,[100],10,[80],10,[80],20";
				// Both %d slots get IMAGE_SIZE.
				layout2.setRows( rowString3, Integer.valueOf(LipSyncSettings.IMAGE_SIZE), Integer.valueOf(LipSyncSettings.IMAGE_SIZE) );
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
}
