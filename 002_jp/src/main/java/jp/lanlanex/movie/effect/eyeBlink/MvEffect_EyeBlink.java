/*
 * Maps an eye-opening amount onto two eye parameters and can generate blink keyframes for it. For
 * the two stored eye attribute ids, evaluate moves the incoming value toward a target taken from
 * the eyeOpen attribute, scales the move by the effect level percentage and clamps the result to
 * min..max. runBlink fills in those ids and the range from the Live2D parameter effect, then keys
 * eyeOpen with randomly spaced blinks. setValue, read and write carry the ids and the mapping
 * options, so copies and saved files keep them.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import i18n.CubismText;

import java.util.Random;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.EffectID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.MvEffect_Live2DParam;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.SliderAttrUI;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvEffect_EyeBlink extends IMvEffect
{
	private static final AttrID effectLevelAttr = new AttrID("effectLevel");
	private static final AttrID eyeOpenAttr		= new AttrID("eyeOpen");

	/**
	 * These stay null until read from XML or set by runBlink, and until then evaluate returns
	 * every value unchanged.
	 */
	protected AttrID rightEyeAttr;
	protected ID$Param rightEyeParam;
	protected AttrID leftEyeAttr;
	protected ID$Param leftEyeParam;

	/**
	 * invert makes the value rise as the eye closes; relative moves from the incoming value
	 * instead of from an end of the range; min and max bound the result and scale the movement.
	 */
	protected boolean invert = false;
	protected boolean relative = true;
	protected double min = 0.0;
	protected double max = 1.0;

	public MvEffect_EyeBlink()
	{
	}

	/**
	 * evaluate reads eyeOpen as a 0 to 1 amount and the effect level as a percentage.
	 */
	public MvEffect_EyeBlink(IMvTrack track)
	{
		super(track, new EffectID("Effects:EyeBlink"), CubismText.getText("CUBI-0163"), true);
		addAttr(new MvAttrF(track, eyeOpenAttr   , CubismText.getText("CUBI-0163")  , 1.0, 0.0, 1.0));
		addAttr(new MvAttrF(track, effectLevelAttr, CubismText.getText("CUBI-1342"), 100.0, 0.0, 100.0));
	}

	@Override
	protected void buildUi()
	{
		AttrGroupPanel eyeBlinkP = new AttrGroupPanel(track, "eyeBlink", CubismText.getText("CUBI-0163"), this);
		eyeBlinkP.addChild(new SliderAttrUI(track, findAttr(eyeOpenAttr ), "eyeOpen", CubismText.getText("CUBI-0163") , "", 2, 0.05f));
		eyeBlinkP.addChild(new SliderAttrUI(track, findAttr(effectLevelAttr), "effectLevel", CubismText.getText("CUBI-1342"), "%", 0, 1.0f));
		this.setUiGroups(new AbstractAttrUI[] { eyeBlinkP });
	}

	@Override
	public Object getValue6() throws UndoStateException
	{
		// Returns a snapshot: a bare instance filled through setValue.
		MvEffect_EyeBlink ret = new MvEffect_EyeBlink();
		ret.setValue(this);
		return ret;
	}

	@Override
	public void setValue(Object aValue) throws UndoStateException
	{
		MvEffect_EyeBlink o = (MvEffect_EyeBlink) aValue;
		// The blink-generation fields further down the class are not part of the copy.
		super.setValue(aValue);
		rightEyeAttr  = o.rightEyeAttr;
		rightEyeParam = o.rightEyeParam;
		leftEyeAttr  = o.leftEyeAttr;
		leftEyeParam = o.leftEyeParam;
		invert = o.invert;
		relative = o.relative;
		min = o.min;
		max = o.max;
	}

	private MvAttrF findAttr(AttrID id)
	{
		return (MvAttrF) getAttr(id);
	}

	@Override
	public void read(XmlReader xin, Element esrc) throws XmlSerializeException
	{
		super.read(xin, xin.getSuperElement(esrc));
		int v = xin.parseVersion(esrc);
		rightEyeAttr  = (AttrID) xin.readObject(esrc, "rightEyeAttrID");
		rightEyeParam = (ID$Param)xin.readObject(esrc, "rightEyeParamID");
		leftEyeAttr  = (AttrID) xin.readObject(esrc, "leftEyeAttrID");
		leftEyeParam = (ID$Param)xin.readObject(esrc, "leftEyeParamID");
		// Files below version 1001 lack the mapping options and get absolute, non-inverted mapping
		// over 0 to 1; here relative becomes false, unlike the true default of a new instance.
		if (v >= 1001) {
			invert = xin.readBoolean(esrc, "invert");
			relative = xin.readBoolean(esrc, "relative");
			min = xin.readDouble(esrc, "min");
			max = xin.readDouble(esrc, "max");
		} else {
			invert = false;
			relative = false;
			min = 0;
			max = 1.0;
		}
	}

	@Override
	public void write(XsWriter xout, Element edst) throws XmlSerializeException
	{
		super.write(xout, xout.addSuperElement(edst));
		// Always written as version 1001 with every option, so read takes the full branch for
		// these files.
		xout.setVersionAttribute(edst, 1001);
		xout.writeObject (edst, "rightEyeAttrID", rightEyeAttr);
		xout.writeObject (edst, "rightEyeParamID", rightEyeParam);
		xout.writeObject (edst, "leftEyeAttrID", leftEyeAttr);
		xout.writeObject (edst, "leftEyeParamID", leftEyeParam);
		xout.writeBoolean(edst, "invert", invert);
		xout.writeBoolean(edst, "relative", relative);
		xout.writeDouble(edst, "min", min);
		xout.writeDouble(edst, "max", max);
	}

	@Override
	public double evaluate(AttrID id, double pos, double offset, int clk, boolean enabled, double relLevel)
	{
		if (!id.equals(rightEyeAttr)  &&  !id.equals(leftEyeAttr)) return pos;
		if (!isActive()) return pos;

		// level is the percentage as a fraction; targetT measures how closed the eye is and is 0
		// when eyeOpen is 1.
		final double level    = findAttr(effectLevelAttr).getValueAt2(clk) * 0.01d;
		final double targetT  = 1.0d - findAttr(eyeOpenAttr).getValueAt2(clk);
		final double target;
		// Relative example: pos 0.8, range 0 to 1 and eyeOpen 0.5 give target 0.3, so the result
		// is 0.3 at level 100% and 0.55 at 50%.
		if (relative) {
			if (invert) {
				target = pos + targetT * (max - min);
				pos = pos + (target - pos) * level;
			} else {
				target = pos - targetT * (max - min);
				pos = pos + (target - pos) * level;
			}
		}
		else {
			// Absolute example: range 0 to 1 and eyeOpen 0.25, not inverted, give target 0.25, so
			// pos 1 at level 50% becomes 0.625.
			if (invert) {
				target = min + targetT * (max - min);
			} else {
				target = max - targetT * (max - min);
			}
			pos += (target - pos) * level;
		}
		pos = MathUtil.clamp(pos, min, max);
		return pos;
	}
	
	/**
	 * Key values written to eyeOpen for a closed and an open eye.
	 */
	double closedValue = 0.0;
	double openValue = 1.0;

	public boolean runBlink(MvScene scene, ProgressReporter progressReporter)
	{
		// Cancellation or any other exception leaves success false, and markFinished runs either
		// way.
		boolean success = false;
		try {
			progressReporter.start(10, CubismText.getText("CUBI-1343"), true);
			int start = track.getStart();
			int end = track.getEnd();

			MvEffect_Live2DParam live2dEffect = (MvEffect_Live2DParam)
					track.getEffectManager().getEffect(MvEffect_Live2DParam.EFFECT_ID);
			MvAttrF lEyeAttr = live2dEffect.getAttrByParam(leftEyeParam);
			MvAttrF rEyeAttr = live2dEffect.getAttrByParam(rightEyeParam);
			leftEyeAttr = lEyeAttr.getId();
			rightEyeAttr = rEyeAttr.getId();
			// The range is taken from the left eye attribute only and is used for both eyes.
			min = lEyeAttr.getRangeMin();
			max = lEyeAttr.getRangeMax();

			// All timing is in frames: at 30 fps the base interval is 180, the jitter is up to
			// ±90, the first blink falls within the first 120, and each blink lasts 6.
			int fps = track.getScene().getMovieInfo().getFps();
			int interval = baseOffset * fps;
			int range = 3*fps;  // 間隔のばらつき幅
			int spareTime = 4 * fps;
			int len = fps * blinkDurationMs / 1000;
			MvAttrF eyeOpen = findAttr(eyeOpenAttr);
			Random r = new Random();
			int firstPos = start + r.nextInt(spareTime);
			int blinkPos = addBlinkKeys(eyeOpen, firstPos, len);
			// Each following blink starts the interval plus or minus the jitter after the previous
			// blink ended. Generation stops once a blink would start within len+5 frames of the
			// track end, or after 10000 blinks. The first blink is placed before this check
			// applies.
			for (int i = 0; i < 10000; i++) {
				int nextBlinkPos = blinkPos + (int) (interval + range * (r.nextDouble()*2-1));
				if (nextBlinkPos >= (end - len - 5)) {
					break;
				}
				blinkPos = addBlinkKeys(eyeOpen, nextBlinkPos, len);
			}
			success = true;
		}
		catch (ProgressAbortedException e) {
			System.out.printf("cancel\t\t\t\t\t@@MvEffect_LipSync\n");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			progressReporter.markFinished();
		}
		return success;
	}

	/**
	 * Converts the global frame to the track's local frame and keys the eye open, then closed at
	 * the midpoint, then open again; e.g. len 6 puts the closed key 3 frames in. Returns the
	 * global frame where the blink ends.
	 */
	private int addBlinkKeys(MvAttrF attr, int startGlobalPos, int len)
	{
		int startLocalPos = attr.getTrack().toLocalFrame(new VersionNumber(startGlobalPos));
		attr.setValueAt(startLocalPos,           openValue);
		attr.setValueAt(startLocalPos+len / 2, closedValue);
		attr.setValueAt(startLocalPos+len    ,   openValue);
		return startGlobalPos+len;
	}

	int baseOffset = 6;   // 瞬きの基本間隔（秒）
	int blinkDurationMs = 200;   // 瞬き1回の長さ（ミリ秒）
	int spare = 0;
}
