/*
 * Builds a console panel whose text pane shows one console tab's document at a time, chosen from a
 * combo box. Construction lays out the toolbar and output area, then routes standard output and
 * error into the main tab's document in blue and red, and records itself as the latest instance.
 * showSession swaps the shown document, moves the auto-scroll listener onto it and puts the tab's
 * own controls into the toolbar.
 */
package jp.lanlanex.ui.console;

import a.CoreStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.StyledDocument;

import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.util.GuiUtils;

/**
 * システムコンソールを表すパネル.
 */
public class ConsolePanel extends JPanel {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 7811712767473528355L;

  /**
   * Shared with ConsoleTab, whose control panel uses the same left-aligned layout.
   */
  static FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 2, 2);

  JCheckBox autoScrollBox = new JCheckBox(CoreStrings.lookup("CORE-0218"));

  JButton placeholderButton = new JButton();

  JButton clearButton = new JButton();

  DefaultComboBoxModel sessionModel = new DefaultComboBoxModel();

  JComboBox sessionBox = new JComboBox(sessionModel);

  JTextPane outputPane = new JTextPane();

  JScrollPane outputScroll = new JScrollPane(outputPane);

  ConsoleTab mainSession = new ConsoleTab(CoreStrings.lookup("CORE-0219"));

  // セッション切り替えボタンなどを置く
  JPanel sessionHolder = new JPanel(new BorderLayout());

  // 表示中のセッション
  ConsoleTab currentTab = null;

  // 前のセッション
  ConsoleTab previousTab = null;

  // 最後に生成されたインスタンス
  static ConsolePanel instance = null;

  /**
   * These are the keys under which this panel's streams are attached. A later ConsolePanel
   * therefore replaces the earlier one's streams instead of adding more, while TextPaneStream's
   * own lock objects make separate entries.
   */
  static Object outLock = new Object();

  static Object errLock = new Object();

  DocumentListener scrollListener = new DocumentListener() {

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      try {
        // Moving the caret to the end of the document scrolls the pane to the newest output; when
        // the box is unchecked, the view stays where it is.
        if (autoScrollBox.isSelected()) {
          outputPane.setCaretPosition(outputPane.getDocument().getLength());
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
    
  };
  
  /**
   * コンストラクタ.
   */
  public ConsolePanel() {
    initUi();
    initSessions();
    instance = this;
  }

  private void initSessions() {
    StyledDocumentOutputStream outStream = new StyledDocumentOutputStream(mainSession
        .getDocument(), null, Color.BLUE);
    StyledDocumentOutputStream errStream = new StyledDocumentOutputStream(mainSession
        .getDocument(), null, Color.RED);
    // Both streams write into the main tab's document, and the multiplexer still sends the same
    // bytes to the original console stream.
    ConsoleStreams.attachStdout(outLock, outStream);
    ConsoleStreams.attachStderr(errLock, errStream);

    sessionModel.insertElementAt(mainSession, 0);
    sessionModel.insertElementAt("------------------", 1);

    sessionBox.setSelectedIndex(0);
    showSession(mainSession);
  }

  private void initUi() {

    TextComponentUtil.installUndoSupport(outputPane);
    GuiUtils.styleButtonWithIcon(clearButton, new ImageIcon(UtURL.getResource(ConsolePanel.class,
        "picts/eraser.gif")));
    autoScrollBox.setSelected(true);

    autoScrollBox.setToolTipText(CoreStrings.lookup("CORE-0218"));
    clearButton.setToolTipText(CoreStrings.lookup("CORE-0220"));
    
    GuiUtils.makeComponentUnfocusable(autoScrollBox);
    GuiUtils.makeComponentUnfocusable(sessionBox);
    GuiUtils.makeComponentUnfocusable(clearButton);

    outputPane.setEditable(false);

    clearButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Clears whichever document is currently installed in the pane, which showSession sets to
        // the current tab's document.
        outputPane.setText("");
      }

    });

    sessionBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          ConsoleTab item = (ConsoleTab) sessionBox.getSelectedItem();
          if (item != null) {
            showSession(item);
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }

    });

    JPanel topPanel = new JPanel(layout);

    topPanel.add(sessionHolder);

    topPanel.add(clearButton);

    topPanel.add(sessionBox);

    topPanel.add(autoScrollBox);

    setLayout(new BorderLayout());

    add(topPanel, BorderLayout.NORTH);

    add(outputScroll, BorderLayout.CENTER);

  }

  /**
   * 指定コンソールタブを表示する.
   *
   * @param tab 表示対象のコンソールタブ
   */
  public void showSession(ConsoleTab tab) {
    try {
      if (currentTab != null) {
        currentTab.getDocument().removeDocumentListener(scrollListener);
      }

      // 指定タブのドキュメントを表示する
      StyledDocument doc = tab.getDocument();
      // Removing before adding keeps a single listener registration when the same tab is shown
      // again.
      doc.removeDocumentListener(scrollListener);
      doc.addDocumentListener(scrollListener);
      outputPane.setDocument(doc);
      // Tab stops are applied again after each document swap.
      TextComponentUtil.setTabStops(outputPane, 4);

      Component comp = tab.getComponent();
      // Only the shown tab's controls stay in the holder; a tab with no component leaves it empty.
      sessionHolder.removeAll();

      if (comp != null) {
        sessionHolder.add(comp);
      }
      sessionHolder.revalidate();
      sessionHolder.repaint();

      sessionBox.setSelectedItem(tab);

      previousTab = currentTab;
      currentTab = tab;
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

}
