/*
 * Collects upload details (title, description, category, tags and a checked user name) plus a
 * thumbnail, and moves them between the form and the shared UploadWizard model through bindButtons
 * and saveToModel. Buttons are wired to small listener objects that call back checkName,
 * fetchToken, refreshThumbnail and chooseThumbnail. checkValid reports the first failing input
 * rule in errorLabel. Thumbnails come either from the model's preview through createThumbnail, or
 * from a chosen GIF that ThumbnailCopyTask passes through scaleThumbnail. Both paths end in
 * setThumbnail, which stores a JPEG copy in model.thumbnailFile and the GIF in model.modelFile.
 * Name checks and token fetches use model.getTitle() as the session id and model.loginStore for
 * the user name, and fall back to LoginController when the session is not signed in.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.GifFrame;
import jp.lanlanex.graphics.gif.GifReader;
import jp.lanlanex.graphics.gif.GifWriter;
import jp.lanlanex.filechooser.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.net.TextUtil;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.TransformUtil;

import jp.telvifen.cubism.messages.Messages;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.telvifen.cubism.net.app.error.AppException;
import jp.telvifen.cubism.net.app.get.UserSession;
import jp.telvifen.cubism.online.api.login.LoginRequest;

import a.Translator;

import org.apache.commons.httpclient.HttpException;

class ThumbnailDialog extends OkCancelDialog {

  JTextField nameField = new JTextField();
  JTextField titleField = new JTextField();
  JTextArea descriptionArea = new JTextArea();
  JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
  JComboBox categoryBox = new JComboBox();
  JTextField tagsField = new JTextField();
  JLabel nameHintLabel = new JLabel();
  JLabel tagsHintLabel = new JLabel();
  JLabel errorLabel = new JLabel();
  JButton checkNameButton = new JButton(Translator.tr("CUBI-0598"));
  JButton fetchTokenButton = new JButton(Translator.tr("CUBI-0599"));
  JLabel thumbnailLabel = new JLabel();
  JButton refreshThumbnailButton = new JButton(Translator.tr("CUBI-0514"));
  JButton chooseThumbnailButton = new JButton(Translator.tr("CUBI-0600"));

  /**
   * Instance fields initialize in textual order, so categories must stay above categoryItems,
   * whose length depends on it.
   */
  String[] categories = Messages.getMessages();
  /**
   * One slot longer than categories: index 0 holds a placeholder prompt and the rest copy the
   * categories, so 5 categories give 6 items.
   */
  final String[] categoryItems = new String[categories.length + 1];

  final UploadWizard model;

  /**
   * Builds the whole form during construction; the fields are not filled from the model here but
   * through bindButtons.
   */
  public ThumbnailDialog(UploadWizard model, Frame owner) {
    super(owner, Translator.tr("CUBI-0601"));
    this.model = model;

    layoutMessage();
  }

  private void layoutMessage() {
    // addKeymap with a null name makes an unnamed keymap whose parent is the current one, so the
    // Tab bindings below stay local to this area and do not alter the keymap shared by other text
    // components; without them Tab would insert a tab character.
    descriptionArea.setKeymap(JTextComponent.addKeymap(null, descriptionArea.getKeymap()));
    descriptionArea.getKeymap().addActionForKeyStroke(
        KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), new FocusCategoryAction(this));
    descriptionArea.getKeymap().addActionForKeyStroke(
        KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), new FocusTitleAction(this));
    // Lines wrap and the horizontal bar is never shown, so long text stays within the viewport
    // width.
    descriptionArea.setLineWrap(true);
    descriptionScroll.setPreferredSize(new Dimension(100, 80));
    descriptionScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Index 0 is the placeholder that checkValid rejects when it is still selected.
    categoryItems[0] = Translator.tr("CUBI-0602");
    for (int i = 1; i < categoryItems.length; i++) {
      categoryItems[i] = categories[i - 1];
    }
    categoryBox.setModel(new DefaultComboBoxModel(categoryItems));

    TextComponentUtil.installUndoSupport(titleField);
    TextComponentUtil.installUndoSupport(descriptionArea);
    TextComponentUtil.installUndoSupport(nameField);
    TextComponentUtil.installUndoSupport(tagsField);

    // The user cannot type here; the name is set only by code, from checkName, fetchToken or
    // bindButtons.
    nameField.setEditable(false);

    tagsHintLabel.setText(Translator.tr("CUBI-0603"));
    nameHintLabel.setText(Translator.tr("CUBI-0604"));

    checkNameButton.addActionListener(new CheckNameListener(this));
    fetchTokenButton.addActionListener(new FetchTokenListener(this));
    refreshThumbnailButton.addActionListener(new RefreshThumbnailListener(this));
    chooseThumbnailButton.addActionListener(new ChooseThumbnailListener(this));

    JPanel rootPanel = new JPanel(new GridFlowLayout());

    final FormLayout lay = new FormLayout(400, 1);
    final JPanel descriptionPanel = new JPanel(lay);

    // Each hint is a FormLayout row format; hint6 has four bracketed entries, one for each of the
    // four components added to its row.
    final String hint6 = "20,[50],10,[150],10,[70],10,[70]";
    final String hint4 = "20,[50],10,[310],30";
    final String hint2 = "80,[100%],10";
    final String hint1 = "20,[100%],10";

    // [[[ User name, check name button, fetch button
    lay.addRow(hint6);
    descriptionPanel
        .add(new JLabel(Translator.tr("CUBI-0605"), JLabel.LEFT));
    descriptionPanel.add(nameField);
    descriptionPanel.add(checkNameButton);
    descriptionPanel.add(fetchTokenButton);
    // ]]]

    // [[[ Name hint
    lay.addRow(hint2);
    descriptionPanel.add(nameHintLabel);
    lay.endRow();
    // ]]]

    // [[[ Title
    lay.addRow(hint4);
    descriptionPanel.add(new JLabel(Translator.tr("CUBI-0606"), JLabel.LEFT));
    descriptionPanel.add(titleField);
    lay.endRow();
    // ]]]

    // [[[ Description
    descriptionPanel.add(new JLabel(Translator.tr("CUBI-0607"), JLabel.LEFT));
    descriptionPanel.add(descriptionScroll);
    lay.endRow();
    // ]]]

    // [[[ Category
    descriptionPanel.add(new JLabel(Translator.tr("CUBI-0608"), JLabel.LEFT));
    descriptionPanel.add(categoryBox);
    lay.endRow();
    // ]]]

    // [[[ tags
    descriptionPanel.add(new JLabel(Translator.tr("CUBI-0609"), JLabel.LEFT));
    descriptionPanel.add(tagsField);
    // ]]]

    // [[[ Tags hint
    lay.addRow(hint2);
    descriptionPanel.add(tagsHintLabel);
    // ]]]

    lay.addGap(10);

    // [[[ Thumbnail
    final FormLayout lay2 = new FormLayout(400, 1);
    final JPanel panel2 = new JPanel(lay2);
    panel2.setBorder(new TitledBorder(Translator.tr("CUBI-0113")));
    // Same 140-pixel limit as scaleThumbnail, so an imported thumbnail fits inside the label.
    final int MAX = 140;
    // The escaped %% yields a literal percent sign, giving the format "20,[140],10, [100%],20".
    lay2.addRow(String.format("20,[%d],10, [100%%],20", MAX));
    thumbnailLabel.setPreferredSize(new Dimension(MAX, MAX));
    thumbnailLabel.setBorder(new LineBorder(Color.GRAY));

    final JPanel p = new JPanel(new GridFlowLayout());
    p.add(refreshThumbnailButton);
    p.add(chooseThumbnailButton);
    p.add(new JLabel(Translator.tr("CUBI-0610") + Translator.tr("CUBI-0611")));
    panel2.add(thumbnailLabel);
    panel2.add(p);

    // The thumbnail panel takes a full-width row of the outer form.
    lay.addRow("[100%]");
    descriptionPanel.add(panel2);

    lay.addGap(20);

    // [[[ Error
    lay.addRow(hint1);
    descriptionPanel.add(errorLabel);
    lay.addGap(30);

    // ]]]

    rootPanel.add(descriptionPanel);
    setContent(rootPanel);

    // pack sizes the dialog from all the rows added above, so it must stay last.
    pack();
  }

  /**
   * Copies model.category into the title field, model.author into the description area and
   * model.description into the name field; the tags field and the category selection are left as
   * they are.
   */
  final void bindButtons() {
    titleField.setText(model.category);
    descriptionArea.setText(model.author);
    nameField.setText(model.description);
  }

  /**
   * Writes the form back: title to model.category, description to model.author, name to
   * model.description, tags text to model.tags, and the selected category string to model.license.
   */
  final void saveToModel() {
    model.category = titleField.getText();
    model.author = descriptionArea.getText();
    model.description = nameField.getText();
    model.tags = tagsField.getText();
    model.license = (String) categoryBox.getSelectedItem();
  }

  /**
   * Swing renders label text that starts with <html> as HTML, so each message appended after this
   * prefix shows in red bold.
   */
  static final String ERROR = "<html><font color='red'><b>";

  /**
   * Rules are checked in order and only the first failure is shown: title 1 to 32 characters,
   * description 1 to 1000, a category other than the placeholder, and non-empty tags that
   * TextUtil.splitLines splits into at most 10 entries, none flagged by TextUtil.isLongText. An
   * empty title together with empty tags reports only the title message. Passing every rule clears
   * errorLabel.
   */
  @Override
  protected boolean checkValid(boolean save) {
    if (titleField.getText() == null ||  titleField.getText().equals("")) {
      errorLabel.setText(ERROR + Translator.tr("CUBI-0612"));
      return false;
    }
    if (titleField.getText().length() > 32) {
      errorLabel.setText(ERROR + Translator.tr("CUBI-0613"));
      return false;
    }
    
    if (descriptionArea.getText() == null ||
        descriptionArea.getText().equals("")) {
      errorLabel.setText(ERROR + Translator.tr("CUBI-0614"));
      return false;
    }
    if (descriptionArea.getText().length() > 1000) {
      errorLabel.setText(ERROR + Translator.tr("CUBI-0615"));
      return false;
    }

    if (categoryBox.getSelectedItem().equals(categoryItems[0])) {
      errorLabel.setText(ERROR + Translator.tr("CUBI-0616"));
      return false;
    }

    if (tagsField.getText() == null || tagsField.getText().equals("")) {
      errorLabel.setText(ERROR + Translator.tr("CUBI-0617"));
      return false;
    }
    else {
      // An 11-entry split fails the count rule before any entry's length is checked.
      final String[] t = TextUtil.splitLines(tagsField.getText());
      if (t.length > 10) {
        errorLabel.setText(ERROR + Translator.tr("CUBI-0618"));
        return false;
      }
      for (int i = 0; i < t.length; i++) {
        if (TextUtil.isLongText(t[i])) {
          errorLabel.setText(ERROR + Translator.tr("CUBI-0619"));
          return false;
        }
      }
    }

    errorLabel.setText("");

    return true;
  }

  /**
   * Prompts for a new name, prefilled with the current one. Cancel returns; an empty entry or the
   * unchanged name shows a message and prompts again through recursion. Otherwise a LoginRequest
   * checks the name against the session from model.getTitle(); on success the name goes into
   * nameField and loginStore.
   */
  final void checkName() {
    final String name = JOptionPane.showInputDialog(getOwner(),
        Translator.tr("CUBI-0620"), nameField.getText());
    if (name == null) {
      return;
    }
    else if (name.equals("")) {
      JOptionPane.showMessageDialog(getOwner(), Translator.tr("CUBI-0621"));
      checkName();
      return;
    }
    else if (nameField.getText().equals(name)) {
      JOptionPane.showMessageDialog(getOwner(), Translator.tr("CUBI-0622"));
      checkName();
      return;
    }

    try {
      LoginRequest userNameCheck = new LoginRequest();
      userNameCheck.setSessionId(model.getTitle());
      userNameCheck.setUserName(name);
      userNameCheck.execute();

      // On failure the error code decides the path: NOT_SIGNED asks the user to log in through
      // LoginController and, unless that login is cancelled, restarts checkName from the prompt;
      // any other code shows one message and stops.
      if (!userNameCheck.isSuccess()) {
        // UserName check failed. This may means that session id is
        // invalidated.
        System.err.println(userNameCheck.getErrorCode());
        if (userNameCheck.getErrorCode() .equals("NOT_SIGNED")) {
          JOptionPane.showMessageDialog(getOwner(),
              Translator.tr("CUBI-0623"));
          LoginController cont = new LoginController(model.loginStore);
          if (!cont.login()) {
            /**
             * canceled?
             */
            return;
          }

          checkName();
        }
        else {
          JOptionPane.showMessageDialog(getOwner(),
              Translator.tr("CUBI-0624"));
        }
        return;
      }

      JOptionPane.showMessageDialog(getOwner(), Translator.tr("CUBI-0625"));
      nameField.setText(name);
      model.loginStore.setUserName(name);
    }
    catch (MalformedURLException e) {
      // This won't happen
      System.err.println("Illegal state");
      e.printStackTrace();
    }
    catch (HttpException e) {
      // Error occurrence
      JOptionPane.showMessageDialog(getOwner(),
          Translator.tr("CUBI-0587"));
      System.err.println(Translator.tr("CUBI-0587"));
      e.printStackTrace();
    }
    catch (AppException e) {
      System.err.println("Illegal state");
      e
          .printStackTrace();
    }
    catch (IOException e) {
      // Error occurrence
      JOptionPane.showMessageDialog(getOwner(),
          Translator.tr("CUBI-0587"));
      System.err.println(Translator.tr("CUBI-0587"));
      e.printStackTrace();
    }
  }

  /**
   * Fetches the session named by model.getTitle(). A signed-in session supplies the user name for
   * nameField and loginStore. Otherwise the user is told, the requested name is logged, and
   * LoginController performs a login, after which the name is read back from loginStore.
   * Cancelling that login leaves nameField unchanged.
   */
  final void fetchToken() {
    try {
      UserSession sessionManager = new UserSession();
      sessionManager.setSessionId(model.getTitle());
      sessionManager.fetch();

      if (!sessionManager.isLoggedIn()) {
        JOptionPane.showMessageDialog(getOwner(),
            Translator.tr("CUBI-0626"));
        System.err.println(sessionManager.getRequestUserName());

        LoginController cont = new LoginController(model.loginStore);
        if (!cont.login()) {
          /**
           * user cancelled
           */
          return;
        }
        nameField.setText(model.loginStore.getUserName());
      }
      else {
        nameField.setText(sessionManager.getUserName());
        model.loginStore.setUserName(sessionManager.getUserName());
      }
    }
    catch (HttpException e) {
      // Error occurrence
      JOptionPane.showMessageDialog(getOwner(),
          Translator.tr("CUBI-0587"));
      System.err.println(Translator.tr("CUBI-0587"));
      e.printStackTrace();
    }
    catch (AppException e) {
      System.err.println("Illegal state ");
      e
          .printStackTrace();
    }
    catch (IOException e) {
      // Error occurrence
      JOptionPane.showMessageDialog(getOwner(),
          Translator.tr("CUBI-0587"));
      System.err.println(Translator.tr("CUBI-0587"));
      e.printStackTrace();
    }
  }

  /**
   * With no loaded model (model.model null), developer mode throws, while normal runs return
   * silently.
   */
  final void refreshThumbnail() {
    if (model.model == null) {
      if (DebugUtil.isDeveloperMode()) {
        throw new RuntimeException("Illegal state :_");
      }
      return;
    }

    // The thumbnail is rebuilt only when the preview's choose call returns true.
    if (model.preview.choose(GuiUtils.getDefaultFrame())) {
      createThumbnail();
    }
  }

  /**
   * Uses the same temp path, thumb.gif, on each call. The file goes to the preview's setThumbnail
   * first and then to this dialog's setThumbnail, which loads it.
   */
  final void createThumbnail() {
    try {
      final File thumbnail = FileUtil.prepareFile(new File(AppPaths
          .getTempDir(), "thumb.gif"));
      model.preview.setThumbnail(thumbnail);
      setThumbnail(thumbnail);
    }
    catch (IOException e1) {
      e1.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator
          .tr("CUBI-0627"));
    }
  }

  /**
   * Shared end point of both thumbnail sources. It re-saves the image as tmp.jpg in the temp dir,
   * deleted when the JVM exits, and stores that in model.thumbnailFile. Only if this succeeds does
   * the label show the given file and model.modelFile point at it, so a failure leaves both
   * unchanged.
   */
  void setThumbnail(File thumbnail) {
    try {
      final BufferedImage img = UtImage.getBufferedImage(thumbnail);
      final File tmp = new File(AppPaths.getTempDir(), "tmp.jpg");
      tmp.deleteOnExit();
      final File temp = FileUtil.prepareFile(tmp);
      UtImage.saveImage(img, temp, 1.0f, true, null);
      model.thumbnailFile = temp;
    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator
          .tr("CUBI-0627"));
      return;
    }

    // Toolkit.createImage reads the file afresh instead of returning a cached image as getImage
    // may, so a rewritten file at the same path shows its new content.
    final ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(thumbnail.getAbsolutePath()));
    thumbnailLabel.setIcon(icon);
    model.modelFile = thumbnail;
  }

  final void chooseThumbnail() {
    final JFileChooser chooser = FileChooserUtil.getSharedChooser();
    FileChooserUtil.setupChooser(chooser, new ExtensionFileFilter[] { ExtensionFileFilter.GIF }, "thumb.gif");
    final int ret = FileChooserUtil.showOpen(GuiUtils.getDefaultFrame(), chooser);
    if (ret == 0) {
      final File thumbnail = chooser.getSelectedFile();

      // The copy target sits in the temp dir under the chosen file's own name; copying and scaling
      // then run inside a progress task.
      final File file = FileUtil.prepareFile(new File(AppPaths
          .getTempDir(), thumbnail.getName()));

      Progress.run(GuiUtils.getActiveWindow(), new ThumbnailCopyTask(this, thumbnail, file));
    }
  }

  /**
   * Returns false after showing a message when copying or rescaling fails. Images whose larger
   * side is at most 140 are copied unchanged, for example 140x90; larger ones, for example
   * 200x120, are rebuilt frame by frame. If ImageIcon cannot load the file, its width and height
   * are -1, so the copy branch runs.
   */
  boolean scaleThumbnail(File thumbnail, File file) {
    final ImageIcon icon = new ImageIcon(thumbnail.getAbsolutePath());
    final int originW = icon.getIconWidth();
    final int originH = icon.getIconHeight();
    final int MAX = 140;
    if (Math.max(originW, originH) <= MAX) {
      try {
        FileUtil.copyFile(thumbnail, file, false);
      }
      catch (IOException e1) {
        e1.printStackTrace();
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator
            .tr("CUBI-0629"));
        return false;
      }
    }
    else {
      try {
        final GifFrame[] frames = GifReader.read(thumbnail);
        final BufferedImage[] imgs = new BufferedImage[frames.length];
        // A single white, opaque RGB canvas the size of the full image. Frames are drawn onto it
        // in turn without clearing, so each frame lands on top of the ones before, and a scaled
        // snapshot is taken after each draw.
        final BufferedImage i_view = new BufferedImage(originW, originH, BufferedImage.TYPE_INT_RGB);
        UtImage.setColor(i_view, 0xffffffff);
        final Graphics2D view = i_view.createGraphics();
        // The target size within 140x140 from TransformUtil.fitDimension is the same for every
        // frame.
        final Dimension dim = TransformUtil.fitDimension(originW, originH, MAX, MAX);
        for (int i = 0; i < frames.length; i++) {
          view.drawImage(frames[i].getImage(), frames[i].getLeft(), frames[i].getTop(), null);
          imgs[i] = ImageUtil.resize(i_view, dim.width, dim.height);
        }
        view.dispose();
        // One 256-colour palette, built from all scaled frames, is shared by every frame of the
        // output GIF.
        final PaletteIndexer quantizer = PaletteIndexer.create(imgs, 256, false);
        final GifWriter gif = new GifWriter(file, quantizer);
        for (int i = 0; i < imgs.length; i++) {
          // Frames are written at offset 0,0 because each snapshot already covers the whole
          // canvas, and each source frame's delay is kept.
          gif.addFrame(quantizer.quantize(imgs[i]), 0, 0, frames[i].getDelay());
        }
        gif.write();
        return true;
      }
      catch (Exception e1) {
        e1.printStackTrace();
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr("CUBI-0630"));
        return false;
      }
    }
    return true;
  }
}
