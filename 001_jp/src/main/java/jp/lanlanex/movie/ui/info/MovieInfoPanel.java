/*
 * Builds a one-row, left-aligned info strip for one MvDoc. It shows the doc's length in whole
 * seconds, its name, and its tags in brackets. The labels are built once in the constructor from
 * the scene's movie info. A double click on the tag label asks the SceneController to rename the
 * doc.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvMovieInfo;

/**
 * JPanel: ドキュメントの長さ（秒）・名前・タグを表示するパネル。
 */
class MovieInfoPanel extends JPanel {
   /**
    * InfoDoubleClickListener reads this at click time, but reassigning it does not rebuild the
    * labels.
    */
   MvDoc doc;
   final SceneController owner;

   public MovieInfoPanel(SceneController sceneController, MvDoc mvDoc) {
      super();
      this.owner = sceneController;
      this.doc = mvDoc;
      layoutComponents();
   }

   private void layoutComponents() {
      setLayout(new FlowLayout(FlowLayout.LEFT));
      MvMovieInfo movieInfo = this.doc.getScene().getMovieInfo();
      // Integer division truncates, so a duration of 95 at a frame rate of 30 shows 3s. The frame
      // rate must be non-zero.
      int n = movieInfo.getDuration() / movieInfo.getFrameRate();
      JLabel durationLabel = new JLabel(n + "s");
      durationLabel.setPreferredSize(new Dimension(25, 14));
      durationLabel.setForeground(Color.DARK_GRAY);
      JLabel nameLabel = new JLabel(this.doc.getName() + "");
      int width = nameLabel.getPreferredSize().width;
      // The name column is at least 80 pixels wide and grows to fit longer text, so the tags start
      // at a common position after short names.
      nameLabel.setPreferredSize(new Dimension(Math.max(80, width), 14));
      String strTaglist = this.doc.getTags();
      // Empty tags are replaced by a translated placeholder, which the next line draws in dark
      // gray, while real tags are drawn in black.
      JLabel tagsLabel = new JLabel("[ " + (strTaglist.length() == 0 ? Translator.tr2("CUBI-1393") : strTaglist) + " ]");
      tagsLabel.setForeground(strTaglist.length() == 0 ? Color.DARK_GRAY : Color.BLACK);
      tagsLabel.addMouseListener(new InfoDoubleClickListener(this));
      add(durationLabel);
      add(Box.createHorizontalStrut(1));
      add(nameLabel);
      add(Box.createHorizontalStrut(10));
      add(tagsLabel);
   }
}
