/*
 * Builds the player control strip and turns each user action into a PlayerEvent sent through the
 * owning PlayerControl. The transport buttons share this panel's actionPerformed, which maps the
 * source button to an event type, while the combo boxes, the slider and the repeat box each have
 * their own listener class. The constructor creates the item arrays and combo boxes before buildUi
 * selects the normal rate and attaches the listeners.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.MovieStrings;
import resources.MovieLibRes;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.UtURL;

// 再生コントロールパネル //////////////////////////////////////////////////////////////////
/**
 * プレイヤーウインドウのコントロールパネル.
 */
public class PlayerPanel extends JPanel implements ActionListener{
	/** 後送ボタン. */
	SimpleButton backButton=new SimpleButton();
	/** 前送ボタン. */
	SimpleButton foreButton=new SimpleButton();
	/** ステップ後送りボタン. */
	SimpleButton stepBackButton=new SimpleButton();
	/** ステップ前送りボタン. */
	SimpleButton stepForeButton=new SimpleButton();
	/** 再生停止トグル動作 */
	SimpleToggleButton playToggle=new SimpleToggleButton();
	/** ループ再生チェックボックス. */
	JCheckBox repeatBox=new JCheckBox(MovieStrings.lookup("MOVI-0094"));
	/** 再生ボタンアイコン.  */
	LazyUrlIcon playIcon;
	/** 停止ボタンアイコン.   */
	LazyUrlIcon stopIcon;
	/** 前送りボタンアイコン. */
	LazyUrlIcon foreIcon;
	/** 後送りボタンアイコン. */
	LazyUrlIcon backIcon;
	/** STEP後送りボタンアイコン. */
	LazyUrlIcon stepBackIcon;
	/** STEP前送りボタンアイコン. */
	LazyUrlIcon stepForeIcon;
	/** クオリティ一覧. */
	QualityItem[] qualityItems;
	/** クオリティ選択メニュー. */
	JComboBox qualityBox;
	/** レート1 */
	RateItem normalRate;
	/** レート(速度)一覧.*/
	RateItem[] rateItems;
	/** レート(速度)選択メニュー。 */
	JComboBox rateBox;
	/** レート(速度)設定スライダ。 */
	IntSlider rateSlider;
	
	/** 制御オブジェクト. */
	final PlayerControl control;
	
	// 制御////////////////////////////////////////////
	public PlayerPanel(PlayerControl control){
		super();
		this.control=control;

		// 品質オプション
		qualityItems=new QualityItem[]{
			new QualityItem(control,0,MovieStrings.lookup("MOVI-0095")),
			new QualityItem(control,2,MovieStrings.lookup("MOVI-0096")),
		};
		// A JComboBox built from an array selects its first item, so quality 0 starts out
		// selected.
		qualityBox=new JComboBox(qualityItems);

		// 速度オプション
		normalRate=new RateItem(control,1,"x1");
		// normalRate sits inside the array so that buildUi can select it; the entries run from the
		// slowest rate, 0.05, to the fastest, 10.
		rateItems=new RateItem[]{
			new RateItem(control, 0.05,"1/20"),
			new RateItem(control, 0.1, "1/10"),
			new RateItem(control, 0.25,"1/4"),
			new RateItem(control, 0.5, "1/2"),
			normalRate,
			new RateItem(control, 1.5, "x1.5"),
			new RateItem(control, 2,   "x2"),
			new RateItem(control, 4,   "x4"),
			new RateItem(control, 10,  "x10"),
		};
		rateBox=new JComboBox(rateItems);

		// 速度スライダー
		rateSlider=new IntSlider(-1000,1000,100);
		

		// buildUi needs the combo boxes and normalRate built above.
		buildUi();
	}

