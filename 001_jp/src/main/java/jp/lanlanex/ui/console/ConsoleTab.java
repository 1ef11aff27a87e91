/*
 * Holds one console tab: a title, shown in the selector through toString, and a lazily created
 * StyledDocument that ConsolePanel displays and streams append to. It also holds a small panel
 * with a stop button, which ConsolePanel places in its toolbar when the tab is selected.
 */
package jp.lanlanex.ui.console;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

import resources.CoreLibRes;
import jp.lanlanex.util.SwingHelper;
import jp.lanlanex.util.UtURL;

/**
 * コンソールタブの情報を保持するオブジェクト。
 *
 */
public class ConsoleTab
{	
	StyledDocument document;
	String title;
	boolean enabled = true;
	
	/**
	 * Uses ConsolePanel's shared toolbar layout so the tab's controls match the main toolbar.
	 */
	JPanel 		panel = new JPanel(ConsolePanel.toolbarLayout);
	JButton 	stopButton  = new JButton();
	ActionListener stopListener;
	
	/**
	 * コンストラクタ
	 * 
	 * @param title
	 */
	public ConsoleTab(String title)
	{
		this.title = title;
		
		this.buildUi();
	}
	
	private void buildUi()
	{
		SwingHelper.setButtonIcon(stopButton, 
				new ImageIcon(UtURL.getResource(CoreLibRes.resourceBase(), "jp_lanlanex_ui_console_picts/stop.gif")));
		
		this.panel.add(this.stopButton);
	}
	
	/**
	 * ドキュメントの取得
	 * 
	 * @return このタブに対応するドキュメントを返す。未生成の場合は生成され、返される
	 */
	public StyledDocument getDocument()
	{
		// Created on first call; every later call returns the same document, so all streams and
		// the pane share it.
		if(document == null)
		{
			this.document = new DefaultStyledDocument();
		}
		return this.document;
	}
	
	/**
	 * Visibility is recomputed on every call. The stop button shows only when a stop listener is
	 * set and the tab is enabled.
	 */
	public Component getComponent()
	{
		this.stopButton.setVisible(this.stopListener != null && this.isEnabled());
		
		return panel;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * JComboBoxにコンソールタブが選択できるように
	 * コンソールタブのタイトルを返す。
	 * 
	 * @return コンソールタブのタイトル
	 */
	@Override
	public String toString()
	{
		return this.title;
	}
	
}
