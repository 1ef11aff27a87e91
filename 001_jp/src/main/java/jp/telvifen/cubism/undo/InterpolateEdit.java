/*
 * Re-keys the pivots of each Range that targets one parameter, moving them from oldValues to
 * newValues. Construction records whether the target is a draw data creator or a base data creator
 * and runs redo. Redo reorders the shared interpolatables array in place and writes it back to
 * that creator, and undo does the same with the key arrays swapped. The key arrays are parallel:
 * oldValues[k] becomes newValues[k]. Every bound of a matching range must be among the current
 * keys, or that range is skipped with a message. Ranges on other parameters are only searched for
 * nested ranges.
 */
package jp.telvifen.cubism.undo;

import java.util.Arrays;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

/**
 * <p>
 * パラメータを示す編集単位
 * </p>
 * <p>
 * このEditが動作するためにはnewValuesとvaluesが完全一致する必要がある。
 * </p>
 */
public class InterpolateEdit extends NamedEdit {
	double[] oldValues;
	double[] newValues;
	IInterpolatable[] interpolatables;
	DrawDataCreator drawDataCreator = null;
	IBaseDataCreator baseDataCreator = null;
	ID.Param param;

	public InterpolateEdit(IPartsTarget target,
			IInterpolatable[] interpolatables, ID.Param param,
			double[] oldValues, double[] newValues) {
		// The presentation name is read from the main frame's current action at construction time.
		super(CubismApp.mainFrame.currentAction.getName());

		this.param = param;
		this.interpolatables = interpolatables;
		this.oldValues = oldValues;
		this.newValues = newValues;

		redoable = true;

		// DrawDataCreator is tested first; if neither kind matches outside developer mode, both
		// fields stay null and redo throws.
		if (target instanceof DrawDataCreator) {
			drawDataCreator = (DrawDataCreator) target;
		} else if (target instanceof IBaseDataCreator) {
			baseDataCreator = (IBaseDataCreator) target;
		} else {
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal state : " + target);
			}
		}

		redo();
		undoable = true;
	}

	@Override
	public void die() {
		super.die();

		interpolatables = null;
		drawDataCreator = null;
		baseDataCreator = null;
	}

	/**
	 * <p>
	 * 指定した順番にInterpolatablesの値を並び替える
	 * </p>
	 * <p>
	 * オブジェクトのインスタンス自身は変わらず、第一引数の連想配列の位置にある、それぞれのパラメータが第二引数の順番のとおりになるように変更する。
	 * 第一引数に部分部分のどのパラメータにも含まれないキーがある場合、エラーになる。
	 * </p>
	 */
	private void applyValues(double[] from, double[] to) {
		// from is matched against each range's current bounds, and to gives the replacement key at
		// the same index.
		reorderInterpolatables(interpolatables, from, to);
	}

	/**
	 * <p>
	 * interpolatablesの内部を再帰的に並び替える
	 * </p>
	 * 
	 * @param interpolatablesLevel
	 * @param currentKeys
	 *            現在のキー値
	 * @param newKeys
	 *            新しいキー値
	 */
	private void reorderInterpolatables(IInterpolatable[] interpolatablesLevel,
			double[] currentKeys, double[] newKeys) {

		// トップレベルの各要素について再帰的に処理
		for (int i = 0; i < interpolatablesLevel.length; i++) {
			IInterpolatable ip = interpolatablesLevel[i];

			// Rangeでないものは無視
			if (!(ip instanceof Range)) {
				continue;
			}
			Range range = (Range) ip;
			IInterpolatable[] pivots = range.getPivots();

			// ターゲットにするパラメータと一致しない場合は、子階層を再帰的に処理して終了
			if (!range.getTargetParam().equals(param)) {
				reorderInterpolatables(pivots, currentKeys, newKeys);
				continue;
			}

			// パラメータと一致する場合の処理
			// パラメータの境界を並び替え
			double[] currentBounds = range.copyBounds();
			double[] values = new double[currentBounds.length];
			double[] newValues = new double[currentBounds.length];
			int count = 0;
			// Pair each bound with its new key: with bounds {0,1}, current keys {0,1} and new keys
			// {1,0}, values becomes {0,1} and newValues {1,0}. The key loop does not stop at a
			// match, so a key listed twice fills two slots.
			for (int j = 0; j < currentBounds.length; j++) {
				for (int k = 0; k < currentKeys.length; k++) {
					if (currentBounds[j] == currentKeys[k]) {
						values[count] = currentKeys[k];
						newValues[count++] = newKeys[k];
					}
				}
			}

			// 値の個数チェック
			if (count != currentBounds.length) {
				System.err
						.printf(Translator.tr2("CUBI-1008"));
				continue;
			}

			// 入れ替え後の順番を算出
			int[] indexes = new int[currentBounds.length];

			// newValuesをソート (ディープコピー)
			double[] newSortedValues = new double[currentBounds.length];
			System.arraycopy(newValues, 0, newSortedValues, 0,
					currentBounds.length);

			// The sorted new keys become the range's new bounds: {1,0} sorts to {0,1}.
			Arrays.sort(newSortedValues);

			int count2 = 0;
			// newValuesの現在が、ソートした配列の何番目になるかを算出する
			for (int j = 0; j < newValues.length; j++) {
				for (int k = 0; k < newSortedValues.length; k++) {
					if (newValues[j] == newSortedValues[k]) {
						indexes[j] = k;
						count2++;
						break;
					}
				}
			}

			// 値の個数チェック
			if (count != count2 && DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal state : count != count2 ( "
						+ count + " != " + count2 + ")");
			}

			// 入れ替え後の順番のとおりにIInterpolatablesを入れ替え
			IInterpolatable[] newInterpolatables = new IInterpolatable[currentBounds.length];
			// Pivots are taken to line up one to one with bounds: pivot j moves to slot
			// indexes[j], so with indexes {1,0} the two pivots swap places.
			for (int j = 0; j < pivots.length; j++) {
				int newIndex = indexes[j];

				newInterpolatables[newIndex] = pivots[j];
			}

			range.setBoundsAndPivots(newSortedValues, newInterpolatables);

			// 子階層を再帰的に処理
			reorderInterpolatables(pivots, currentKeys, newKeys);
		}
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			// Reorders in place, then hands the same array back so the creator takes up the new
			// order.
			applyValues(oldValues, newValues);
			if (drawDataCreator != null) {
				drawDataCreator.setEntries(interpolatables);
			} else if (baseDataCreator != null) {
				baseDataCreator.setPivots(interpolatables);
			} else {
				throw new RuntimeException("Illegal state");
			}
			redoable = false;
			undoable = true;

			fireStateChanged(false);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() {
		if (!canUndo())
			throw new CannotUndoException();
		try {
			// The same mapping in reverse: keys now at newValues go back to oldValues.
			applyValues(newValues, oldValues);
			if (drawDataCreator != null) {
				drawDataCreator.setEntries(interpolatables);
			} else if (baseDataCreator != null) {
				baseDataCreator.setPivots(interpolatables);
			} else {
				throw new RuntimeException("Illegal state");
			}

			redoable = true;
			undoable = false;

			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}
