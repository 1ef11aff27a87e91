/*
 * Lip-sync effect on a Live2D model track that drives one mouth attribute from a sound level.
 * generateKeyframes samples the sync track's audio, writes thinned keyframes into the soundLevel
 * attribute, and copies the mouth parameter's range and attribute ID into min, max and mouthAttr.
 * evaluate then maps soundLevel through base, scale and effect level onto that attribute during
 * playback. The dialog must set mouthParam and syncTrack before generateKeyframes is called, and
 * evaluate passes values through unchanged until generateKeyframes has set mouthAttr.
 */
package jp.lanlanex.movie.effect.lipSync;

import static a.Translator.tr2;

import javax.swing.JOptionPane;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.EffectID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.MvEffect_Live2DParam;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.NumberAttr;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.value.FixedSequence;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.FrameDrawable;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvEffect_LipSync extends IMvEffect {

  private static final AttrID levelAttr = new AttrID("lipSyncLevel");
  private static final AttrID baseAttr = new AttrID("lipSyncBase");
  private static final AttrID scaleAttr = new AttrID("lipSyncScale");
  private static final AttrID soundLevelAttr = new AttrID("soundLevel");

  public static final ModeItem[] choices = new ModeItem[] {
      new ModeItem(0, tr2("CUBI-1346")),
      new ModeItem(1, tr2("CUBI-1347"))
  };

  /**
   * syncTrack and mouthParam are chosen in the dialog. mouthAttr, min and max are filled by
   * generateKeyframes and saved by write.
   */
  protected TrackID  syncTrack;
  protected ID.Param mouthParam;
  protected AttrID   mouthAttr;
  protected boolean  invert;
  protected boolean  relative;
  protected double   min;
  protected double   max;

  /**
   * epsilon decides whether two neighbouring samples count as changed. tolerance decides how far a
   * middle sample may stray from the mean of its neighbours before it is kept as a key. tolerance
   * is static and can be changed at runtime by ToleranceListener.
   */
  static double epsilon = 0.03;
  static double tolerance = 0.03;

  /**
   * Runs once, at class load. The slider is registered only in developer mode and starts at the
   * current tolerance.
   */
  static
  {
    // development mode のときにsmoothingの閾値を設定するスライダーを表示する
    if (DebugUtil.isDeveloperMode())
      PropertyEditor.getInstance().addProperty(
        new DoubleSliderEditor(tr2("CUBI-1352"), tolerance, 0, 1, 2, new ToleranceListener()));
  }

  //------------------------------------------------------------------------------------------

  public MvEffect_LipSync() {
    // Creates no attributes. copy() uses this constructor and then fills the instance through
    // copyFrom.
    invert = false;
    relative = true;
    min = 0;
    max = 1;
  }

  public MvEffect_LipSync(IMvTrack track) {
    super(track, new EffectID("Effects:LipSync"), tr2("CUBI-0162"), true);
    invert = false;
    relative = true;
    min = 0;
    max = 1;

    // The soundLevel and effect-level attributes keep their default sequences so they can hold
    // keyframes, while scale and base are given FixedSequences holding 2 and 0.
    MvAttrF attr_sound = new MvAttrF(track, soundLevelAttr, tr2("CUBI-1348"), 0d, 0d, 1d);

    MvAttrF attr_scale = new MvAttrF(track, scaleAttr, tr2("CUBI-0862"), 2d, -4d, 4d);
    attr_scale.setValueSequence(new FixedSequence(attr_scale, 2d));

    MvAttrF attr_base = new MvAttrF(track, baseAttr, tr2("CUBI-1349"), 0d, 0d, 1d);
    attr_base.setValueSequence(new FixedSequence(attr_base, 0d));

    MvAttrF attr_level = new MvAttrF(track, levelAttr, tr2("CUBI-1342"), 100d, 0d, 100d);

    addAttr(attr_sound);
    addAttr(attr_scale);
    addAttr(attr_base);
    addAttr(attr_level);
  }

  public void setMouthParam(ID.Param param) { mouthParam = param; }
  public void setSyncTrack(TrackID trackId) { syncTrack  = trackId; }

  //------------------------------------------------------------------------------------------

  @Override
  protected void buildAnimators() {
    // Exposes the four attributes in one group. The effect level is shown with a % unit because
    // evaluate multiplies it by 0.01.
    AttrGroup group_lipSync = new AttrGroup(track, "lipSync", tr2("CUBI-0162"), this);

    group_lipSync.addChild(new NumberAttr(track, findAttr(soundLevelAttr), "soundLevel", tr2("CUBI-1348"), "", 2, 0.05f));
    group_lipSync.addChild(new NumberAttr(track, findAttr(baseAttr),       "lipSyncBase", tr2("CUBI-1350"), "", 2, 0.01f));
    group_lipSync.addChild(new NumberAttr(track, findAttr(scaleAttr),      "lipSyncScale", tr2("CUBI-1351"), "", 2, 0.05f));
    group_lipSync.addChild(new NumberAttr(track, findAttr(levelAttr),      "effectLevel", tr2("CUBI-1342"), "%", 0, 1.0f));

    setAnimators(new EffectAttrBase[]{group_lipSync});
  }

  //------------------------------------------------------------------------------------------

  @Override
  public Object copy() {
    MvEffect_LipSync result = new MvEffect_LipSync();
    result.copyFrom(this);
    return result;
  }

  @Override
  public void copyFrom(Object source) {
    // The cast throws ClassCastException for any other source type. The IDs are assigned by
    // reference, so the copy shares those objects with the source.
    MvEffect_LipSync src = (MvEffect_LipSync)source;
    super.copyFrom(source);

    this.syncTrack = src.syncTrack;
    this.mouthParam = src.mouthParam;
    this.mouthAttr = src.mouthAttr;
    this.invert = src.invert;
    this.relative = src.relative;
    this.max = src.max;
    this.min = src.min;
  }

  //------------------------------------------------------------------------------------------

  private MvAttrF findAttr(AttrID attrId) {
    return (MvAttrF)getAttr(attrId);
  }

  @Override
  public void read(XsReader r, Element elem) throws XmlSerializeException {
    super.read(r, r.getSuperElement(elem));

    // Data written before version 1001 has no invert, relative, min or max. It gets relative =
    // false, so such effects evaluate in absolute mode, unlike newly constructed ones.
    int v = r.readVersion(elem);

    syncTrack  = (TrackID)r.readObject(elem, "syncTrackID");
    mouthParam = (ID.Param)r.readObject(elem, "mouthParamID");
    mouthAttr  = (AttrID)r.readObject(elem, "mouthAttrID");

    if (v >= 1001) {
      invert   = r.readBoolean(elem, "invert");
      relative = r.readBoolean(elem, "relative");
      min      = r.readDouble(elem, "min");
      max      = r.readDouble(elem, "max");

    } else {
      invert   = false;
      relative = false;
      min      = 0;
      max      = 1;
    }
  }

  @Override
  public void write(XsWriter w, Element elem) {
    super.write(w, w.addSuper(elem));
    // Always writes version 1001, so read takes its full branch for anything saved here. The
    // element names must match those in read.
    w.writeVersion(elem, 1001);

    w.writeObject(elem, "syncTrackID", syncTrack);
    w.writeObject(elem, "mouthParamID", mouthParam);
    w.writeObject(elem, "mouthAttrID", mouthAttr);
    w.writeBoolean(elem, "invert", invert);
    w.writeBoolean(elem, "relative", relative);
    w.writeDouble(elem, "min", min);
    w.writeDouble(elem, "max", max);
  }

  //------------------------------------------------------------------------------------------

  /**
   *
   * @param attrId ID of the animation attribute
   * @param value Value given from the attribute's sequence
   * @param frameNo No. of the frame being evaluated
   */
  @Override
  public double evaluate(AttrID attrId, double value, double valueToAddOnly, int frameNo, boolean cyclic, double cycleDuration) {
    // mouthAttr is null until generateKeyframes runs, and equals(null) is false, so every
    // attribute passes through unchanged until then.
    if (!attrId.equals(mouthAttr)) return value;

    if (!isActive()) return value;

    double soundLevel = findAttr(soundLevelAttr).getValue(frameNo);

    double EffectLevel = findAttr(levelAttr).getValue(frameNo) * 0.01;

    double lipScale = findAttr(scaleAttr).getValue(frameNo);

    double lipBase  = findAttr(baseAttr).getValue(frameNo);

    // Example: a sound level of 0.4 with base 0.1 and scale 2 gives (0.4-0.1)*2 = 0.6, which the
    // clamp keeps. 0.05 with the same base and scale would give -0.1 and clamp to 0.
    soundLevel = (soundLevel - lipBase) * lipScale;

    soundLevel = MathUtil.clamp(soundLevel, 0, 1);

    double result;

    // Relative mode reduces to value ± soundLevel*(max-min)*EffectLevel. Example: value 0.2,
    // soundLevel 0.6, range 0..1, level 100% gives 0.8 normally and -0.4 inverted, which the final
    // clamp raises to 0.
    if (relative) {

      if (invert) {
        // MAX⇔MIN と入れ替えて、ベースに依存するモード
        result = value + (value - soundLevel*(max-min) - value) * EffectLevel;

      } else {
        // 通常のモード
        result = value + (value + soundLevel*(max-min) - value) * EffectLevel;
      }

    } else {

      // Absolute mode ignores the animated base value. Example: value 0.2, soundLevel 0.4, range
      // 0..1, level 100% gives 0.4. Inverted, soundLevel becomes 0.6 and the result is 0.6.
      if (invert) {
        soundLevel = 1 - soundLevel;
      }

      // ベースと無関係にMIN、MAXの範囲内で反映させるモード
      result = value + (min + soundLevel*(max-min) - value) * EffectLevel;
    }

    // min and max come from the mouth parameter's range in generateKeyframes (0 and 1 until then),
    // so the output stays in the parameter's range.
    result = MathUtil.clamp(result, min, max);

    return result;
  }

  //------------------------------------------------------------------------------------------

  /**
   * 同期ソーストラックの音声レベルから、soundLevel 属性のキーフレームを生成する
   */
  public boolean generateKeyframes(MvScene mvScene, ProgressHandler progress) {

    try {
      // A null handler is replaced before any use, including the reset in the finally block.
      progress = Progress.nullToNullProgressHandler(progress);
      progress.setStep(10, tr2("CUBI-0162"), true);

      IMvTrack   sync  = mvScene.findTrack(syncTrack); // 選択された口パク同期ソーストラック
      if (sync == null) {
        JOptionPane.showMessageDialog(GuiUtils.getDefaultFrame(), tr2("CUBI-1353"));
        return false;
      }

      // Only a sync track that has sound and is a FrameDrawable can give a sound level. Anything
      // else gets the message at the end and returns false.
      if (sync.hasSoundEffect() && sync instanceof FrameDrawable)
      {
        int        stt   = sync.getStart(); // 同期ソーストラックの開始フレーム番号
        int        end   = sync.getEndFrame(); // 同期ソーストラックの終了フレーム番号
        track.getStart();
        track.getEndFrame();

        // The 7 passed here and the 3 passed before the sampling loop add up to the 10 steps set
        // above.
        progress.beginSubtask(7);

        IMovieSoundLevel level = ((FrameDrawable)sync).getSoundLevel(progress);
        progress.endSubtask();
        if (level == null) {
          JOptionPane.showMessageDialog(GuiUtils.getDefaultFrame(), tr2("CUBI-1355"));
          return false;
        }

        Object keys = null;
        if (sync instanceof MvTrack_QuickTime) {
          MvTrack_QuickTime sound = (MvTrack_QuickTime) sync;

          // Takes the range and attribute ID that evaluate will use from the Live2D parameter
          // effect's attribute for mouthParam. If that effect or attribute is missing, the
          // resulting exception ends in the generic catch and the method returns false.
          MvEffect_Live2DParam mc = (MvEffect_Live2DParam) track.getEffectManager().getEffect(MvEffect_Live2DParam.EFFECT_ID);
          MvAttrF mt = mc.findAttr(this.mouthParam);
          this.min = mt.getRangeMin();
          this.max = mt.getRangeMax();
          this.mouthAttr = mt.getId();

          MvAttrF attr = this.findAttr(soundLevelAttr);

          int step, keyFrame;
          double Level0, Level1, Level2;

          step = 2; // 間引き単位（フレーム数）

          // Integer arithmetic truncates, so an offset shorter than one frame gives a delay of 0.
          // Every key below is shifted by this many frames and converted to a frame index of the
          // model track.
          int delay = this.track.getScene().getMovieInfo().getFrameRate() * MvTrack_QuickTime.AUDIO_OFFSET_MS / 1000; // 音声のずれ分のフレーム数
          sound.toSeconds(new FrameTime(stt+0));

          // The first key is always 0, at the sync track's start plus the delay.
          Level0 = 0; // 最初は"0"
          keyFrame = this.track.getFrameIndex(new FrameTime(stt+0+delay));
          attr.setValue(keyFrame, Level0);

          Level1 = level.getLevel(sound.toSeconds(new FrameTime(stt+step))); // 前
          double initialLevel = Double.NEGATIVE_INFINITY;

          // If the second sample already differs from 0, a 0 key goes at its frame too. The loop's
          // first pass targets that same frame (i - step) and may overwrite it with the sampled
          // level.
          if (!MathUtil.isWithin(Level0, Level1, epsilon))
          {
            keyFrame = this.track.getFrameIndex(new FrameTime(stt+step+delay));
            attr.setValue(keyFrame, Level0);
          }

          progress.beginSubtask(3);
          progress.setStep(end-stt, tr2("CUBI-1357"), true);
          // Samples every second frame, with Level0, Level1 and Level2 as the previous, middle and
          // next samples. A key is written only for the middle one, at its own frame plus the
          // delay.
          for(int i = stt +2*step; i <= end; i+=step)
          {
            Level2 = level.getLevel(sound.toSeconds(new FrameTime(i))); // 後

            // Example: 0.1, 0.5, 0.2 keeps 0.5 as a key, since 0.5 differs from its neighbours'
            // mean of 0.15 by far more than tolerance. 0.1, 0.2, 0.3 is skipped, because 0.2
            // equals the mean and interpolation between the outer keys already gives it.
            if ((!MathUtil.isWithin(Level0, Level1, epsilon) || !MathUtil.isWithin(Level1, Level2, epsilon))
                && !MathUtil.isWithin((Level0 + Level2) / 2.0, Level1, tolerance)
                && (!MathUtil.isWithin(Level0, Level1, epsilon) || !MathUtil.isWithin(Level1, Level2, epsilon)))
            {
              // 前後に変化があり、前後の平均から外れている場合に「前」の値をキーとしてセットする
              keyFrame = this.track.getFrameIndex(new FrameTime(i-step+delay));
              attr.setValue(keyFrame, Level1);
            }

            // Slides the window one step. Level0 becomes the old middle sample whether or not it
            // was kept as a key.
            Level0 = Level1;
            Level1 = Level2;
            progress.setProgress(i-stt);
          }
          progress.reset();
          progress.endSubtask();

          // keyFrame still holds the frame of the last key written, which may be the first key if
          // none were kept. That key's value is set to 0 instead of adding a new key after it.
          attr.setValue(keyFrame, 0d); // 最後のキーを0 にする
          return true;
        }

        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), tr2("CUBI-1356") + sync);
        return false;
      }

      JOptionPane.showMessageDialog(GuiUtils.getDefaultFrame(), tr2("CUBI-1354"));
      return false;

    } catch (CancelException e) {
      System.out.printf("cancel\t\t\t\t\t@@MvEffect_LipSync\n");
      return false;

    } catch (Exception e) {
      e.printStackTrace();
      return false;

    } finally {
      progress.reset();
    }
  }

}
