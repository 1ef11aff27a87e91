/*
 * Plays one motion at a time. applyTemplate records the motion and its start time. Each applyModel
 * call takes the elapsed time, wraps it when looping, and writes each known parameter's value into
 * the model, blended toward its current value during fades.
 */
package jp.telvifen.format.template;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.framework.IDoubleParam;
import jp.telvifen.time.Clock;

/**
 * テンプレートのモーションを再生します。
 * applyTemplate で再生を始め、applyModel で現在時刻の値をモデルのパラメータに書き込みます。
 */
public class TemplateDataList {

	TemplateFile current = null;

	long startTime;

	boolean loop;

	/**
	 * 再生中のモーションがないとき (まだ始めていないか、最後まで再生した) true を返します。
	 */
	public boolean hasTemplates() {
		return current == null || (!loop && Clock.now() - startTime >= current.getDurationMs());
	}

	/**
	 * モーションの再生を始めます。
	 * @param loop true なら最後まで再生しても終わらず、先頭に戻ります
	 */
	public void applyTemplate(TemplateFile template, boolean loop) {
		current = template;
		startTime = Clock.now();
		this.loop = loop;
	}

	/**
	 * 再生中のモーションの現在の値をモデルに設定します。
	 * フェードイン・フェードアウトの間は、モデルの今の値と混ぜます。
	 */
	public void applyModel(Model model) {
		if (current == null) {
			return;
		}
		long time = Clock.now() - startTime;
		long duration = current.getDurationMs();
		// A zero duration is not wrapped, which avoids a modulo by zero.
		if (loop && duration > 0) {
			time = time % duration;
		}
		float weight = 1;
		if (current.fadeInMs > 0 && time < current.fadeInMs) {
			// Example: a fade-in of 500 ms at 250 ms gives a weight of 0.5.
			weight = time / (float) current.fadeInMs;
		}
		if (!loop && current.fadeOutMs > 0 && duration - time < current.fadeOutMs) {
			// Example: a duration of 2000, a fade-out of 400 and a time of 1800 leave 200 ms,
			// which gives a weight of 0.5. Past the end, the remaining time is clamped to 0. The
			// smaller of the two fade weights is used.
			weight = Math.min(weight, Math.max(0, duration - time) / (float) current.fadeOutMs);
		}
		for (int i = 0; i < current.paramIds.size(); i++) {
			String id = (String) current.paramIds.get(i);
			IDoubleParam param = model.getParam(id);
			if (param == null) {
				continue;
			}
			float value = current.valueAt(i, time);
			if (weight < 1) {
				value = (float) (param.getValue(0) + (value - param.getValue(0)) * weight);
			}
			model.setParamValue(id, value);
		}
	}
}
