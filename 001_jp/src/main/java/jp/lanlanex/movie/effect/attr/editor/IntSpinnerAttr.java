/*
 * Editor row for one integer attribute. createPanel builds a spinner limited to the attribute's
 * min and max, next to a text label, with absolute bounds sized to the timeline ruler height. It
 * registers an IntAttrListener on the spinner to carry edits into the attribute. applyAt moves the
 * other way, loading the attribute's value at the track frame for a time into the spinner. Active
 * state is stored as the attribute's shy mode.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.drag.IntSlider;

public class IntSpinnerAttr extends EffectAttrBase
{

  MvAttrI attr;
  IntSlider spinner;
  String labelText;

  int precision;
  float stepSize = 1;

  /**
   * コンストラクタ
   */
  public IntSpinnerAttr(IMvTrack track, MvAttrI attr, String name,
                        String label, String labelText, int precision,
                        float stepSize)
  {
    super(track, name, label);
    this.attr = attr;
    this.labelText = labelText;
    this.precision = precision;
    this.stepSize = stepSize;
  }

  /**
   * {@inheritDoc}
   */
  public IMvAttr[] getAttrs(){
    return new IMvAttr[]{ attr };
  }

  /**
   * {@inheritDoc}
   */
  public void setActive(boolean shyMode)
  {
    attr.setShyMode(shyMode);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isActive()
  {
    return attr.getShyMode();
  }

  /**
   * {@inheritDoc}
   */
  public int[] getKeyFrames()
  {
    // Hides this editor, if it is showing, before returning the attribute's key frames.
    if(isVisible()) hide();

    return attr.getKeyFrames();

  }

  /**
   * {@inheritDoc}
   */
  public void applyAt(FrameTime ct)
  {
    // Does nothing until createPanel has created the spinner.
    if(spinner == null) return;

    int frameIndex = track.getFrameIndex(ct);
    int curVal =
      (int)attr.getValue(frameIndex);
    spinner.setValue(curVal);

  }

  /**
   * {@inheritDoc}
   */
  public JPanel createPanel(TimelineController controller)
  {
    JPanel panel = new IntSpinnerPanel(this);
    panel.setOpaque(false);
    spinner = createSpinner((int)attr.getRangeMin(), (int)attr.getRangeMax(),
                            100, precision, stepSize);

    spinner.addValueListener(new IntAttrListener(this, spinner, attr));
    JLabel textLabel = new JLabel(labelText);

    // With margin 0, the spinner spans the ruler height minus one. It is placed at x 3 with width
    // 40, and the label at x 44 with width 60.
    int h = controller.getRulerHeight();
    int margin = 0;
    int ay    = margin;
    int ah    = h - ay - 1 - margin;
    int ax    = 3;
    int aw    = 40;
    int lw    = 60;

    spinner.setBounds(ax, ay, aw, ah);
    ax += aw; ax += 1;

    textLabel.setBounds(ax, ay, lw, ah);

    panel.setLayout(null);

    panel.add(spinner);
    panel.add(textLabel);

    return panel;
  }

  /**
   * {@inheritDoc}
   */
  protected void hide()
  {
    this.setVisible(false);
  }

  /**
   * {@inheritDoc}
   */
  public void invalidate()
  {
    super.setVisible(true);
  }

}
