/*
 * Animation effect that overrides two Live2D parameter attributes of a track with an eye-open
 * curve. The constructor registers an eye-open attribute (0 to 1, default 1) and an effect level
 * (0 to 100, default 100), and buildAnimators exposes both as editable numbers. generateBlinkKeys
 * resolves the chosen parameters to attribute IDs and a range, then writes randomly spaced blink
 * keys into the eye-open attribute. evaluate maps that curve onto the two attributes, blended by
 * the effect level and clamped to the range. read and write persist the parameter choice, mode
 * flags and range.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.util.Random;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.EffectID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.MvEffect_Live2DParam;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.NumberAttr;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 瞬きエフェクト
 */
public class MvEffect_EyeBlink extends IMvEffect {

    /**
     * Percentage from 0 to 100; evaluate scales it by 0.01, so 100 replaces the incoming value
     * fully and 0 leaves it unchanged.
     */
    private final static AttrID EFFECT_LEVEL_ATTR = new AttrID("effectLevel");// エフェクトレベル変数
    // アニメーターＩＤ
    private final static AttrID EYE_OPEN_ATTR = new AttrID("eyeOpen");

    /**
     * Attribute IDs that evaluate matches keys against; until generateBlinkKeys, read or copyFrom
     * sets them, no key matches and evaluate returns its input.
     */
    protected AttrID leftEyeAttr; // 左目パラメータ
    /**
     * Set by the dialog's applySettings; generateBlinkKeys looks these IDs up in the track's
     * Live2D parameter effect.
     */
    protected ID.Param leftEyeParam; // 左目パラメータ
    protected AttrID rightEyeAttr; // 右目パラメータ
    protected ID.Param rightEyeParam; // 右目パラメータ
    /**
     * When true, a closed eye (eye-open 0) drives the value toward max rather than min.
     */
    protected boolean invert = false; // 値を反転させるか
    /**
     * When true, evaluate shifts the incoming value by the eye-open amount rather than blending it
     * toward an absolute target.
     */
    protected boolean relative = true; // オーバー分を維持するか
    /**
     * Range used both to compute targets and for the final clamp, shared by both eye attributes.
     */
    protected double min = 0;
    protected double max = 1.0;
    /**
     * Mean spacing between blinks; generateBlinkKeys multiplies it by the frame rate.
     */
    int closeOffset=6; //秒
    int blinkDuration = 200; // 動作時間[msec]
    /**
     * Key values written by placeBlink: edgeValue at the start and end of each blink, midValue
     * halfway.
     */
    double midValue = 0.0;
    double edgeValue = 1.0;
    int sampleStart = 0;

    /**
     * No-argument form used by copy, which then fills the fields through copyFrom.
     */
    public MvEffect_EyeBlink() {
        super();
    }

    public MvEffect_EyeBlink(IMvTrack track) {
        super(track, new EffectID("Effects:EyeBlink"), Translator.tr2("CUBI-0163"), true);
        // evaluate turns this attribute into a closing amount v = 1 - value.
        addAttr(new MvAttrF(track, EYE_OPEN_ATTR, Translator.tr2("CUBI-0163"), 1.0, 0.0, 1.0));
        addAttr(new MvAttrF(track, EFFECT_LEVEL_ATTR, Translator.tr2("CUBI-1342"), 100.0, 0.0, 100.0)); // エフェクトレベルは0-100
    }

    @Override
    protected void buildAnimators() {
        AttrGroup eyeBlinkGroup = new AttrGroup(track, "eyeBlink", Translator.tr2("CUBI-0163"), this);
        eyeBlinkGroup.addChild(
                new NumberAttr(track, getMvAttr(EYE_OPEN_ATTR), "eyeOpen", Translator.tr2("CUBI-0163"), "", 2, 0.05f));
        eyeBlinkGroup.addChild(
                new NumberAttr(track, getMvAttr(EFFECT_LEVEL_ATTR), "effectLevel", Translator.tr2("CUBI-1342"), "%", 0, 1f));
        setAnimators(new EffectAttrBase[] { eyeBlinkGroup });
    }

    @Override
    public Object copy() {
        MvEffect_EyeBlink effect = new MvEffect_EyeBlink();
        effect.copyFrom(this);
        return effect;
    }

    @Override
    public void copyFrom(Object o) {
        // Only the eye selection, mode flags and range are copied; the blink timing fields are
        // left as they are.
        MvEffect_EyeBlink obj = (MvEffect_EyeBlink)o;
        super.copyFrom(o);
        this.rightEyeAttr = obj.rightEyeAttr;
        this.rightEyeParam = obj.rightEyeParam;
        this.leftEyeAttr = obj.leftEyeAttr;
        this.leftEyeParam = obj.leftEyeParam;
        this.invert = obj.invert;
        this.relative = obj.relative;
        this.min = obj.min;
        this.max = obj.max;
    }

    private MvAttrF getMvAttr(AttrID key) {
        return (MvAttrF)getAttr(key);
    }

    @Override
    public void read(XsReader reader, Element e) throws XmlSerializeException {
        // The superclass state is read from its own nested element before this class's fields.
        super.read(reader, reader.getSuperElement(e));
        int version = reader.readVersion(e);
        this.rightEyeAttr = (AttrID)reader.readObject(e, "rightEyeAttrID");
        this.rightEyeParam = (ID.Param)reader.readObject(e, "rightEyeParamID");
        this.leftEyeAttr = (AttrID)reader.readObject(e, "leftEyeAttrID");
        this.leftEyeParam = (ID.Param)reader.readObject(e, "leftEyeParamID");
        // Data written before version 1001 lacks the mode and range fields and falls back to
        // absolute mode with range 0 to 1, whereas a new instance starts relative.
        if (version >= 1001) {
            this.invert = reader.readBoolean(e, "invert");
            this.relative = reader.readBoolean(e, "relative");
            this.min = reader.readDouble(e, "min");
            this.max = reader.readDouble(e, "max");
        } else {
            this.invert = false;
            this.relative = false;
            this.min = 0;
            this.max = 1;

        }
    }

