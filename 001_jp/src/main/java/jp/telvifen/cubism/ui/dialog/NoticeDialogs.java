/*
 * Shows a notice window built from a URL, HTML content and a start link, and remembers which
 * notice was last shown. showNoticeIfChanged compares the given URL with a marker file in the
 * application data directory, calls showNotice only when they differ, then stores the new URL.
 * showNotice builds a title naming the URL, a scrolling HTML view whose links open through
 * HyperlinkOpener, and a button that opens the start link through BrowserLinkListener. For a
 * non-modal window, WindowRaiser brings it forward again after a delay.
 */
package jp.telvifen.cubism.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import a.Translator;
import resources.CubismProtoRes;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;

public class NoticeDialogs {
    /**
     * 保存済みの内容と異なる場合（または未保存の場合）のみ通知を表示し、内容を保存します。
     */
    public static void showNoticeIfChanged(String fileUrl, String content, String id, String startUrl) {

        try {
            // Each id has its own marker file, so separate notices are tracked independently.
            File file_folder = new File(AppPaths.getAppDataDir(), id);

            boolean ShowTrig = false;

            if (!file_folder.exists()) {
                ShowTrig = true;
            }
            else {
                // The stored text is trimmed before the comparison, so a trailing newline in the
                // file does not count as a change. Example: the file holds "v2" plus a newline and
                // fileUrl is "v2"; trim gives "v2", the strings are equal, and nothing is shown.
                if (!fileUrl.equals(FileUtil.readText(file_folder).trim())) {
                    ShowTrig = true;
                }
            }

            if (ShowTrig) {
                showNotice(GuiUtils.getActiveWindow(), fileUrl, content, startUrl);
                // Written only after showNotice returns. If showing throws, the marker is not
                // updated, so the next call tries the notice again.
                FileUtil.writeText(file_folder, fileUrl + "");
            }
        }
        catch (Throwable t) {
            // Any failure, including reading or writing the marker, is printed and swallowed, so
            // the caller never sees an exception.
            t.printStackTrace();
        }
    }

    public static void showNotice(Window owner, String fileUrl, String content, String startUrl) {

        // An owner that is not a Frame is cast to Dialog.
        NoticeFrame frame = (owner instanceof Frame)
            ? new NoticeFrame((Frame) owner)
            : new NoticeFrame((Dialog) owner);

        try {
            // A missing window icon is not fatal; the notice still appears.
            Image icon = GuiUtils.getWindowImage2();
            frame.setIconImage(icon);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        // The translated pattern receives startUrl as both of its first two format arguments.
        String buttonStr = String.format(Translator.tr2("CORE-0027"), startUrl, startUrl);


        final JButton button = new JButton(buttonStr);
        // The button cannot take keyboard focus.
        button.setRequestFocusEnabled(false);
        button.setFocusable(false);
        GuiUtils.centerOnScreen(button);
        button.addActionListener(new BrowserLinkListener(startUrl));

        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));

        {
            JPanel infoPanel = new JPanel(new BorderLayout());


            JLabel Title = new JLabel(Translator.tr2("CORE-0028") + fileUrl + Translator.tr2("CORE-0029"));

            Title.setFont(FontUtil.getDefaultFont(14));
            infoPanel.add(Title, BorderLayout.CENTER);
            infoPanel.setOpaque(false);
            infoPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
            panel.add(infoPanel, BorderLayout.NORTH);
        }

        if (false) {
            JPanel book1Panel = new JPanel(new GridFlowLayout());
            book1Panel.setPreferredSize(new Dimension(200, 0));
            panel.add(book1Panel, BorderLayout.EAST);

            {
                JPanel block = new JPanel();
                block.add(new JLabel(""));

                block.setOpaque(false);
                book1Panel.setOpaque(false);
            }

            book1Panel.add(new JLabel(Translator.tr2("CUBI-1539"), SwingConstants.LEADING));

            {
                Image img = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_updateDlg/book1.jpg"));

                book1Panel.add(new JLabel(new ImageIcon(img)));
            }

            {
                JTextArea c = new JTextArea();
                c.setLineWrap(true);
                c.setText(Translator.tr2("CUBI-1540"));
                c.setEditable(false);
                book1Panel.add(c);

            }

            {
                JButton btn = new JButton(Translator.tr2("CUBI-1541"));
                btn.addActionListener(new StoreLinkListener());
                book1Panel.add(btn);
            }
        }


        {
            JPanel infoPanel = new JPanel(new BorderLayout());
            infoPanel.setOpaque(false);

            final JTextPane hpane = new JTextPane();
            hpane.setContentType("text/html");
            hpane.setEditable(false);
            hpane.addHyperlinkListener(new HyperlinkOpener());

            hpane.setOpaque(true);
            hpane.setFont(FontUtil.getDefaultFont(13));
            hpane.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));
            hpane.setBackground(Color.WHITE);

            hpane.setText(content);

            JScrollPane jscrlp = new JScrollPane(hpane);

            jscrlp.getVerticalScrollBar().setUnitIncrement(10);
            jscrlp.setPreferredSize(new Dimension(400, 200));

            infoPanel.add(new JLabel(Translator.tr2("CORE-0030")), BorderLayout.NORTH);
            infoPanel.add(jscrlp, BorderLayout.CENTER);

            panel.add(infoPanel, BorderLayout.CENTER);
            // Moving the caret to the start after setText keeps the HTML view scrolled to the top
            // of the content.
            hpane.setCaretPosition(0);
        }

        {
            JPanel btnPanel = new JPanel(new GridFlowLayout(SwingConstants.CENTER, 3));
            btnPanel.setOpaque(false);

            btnPanel.add(Box.createVerticalStrut(40));

            btnPanel.add(new JLabel(Translator.tr2("CORE-0031")));
            btnPanel.add(button);
            btnPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
            btnPanel.add(new JLabel(Translator.tr2("CORE-0032")));

            panel.add(btnPanel, BorderLayout.SOUTH);

        }

        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);
        frame.setContent(panel);

        // A fixed size of 900 by 700, set after the content is in place, overrides whatever size
        // the panel would prefer.
        frame.setSize(900, 700);
        frame.toFront();
        frame.setVisible(true);
        // A modal dialog's setVisible returns only after the dialog closes. So the delayed raise
        // is scheduled only when setVisible returns at once and the window is still open.
        if (!frame.isModal()) {
            UtThread.invokeLater(1000L, new WindowRaiser(frame));
        }
    }

}
