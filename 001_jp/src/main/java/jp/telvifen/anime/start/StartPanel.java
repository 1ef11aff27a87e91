/*
 * Builds the start screen's content: a logo on top, a titled grid with one button per recent file
 * in the middle, and new and open buttons at the bottom. Each button gets a listener that calls
 * back into the owning StartWindow, which does the work and hides its dialog on success. The
 * recent entries come from the window's files list, so that list must be assigned before this
 * panel is constructed.
 */
package jp.telvifen.anime.start;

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

import a.Translator;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

class StartPanel extends JPanel
{
	final StartWindow window;
	
	
	SimpleButton newButton = new SimpleButton(Translator.tr2("CUBI-0311"));
	SimpleButton openButton =new SimpleButton(Translator.tr2("CUBI-0312"));
	
	public StartPanel(StartWindow window)
	{
		super();
		this.window=window;
		
		buildLayout();
	}
	
	private void buildLayout()
	{
		LazyUrlIcon logo = new LazyUrlIcon(
				UtURL.getResource(CubismProtoRes.getResourceBase(),"jp_telvifen_anime_ui_start_picts/start.png"),500, 99);
		
		JLabel logoLabel = new JLabel(logo);
		
		
		setBackground(Color.WHITE);
		newButton.addActionListener(new NewProjectListener(this));
		
		openButton.addActionListener(new OpenProjectListener(this));

		
		JPanel center=new JPanel(new BorderLayout());//ｷﾞｯﾁﾘ詰める
		JPanel historyPanel=new JPanel(new GridFlowLayout (0,4,20));
		// Non-opaque panels let the white background set on this panel show through.
		historyPanel.setOpaque(false);

		// The empty border adds spacing outside the titled border around the recent buttons.
		historyPanel.setBorder(new CompoundBorder(
				new EmptyBorder(InsetsUtil.uniformInsets(10)),new TitledBorder(Translator.tr2("CUBI-0313"))));

		
		// Each button is labelled with the file name and shows the absolute path as its tooltip;
		// an empty list leaves only the titled border.
		RecentFile[] rfs= window.files.getFiles();
		for (int i = 0; i < rfs.length; i++){
			File file = rfs[i].getFile();

			JButton b=new JButton(file.getName());
			GuiUtils.centerOnScreen(b);
			GuiUtils.styleToolButton(b);
			b.setToolTipText(file.getAbsolutePath());
			b.addActionListener(new RecentFileListener(this,file));
			historyPanel.add(b);
		}

		center.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
		center.setOpaque(false);
		
		center.add(new JLabel(Translator.tr2("CUBI-0314")),BorderLayout.NORTH);
		center.add(historyPanel,BorderLayout.CENTER);
		
		
		final JPanel foot=new JPanel(new FlowLayout());
		foot.setOpaque(false);
		foot.setBorder(new EmptyBorder(InsetsUtil.insets(0,10,20,10)));
		foot.add(newButton);
		foot.add(Box.createHorizontalStrut(10));
		foot.add(openButton);
		
		// The layout is set after the children are built, and the three parts fill the north,
		// centre and south regions.
		setLayout(new BorderLayout());
		add(logoLabel,BorderLayout.NORTH);
		add(center,BorderLayout.CENTER);
		add(foot,BorderLayout.SOUTH);
		
	}	
}
