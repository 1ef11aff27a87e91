/*
 * Builds one row of the scene list: the duration in whole seconds, the scene name, and its tags in
 * brackets, laid out left to right. The tags label carries the double-click handler, so tag
 * editing goes back through the ScenePanel kept here.
 */
package jp.lanlanex.movie.ui.scene;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvMovieInfo;

class SceneItemPanel extends JPanel
{
   public SceneItemPanel(ScenePanel scenePanel, MvDoc doc)
   {
      super();
      this.scenePanel = scenePanel;
      this.doc = doc;
      buildUi();
   }

   private void buildUi()
   {
      setLayout(new FlowLayout(FlowLayout.LEFT));

      MvMovieInfo info = doc.getScene().getInfo();
      // Integer division truncates: a duration of 95 at a rounded fps of 30 shows as 3s, and a
      // rounded fps of 0 throws ArithmeticException.
      int totalSecs = (info.getDuration() / info.getRoundedFps());

      JLabel label1 = new JLabel(new StringBuilder()
        .append(totalSecs)
        .append("s")
        .toString());
      label1.setPreferredSize(new Dimension(25, 14));
      label1.setForeground(Color.DARK_GRAY);
      JLabel nameLabel = new JLabel(doc.getName() + "");
      int prefWidth = (int)nameLabel.getPreferredSize().width;
      // Names narrower than 80 are padded to 80; longer ones keep their own width.
      nameLabel.setPreferredSize(new Dimension(Math.max(80, prefWidth), 14));

      String tags = doc.getTags();
      JLabel tags_label = new JLabel("[ " + ((tags.length() == 0)? Translator.tr2("CUBI-1393"): tags) + " ]");
      tags_label.setForeground((tags.length() == 0)? Color.DARK_GRAY: Color.BLACK); 
      tags_label.addMouseListener(new ItemDoubleClickHandler(this));

      add(label1);
      add(Box.createHorizontalStrut(1));
      add(nameLabel);
      add(Box.createHorizontalStrut(10));
      add(tags_label);
   }

   MvDoc doc;
   final ScenePanel scenePanel;
}
