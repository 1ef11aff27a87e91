/*
 * Draws a small bar chart of heap use read from Runtime, with the current used and total figures
 * in MiB written over it. A Swing Timer repaints every delayMSec milliseconds (2000 by default),
 * and each paint stores one sample into a ring buffer, so painting drives the sampling. A
 * double-click runs gc and puts a marker into the same ring, which is drawn as a full-height
 * gcColor bar.
 */
package jp.lanlanex.framework.memory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.StringUtil;

public class MemoryMonitorPanel
  extends JPanel{

  Color textColor = UndoableColor.LD_DARK_GRAY_ALIAS;
  Color gcColor = UndoableColor.LD_PINK_ALIAS;
  Color normalColor = Color.LIGHT_GRAY;
  Color warnColor = new Color(0xff8888);
  Timer timer;
  int width = 80;
  int height = 16;
  int barWidth = 5;
  /**
   * With the default 80-pixel width and 5-pixel bars this is (80 - 3) / 5 = 15 slots, leaving a
   * 3-pixel left margin.
   */
  int sampleCount = (width - 3) / barWidth;

  long[] spareSamples = new long[sampleCount];
  long[] usedSamples = new long[sampleCount];
  int sampleIndex = 0;

  public MemoryMonitorPanel(){
    this(2000);
  }

  public MemoryMonitorPanel(int delayMSec){
    setOpaque(false);

    // ダブルクリックでGCを実行し、その時点を印として記録する
    addMouseListener(new MouseAdapter(){
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          Runtime.getRuntime().gc();
          System.out.println("gc executed");
          // The -1 entry marks the gc moment; paint draws any negative sample as this marker, and
          // the index moves past it like a normal sample.
          usedSamples[sampleIndex++ % sampleCount] = -1L;
          repaint();

        }
      }
    });


    timer = new Timer(
      delayMSec,
      new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent evt) {
          try {
            repaint();
          }
          catch(Throwable tx) {
            tx.printStackTrace();
          }
        }
      }
    );
    timer.setRepeats(true);
    timer.start();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  @Override
  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(width, height);
  }

  @Override
  public void paint(Graphics g) {

    Runtime runtime = Runtime.getRuntime();
    long total = runtime.totalMemory();
    long free = runtime.freeMemory();
    long maxMem = runtime.maxMemory();
    long used = total - free;

    usedSamples[sampleIndex++ % sampleCount] = used;

    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());

    int x = 3;

    for (int i = 0; i < sampleCount; i++) {
      // Adding sampleCount keeps the ring index non-negative while i counts back from the newest sample.
      long sample = usedSamples[(sampleCount + sampleIndex - 1 - i)  % sampleCount];
      if (sample < 0) {
        g.setColor(gcColor);
        g.fillRect(x + i * barWidth, height - height, barWidth, height);
      }
      else {
          // Bar height is the sample's share of the current total heap, multiplied before
          // dividing: 32 MiB used of a 64 MiB total gives 16 * 32 / 64 = 8 pixels.
          int usedLength = (int)(height * usedSamples[(sampleCount + sampleIndex - 1 - i)  % sampleCount] / total);
          // Warns when the sample is within 15% of maxMemory: with a 1000 MiB maximum, 900 MiB
          // used leaves 100, which is below 150, so the bar turns warnColor.
          boolean alert = maxMem - sample < maxMem * 0.15;
          g.setColor((alert)? warnColor: normalColor);
          g.fillRect(x + i * barWidth, height - usedLength, barWidth, usedLength);
      }
    }

    // Scales bytes to MiB: 52,428,800 bytes times UNIT is 50.0.
    double UNIT = 1D/(1024D * 1024D);

    g.setColor(textColor);
    g.setFont(Platform.getDefaultFont(12));

    g.drawString(
      StringUtil.formatDecimal(UNIT * used, 1) + "/" + StringUtil.formatDecimal(UNIT * total, 1),
      10,
      height - 2
    );
  }
}
