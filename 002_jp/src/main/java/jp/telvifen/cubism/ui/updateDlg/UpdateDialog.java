/*
 * Shows a notice when a new version is announced. showIfNewVersion compares the given version
 * string with the one last recorded in a file in the application data directory. Only when the
 * file is missing or the text differs does it build the dialog and then record the new version, so
 * each version string is announced once. showDialog lays out a white BorderLayout panel with four
 * sections: a version heading at the top, a side column with a label, an image, text and a button
 * that opens a page chosen by language, the release comment in a scroll pane in the centre, and a
 * download button at the bottom.
 */
package jp.telvifen.cubism.ui.updateDlg;

import a.CoreStrings;
import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.ui.layout.VerticalLayout;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.util.UtSwing;

/**
 * アップデートダイアログ。
 *
 */
public class UpdateDialog
{
   /**
    * Holds only static methods, so no instance is ever made.
    */
   private UpdateDialog()
   {
      ;
   }


   /**
    * latestVer must be non-null, because equals is called on it; a null throws a
    * NullPointerException that the catch below prints. The stored text is trimmed before the
    * comparison, so a file holding "1.2" followed by a newline still matches latestVer "1.2", and
    * no dialog appears.
    */
   public static void showIfNewVersion(String latestVer, String comment, String versionFileName, String downloadURL)
   {
      try
      {
         final File f = new File(AppPaths.getDataDir(), versionFileName);

         // The || short-circuits, so readText runs only when the file exists.
         if ((!f.exists())        // バージョンファイルが存在しない
         || (!(latestVer.equals(FileUtil.readText(f).trim()))))         // 記録されたバージョンと異なる
         {
            // The version is written only after showDialog returns. If building the dialog throws,
            // the write is skipped and the notice comes back on the next call.
            showDialog(null,latestVer,comment,downloadURL);               // ダイアログ表示。

            // バージョンファイルにバージョンを書き込み
            FileUtil.writeText(f,""+ latestVer);
         }
      }
      catch (Throwable e)
      {
         // Catching Throwable keeps any read, write or dialog error from reaching the caller; it
         // is only printed.
         e.printStackTrace();
      }
   }

   /**
    * parent may be null, as in the call from showIfNewVersion.
    */
   public static void showDialog(
      JFrame parent, final String latestVer, final String comment, final String downloadURL)
   {
      final UpdateConfirmDialog f=new UpdateConfirmDialog(parent);

      // A failure to set the icon is printed and the dialog is still built.
      try
      {
         f.setIconImage(UtSwing.getAppIcon());
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }


      // The looked-up pattern receives downloadURL as both of its first two format arguments.
      String buttonStr= String.format(CoreStrings.lookup("CORE-0027"), downloadURL,downloadURL);
      final JButton downLoadButton=new JButton(buttonStr);
      // The button takes no keyboard focus, but clicking it still fires the listener.
      downLoadButton.setRequestFocusEnabled(false);
      downLoadButton.setFocusable(false);
      UtSwing.setupButton(downLoadButton);
      downLoadButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Errors from opening the browser are printed and leave the dialog open.
            try
            {
               // ブラウザでダウンロードページをオープン。
               UtBrowser.open(downloadURL);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
         }
      });

      // base holds every section and is the dialog's content; it has a 20-pixel empty margin on
      // each side.
      final JPanel base=new JPanel(new BorderLayout());
      base.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));


      {
         final JPanel update=new JPanel(new BorderLayout());
         // The heading places latestVer between two looked-up strings.
         String msg= CoreStrings.lookup("CORE-0028")+ latestVer + CoreStrings.lookup("CORE-0029");
         final JLabel label=new JLabel(msg);
         label.setFont(FontUtil.getDefaultFont(14));
         update.add(label,BorderLayout.CENTER);
         update.setOpaque(false);
         update.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
         base.add(update,BorderLayout.NORTH);
      }
      {
         final JPanel east=new JPanel(new VerticalLayout());
         // BorderLayout stretches an EAST component to the container height, so only the width of
         // 200 takes effect here.
         east.setPreferredSize(new Dimension(200,0));

         final JPanel rateiSpace=new JPanel();
         rateiSpace.add(new JLabel(""));
         rateiSpace.setOpaque(false);
         east.setOpaque(false);
         east.add(new JLabel(Translator.tr2("CUBI-1539"),SwingConstants.LEADING));

         {
            // The image is loaded from a resource found next to this class.
            Image image=UtImage.load(UtURL.getResource(UpdateDialog.class,"book1.jpg"));
            ImageIcon icon=new ImageIcon(image);
            JLabel l=new JLabel(icon);
            east.add(l);
         }

         {
            String msg = Translator.tr2("CUBI-1540");


            // The text is read-only and wraps at the column width.
            final JTextArea text=new JTextArea();
            text.setLineWrap(true);
            text.setText(msg);
            text.setEditable(false);
            east.add(text);
         }

         {
            final JButton link=new JButton(Translator.tr2("CUBI-1541"));
            link.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  try
                  {
                     // The page opened depends on AppPaths.isEnglish(); exceptions are printed.
                     if (!AppPaths.isEnglish())
                     {
                        UtBrowser.open(
                              "http://www.amazon.co.jp/gp/product/4797376201");
                     }
                     else
                     {
                        UtBrowser.open("http://www.sbcr.jp/products/4797376203.html");
                     }
                  }
                  catch (Exception ex)
                  {
                     ex.printStackTrace();
                  }
               }
            });
            east.add(link);
         }

         base.add(east,BorderLayout.EAST);


      }


      {
         final JPanel center=new JPanel(new BorderLayout());
         center.setOpaque(false);

         // The comment is shown in a JLabel. A JLabel renders HTML when the text starts with
         // <html>, so that markup is needed for multi-line comments.
         final JLabel comment4viewer=new JLabel();
         comment4viewer.setOpaque(true);
         comment4viewer.setVerticalAlignment(SwingConstants.TOP);
         comment4viewer.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));
         comment4viewer.setBackground(Color.WHITE);

         comment4viewer.setText(comment);

         final JScrollPane scroll=new JScrollPane(comment4viewer);
         // The scroll pane asks for 400 by 200 pixels and scrolls a longer comment.
         scroll.setPreferredSize(new Dimension(400,200));
         center.add(new JLabel(CoreStrings.lookup("CORE-0030")),BorderLayout.NORTH);
         center.add(scroll,BorderLayout.CENTER);
         base.add(center,BorderLayout.CENTER);
      }

      {
         // The bottom section stacks its items with a gap of 3 and begins with a 40-pixel strut
         // that separates it from the comment.
         final JPanel south=new JPanel(new VerticalLayout(0,3));
         south.setOpaque(false);

         south.add(Box.createVerticalStrut(40));
         south.add(new JLabel(CoreStrings.lookup("CORE-0031")));
         south.add(downLoadButton);
         south.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
         south.add(new JLabel(CoreStrings.lookup("CORE-0032")));

         base.add(south,BorderLayout.SOUTH);
      }
      base.setOpaque(true);
      base.setBackground(Color.WHITE);

      // The finished panel becomes the dialog content, and the window is sized to 800 by 700.
      f.setContent(base);
      f.setSize(800,700);

      f.setVisible(true);
      // Always-on-top is set after the window becomes visible.
      f.setAlwaysOnTop(true);
   }
}
