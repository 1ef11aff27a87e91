/*
 * Builds the settings form around a MovieSettings instance's fields and validates the input. The
 * constructor wires the colour button and both radio buttons to their listeners, then lays out one
 * row per setting with a FormLayout whose column format changes between rows; the radio row
 * appears only when showOptions is set. checkValid rejects an empty or duplicate name and
 * unparsable numbers, and along the way converts the start and end fields from seconds into the
 * shared startTime and endTime in milliseconds.
 */
package jp.telvifen.anime.settings;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;

class SettingDialog extends OkCancelDialog
{
	final MovieSettings settings;
	
	
	public SettingDialog(MovieSettings settings,Frame owner)
	{
		super(owner,Translator.tr2("CUBI-0111"));
		
		this.settings=settings;
		
		
		layoutMessage();
	}
	
	private void layoutMessage()
	{
		ComponentSetup.restoreBoundsCentered("jp.lanlanex.animator.ui.setting.Dlg","dlg",this,400,400,owner);
				
		settings.startField.setHorizontalAlignment(SwingConstants.RIGHT);
		settings.endField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The listeners reach the fields through this dialog's settings reference, so they are
		// added only after the constructor has assigned it.
		settings.colorChooser.addActionListener(new ColorPickListener(this));
		
		settings.firstOption.addActionListener(new BackgroundToggleListener(this));
		settings.secondOption.addActionListener(new TransparentToggleListener(this));
		
		// ********************************************************************
		// **  Layout                                                        
		// ********************************************************************

		// contents
		JPanel panel=new JPanel();
		FormLayout layout=new FormLayout(300,0);
		panel.setLayout(layout);
		
		String format;
		// Each bracketed entry matches one component added in its row: format1 has two, for the
		// label and the name field, and format3 has five, for the size label, both fields and
		// their two unit labels.
		final String format1="10,[80],10,[100%],60";
		final String format2="10,[80],10,[50], 2 , [100],20 100%";
		final String format3="10,[80],10,[50],2,[70],2,[50],2,[70],10";
		final String format4="10,[80],10,[50], 10 ";

		
		// name
		layout.setColumns(format1);
		layout.addGap();
		layout.addGap();
				
		panel.add(new JLabel(Translator.tr2("CUBI-1407"),SwingConstants.RIGHT));
		panel.add(settings.nameField);
				
		// fps
		layout.addGap();
		layout.addGap();
		layout.setColumns(format2);
		
		panel.add(new JLabel(Translator.tr2("CUBI-0293"),SwingConstants.RIGHT));
		panel.add(settings.rateField);
		panel.add(new JLabel("fps",SwingConstants.LEFT));

		// size
		layout.setColumns(format3);
		layout.addGap();
		layout.addGap();
		
		
		panel.add(new JLabel(Translator.tr2("CUBI-0273"),SwingConstants.RIGHT));
		panel.add(settings.widthField);
		panel.add(new JLabel(Translator.tr2("CUBI-0308"),SwingConstants.LEFT));
		panel.add(settings.heightField);
		panel.add(new JLabel(Translator.tr2("CUBI-0309"),SwingConstants.LEFT));
		
		// BG Color
		layout.addGap();
		layout.addGap();
		
		panel.add(new JLabel(Translator.tr2("CUBI-0310"),SwingConstants.RIGHT));
		panel.add(settings.colorChooser);
		
		
		//time
		format="10,[80],10,[50],5,[30],100%";
		layout.addGap();
		layout.addGap();
		final String format5="10,[80],10,[80],[120],100%";
		layout.setColumns(format);
		panel.add(new JLabel(Translator.tr2("CUBI-1549"),SwingConstants.RIGHT));
		panel.add(settings.startField);
		panel.add(new JLabel(Translator.tr2("CUBI-1550"),SwingConstants.LEFT));
		
		layout.addGap();
		panel.add(new JLabel(Translator.tr2("CUBI-1551"),SwingConstants.RIGHT));
		panel.add(settings.endField);
		panel.add(new JLabel(Translator.tr2("CUBI-1550"),SwingConstants.LEFT));
		
		// Only when showOptions is set does the radio row appear, and the first option then starts
		// selected, leaving the name read-only.
		if(settings.showOptions){
			layout.addGap();
			layout.addGap();
			// A single full-width cell holds the whole radio panel.
			layout.setColumns("[100%]");
			JPanel pmRadio=new JPanel(new FlowLayout()); 
			
			
			// setSelected fires no ActionEvent; updateNameFieldEditable is called below instead.
			settings.firstOption.setSelected(true);
			
			pmRadio.add(settings.firstOption);
			pmRadio.add(settings.secondOption);

			// Grouping makes the options exclusive, so the name's editability follows whichever
			// one was clicked last.
			ButtonGroup group=new ButtonGroup();
			group.add(settings.firstOption);
			group.add(settings.secondOption);
			// What BackgroundToggleListener would do on a click, for the initial selection.
			settings.updateNameFieldEditable();
			panel.add(pmRadio);
		}
		
		this.setContent(panel);
		
	}
	
	
	// ********************************************************************
	// **  protected                                                         
	// ********************************************************************
	@Override
	protected boolean checkValid(boolean ok)
	{
		// A NumberFormatException from any parse below becomes a false result instead of escaping.
		try{
			String name=settings.nameField.getText();
			// A name of only spaces is not empty and passes.
			if(name.length()==0) return false;
			
			// With a null existing array no duplicate check is made; matching uses equals, so it
			// is exact and case-sensitive.
			if(settings.existing!=null){
				// ﾊﾟﾀｰﾝ名の整合性を調べる(既存の物と重複しないか)
				boolean equal=false;
				for(int i=0;i<settings.existing.length;i++){
					if(settings.existing[i].getName().equals(name)){
						equal=true;
					}
				}
				if(equal){
					return false;
				}		
			}
			
			
			String start=settings.startField.getText();
			String end=settings.endField.getText();
			// An empty time field stores -1 instead of failing validation.
			if(start.length()==0){
				settings.startTime=-1;
			}else{
				// Seconds become rounded milliseconds: "1.2345" gives about 1234.5 + 0.5 = 1235
				// after truncation; for negatives truncation goes toward zero, so "-1.2" gives
				// -1199.
				settings.startTime=(int) (0.5f+1000*Float.parseFloat(start));
			}
			
			if(end.length()==0){
				settings.endTime=-1;
			}else{
				settings.endTime=(int) (0.5f+1000*Float.parseFloat(end));
			}
					
			// startTime and endTime are already written before these parses, so a failing rate
			// still leaves the new times in settings; "12.5" as a width fails because
			// Integer.parseInt accepts only whole numbers.
			double rate=Double.parseDouble(settings.rateField.getText());
			int width=Integer.parseInt(settings.widthField.getText());
			int height=Integer.parseInt(settings.heightField.getText());
			
			
		}
		catch(NumberFormatException ex){
			return false;
		}
		return true;
	}

}
