/*
 * Builds the modal relocation dialog: an edit panel over the owner's data model in the center, OK
 * and Cancel below, and a menu bar whose items each carry a command string. Menu and check-box
 * listeners pass that string to handleCommand, which dispatches to the panel, to applyScale or to
 * the preview toggle. The dialog and its TextureRelocator share state both ways: createMenuBar
 * stores the preview check box in the owner and handleCommand reads it back, while the OK listener
 * calls the owner's applyRelocation and sets its confirmed flag.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import a.Translator;
import jp.telvifen.cubism.ui.morphTextureRelocator3.impl.TextureRelocatorPanel;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MenuUtil;
import jp.lanlanex.util.ComponentSetup;

class RelocatorDialog extends JDialog {
  private static final long serialVersionUID = 1L;

  /**
   * コンストラクタ.
   *
   * @param owner
   * @param parent
   */
  public RelocatorDialog(final TextureRelocator owner, Frame parent) {

    // Passing true makes the dialog modal, so setVisible(true) in the owner's showDialog blocks
    // until OK, Cancel or Escape hides it.
    super(parent, Translator.tr2("CUBI-0865"), true);
    // Must be set before initComponents, which reads owner.model and writes owner.previewCheckBox.
    this.owner = owner;

    initComponents();
  }

  final TextureRelocator owner;

  /**
   * Assigned in initComponents; every panel command in handleCommand dereferences it.
   */
  TextureRelocatorPanel editPanel;

  protected void handleCommand(String cmd) {

    // Interning lets the == tests below match the string literals, which are interned; an equal
    // but separate string would otherwise miss every branch and reach the error print.
    String cmd2 = cmd.intern();

    if (cmd2 == "CMD_UNDO") {
      editPanel.undo();
      return;
    } else if (cmd2 == "CMD_REDO") {
      editPanel.redo();
      return;
    } else if (cmd2 == "CMD_SELECT_ALL") {
      editPanel.selectAllLayers();
      return;
    } else if (cmd2 == "CMD_SCALE_10") {
      applyScale(10.0);
      return;
    } else if (cmd2 == "CMD_SCALE_20") {
      applyScale(20.0);
      return;
    } else if (cmd2 == "CMD_SCALE_30") {
      applyScale(30.0);
      return;
    } else if (cmd2 == "CMD_SCALE_40") {
      applyScale(40.0);
      return;
    } else if (cmd2 == "CMD_SCALE_50") {
      applyScale(50.0);
      return;
    } else if (cmd2 == "CMD_SCALE_60") {
      applyScale(60.0);
      return;
    } else if (cmd2 == "CMD_SCALE_70") {
      applyScale(70.0);
      return;
    } else if (cmd2 == "CMD_SCALE_80") {
      applyScale(80.0);
      return;
    } else if (cmd2 == "CMD_SCALE_90") {
      applyScale(90.0);
      return;
    } else if (cmd2 == "CMD_SCALE_100") {
      applyScale(100.0);
      return;
    } else if (cmd2 == "CMD_SWOW_PREV_TEXTURE") {

      // By the time the action fires the check box has already toggled, so its current selection
      // is what the model receives before the repaint.
      owner.model.setPendingUpdate(owner.previewCheckBox.isSelected());
      this.repaint();
      return;
    } else if (cmd2 == "CMD_ADD_TEXTURE") {
      editPanel.changeTextureSize();
      return;

    } else if (cmd2 == "CMD_REMOVE_TEXTURE") {
      editPanel.deleteTab();
      return;

    } else if (cmd2 == "CMD_CONNECT_DDC_TO_LAYER") {
      editPanel.relocateTextures();
      return;
    }


    // Unknown commands are only reported on standard error; nothing is thrown.
    System.err.printf("Not impl : %s\t\t\t\t\t@@TexReloc3_Dialog3.MyDialog\n", cmd2
    );


  }

  private void applyScale(double d) {
    // The scale items use bare digit keys as accelerators, so with a text component focused the
    // keystroke is ignored here; for example, typing 5 into a field would otherwise fire
    // CMD_SCALE_50 and set the scale to 50.
    Component c = GuiUtils.getFocusedComponent();

    if (c instanceof JTextComponent) {
      return;
    }

    editPanel.setScale(d);
  }

  private void initComponents() {
    // Created first so the panel exists before any listener added below can dispatch a command to
    // it.
    editPanel = new TextureRelocatorPanel(owner.model);

    // Restores stored bounds under this key; 1280 and 1024 are passed as the size arguments.
    ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocDialog.MyDialog", "dialog", this, 1280, 1024
    );


    okButton.addActionListener(new OkActionListener(this));

    cancelButton.addActionListener(new CancelActionListener(
      this));
    EscapeKeyListener escapeKeyListener =

      new EscapeKeyListener(this);
    /* ESCキーでダイアログを閉じる */
    GuiUtils.addKeyListener(this, escapeKeyListener);


    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);


    this.setJMenuBar(createMenuBar());

    Container contentPane = this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(editPanel, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);


  }

  private JMenuBar createMenuBar() {

    JMenuBar menubar = new JMenuBar();
    {
      JMenu m = new JMenu(Translator.tr2("CUBI-0514"));
      menubar.add(m);
      m.add(createMenuItem("Undo", "CMD_UNDO", KeyEvent.VK_Z,
        InputEvent.CTRL_DOWN_MASK));
      m.add(createMenuItem("Redo", "CMD_REDO", KeyEvent.VK_Y,
        InputEvent.CTRL_DOWN_MASK));
      m.addSeparator();
      m.add(createMenuItem(Translator.tr2("CUBI-0368"),
        "CMD_SELECT_ALL", KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));

    }

    {
      JMenu m = new JMenu(Translator.tr2("CUBI-0548"));
      menubar.add(m);

      m.add(owner.previewCheckBox = createCheckBoxMenuItem(Translator.tr2("CUBI-1766"),
        "CMD_SWOW_PREV_TEXTURE", KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK
      ));


      ComponentSetup.bindButtonSelected("jp.telvifen.cubism.ui." +
        "morphTextureRelocator3.TexReloc3_Dialog3.MyDialog",
        "check_showprevtex", owner.previewCheckBox, true);

      // Swing fires no action event when a check box is set programmatically, so the restored
      // state is pushed into the model once here; otherwise the model would disagree with the
      // check box until the first click.
      owner.model.setPendingUpdate(owner.previewCheckBox.isSelected());
    }


    {
      JMenu m = new JMenu(Translator.tr2("CUBI-0322"));
      menubar.add(m);

      m.add(createMenuItem(Translator.tr2("CUBI-1760"), "CMD_ADD_TEXTURE",
        KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));

      m.add(createMenuItem(Translator.tr2("CUBI-1461"), "CMD_REMOVE_TEXTURE",
        KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));
      m.addSeparator();

      m.add(createMenuItem(Translator.tr2("CUBI-1767"), "CMD_CONNECT_DDC_TO_LAYER",
        0, 0));
    }

    {
      JMenu m = new JMenu(Translator.tr2("CUBI-1768"));
      menubar.add(m);

      // Digits 1 to 9 select 10% to 90% and 0 selects 100%, with no modifier key; applyScale
      // guards these against text input.
      m.add(createMenuItem("10%", "CMD_SCALE_10", KeyEvent.VK_1, 0));
      m.add(createMenuItem("20%", "CMD_SCALE_20", KeyEvent.VK_2, 0));
      m.add(createMenuItem("30%", "CMD_SCALE_30", KeyEvent.VK_3, 0));
      m.add(createMenuItem("40%", "CMD_SCALE_40", KeyEvent.VK_4, 0));
      m.add(createMenuItem("50%", "CMD_SCALE_50", KeyEvent.VK_5, 0));
      m.add(createMenuItem("60%", "CMD_SCALE_60", KeyEvent.VK_6, 0));
      m.add(createMenuItem("70%", "CMD_SCALE_70", KeyEvent.VK_7, 0));
      m.add(createMenuItem("80%", "CMD_SCALE_80", KeyEvent.VK_8, 0));
      m.add(createMenuItem("90%", "CMD_SCALE_90", KeyEvent.VK_9, 0));
      m.add(createMenuItem("100%", "CMD_SCALE_100", KeyEvent.VK_0, 0));
    }

    return menubar;
  }

  /**
   * メニューアイテムを生成する.
   *
   * @param text
   * @param cmd
   * @return
   */
  protected JMenuItem createMenuItem(String text, final String cmd, int vk, int modifier
  ) {
    JMenuItem item = MenuUtil.createLabelMenuItem(text, vk, modifier);
    item.addActionListener(new MenuCommandListener(this, cmd));

    return item;
  }

  /**
   * チェックボックス付きのメニューアイテムを生成する.
   *
   * @param text
   * @param cmd
   * @return
   */
  protected JCheckBoxMenuItem createCheckBoxMenuItem(String text, final String cmd,
                                                     int vk, int modifier) {
    JCheckBoxMenuItem item = MenuUtil.createCheckBoxItem(text, vk, modifier);
    item.addActionListener(new CheckBoxCommandListener(this, cmd));

    return item;
  }

  /**
   * Field initializers run before the constructor body, so both buttons exist when initComponents
   * attaches their listeners.
   */
  JButton okButton = new JButton("OK");


  JButton cancelButton =
    new JButton("Cancel");


}
