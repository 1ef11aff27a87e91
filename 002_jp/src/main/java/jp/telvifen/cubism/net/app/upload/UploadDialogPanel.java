/*
 * Upload form dialog that edits the state held by an UploadDialog. The constructor builds the
 * layout and key bindings. bindClose() and saveFields() copy values into and out of the shared
 * UploadDialog. The OkCancelDialog base calls checkValid() to gate confirmation. Button handlers
 * change or fetch the nickname over the network, regenerate a GIF thumbnail from the model, or
 * import a user-chosen GIF. Thumbnail steps write temporary files and store them as uploadImage
 * and thumbnailFile on the shared dialog for the uploader to use.
 */
package jp.telvifen.cubism.net.app.upload;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.telvifen.cubism.net.NetMessages;
import jp.telvifen.cubism.net.app.change.ChangeUserRequest;
import jp.telvifen.cubism.net.app.error.AppException;
import jp.telvifen.cubism.net.app.get.UserSession;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.GifFrame;
import jp.lanlanex.graphics.gif.GifReader;
import jp.lanlanex.graphics.gif.GifWriter;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.net.TextUtil;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;

import org.apache.commons.httpclient.HttpException;

/**
 * アップロードダイアログ
 * 
 * 
 */
class UploadDialogPanel extends OkCancelDialog {

	JTextField nicknameField = new JTextField();

	JTextField titleField = new JTextField();

	JTextArea descriptionArea = new JTextArea();
	JScrollPane descriptionScroll = new JScrollPane(descriptionArea);

	/**
	 * Index 0 of its model is a placeholder entry, which checkValid() rejects as "no category".
	 */
	JComboBox categoryBox = new JComboBox();
	JTextField tagsField = new JTextField();

	// アップロード条件などを表示するためのラベル
	JLabel titleHintLabel = new JLabel();
	JLabel tagsHintLabel = new JLabel();

	/**
	 * Shows only the first validation failure, as red bold HTML, and is cleared when every check
	 * passes.
	 */
	JLabel errorLabel = new JLabel();

	JButton changeNicknameButton = new JButton(Translator.tr2("CUBI-0598"));
	JButton fetchNicknameButton = new JButton(Translator.tr2("CUBI-0599"));

	JLabel thumbnailLabel = new JLabel();
	JButton generateThumbnailButton = new JButton(
			Translator.tr2("CUBI-0514"));
	JButton chooseFileButton = new JButton(Translator.tr2("CUBI-0600"));

	String[] categories = NetMessages.getMessages();
	/**
	 * One slot longer than categories so that the placeholder fits at index 0; five categories
	 * give six items.
	 */
	final String[] categoryItems = new String[categories.length + 1];

	final UploadDialog dialog;

	public UploadDialogPanel(UploadDialog dialog, Frame frame) {
		super(frame, Translator.tr2("CUBI-0601"));

		this.dialog = dialog;

		// Everything, including pack(), runs in the constructor, so the size is fixed before
		// bindClose() fills in text.
		updateMessageBounds();
	}

	private void updateMessageBounds() {
		// Tab / Shift+Tab でフォーカスを移動する
		descriptionArea.getKeymap().addActionForKeyStroke(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				new ComboFocusAction(this));
		descriptionArea.getKeymap().addActionForKeyStroke(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						java.awt.event.InputEvent.SHIFT_MASK),
				new FocusFieldAction(this));

		// Wrapping lines together with a horizontal scroll bar policy of never keeps long
		// descriptions inside the 80-pixel-high box.
		descriptionArea.setLineWrap(true);
		descriptionScroll.setPreferredSize(new Dimension(100, 80));
		descriptionScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		categoryItems[0] = Translator.tr2("CUBI-0602"); //$NON-NLS-1$

		// Shifts the categories up by one: categories[0] goes to categoryItems[1], and so on up to
		// the last slot.
		for (int i = 1; i < categoryItems.length; i++) {
			categoryItems[i] = categories[i - 1];
		}
		categoryBox.setModel(new DefaultComboBoxModel(categoryItems));

		TextComponentUtil.installUndoSupport(titleField);
		TextComponentUtil.installUndoSupport(descriptionArea);
		TextComponentUtil.installUndoSupport(nicknameField);
		TextComponentUtil.installUndoSupport(tagsField);

