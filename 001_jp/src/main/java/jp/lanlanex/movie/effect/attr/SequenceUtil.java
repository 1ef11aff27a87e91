/*
 * Static helpers for keyed value sequences and keyed item arrays. convertSequences switches each
 * MvAttrF between OriginalSequence and LinearSequence by copying its base value and its value at
 * each key time. hasLinearSequence reports whether any attribute already uses a linear sequence.
 * shiftKeys and removeKeyRange edit key arrays in place for frame insertion and deletion.
 * simplifyRange thins keys inside a frame window, and findKeyFlags picks key positions from
 * sampled values, then adds midpoints until the curve through the keys stays within a tolerance.
 */
package jp.lanlanex.movie.effect.attr;

import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.effect.attr.value.LinearSequence;
import jp.lanlanex.movie.effect.attr.value.OriginalSequence;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public class SequenceUtil {

	/**
	 * オリジナル補間と線形補間のトラックを相互に切り替える
	 */
	public static void convertSequences(IMvAttr[] attrs){
		// Attributes that are not MvAttrF are skipped; each converted attribute gets a fresh
		// sequence, and src is only read.
		for(int j=0;j<attrs.length;j++){
			if(attrs[j] instanceof MvAttrF){
				MvAttrF attr = (MvAttrF)attrs[j];
				IValueSequence src = attr.getValueSequence() ;
				IValueSequence dst;

				if(src instanceof OriginalSequence){
					// オリジナル->線形
					dst = new LinearSequence();
				}
				else if(src instanceof LinearSequence){
					// 線形->オリジナル
					dst = new OriginalSequence();
				}
				else{
					// TODO: Implementation
					if(DebugUtil.isDeveloperMode()){
						// Any other sequence type throws in developer mode; otherwise this
						// attribute is skipped and the remaining attributes are still converted.
						throw new RuntimeException("Not Implemented ");
					}
					else{
						continue ;
					}
				}

				// 初項の値と区間の値のコピー
				dst.setBaseValue(src.getBaseValue());
				// Only values sampled at the source's key times are transferred; frames between
				// keys are left to the new sequence.
				int[] times = src.getTimes();
				for (int i = 0; i < times.length; i++) {
					double v = src.valueAt(times[i]);
					dst.putPoint(times[i], v);
				}
				attr.setValueSequence(dst);
			}
		}
	}

	/**
	 * 一部分線形補間のキーがある場合true
	 */
	public static boolean hasLinearSequence(IMvAttr[] attrs){
		for(int j=0;j<attrs.length;j++){
			if(attrs[j] instanceof MvAttrF){
				MvAttrF attr = (MvAttrF)attrs[j];
				if(attr.getValueSequence() instanceof LinearSequence){
					// Stops at the first match; an empty array yields false.
					return true ;
				}
			}
		}
		return false;
	}


	/**
	 * OrgSequenceのファクトリ
	 */
	public static IValueSequence createOriginalSequence(int time, double value){
		return new OriginalSequence(time,value);
	}


	/**
	 *	指定位置以降を移動する
	 */
	public static KeyedItem[] shiftKeys(KeyedItem[] args,
			int startPos, int offset)
	{
		// Mutates the items and returns the same array: keys at or after startPos move by offset,
		// e.g. keys {0,5,10} with startPos 5 and offset 3 become {0,8,13}; a negative offset moves
		// them earlier.
		for (int i = 0; i < args.length; i++)
		{
			if(startPos <= args[i].getKey()){
				args[i].setKey(args[i].getKey()+offset);
			}
		}
		return args;
	}


	/**
	 *	指定位置から指定の長さ分を取り除く
	 */
	public static KeyedItem[] removeKeyRange(KeyedItem[] args,
			int startPos, int length)
	{
		// Assuming keys ascend, fIndex ends as the lowest index with key >= startPos and rIndex as
		// the highest with key <= endPos; both stay -1 when no such item exists.
		int fIndex = -1;
		int rIndex = -1;
		for (int i = args.length-1; 0<=i; i--)
		{
			if(startPos <= args[i].getKey()){ fIndex = i; }
			if(startPos > args[i].getKey()){ break; }
		}
		// endPos is inclusive: length 3 from startPos 5 covers keys 5, 6 and 7.
		int endPos = startPos+length-1;
		for (int i = 0; i < args.length; i++)
		{
			if(args[i].getKey() <= endPos){ rIndex = i; }
			if(args[i].getKey() > endPos){ break; }
		}

		// No key at or after startPos: nothing is removed or moved.
		if(fIndex < 0) {
			return args;
		}else { // fIndex >= 0
			// 範囲内より前にkeyがない
			if(rIndex < 0){
				// Here every key lies beyond the span (rIndex < 0), so nothing is dropped and all
				// keys move back by length.
				for (int i = 0; i < args.length; i++)
				{
					args[i].setKey(args[i].getKey() - length);
				}
				return args;
			}else { // rIndex >= 0
				// Example: keys {2,5,6,9}, startPos 5, length 3 gives fIndex 1, rIndex 2; removing
				// 5 and 6 leaves {2,9}, then 9 moves back to 6. If no key falls in the span,
				// rIndex is fIndex-1, the count is 0 and only the shift happens.
				args = (KeyedItem[])ArrayUtil.removeRange(
											args,fIndex , rIndex-fIndex+1);
				for (int i = fIndex; i < args.length; i++)
				{
					args[i].setKey(args[i].getKey() - length);
				}
				return args;
			}
		}

	}



	/**
	 * Sequenceを圧縮する
	 */
	public static void simplifySequence(IValueSequence src, int startPos, int length, double deltaRate){
		// Delegates unchanged to simplifyRange.
		simplifyRange(src, startPos, length, deltaRate);
	}


	/**
	 * startPosからlength分の区間にあるキーを間引く
	 **/
	public static void simplifyRange(IValueSequence src, int startPos, int length, double deltaRate){

		try {
			// All work happens on this copy; src changes only at the end, and only if some key was
			// removed.
			IValueSequence copy = (IValueSequence)src.copy();
			int[] times = src.getTimes();
			int endPos = startPos + length;

			// 区間内にある点
			int[] t2 = new int[times.length];
			int tn2 = 0;

			for (int i = 0; i < times.length; i++) {
				int d = times[i];
				if(startPos<=d && d<endPos){
					t2[tn2++] = d;
				}else if(d>=endPos){
					// The window is half-open (startPos <= t < startPos+length); the early break
					// assumes getTimes is ascending.
					break ;
				}
			}
			// With two or fewer keys in the window, there is no middle key to remove.
			if(tn2 <= 2) return ;

			// 初項と末項は触らない
			int l1b = t2[0];
			// A three-key window: l1b (previous), l0b (middle) and l (next); only the middle keys
			// t2[1..tn2-2] are ever candidates.
			int l0b = t2[1];
			double y1b = copy.valueAt(l1b);
			double y0b = copy.valueAt(l0b);

			// Each step pulls the middle value 80% toward the straight line through its
			// neighbours, e.g. values 0, 10, 0 at times 0, 1, 2 predict 0, so the middle becomes
			// 10+(0-10)*0.8 = 2.
			for (int i = 1; i < tn2-1; i++) {
				int l = t2[i+1];
				double y = copy.valueAt(l);

				// b1 and b2 ask MathUtil.isWithin whether each neighbouring pair of values is
				// close under deltaRate.
				boolean b1 = MathUtil.isWithin(y1b,y0b,deltaRate);
				boolean b2 = MathUtil.isWithin(y0b,y,deltaRate);

				// 線形予測
				double prd = y1b + (y-y1b)*((double)(l0b-l1b)/(l-l1b));

				// 予測値の方へ寄せる
				copy.putPoint(l0b, y0b+(prd-y0b)*0.8);

				// A candidate stays if the three values are strictly monotone or both pairs are
				// close; if only one pair is close, or neither is, it is set to -1. The pull above
				// has already happened either way.
				if ((y1b < y0b) && (y0b < y)) {
					// 単調
				} else if ((y1b > y0b) && (y0b > y)) {
					// 単調
				} else if ((b1 && !b2)
						|| (!b1 && b2)) {
					// 片方だけが成り立つとき
					t2[i] = -1;		// 削除候補から外す
				} else if (!b1 || !b2) {
					// どちらも成り立たないとき
					t2[i] = -1;		// 削除候補から外す
				} else {
					// 両方に有る時

				}

				// 窓の移動
				y1b = y0b;
				// The window advances with the values read before putPoint, so one pull does not
				// feed into the next prediction.
				y0b = y;

				l1b = l0b;
				l0b = l;
			}

			// 削除候補の点を一つずつ削除し、判定が成り立たなければ元に戻す
			boolean changed = false;
			// Candidates are tried one at a time against the progressively thinned copy; a removal
			// is kept only if the value the sequence now gives at that time stays within deltaRate
			// of the old one, otherwise the backup is restored.
			for (int i = 1; i < tn2 - 1; i++) {
				int t = t2[i];
				if (t != -1) {
					IValueSequence backup = (IValueSequence) copy.copy();
					double v = copy.valueAt(t);
					copy.removePoint(t);
					if (MathUtil.isWithin(v, copy.valueAt(t), deltaRate)) {
						changed = true;
					} else {
						copy = backup;
					}
				}
			}

			// src receives the thinned copy, including the pulled middle values, only when at
			// least one key was removed; otherwise the pulls are discarded too.
			if (changed) {
				// sequence自体を交換
				src.copyFrom(copy);
				src.normalize();
			}

		} catch (CloneException e) {
			// The error is only printed; a failure before the final copyFrom leaves src as it was.
			e.printStackTrace();
		}
	}


	/**
	 * 頂点配列構造・境界型
	 * キーポイントの抽出
	 *
	 * @param y キーポイント候補となる値
	 */
	public static boolean[] findKeyFlags(double[] y, double precision){

		// 配列をコピーしてスムージング(平均値移動)
		// ローパスフィルタ的な処理
		// f(i) = a*f(i-1) + b*f(i) + a*f(i+1) ; b>a
		// (但し b + 2*a == 1.00)
		int length = y.length;
		// Needs at least two samples; with fewer, the boundary copies below index outside the
		// arrays.
		double[] y2 = new double[length];
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		// 区間内の最大値・最小値を求める
		for (int i = 0; i < y.length; i++) {
			double v = y[i];
			if(min>v)min = v;
			if(max<v)max = v;
		}

		// The weights sum to 1 (0.32+0.36+0.32), so a flat run stays flat; the end samples are
		// copied unsmoothed.
		double a=0.32d;
		double b=0.36d;
		for (int i = 1; i < length-1; i++) {
			y2[i] = (y[i-1]*a) + (y[i]*b) + (y[i+1]*a);
		}
		y2[0    ] = (y[0     ]);
		y2[length-1] = (y[length-1]);

		// 平均化された値
		double[] d  = y2;

		// 増減の変化を検出するための微分系列
		// 中心差分
		double[] d1 = new double[length];
		// Central differences of the smoothed curve; each end slot copies its neighbour.
		for (int i = 1; i < length-1; i++) {
			d1[i] = (d[i+1]-d[i-1]);
		}
		d1[0] = d1[1];
		d1[length-1] = d1[length-2];

		// 微分系列を再度微分
		double[] d2 = new double[length];
		for (int i = 1; i < length-1; i++) {
			d2[i] = (d1[i+1]-d1[i-1]);
		}
		d2[0    ] = d2[1];
		d2[length-1] = d2[length-2];

		// 傾き(増減)が変化する箇所を発見
		boolean[] u1 = new boolean[length];
		// A sign change between d1[i] and d1[i+1] marks a turn. The flag goes on the raw sample
		// that is the extreme, e.g. a rising slope with y[i] < y[i+1] flags i+1. The extra i++
		// skips the next pair, so one turn is not flagged twice.
		for (int i = 0; i < length-1; i++) {
			if(d1[i+1]*d1[i] < 0){
				boolean sgn = d1[i]>0;
				boolean srl = y[i]<y[i + 1];
				if(sgn == srl){
					u1[i+1] = true;
				}else{
					u1[i] = true;
				}
				// 一つ飛ばし
				i++;
			}
		}

		// 凹凸(加速度変化)を検出
		boolean[] u2 = new boolean[length];
		// u2 marks curvature flips (sign changes of d2), on the earlier index only.
		for (int i = 0; i < length-1; i++) {
			if(d2[i+1] * d2[i] < 0){
				u2[i] = true;
			}
		}


		//__ キーフレームの決定 __________________________________
		/*	ルール
		 * 	最大値(分岐点)		kf
		 * 	最小値(分岐点)		kf
		 * 	傾きプラスからマイナス	kf
		 * 	傾きプラスからフラット	kf
		 * 	傾きフラットからプラス	kf
		 * 	傾きフラットからマイナス	kf
		 * 	傾きマイナスからフラット	kf
		 * 	傾きマイナスからプラス	kf
		 * 	凹凸がある				uf
		 */
		boolean[] isKey = new boolean[length];

		// 始端と終端
		isKey[0] = true;
		isKey[length-1] = true;

		// A run equal to the global max or min gets keys at both ends, e.g. y = {0,5,5,5,1} flags
		// indices 1 and 3; other interior points become keys where u1 found a turn.
		for (int i = 1; i < length-1; i++) {
			// 無条件で分岐点
			if(y[i] == max){
				isKey[i] = true;
				i++;
				while(i < length && y[i] == max){
					i++;
				}
				isKey[i-1] = true;
				i--;
			}
			else if(y[i] == min){
				isKey[i] = true;
				i++;
				while(i < length && y[i] == min){
					i++;
				}
				isKey[i-1] = true;
				i--;
			}
			else if(u1[i]){
				isKey[i] = true;
			}
		}

		// From each curvature flip not at a max or min, finds the next flip before any key; if it
		// is at least two samples away, the midpoint is keyed (flips at 4 and 8 key 6), and
		// scanning resumes at that next flip.
		for (int i = 1; i < length-1; i++) {
			// 凹凸が無い点と、最大値・最小値の点は無視
			if(!u2[i] || y[i] == max || y[i] == min) continue;

			// 次の凹凸を見つける(凸凹の範囲を同定する)
			int endIndex = i + 1;
			boolean found = false;
			while(endIndex < length-1 && !isKey[endIndex]){
				if(u2[endIndex]){ found=true; break; }
				endIndex++;
			}
			if(found && endIndex - i >= 2){
				// その凸の幅の中点をキーにする
				isKey[(i + endIndex)/2]=true;
			}
			i = endIndex-1;
		}

		OriginalSequence kfSquence = new OriginalSequence(null, isKey, y);

		//__ 誤差の大きい区間にキーフレームを追加
		boolean[] refinedKeys = new boolean[isKey.length];

		for (int i = 0; i < isKey.length; i++) {
			refinedKeys[i] = isKey[i];
		}

		// 最大の細動を許容する領域を決定
		boolean updated = true;

		// Each pass rebuilds from the current flags. Index 0 and length-1 are always keys, and each
		// added midpoint lies strictly between two neighbouring keys, so every pass adds a new
		// flag and the loop ends.
		while(updated){
			// 現在のフラグから推測される変化
			kfSquence = new OriginalSequence(null,refinedKeys, y);

			// delta is the allowed error as a fraction of the value range, e.g. range 0..200 with
			// precision 0.05 gives 10.
			double delta = (max-min)*precision;
			updated = false ;
			for (int i = 1; i < length-1;) {
				double yi = Math.abs(y[i] - kfSquence.valueAt(i));
				if( yi > delta ){

					// 現在見ている点の前後のキーを検出
					int st = i;
					// The nearest keys at or before i and after i bound the bad segment; keys at 3
					// and 9 add 6. Scanning jumps past ed, because the segment is checked again on
					// the next pass.
					while(st>=0){ if(refinedKeys[st]){ break; } st--; }
					int ed = i+1;
					while(ed<length){ if(refinedKeys[ed]){ break; } ed++; }

					// 一つしかない区間には対しては中点をキーに
					if(ed-st >= 2 ){
						int md =(st+ed)/2;	// 中点を追加してsequenceを再評価
						refinedKeys[md] = true;
						updated = true;
					}
					i = ed + 1;
				}
				else{
					i++;
				}
			}
		}

		// The returned flags are a separate array from isKey; y itself is never written.
		return refinedKeys;
	}


}
