/*
 * Timeline editor for one float attribute of a track. createPanel builds a slider ranged to the
 * attribute's minimum and maximum, and FloatAttrListener handles the slider's changes. applyAt
 * moves the slider to the attribute's value at a given time. The active flag is stored as the
 * attribute's shy mode, and getKeyFrames hides the panel before it reports the keys.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.drag.FloatSlider;

public class NumberAttr extends EffectAttrBase
{

  MvAttrF attr;
  FloatSlider slider;
  String labelText;
  /**
   * These are defaults only; the constructor always overwrites both.
   */
  int decimals = 2;
  float stepSize = 0.1f;

  /**
   * コンストラクタ
   * @param track 適用対象となるトラック
   * @param attr 編集対象のアトリビュート
   * @param name  基底クラスに渡す名前
   * @param label 基底クラスに渡すラベル
   * @param labelText スライダの横に表示するラベル
   * @param decimals スライダの表示桁数
   * @param stepSize スライダの増分
   */
  public NumberAttr(IMvTrack track,
                         MvAttrF attr,
                         String name,
                         String label,
                         String labelText,
                         int decimals,
                         float stepSize)
  {
    super(track, name, label);
    this.attr = attr;
    this.labelText = labelText;
    this.decimals = decimals;
    this.stepSize = stepSize;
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
  public IMvAttr[] getAttrs(){
    return new IMvAttr[]{ attr };
  }

  /**
   * {@inheritDoc} 
   */
  public int[] getKeyFrames()
  {
    // Asking for key frames hides this editor when it is visible; invalidate shows it again.
    if(isVisible()) hide();

    return attr.getKeyFrames();

  }

  /**
   * {@inheritDoc} 
   */
  public void applyAt(FrameTime ct)
  {
    // Does nothing until createPanel has made the slider.
    if(slider == null) return;

    // The track turns the time into a frame index, and the attribute's double value at that index
    // is narrowed to float for the slider.
    int frameIndex = track.getFrameIndex(ct);
    double curVal =
      attr.getValue(frameIndex);
    slider.setValue((float)curVal);

  }

  /**
   * {@inheritDoc} 
   */
  public JPanel createPanel(TimelineController controller)
  {
    JPanel panel = new SingleFloatPanel(this);
    panel.setOpaque(false);
    slider = createSlider((float)attr.getRangeMin(), (float)attr.getRangeMax(),
                          100, decimals, stepSize);

    slider.addValueListener(new FloatAttrListener(this, slider, attr));
    JLabel textLabel = new JLabel(labelText);

    // The slider and the label share the ruler's height less one pixel, for example 19 for a
    // 20-pixel ruler. The slider sits at x 3 and is 40 wide; the label starts at x 44 and is 60
    // wide.
    int h = controller.getRulerHeight();
    int margin = 0;
    int ay    = margin;
    int ah    = h - ay - 1 - margin;
    int ax    = 3;
    int aw    = 40;
    int lw    = 60;

    slider.setBounds(ax, ay, aw, ah);
    ax += aw; ax += 1;

    textLabel.setBounds(ax, ay, lw, ah);

    // With a null layout, the bounds set above are the final positions.
    panel.setLayout(null);

    panel.add(slider);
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
