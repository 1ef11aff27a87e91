/*
 * Dialog in which the user types or browses for a cache directory. checkValid turns the typed text
 * into resolvedPath, appending subDir unless the path already ends with it. It then shows that
 * path in previewLabel with non-ASCII characters marked in red. isConfirmable accepts an existing
 * directory, offers to create a missing one and rejects an existing non-directory file.
 * CacheManager.chooseCacheDir sets subDir, the message and the starting path before showing the
 * dialog, and reads resolvedPath after it is confirmed.
 */
package jp.lanlanex.framework;

import a.CoreStrings;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

class CacheDirDialog extends OkCancelDialog {

	final JTextField pathField = new JTextField();

	final JButton browseButton = new JButton(CoreStrings.lookup("CORE-0069"));

	final JLabel previewLabel = new JLabel();

	final JLabel messageLabel4 = new JLabel();

	/**
	 * Set by CacheManager before the dialog is shown; null means the typed path is used unchanged.
	 */
	String subDir;

	/**
	 * Written by bindButtons during checkValid; read by isConfirmable and by CacheManager after
	 * confirmation.
	 */
	String resolvedPath;

	final CacheManager manager;

	/**
	 * @param p
	 */
	public CacheDirDialog(CacheManager manager, Frame p, String t) {
		super(p, t);

		this.manager = manager;

		layoutMessage();
	}

	/**
	 * @param dlg
	 * @param t
	 */
	public CacheDirDialog(CacheManager manager, java.awt.Dialog dlg, String t) {
		super(dlg, t);

		this.manager = manager;

		layoutMessage();

	}

	private void layoutMessage() {

		// パスフィールドの余白を詰める
		pathField.setMargin(InsetsUtil.uniformInsets(3));

		FormLayout layout = new FormLayout(500, 300);

		JPanel p = new JPanel(layout);

		layout.setColumns("20,[400], 20");
		p.add(messageLabel4);

		layout.setColumns("20,[100%], 5,[60],20");
		p.add(pathField);
		p.add(browseButton);
		layout.nextRow();

		layout.setColumns("20,[100%], 20");
		p.add(previewLabel);

		layout.addGap(20);
		layout.setColumns("20,[100%], 20");
		p.add(new JLabel(CacheManager.noticeText));

		// ボタンの動作を設定
		browseButton.addActionListener(new BrowseListener(this));

		setContent(p);
	}

	@Override
	protected boolean checkValid(boolean onValidating) {

		try {
			bindButtons();

			// Even when the path is rejected, the finally block below still refreshes the preview,
			// so the user sees which path failed.
			if (!FileUtil.isValidPath(resolvedPath)) {
				return false;
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Runs on every exit from checkValid, including the exception path.
			String msg = "<html>" + CacheManager.toHtml(resolvedPath);

			previewLabel.setText(msg);
		}

		return false;
	}

	private void bindButtons() throws IOException {
		String path = pathField.getText();
		// Removes at most one trailing backslash and then one trailing slash, e.g. "C:\cache\"
		// becomes "C:\cache" before comparing with subDir.
		if (path.endsWith("\\")) {
			path = path.substring(0, path.length() - 1);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}

		if (subDir != null) {
			if (!path.endsWith(subDir)) {
				// Example: path /data with subDir cache becomes the canonical form of /data/cache,
				// while a path already ending in cache is kept as typed.
				resolvedPath = (new File(path, subDir)).getCanonicalPath();
			} else {
				resolvedPath = path;
			}
		} else {
			resolvedPath = path;
		}
	}

	@Override
	protected boolean isConfirmable() {
		try {
			// Depends on resolvedPath from an earlier checkValid; while it is null, new File
			// throws and the catch returns false.
			String path = resolvedPath;
			File dir = new File(path);
			if (dir.isDirectory())
				return true;
			// A missing directory is created only after the user agrees; a failed creation shows a
			// message and returns false.
			if (!dir.exists()) {
				if (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0070") + path,
						CoreStrings.lookup("CORE-0023"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					FileUtil.ensureDirectory(dir);

					if (dir.exists()) {
						pathField.setText(path);
					} else {
						JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0071"));
						return false;
					}
				} else {
					return false;
				}

			} else {
				// ディレクトリ以外のファイルが存在する
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param pathField
	 * @param owner
	 */
	void browseInto(JTextField pathField, OkCancelDialog owner) {
		File dir;

		try {
			JFileChooser chooser = FileChooserUtil.getSharedChooser();

			// The chooser opens at the parent of the current text with that path preselected.
			File old = new File(pathField.getText());

			// 選択フォルダを設定ファイルオブジェクトのものに変えてやる
			chooser.setCurrentDirectory(old.getParentFile());
			chooser.setSelectedFile(old);

			// Repeats until the user cancels or a usable directory is written to the field. An
			// invalid path or a failed creation shows a message and reopens the chooser, and
			// declining creation also reopens it.
			while ((dir = FileChooserUtil.chooseDirectory(owner, chooser)) != null) {
				if (dir != null) {
					String path = dir.getCanonicalPath();

					if (FileUtil.isValidPath(path)) {

						if (dir.exists()) {
							pathField.setText(path);
							return;
						} else {
							if (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0070") + path,
									CoreStrings.lookup("CORE-0023"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

								FileUtil.ensureDirectory(dir);

								if (dir.exists()) {
									pathField.setText(path);
									break;
								} else {
									JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0071"));
								}
							} else {
								continue;
							}
						}
					} else {
						JOptionPane.showMessageDialog(owner, CacheManager.noticeText + "\n\n" + path);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
