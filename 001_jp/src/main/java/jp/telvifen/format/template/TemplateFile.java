/*
 * Parses a text motion into two parallel lists, with each parameter id in paramIds at the same
 * index as its frame values in values. It also reads the frame rate and the fade lengths, and the
 * duration and the sampled values are derived from these.
 */
package jp.telvifen.format.template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * テンプレート用のモーションファイル (.mtn テキスト形式) です。
 * "$fps=", "$fadein=", "$fadeout=" の設定行と、"パラメータID=値,値,..." の行を読み込みます。
 * '#' の行と "__" で始まる行 (長さ合わせの行) は読み飛ばします。
 */
public class TemplateFile {

	int fps = 30;

	int fadeInMs = 0;

	int fadeOutMs = 0;

	ArrayList paramIds = new ArrayList();

	ArrayList values = new ArrayList();

	public static TemplateFile read(InputStream in) throws IOException {
		TemplateFile result = new TemplateFile();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed first, so indented comments and blank lines are skipped as
				// well.
				if (line.length() == 0 || line.startsWith("#") || line.startsWith("__")) {
					continue;
				}
				if (line.startsWith("$")) {
					if (line.startsWith("$fps=")) {
						result.fps = Integer.parseInt(line.substring("$fps=".length()).trim());
					} else if (line.startsWith("$fadein=")) {
						result.fadeInMs = Integer.parseInt(line.substring("$fadein=".length()).trim());
					} else if (line.startsWith("$fadeout=")) {
						result.fadeOutMs = Integer.parseInt(line.substring("$fadeout=".length()).trim());
					}
					// Unknown $ lines are ignored rather than read as parameters.
					continue;
				}
				int eq = line.indexOf('=');
				if (eq < 0) {
					continue;
				}
				// A value that is not a number throws NumberFormatException out of read. The id is
				// added only after the whole row parses, so the two lists stay the same length.
				String[] data = line.substring(eq + 1).split(",");
				float[] curve = new float[data.length];
				for (int i = 0; i < data.length; i++) {
					curve[i] = Float.parseFloat(data[i].trim());
				}
				result.paramIds.add(line.substring(0, eq).trim());
				result.values.add(curve);
			}
		} finally {
			// Closing the reader also closes the given stream.
			reader.close();
		}
		return result;
	}

	/**
	 * モーションの長さ (ミリ秒)。最も長いパラメータの列で決まります。
	 */
	public long getDurationMs() {
		int frames = 0;
		for (int i = 0; i < values.size(); i++) {
			frames = Math.max(frames, ((float[]) values.get(i)).length);
		}
		// Example: a longest row of 45 frames at 30 fps gives 1500 ms, and no rows give 0.
		return frames * 1000L / fps;
	}

	/**
	 * 指定した時刻のパラメータ値 (フレーム間は線形補間、最後のフレーム以降は最後の値) です。
	 */
	float valueAt(int index, long timeMs) {
		float[] curve = (float[]) values.get(index);
		double frame = timeMs * fps / 1000.0;
		int f0 = (int) frame;
		if (f0 >= curve.length - 1) {
			return curve[curve.length - 1];
		}
		double t = frame - f0;
		// Example: 50 ms at 30 fps is frame 1.5, halfway between curve[1] and curve[2].
		return (float) (curve[f0] + (curve[f0 + 1] - curve[f0]) * t);
	}
}
