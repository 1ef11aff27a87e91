/*
 * Lays out the range editor dialog from components owned by its RangeMainUI and wires them to that
 * UI's methods. The apply, reset, settings and hand buttons and the list selection each delegate
 * to the owner, and a double click on the graph panel also opens settings. The left column, 150
 * pixels wide, holds the bound list with its label and the apply button. To its right, inside the
 * owner's titled border, the footer sits above the graph scroll, with the button column beside the
 * graph.
 */
package jp.telvifen.cubism.ui.newRange;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.SettingsStore;

public class RangeMainDialog extends ConfirmDialog{

	final RangeMainUI owner;

	public RangeMainDialog(RangeMainUI owner, JFrame frame){
		super(frame, CubismText.getText("CUBI-0409")) ;

		this.owner = owner;

		updateMessageBounds();
	}

	private void updateMessageBounds(){
		SettingsStore.centerOnComponent("jp.lanlanex.model3Dp.app.ui.newRange.MainPanel" , "frameBounds3" , this , 600, 500 ,CubismApp.app );

		owner.graphScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS ) ;

		owner.applyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Applying is skipped while the document does not report ready; after applying,
				// the main panel is validated so its layout reflects the change.
				if(CubismApp.document.isReady()){
					owner.applyBounds(owner.model, owner.range);
					owner.mainPanel.validate();
				}        
			}
		});

		// Registered on the graph panel, so a double click there opens the same settings as the
		// settings button.
		owner.graphPanel.addMouseListener(new RangeDoubleClickListener(this));

		owner.resetButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				owner.resetBounds();
			}
		});


		owner.settingButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				owner.showSettings();
			}
		});
		
		owner.handButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				owner.toggleHand();
			}
			
		});
		
		owner.boundList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				// The selected value is null when the selection is cleared, and that case is
				// ignored; otherwise the selected definition's ID is passed on to select that
				// parameter.
				IParamDef selectedID = (IParamDef)owner.boundList.getSelectedValue();
				if (selectedID != null){
					ID paramID = selectedID.getId();
					owner.selectParameter( paramID );
				}		
			}

		});


		// This vertical column of reset, settings and hand buttons is placed east of the graph.
		JPanel buttonOuterBox = new JPanel(new WrappingVerticalLayout());
		buttonOuterBox.setBorder( new EtchedBorder() ) ;

		buttonOuterBox.add( owner.resetButton ) ;
		buttonOuterBox.add( owner.settingButton ) ;
		buttonOuterBox.add( owner.handButton ) ;

		JPanel northWest = new JPanel(new BorderLayout()) ;
		owner.boundList.setBorder( new EmptyBorder( InsetsUtil.symmetricInsets(4 , 5)) );
		JScrollPane boundScroll = new JScrollPane( owner.boundList );
		boundScroll.setPreferredSize( new Dimension(150, 100) );
		JLabel labelLabel = new JLabel(CubismText.getText("CUBI-0883"));
		labelLabel.setBorder( new EmptyBorder( InsetsUtil.uniformInsets(3) ) );
		northWest.add(labelLabel , BorderLayout.NORTH);
		northWest.add(boundScroll, BorderLayout.CENTER);
		northWest.add(owner.applyButton , BorderLayout.SOUTH) ;



		JPanel boxContainer = new JPanel(new BorderLayout());
		// The owner's titled border sits inside an empty spacing border, and its title is drawn
		// red.
		boxContainer.setBorder( new CompoundBorder(new EmptyBorder( InsetsUtil.symmetricInsets(10, 0) ), owner.titledBorder) );
		owner.titledBorder.setTitleColor(Color.RED);



		JPanel box2 = new JPanel(new BorderLayout());
		box2.add(owner.graphScroll, BorderLayout.CENTER);
		box2.add(buttonOuterBox, BorderLayout.EAST);
		box2.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));

		JPanel controlPanel = new JPanel(new BorderLayout()) ;
		// The footer content is placed north of the graph area, inside the titled border.
		controlPanel.add(owner.footer.getContent() , BorderLayout.SOUTH);
		boxContainer.add( controlPanel , BorderLayout.NORTH ) ;


		boxContainer.add(box2 , BorderLayout.CENTER);

		JPanel dialogContainer = new JPanel(new BorderLayout());
		dialogContainer.setBorder(new EtchedBorder() );

		dialogContainer.add(northWest , BorderLayout.CENTER);


		JPanel pc = new JPanel(new BorderLayout());
		pc.setBorder( new EmptyBorder( InsetsUtil.uniformInsets(10)));

		// BorderLayout's WEST region uses only the preferred width and stretches the height, so
		// the zero height does no harm and the list column stays 150 pixels wide.
		dialogContainer.setPreferredSize(new Dimension(150, 0));

		pc.add(dialogContainer , BorderLayout.WEST);
		pc.add(boxContainer, BorderLayout.CENTER);

		JPanel ctabs = new JPanel(new BorderLayout());
		ctabs.add(pc , BorderLayout.CENTER);

		addContent(ctabs);

	}

}
