/*
 * Static helpers over keyframe data. They swap an MvAttrF's sequence between OriginalSequence and
 * LinearSequence with the same keys and values, shift or cut out time ranges of ITimePoint arrays,
 * and thin keys out of a value sequence. shiftItems and removeRange change item times in place.
 * simplifySequence edits the object from getValue6 and writes it back only when a key could be
 * dropped.
 */
package jp.lanlanex.movie.effect.attr;

import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.effect.attr.value.LinearSequence;
import jp.lanlanex.movie.effect.attr.value.OriginalSequence;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public class AttrUtil
{
	/**
	 * 指定したAttr達のうち、MvAttrFのデータ列を
	 * OriginalSequenceならLinearSequenceに、LinearSequenceならOriginalSequenceに変換する。<br>
	 * 
	 * @param attrs 変換される可能性のあるAttr達
	 */
	public static void convertToOriginal(IMvAttr[] attrs)
	{
		// Each MvAttrF gets a fresh sequence of the other type, so the swap goes both ways;
		// entries of other types are skipped.
		for(int i = 0; i < attrs.length; i++) {
			if(!(attrs[i] instanceof MvAttrF)) continue;
			MvAttrF attrF = (MvAttrF)attrs[i];

			IValueSequence seq = attrF.getSequence();
			IValueSequence newSeq;
			if(seq instanceof OriginalSequence) {
				newSeq = new LinearSequence();
			} else if (seq instanceof LinearSequence) {
				newSeq = new OriginalSequence();
			} else {
				// Any other sequence type ends the whole method, leaving later attrs unconverted,
				// or throws in developer mode.
				if (DebugUtil.getDeveloperMode()) throw new RuntimeException("Not Implemented ");
				return;
			}
			newSeq.setAttr(seq.getAttr());
			

			int[] indices = seq.getKeys();
			for(int j = 0; j < indices.length; j++) {

				double value = seq.getValue(indices[j]);
				newSeq.putValue(indices[j], value);
			}
			
			attrF.setSequence(newSeq);
		}
	}
	
	/**
	 * 指定したAttr列のうち、直線で定義されたMvAttrFがあれば trueを返す。<br>
	 * @param attrs
	 * @return LinearSequenceを持つMvAttrFがあるかどうか
	 */
	public static boolean hasLinearSequence(IMvAttr[] attrs)
	{
		// An empty array, or one without an MvAttrF, gives false.
		for(int i = 0; i < attrs.length; i++) {
			if(!(attrs[i] instanceof MvAttrF)) continue;
			IValueSequence seq = ((MvAttrF)attrs[i]).getSequence();
			if(seq instanceof LinearSequence) return true;
		}
		return false;
	}	
	

	/**
	 * OriginalSequence型のデータ列を新たに生成し、1つの点を設定して返す。<br>
	 * @param frame 時刻
	 * @param value 値
	 * @return 生成されたデータ列(OriginalSequence)
	 */
	public static IValueSequence createOriginalSequence(int frame, double value)
	{
		return new OriginalSequence(frame, value);
	}
	
	/**
	 * 指定された frame 以降の、各Keyのフレーム値を、移動量だけシフトする。<br>
	 * @param items
	 * @param frame
	 * @param shiftValue
	 * @return items
	 */
	public static ITimePoint[] shiftItems(ITimePoint[] items, int frame, int shiftValue)
	{
		// Shifts in place and returns the same array: times {5, 10, 20}, frame 10, shift 3 give
		// {5, 13, 23}.
		for(int i = 0; i < items.length; i++) {
			if(frame <= items[i].getTime()) {
				items[i].setTime(items[i].getTime() + shiftValue);
			}
		}
		return items;
	}

	/**
	 * 指定された frame の位置から、countの差分に相当する時間のKeyを削除する。<br>
	 * @param items
	 * @param frame			どのKeyを削除するか
	 * @param count			どれくらいの時間を削除するか	
	 * @return 削除された後のKey達
	 */
	public static ITimePoint[] removeRange(ITimePoint[] items, int frame, int count)
	{
		
		// 削除開始、終了ポイントの検出
		//--------------------------
		int rangeStart = -1;
		int rangeEnd = -1;
		// Both scans assume ascending times. rangeStart is the lowest index with time at least
		// frame, and rangeEnd is the highest index with time at most frame2.
		for(int i = items.length - 1; i >= 0; i--) {
			if(frame <= items[i].getTime()) rangeStart = i;
			if(frame > items[i].getTime()) break;
		}
		// Example: times {0, 10, 20, 30}, frame 10 and count 15 give frame2 24, rangeStart 1 and
		// rangeEnd 2.
		int frame2 = frame + count - 1;
		for(int i = 0; i < items.length; i++) {
			if(items[i].getTime() <= frame2) rangeEnd = i;
			if(items[i].getTime() > frame2) break;
		}

		
		
		// start が存在しない場合。なにもしない
		//--------------------------
		if(rangeStart < 0) return items;

		// end が存在しない場合。全データを、その分だけずらす。
		//--------------------------
		if(rangeEnd < 0) {
			// Every item here lies after frame2, so nothing is removed and all times move back by
			// count.
			for(int i = 0; i < items.length; i++) {
				items[i].setTime(items[i].getTime() - count);
			}
			return items;
		}

		// 削除ゾーンがある場合
		//--------------------------
		ITimePoint[] newItems = 
			(ITimePoint[])ArrayUtil.removeRange(
				items, rangeStart, rangeEnd - rangeStart + 1);
		// In the example, items 1 and 2 go, leaving {0, 30}, and later times drop by count, giving
		// {0, 15}.
		for(int i = rangeStart; i < newItems.length; i++) {
			int newTime = newItems[i].getTime() - count;
			newItems[i].setTime(newTime);
		}
		return newItems;
	}
	
	

	/**
	 * 指定した範囲 [start, start + count) のデータ列から、可能なら不要な点を削除する。<br>
	 * @param seq			対象となるデータ列
	 * @param start			処理する開始点の時刻
	 * @param count			処理する範囲の幅
	 * @param maxError		許容される最大誤差
	 */
	public static void simplify(IValueSequence seq, int start, int count, double maxError)
	{
		simplifySequence(seq, start, count, maxError);
	}
	
	
	
	
	
	/**
	 * 指定した範囲 [start, start + count) のデータ列から、可能なら不要な点を削除する。<br>
	 * @param seq			対象となるデータ列
	 * @param start			処理する開始点の時刻
	 * @param count			処理する範囲の幅
	 * @param maxError		許容される最大誤差
	 */
	public static void simplifySequence(IValueSequence seq, int start, int count, double maxError)
	{
		try {
			IValueSequence copy = (IValueSequence)seq.getValue6();
			int[] indices = seq.getKeys();
			
			
			
			//start〜end の間の index のみ選択
			//--------------------------
			int end = start + count;
			int[] selected = new int[indices.length];
			int selectedLength = 0;
			// Stops at the first key at or past end; two or fewer keys in range leave no inner key
			// to drop.
			for(int i = 0; i < indices.length; i++) {
				int index = indices[i];
				
				if(start <= index && index < end) {
					selected[selectedLength] = index;
					selectedLength++;
				}else if(index >= end) break;
			}
			if(selectedLength <= 2) return;
			
			int i1 = selected[0];
			int i2 = selected[1];
			double value1 = copy.getValue(i1);
			double value2 = copy.getValue(i2);
			//値を補正し、削除しない点に -1 を設定する
			//--------------------------
			for(int i = 1; i < selectedLength - 1; i++) {
				int i3 = selected[i + 1];
				double value3 = copy.getValue(i3);
				
				double h2 = value3 - value1;
				double value2_estimated = value1 + h2 * ((double)(i2 - i1) / (i3 - i1));

				
				boolean diff12 = MathUtil.isWithin(value1, value2, maxError);
				boolean diff23 = MathUtil.isWithin(value2, value3, maxError);
				
				//補正
				copy.putValue(i2, value2 + (value2_estimated - value2) * 0.8);

				//混合値は削除しない
				if((value1 < value2 && value2 < value3) || (value1 > value2 && value2 > value3)) {
					// Nothing.
				}else if((diff12 && diff23 == false) || (diff12 == false && diff23 == true)) {
					// -1 means keep. It is set when exactly one neighbour difference is within
					// maxError, or when neither is. Strictly monotonic keys and keys near both
					// neighbours stay candidates.
					selected[i] = -1;
				}else if(diff12 == true && diff23 == true) {
					// Nothing.
				}else {
					selected[i] = -1;
				}
				
				value1 = value2;
				value2 = value3;
				i1 = i2;
				i2 = i3;
			}
			
			
			//もう一度実際のデータを比較して、ダメなら元に戻す
			//--------------------------
			boolean matches = false;
			// The first and last selected keys are never tried. A removal holds only if copy's
			// value at that key stays within maxError of the value before it; otherwise copy
			// reverts to bak.
			for(int i = 1; i < selectedLength - 1; i++) {
				if(selected[i] == -1) continue;
				
				int index = selected[i];
				IValueSequence bak = (IValueSequence)copy.getValue6();
				double v1 = copy.getValue(index);
				
				
				//copyから削除して削除前の値と較べる
				copy.removeValue(index);
				double v2 = copy.getValue(index);
				if(MathUtil.isWithin(v1, v2, maxError)) {
					matches = true;
				}else {
					copy = bak;
				}
			}
			
			//設定
			//--------------------------
			if(matches) {
				// Only then do the pass-one corrections reach seq as well.
				seq.setValue(copy);
				seq.refresh();
			}
			
		} catch (UndoStateException e) {
			// The exception is printed and swallowed, leaving seq unchanged if thrown before
			// setValue.
			e.printStackTrace();
		}
		
		
		
	}
}
