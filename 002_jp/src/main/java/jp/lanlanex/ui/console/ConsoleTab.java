/*
 * Holds one console session: a lazily created styled document for its output, a title shown in the
 * session list through toString, and a small control panel holding a stop button.
 */
package jp.lanlanex.ui.console;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

import jp.lanlanex.util.UtURL;
import jp.lanlanex.util.GuiUtils;

/**
 * タブ化された１セッション単位の出力と表示を管理するクラス
 */
public class ConsoleTab {
  
  // 入出力を処理するドキュメント
  StyledDocument document;

  // タブのタイトル文字列
  String title;

  // このタブが閉じれるかどうか
  boolean closable = true;

  // Swingコンポーネント実体
  JPanel panel = new JPanel(ConsolePanel.layout);
  
  JButton stopButton = new JButton();
  
  // 停止時に呼び出されるリスナーフック
  ActionListener stopListener;
  
  public ConsoleTab(String title) {
    this.title = title;
    initUi();
  }

  private void initUi() {
    GuiUtils.styleButtonWithIcon(stopButton, new ImageIcon(UtURL.getResource(ConsolePanel.class,
        "picts/stop.gif")));
    panel.add(stopButton);
  }

  public StyledDocument getDocument() {
    if (document == null) {
      document = new DefaultStyledDocument();
    }
    return document;
  }

  public Component getComponent() {
    // 実体のコンポーネントを返す
    stopButton.setVisible(stopListener != null && isClosable());
    return panel;
  }

  public boolean isClosable() {
    return closable;
  }

  @Override
  public String toString() {
    return title;
  }

}