    @Override
    public void write(XsWriter writer, Element e) {
        super.write(writer, writer.addSuper(e));
        // Always version 1001, so read takes the full branch for data written here.
        writer.writeVersion(e, 1001);
        writer.writeObject(e, "rightEyeAttrID", rightEyeAttr);
        writer.writeObject(e, "rightEyeParamID", rightEyeParam);
        writer.writeObject(e, "leftEyeAttrID", leftEyeAttr);
        writer.writeObject(e, "leftEyeParamID", leftEyeParam);
        writer.writeBoolean(e, "invert", invert);
        writer.writeBoolean(e, "relative", relative);
        writer.writeDouble(e, "min", min);
        writer.writeDouble(e, "max", max);

    }


    @Override
    public double evaluate(AttrID key, double value, double time, int slice, boolean valid, double opaque) {
        // Only the two eye attributes change; every other key passes through, as all do while the
        // effect is inactive.
        if (!key.equals(rightEyeAttr) &&
            !key.equals(leftEyeAttr)) return value;
        if (!isActive()) return value;


        // エフェクトレベル変数を読み込む
        double effectLevel = getMvAttr(EFFECT_LEVEL_ATTR).getValue(slice) * 0.01;

        // Eye-open 1 gives v = 0 and eye-open 0 gives v = 1.
        double v = 1.0 - getMvAttr(EYE_OPEN_ATTR).getValue(slice);
        double newValue;
        // Relative example with range 0 to 1, full level, input 1 and eye-open 0.25 (v 0.75): not
        // inverted gives 1 - 0.75 = 0.25, while inverted gives 1.75, which the clamp cuts to 1.
        if (relative) {
            if (invert) {
                newValue = value + (value + v * (max - min) - value) * effectLevel;
            } else {
                newValue = value + (value - v * (max - min) - value) * effectLevel;
            }
        } else {
            // Absolute example: not inverted with v 0.75 in range 0 to 1 targets 0.25, and at
            // level 0.5 with input 1 the result is 1 + (0.25 - 1) * 0.5 = 0.625.
            double baseValue;
            if (invert) {
                baseValue = min + v * (max - min);
            } else {
                baseValue = max - v * (max - min);
            }
            newValue = value + (baseValue - value) * effectLevel;
        }
        return MathUtil.clamp(newValue, min, max);
    }

    /**
     * Fills the eye-open attribute with blink keys across the track and records the attributes and
     * range evaluate will use. It returns false on cancel or any exception and true otherwise, and
     * resets the progress handler on every path.
     */
    public boolean generateBlinkKeys(MvScene scene, ProgressHandler progress) {
        try {
            progress.setStep(10, Translator.tr2("CUBI-1343"), true);

            int s = track.getStart();
            int e = track.getEndFrame();

            // The track's Live2D parameter effect supplies the attributes bound to the chosen
            // parameter IDs.
            MvEffect_Live2DParam effect = (MvEffect_Live2DParam)track.getEffectManager().getEffect(MvEffect_Live2DParam.EFFECT_ID);

            MvAttrF leftEye = effect.findAttr(leftEyeParam);
            MvAttrF rightEye = effect.findAttr(rightEyeParam);
            leftEyeAttr = leftEye.getId();
            rightEyeAttr = rightEye.getId();
            // The range comes from the left attribute alone.
            min = leftEye.getRangeMin();
            max = leftEye.getRangeMax();

            int frameRate = track.getScene().getMovieInfo().getFrameRate();
            // At 30 fps: w = 90 frames of jitter, duration = 180, dt = 200 * 30 / 1000 = 6, offset
            // = 120; integer division makes dt 0 below 5 fps.
            int w = 3*frameRate;
            int duration = closeOffset * frameRate;
            int dt = blinkDuration * frameRate/1000;
            int offset = 4 * frameRate;

            MvAttrF attr = getMvAttr(EYE_OPEN_ATTR);

            Random rnd = new Random();
            // The first blink starts at a random frame within offset frames of the track start; a
            // frame rate of 0 makes nextInt throw, and the catch turns that into false.
            int prev = s+rnd.nextInt(offset);
            prev = placeBlink(attr, prev, dt);
            // The iteration cap ends the loop even if blinks never reach the end frame.
            for (int i = 0; i < 10000; ++i) {
                double r = rnd.nextDouble() *2  - 1;
                // 前回の瞬きから duration ± w フレーム後
                int time = prev+ (int) (duration + w * r);
                // r lies in [-1, 1), so at 30 fps each blink starts 90 to 269 frames after the
                // previous one ended; generation stops once a start would fall within dt + 5
                // frames of the end.
                if (time >= e - dt - 5) break;
                prev = placeBlink(attr, time, dt);
            }

        } catch (CancelException e1) {
            System.out.printf("cancel\t\t\t\t\t@@MvEffect_LipSync\n");
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            progress.reset();
        }
        return true;
    }

    /**
     * Writes the edge, mid and edge keys at the frame index, index + dt/2 and index + dt, and
     * returns time + dt, the end of this blink, as the base for the next gap.
     */
    private int placeBlink(MvAttrF attr, int time, int dt) {
        int index = attr.getTrack().getFrameIndex(new FrameTime(time));
        attr.setValue(index, edgeValue);
        // With dt 6 the middle key lands 3 frames in; an odd dt rounds the midpoint down.
        attr.setValue(index + dt/2, midValue);
        attr.setValue(index + dt, edgeValue);
        return time + dt;
    }
}
