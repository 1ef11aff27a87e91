/*
 * Lays out the start screen: a header image at the top, a titled list of recent-file buttons in
 * the centre, and new and open buttons at the bottom. Every button gets a listener that holds this
 * panel and reaches StartDialog through the dialog field. The recent list is read from the
 * dialog's RecentFiles once, while the panel is built. StartDialog therefore assigns recentFiles
 * before it constructs the panel.
 */
package jp.telvifen.anime.ui.start;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;

class StartPanel extends JPanel
{
	StartDialog dialog;
	SimpleButton newButton=new SimpleButton(CubismText.getText("CUBI-0311"));
	SimpleButton openButton=new SimpleButton(CubismText.getText("CUBI-0312"));
	
	public StartPanel(StartDialog aDialog)
	{
		super();
		dialog = aDialog;
		// buildLayout reads dialog.recentFiles, so dialog must be assigned before this call.
		buildLayout();
	}
	
	private void buildLayout()
	{
		UrlImageIcon icon=new UrlImageIcon(
			UrlUtil.getResourceUrl(StartPanel.class, "picts/start.png"), 500, 99);
		JLabel captionLabel=new JLabel(icon);
			
		setBackground(Color.WHITE);
		
		newButton.addActionListener(new NewButtonListener(this));
		openButton.addActionListener(new OpenButtonListener(this));
		/**
		 * 最近使ったアバター一覧
		 */
		JPanel p;
		{
			JPanel panel=new JPanel(new BorderLayout());
			{
				// WrappingVerticalLayout stacks the recent-file buttons. An empty border outside
				// the titled border adds a 10-pixel margin around the frame.
				p=new JPanel(new WrappingVerticalLayout(0, 4, 20));
				p.setOpaque(false);
				TitledBorder tb=new TitledBorder(CubismText.getText("CUBI-0313"));
				p.setBorder(new CompoundBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)), tb));
				{
					RecentFiles$1[] entries=dialog.recentFiles.getEntries();
					// Creates one button per entry, labelled with the file name and showing the
					// absolute path as its tooltip. With no entries, only the empty titled frame
					// appears.
					for(int i=0;i<entries.length;i++){
						File avatar=entries[i].getFile();
						JButton button=new JButton(avatar.getName());
						UtGui.applyStyle(button);
						UtGui.applyButtonStyle(button);
						button.setToolTipText(avatar.getAbsolutePath());
						button.addActionListener(
							new RecentFileListener(this,avatar));
						p.add(button);
					}
				}
			}
			panel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
			panel.setOpaque(false);
				
			panel.add(new JLabel(CubismText.getText("CUBI-0314")), BorderLayout.NORTH);
			panel.add(p, BorderLayout.CENTER);
			// p now points to the wrapper, so the centre slot receives the heading label and the
			// framed list together.
			p=panel;
		}
		// FlowLayout centres the two action buttons by default, with a 10-pixel strut between
		// them.
		JPanel panel=new JPanel(new FlowLayout());
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(InsetsUtil.createInsets(0, 10, 20, 10)));
		panel.add(newButton);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(openButton);
		
		setLayout(new BorderLayout());
		add(captionLabel,BorderLayout.NORTH);
		add(p,BorderLayout.CENTER);
		add(panel,BorderLayout.SOUTH);
		
	}
	
	
	

}