	/** UIおよびリスナの初期化。 */
	private void buildUi(){
		// ボタンアイコン
		try{
			// Each icon is 12 by 12 and comes from the movie library resource base; if any lookup
			// throws, the remaining icon loads and setIcon calls are skipped.
			playIcon=     new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),"jp_lanlanex_movie_ui_player_picts/player_play.png"),     12, 12);
			stopIcon =    new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),"jp_lanlanex_movie_ui_player_picts/player_stop.png"),     12, 12);
			foreIcon =    new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),"jp_lanlanex_movie_ui_player_picts/player_fore.png"),     12, 12);
			backIcon =    new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),"jp_lanlanex_movie_ui_player_picts/player_back.png"),     12, 12);
			stepBackIcon =      new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),"jp_lanlanex_movie_ui_player_picts/player_step_back.png"), 12, 12);
			stepForeIcon =  new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),"jp_lanlanex_movie_ui_player_picts/player_step_fore.png"),  12, 12);

			
			stepBackButton.setIcon(stepBackIcon);
			backButton.setIcon(backIcon);
			// The toggle starts with the play icon; setPlayIcon switches it while playing.
			playToggle.setIcon(playIcon);
			foreButton.setIcon(foreIcon);
			stepForeButton.setIcon(stepForeIcon);
		}catch(Exception ex){
			ex.printStackTrace();
		}
			
		// 選択肢初期選択
		rateBox.setSelectedItem(normalRate);
		
		// 各ボタンの体裁を設定する
		styleButton(playToggle, true);
		styleButton(backButton, false);
		styleButton(foreButton, false);
		styleButton(stepForeButton, false);
		styleButton(stepBackButton, false);
		
		// リスナーを登録する
		qualityBox.addActionListener(new QualityListener(this));
		rateBox.addActionListener(new RateListener(this));
		rateSlider.addValueListener(new RateSliderListener(this));
		rateSlider.setScale(0.2f);
		repeatBox.addActionListener(new RepeatListener(this));

		// レイアウトを構成する
		// ボタン
		int gap=5;
		JPanel buttons=new JPanel(new FlowLayout(FlowLayout.CENTER,gap,gap));
		buttons.setOpaque(false);
		buttons.add(backButton);
		buttons.add(stepBackButton);
		buttons.add(playToggle);
		buttons.add(stepForeButton);
		buttons.add(foreButton);
		// 164 matches the toggle's 60 plus four 26-pixel buttons; the row's preferred size comes
		// to 214 by 30.
		buttons.setPreferredSize(new Dimension(
			164+gap*10,20+gap*2));

		// 選択肢
		JPanel comboPanel=new JPanel(new FlowLayout());
		comboPanel.setOpaque(false);
		GuiUtils.setFocusableAll(rateBox,false);
		GuiUtils.setFocusableAll(qualityBox,false);
		rateBox.setPreferredSize(new Dimension(80,20));
		comboPanel.add(new JLabel(MovieStrings.lookup("MOVI-0097")));
		comboPanel.add(rateBox);
		
		comboPanel.add(Box.createHorizontalStrut(5));
		qualityBox.setPreferredSize(new Dimension(80,20));
		comboPanel.add(new JLabel(MovieStrings.lookup("MOVI-0098")));
		comboPanel.add(qualityBox);
		
		// リピート指定
		JPanel repeatPanel=new JPanel(new FlowLayout());
		GuiUtils.setFocusableAll(repeatBox, false);
		repeatBox.setOpaque(false);
		repeatPanel.setOpaque(false);
		repeatPanel.add(repeatBox);
		
		// 配置する。
		setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		add(comboPanel);
		add(Box.createHorizontalStrut(50));
		add(buttons);
		add(Box.createHorizontalStrut(50));
		add(repeatPanel);
	}

	/** 背景を描画する。*/
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		g.setColor(PlayerControl.background);
		GradientPaint gradation=new GradientPaint(
			0,0,
			ColorUtils.gray(255),
			0,36,
			ColorUtils.gray(160)
		);
		((Graphics2D)g).setPaint(gradation);
		// Fills a vertical gradient from gray 255 at y 0 to gray 160 at y 36; GradientPaint is
		// acyclic by default, so rows below 36 stay gray 160.
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	/** ボタンの体裁を整えるユーティリティ. */
	void styleButton(AbstractButton button,boolean wide){
		// Wide buttons get 60 by 20, the others 26 by 20, set as minimum, preferred and current
		// size so that FlowLayout keeps them at that size.
		Dimension bsize=new Dimension(wide?60:26,20);
		SwingUtil.stripButtonBorder(button);
		button.setMinimumSize(bsize);
		button.setPreferredSize(bsize);
		button.setSize(bsize);
		if(wide && button instanceof SimpleToggleButton){
			((SimpleToggleButton)button).setFixedWidth(60);
		}
		// Each styled button reports to actionPerformed, which must recognise it by identity.
		button.addActionListener(this);
		GuiUtils.makeButtonUnfocusable(button);
	}
	
	/** アクションリスナ. */
	public void actionPerformed(ActionEvent e_){
		PlayerEventType type;
		Object o=e_.getSource();
		if(o==playToggle){
			// A toggle's selection has already changed when its action fires, so selected means
			// the user has just started playback.
			if(playToggle.isSelected()){
				type=PlayerEventType.PLAY_EVENT;
				setPlayIcon(true);
			}else{
				type=PlayerEventType.STOP_EVENT;
				setPlayIcon(false);
			}
		}else if(o==foreButton){
			type=PlayerEventType.FORE_EVENT;
		}else if(o==backButton){
			type=PlayerEventType.BACK_EVENT;
		}else if(o==stepForeButton){
			type=PlayerEventType.STEP_FORE_EVENT;
		}else if(o==stepBackButton){
			type=PlayerEventType.STEP_BACK_EVENT;
		}else{
			// Unknown sources throw only in developer mode; otherwise they are ignored and no
			// event is sent.
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Not Implemented "+o);
			}else{
				return;
			}
		}
		// Button events carry no data.
		control.firePlayerEvent(new PlayerEvent(control,type,null));
	}

	/** 再生ボタンアイコンを設定する。 */
	final void setPlayIcon(boolean toPlay){
		// true shows the stop icon, because the toggle then acts as stop; setPlaying(true) leads
		// here with true.
		playToggle.setIcon(toPlay?stopIcon:playIcon);
	}

}
