/*
 * Editor for two float attributes shown side by side as sliders, with a chain toggle that starts
 * selected. Both sliders feed the same LinkedFloatListener. While the toggle is selected, that
 * listener scales the other attribute by the same ratio as the edited one. The dragging flag is
 * shared between listener calls so that undo snapshots are taken once per gesture. applyAt copies
 * both values at the current frame into the sliders once createPanel has built them.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

import resources.MovieLibRes;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.drag.FloatSlider;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.UtURL;

/**
 * 倍率のように二つのfloat値属性をリンクして扱う設定インターフェース。
 */
public class LinkedFloatAttr extends EffectAttrBase
{
  MvAttrF attrD, attrE;
  int[] frames;

  FloatSlider dSlider, eSlider;
  SimpleToggleButton chainToggle;

  /**
   * One listener instance serves both sliders and tells them apart by the event source.
   */
  SlidableListener listener = new LinkedFloatListener(this);
  /**
   * True while a slider drag is in progress. The listener updates it on each call and checks it to
   * skip new undo snapshots.
   */
  boolean dragging = false;

  public LinkedFloatAttr(IMvTrack track, MvAttrF attrD, MvAttrF attrE,
                         String name, String label)
  {
    super(track, name, label);
    this.attrD = attrD;
    this.attrE = attrE;
  }

  /**
   * {@inheritDoc}
   */
  public void setActive(boolean shyMode)
  {
    attrD.setShyMode(shyMode);
    attrE.setShyMode(shyMode);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isActive()
  {
    // The pair counts as active if either attribute is in shy mode.
    return attrD.getShyMode() || attrE.getShyMode();
  }

  /**
   * {@inheritDoc}
   */
  public IMvAttr[] getAttrs(){
    return new IMvAttr[]{ attrD, attrE };
  }

  /**
   * {@inheritDoc}
   */
  public void applyAt(FrameTime ct)
  {
    if(dSlider == null || eSlider == null) return;

    int frameIndex = track.getFrameIndex(ct);
    double curVal =
      attrD.getValue(frameIndex);
    double opVal =
      attrE.getValue(frameIndex);

    dSlider.setValue((float)curVal);
    eSlider.setValue((float)opVal);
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
    // Clears the stored frame list.
    frames = null;
  }

  /**
   * {@inheritDoc}
   */
  public int[] getKeyFrames()
  {
    // Only attrD's key frames are reported for the pair.
    return attrD.getKeyFrames();
  }

  /**
   * {@inheritDoc}
   */
  public JPanel createPanel(TimelineController controller)
  {
    JPanel panel = new LinkedFloatPanel(this);
    panel.setOpaque(false);
    // Both sliders use attrD's range, so attrE is edited within the same bounds.
    float minValue = (float)attrD.getRangeMin();
    float maxValue = (float)attrD.getRangeMax();

    dSlider = createSlider(minValue, maxValue, 0, 2, 1);
    eSlider = createSlider(minValue, maxValue, 0, 2, 1);
    dSlider.addValueListener(listener);
    eSlider.addValueListener(listener);

    LazyUrlIcon iconD = new LazyUrlIcon(UtURL.getResource(
                               MovieLibRes.getResourceBase(), "jp_lanlanex_movie_effect_attr_ui_picts/chain.png"), 14, 8);
    chainToggle = new SimpleToggleButton(iconD);
    chainToggle.setSelected(true);

    GuiUtils.isMaximized(chainToggle);
    GuiUtils.isWindowActive(chainToggle);

    int h = controller.getRulerHeight();
    int margin = 0;
    int ay    = margin;
    int ah    = h - ay - 1 - margin;
    int ax    = 3;
    int aw    = 40;

    // Slider D sits at x 3 and slider E at x 46, each 40 wide, and the 24-wide toggle sits at x
    // 89.
    dSlider   .setBounds(ax, margin, aw, ah);
    ax += aw;
    ax += 3;
    eSlider   .setBounds(ax, margin, aw, ah);
    ax += aw;
    ax += 3;
    chainToggle .setBounds(ax, margin, 24, ah);

    panel.setLayout(null);

    panel.add(dSlider);
    panel.add(eSlider);
    panel.add(chainToggle);

    return panel;
  }


  /**
   * 入力値が有効か確認する。
   * 連動時に元の値で割るため、0・NaN・無限大は無効として扱う。
   */
  boolean isValid(float value)
  {
    if( value == 0f ||
        Float.isNaN(value) ||
        value == Float.POSITIVE_INFINITY ||
        value == Float.NEGATIVE_INFINITY){
      return false;                            }
    return true;
  }
}