		// The nickname can only be changed through the two buttons, which keep it in step with the
		// server.
		nicknameField.setEditable(false);

		tagsHintLabel.setText(Translator.tr2("CUBI-0603"));

		titleHintLabel.setText(Translator.tr2("CUBI-0604"));

		changeNicknameButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeNickname();
			}
		});

		fetchNicknameButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fetchNickname();
			}
		});

		generateThumbnailButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generateThumbnail();
			}
		});

		chooseFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFile();
			}
		});

		// Vertical Nest 生成
		JPanel content = new JPanel(new GridFlowLayout());

		// One FormLayout is reused and switched between column specifications before each group of
		// components is added, so the order of the add calls decides which spec each component
		// gets.
		FormLayout panelTable = new FormLayout(400, 1);
		JPanel panel = new JPanel(panelTable);

		final String actionSize = "20";

		final String userSettingRowSizes = actionSize + ",[50],10,[150],10,[70],10,[70]";

		// Resolves to "20,[50],10,[310],30"; the 310 comes from 400 - 90.
		final String commonRowSizes = actionSize + ",[50]," + 10 + ",["
				+ (400 - 90) + "]," + 30;
		final String thumbRowSizes = 80 + ",[100%]," + 10;
		final String errorRowSizes = 20 + ",[100%]," + 10;

		panelTable.setColumns(userSettingRowSizes);

		// --- ニックネーム ---
		panel.add(new JLabel(Translator.tr2("CUBI-0605"),
				SwingConstants.LEFT));

		panel.add(nicknameField);
		panel.add(changeNicknameButton);
		panel.add(fetchNicknameButton);

		panelTable.setColumns(thumbRowSizes);
		panel.add(titleHintLabel);

		// --- タイトル ---
		panelTable.nextRow();

		panelTable.setColumns(commonRowSizes);
		panel.add(new JLabel(Translator.tr2("CUBI-0606"),
				SwingConstants.LEFT));

		panel.add(titleField);

		panelTable.nextRow();

		panel.add(new JLabel(Translator.tr2("CUBI-0607"),
				SwingConstants.LEFT));

		panel.add(descriptionScroll);

		panelTable.nextRow();

		// --- カテゴリ ---
		panel.add(new JLabel(Translator.tr2("CUBI-0608"),
				SwingConstants.LEFT));

		panel.add(categoryBox);

		panelTable.nextRow();

		// --- 追加ワード ---
		panel.add(new JLabel(Translator.tr2("CUBI-0609"),
				SwingConstants.LEFT));

		panel.add(tagsField);

		panelTable.setColumns(thumbRowSizes);
		panel.add(tagsHintLabel);

		panelTable.addGap(10);

		// --- サムネイル ---
		FormLayout thumbnailPanelTable = new FormLayout(400, 1);
		JPanel thumbnailPanel = new JPanel(thumbnailPanelTable);

		thumbnailPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0113")));

		// The %% keeps a literal percent sign, so with 140 the spec becomes "20,[140],10,
		// [100%],20", which matches the 140-pixel label.
		thumbnailPanelTable.setColumns(String.format("20,[%d],10, [100%%],20",
				140));

		thumbnailLabel.setPreferredSize(new Dimension(140, 140));

		thumbnailLabel.setBorder(new LineBorder(Color.GRAY));
		JPanel buttons = new JPanel(new GridFlowLayout());
		buttons.add(generateThumbnailButton);
		buttons.add(chooseFileButton);
		buttons.add(new JLabel(Translator.tr2("CUBI-0610")
				+ Translator.tr2("CUBI-0611")));

		thumbnailPanel.add(thumbnailLabel);
		thumbnailPanel.add(buttons);

		panelTable.setColumns("[100%]");
		panel.add(thumbnailPanel);

		panelTable.addGap(20);

		panelTable.setColumns(errorRowSizes);
		panel.add(errorLabel);

		panelTable.addGap(30);

		// add panel
		content.add(panel);

		setContent(content);

		pack();
	}

	/** 属性 to コントロール */
	final void bindClose() {
		// Tags and category are not restored, so they must be entered again on every opening.
		titleField.setText(dialog.title);
		descriptionArea.setText(dialog.description);
		nicknameField.setText(dialog.nickname);
	}

	/** コントロール to 属性 */
	final void saveFields() {
		dialog.title = titleField.getText();
		dialog.description = descriptionArea.getText();
		dialog.nickname = nicknameField.getText();
		dialog.tags = tagsField.getText();
		// The placeholder item can be saved here only when validation is bypassed, since
		// checkValid() rejects it.
		dialog.category = (String) categoryBox.getSelectedItem();
	}

	@Override
	protected boolean checkValid(boolean editing) {
		// The checks run in order, and the first failure sets errorLabel and returns false.
		String tag = "<html><font color='red'><b>";

		// validation
		if (titleField.getText() == null || titleField.getText().equals("")) { //$NON-NLS-1$
			errorLabel.setText(tag + Translator.tr2("CUBI-0612"));
			return false;
		}

		// The limit is 32 characters: a 32-character title passes and a 33-character title is
		// rejected.
		if (titleField.getText().length() > 32) {
			errorLabel.setText(tag + Translator.tr2("CUBI-0613"));
			return false;
		}

		if (descriptionArea.getText() == null
				|| descriptionArea.getText().equals("")) { //$NON-NLS-1$
			errorLabel.setText(tag + Translator.tr2("CUBI-0614"));
			return false;
		}

		// The limit is 1000 characters, counted over the whole text including line breaks.
		if (descriptionArea.getText().length() > 1000) {
			errorLabel.setText(tag + Translator.tr2("CUBI-0615"));
			return false;
		}

		// Compares with the placeholder at categoryItems[0] to reject an unchosen category.
		if (categoryBox.getSelectedItem().equals(categoryItems[0])) {
			errorLabel.setText(tag + Translator.tr2("CUBI-0616"));
			return false;
		}

		if (tagsField.getText() == null || tagsField.getText().equals("")) { //$NON-NLS-1$
			errorLabel.setText(tag + Translator.tr2("CUBI-0617"));
			return false;
		}

		String[] tags = TextUtil.split(tagsField.getText());

		// If splitting yields 11 or more pieces, the form is rejected; 10 tags are accepted.
		if (tags.length > 10) {
			errorLabel.setText(tag + Translator.tr2("CUBI-0618"));
			return false;
		}

		for (int i = 0; i < tags.length; i++) {
			// Each tag is checked by itself, and the first tag over the limit fails the whole
			// form.
			if (TextUtil.isLongerThanLimit(tags[i])) {
				errorLabel.setText(tag + Translator.tr2("CUBI-0619"));
				return false;
			}
		}

		errorLabel.setText("");
		return true;
	}

	/** ニックネーム登録 */
	private void changeNickname() {
		// A null result means the input dialog was cancelled.
		String message = JOptionPane.showInputDialog(getOwner(),
				Translator.tr2("CUBI-0620"), nicknameField.getText());
		if (message == null) {
			return; // キャンセル
		}

		// Empty or unchanged input shows a message and calls this method again, re-prompting until
		// the user enters a new name or cancels.
		if (message.equals("")) {
			JOptionPane.showMessageDialog(getOwner(),
					Translator.tr2("CUBI-0621"));
			changeNickname();
			return;
		}

		if (nicknameField.getText().equals(message)) {
			JOptionPane.showMessageDialog(getOwner(),
					Translator.tr2("CUBI-0622"));
			changeNickname();
			return;
		}

		try {
			ChangeUserRequest request = new ChangeUserRequest();

			request.setSession(dialog.getUserId());
			request.setUserName(message);

			request.send();

			// On failure the result string decides what happens next. NOT_SIGNED triggers a
			// re-login and then a full retry through recursion; any other result only shows an
			// error.
			if (!request.isSuccess()) {
				System.err.println(request.getResult());

				if (request.getResult().equals("NOT_SIGNED")) {
					// ログインし直し
					JOptionPane.showMessageDialog(getOwner(),
							Translator.tr2("CUBI-0623"));

					if (!new LoginController(dialog.loginSession).login()) {
						// 失敗時
						return;
					}

					changeNickname(); // retry

				} else {
					JOptionPane.showMessageDialog(getOwner(),
							Translator.tr2("CUBI-0624"));
				}

				// Returning here stops the outer call from showing the success message or applying
				// the name; a successful retry has already done both.
				return;
			} // if (!request.isSuccess()) =====
		} catch (MalformedURLException e) {
			System.err.println("Illegal state");
			e.printStackTrace();
			return;
		} catch (HttpException e) {
			JOptionPane.showMessageDialog(getOwner(),
					Translator.tr2("CUBI-0587"));
			System.err.println(Translator.tr2("CUBI-0587"));
			e.printStackTrace();
			return;
		} catch (AppException e) {
			System.err.println("Illegal state");
			e.printStackTrace();
			return;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getOwner(),
					Translator.tr2("CUBI-0587"));
			System.err.println(Translator.tr2("CUBI-0587"));
			e.printStackTrace();
			return;
		}

		// Reached only when the request succeeded. Both the visible field and the shared
		// credential store then take the new name.
		JOptionPane.showMessageDialog(getOwner(),
				Translator.tr2("CUBI-0625"));

		// --- UI の管理するシェアドクレデンシャルの更新 ---
		nicknameField.setText(message);
		dialog.loginSession.setUserName(message);
	}

	/** ニックネーム取り込み */
	private void fetchNickname() {
		try {
			UserSession session = new UserSession();

			// The user id is sent as the session id. A valid session copies the server's name into
			// the field and the store.
			session.setSessionId(dialog.getUserId());
			session.fetch();

			if (session.isLoggedIn()) { // セッション有効
				nicknameField.setText(session.getUserName());
				dialog.loginSession.setUserName(session.getUserName());
			} else {
				// ログイン => 再取得
				JOptionPane.showMessageDialog(getOwner(),
						Translator.tr2("CUBI-0626"));

				System.err.println(session.getRequestUserName());

				// On a failed login the field is left unchanged. On success the name comes from
				// the credential store that LoginController was given.
				if (!new LoginController(dialog.loginSession).login()) {
					// 失敗時
					return;
				}

				nicknameField.setText(dialog.loginSession.getUserName());
			}
		} catch (HttpException e) {
			JOptionPane.showMessageDialog(getOwner(),
					Translator.tr2("CUBI-0587"));
			System.err.println(Translator.tr2("CUBI-0587"));
			e.printStackTrace();
		} catch (AppException e) {
			System.err.println("Illegal state ");
			e.printStackTrace();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getOwner(),
					Translator.tr2("CUBI-0587"));
			System.err.println(Translator.tr2("CUBI-0587"));
			e.printStackTrace();
		}
	}

	/**
	 * サムネイル自動生成
	 */
	private void generateThumbnail() {
		// With no model there is nothing to render. In developer mode this throws; otherwise the
		// click is ignored.
		if (dialog.model == null) {
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal state :_");
			}

			return;
		}

		// Relies on UploadDialog.showDialog() having created animeCreator before the panel was
		// shown. A new thumbnail is made only if the editor dialog is confirmed.
		if (dialog.animeCreator.showDialog(GuiUtils.getDefaultFrame())) {
			createGifThumbnail();
		}
	}

	/**
	 * GIFサムネイル作成
	 */
	final void createGifThumbnail() {

		try {
			// Always the same file name in the temp directory, so each generation replaces the
			// previous thumb.gif.
			File tempFile = new File(AppPaths.getTempDir(), "thumb.gif"); //$NON-NLS-1$

			FileUtil.prepareFile(tempFile);
			dialog.animeCreator.exportGif(tempFile);

			showPreview(tempFile);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0627")); //$NON-NLS-1$
		}
	}

	/** サムネイル表示 */
	void showPreview(File imageFile) {
		// アップロード用画像は JPEG として書き出す

		try {
			// The upload copy is written as JPEG to tmp.jpg. If reading or writing fails, the
			// stack trace is printed and uploadImage keeps its earlier value, but the preview
			// below is still shown.
			BufferedImage image = UtImage.readImage(imageFile);

			// Model3D Upload用ファイル作成
			File temp = new File(AppPaths.getTempDir(), "tmp.jpg");
			temp.deleteOnExit();
			FileUtil.prepareFile(temp);

			UtImage.writeImage(image, temp, 1f, true, null);
			dialog.uploadImage = temp;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// GIFのままプレビュー
		ImageIcon icon = new ImageIcon(java.awt.Toolkit.getDefaultToolkit()
				.createImage(imageFile.getAbsolutePath()));

		// The preview uses the original file, so an animated GIF stays animated in the label.
		thumbnailLabel.setIcon(icon);
		dialog.thumbnailFile = imageFile;
	}

	/** ファイル選択 */
	private void chooseFile() {
		// Only GIF files are offered, and thumb.gif is suggested as the default name.
		JFileChooser chooser = FileChooserUtil.getSharedChooser();

		// GIF のみ受け付け
		FileChooserUtil.setupChooser(chooser, new ExtensionFileFilter[] { ExtensionFileFilter.gifFilter },
				"thumb.gif");

		if (FileChooserUtil.showOpen(GuiUtils.getDefaultFrame(), chooser) == JFileChooser.APPROVE_OPTION) {
			File thumbFile = chooser.getSelectedFile();
			// The temp copy keeps the chosen file's name and is prepared before UploadTask runs
			// under a progress dialog with this panel, the source and this destination.
			File temp = new File(AppPaths.getTempDir(), thumbFile.getName());

			// 初期化
			FileUtil.prepareFile(temp);

			UploadTask uploadTask = new UploadTask(this, thumbFile, temp);

			// 処理実行
			Progress.run(GuiUtils.getActiveFrame(), uploadTask);
		}
	}

	/**
	 * 画像をリサイズしつつコピー
	 * 
	 * @param src
	 * @param dst
	 * @return 成功時 true
	 */
	boolean execCreateUploadFile(File src, File dst) {
		// Loading through ImageIcon gives the GIF's full width and height, which decide between a
		// plain copy and a resize.
		ImageIcon icon = new ImageIcon(src.getAbsolutePath());

		int imageWidth = icon.getIconWidth();
		int imageHeight = icon.getIconHeight();
		int thumbnailSize = 140;

		// Example: a 120x100 GIF has a larger side of 120, which is no more than 140, so it is
		// copied unchanged; a 300x200 GIF goes on to be resized.
		if (Math.max(imageWidth, imageHeight) <= thumbnailSize) {
			// そのままコピー
			try {
				java.nio.file.Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0629"));
				return false;
			}
		}

		try {
			GifFrame[] frames = GifReader.read(src);
			BufferedImage[] images = new BufferedImage[frames.length];
			// A single white canvas the size of the whole GIF holds the accumulated picture.
			BufferedImage fullFrame = new BufferedImage(imageWidth,
					imageHeight, BufferedImage.TYPE_INT_RGB);
			UtImage.fillImage(fullFrame, 0xFFFFFFFF);

			Graphics2D fg = fullFrame.createGraphics();
			// リサイズ先の幅を計算
			Dimension imageSize = TransformUtil.fitDimension(imageWidth, imageHeight,
					thumbnailSize, thumbnailSize);

			// 各フレームを全体画像に重ねて描画してからリサイズ
			for (int i = 0; i < frames.length; i++) {
				// Each frame is drawn at its offset over what earlier frames left. Partial frames
				// therefore become complete pictures before each is scaled to the fitted size.
				fg.drawImage(frames[i].getImage(), frames[i].getLeft(),
						frames[i].getTop(), null);
				// スムーススケーリング
				images[i] = ImageUtil.resizeSmooth(fullFrame,
						imageSize.width, imageSize.height);
			}

			fg.dispose();

			// 減色 / indexer作成
			PaletteIndexer indexer = PaletteIndexer.create(images, 256, false);

			GifWriter writer = new GifWriter(dst, indexer);

			// Frames are written at offset 0,0 because each is now full size, and each keeps the
			// delay of its source frame.
			for (int i = 0; i < images.length; i++) {
				writer.addFrame(indexer.quantize(images[i]), 0, 0,
						frames[i].getDelay());
			}

			writer.write();

			return true;
		} catch (Exception e) {
			// Any failure in reading, scaling or writing shows a message and returns false; dst
			// may hold partial output.
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0630"));
		}

		return false;
	}
}
