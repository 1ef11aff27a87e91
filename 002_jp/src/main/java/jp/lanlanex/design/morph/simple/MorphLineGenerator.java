/*
 * Builds the edges of a BasicMorph from its vertices. generateLinesWithOptions can first strip
 * lines near unused points with removeCrossingLines. It then walks around the point set from the
 * vertex nearest the origin, adding boundary lines, and tries to close one triangle on a side of
 * each line. Finally it hands the newly made boundary lines to splitLines, which can replace a
 * long line by two existing lines through a shared neighbour. angleAt and segmentsIntersect drive
 * every choice, and all state lives in the morph's points and lines, changed through addLine and
 * removeLine.
 */
package jp.lanlanex.design.morph.simple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import jp.telvifen.type_editor.Point2;

public class MorphLineGenerator {

	/**
	 * Bound in radians that splitLine compares against angleAt results, which lie in [0, 2π); an
	 * angle above it forces a split whatever the lengths. It is public and mutable, so changing it
	 * affects every later call.
	 */
	public static double angleLimit = 5.983185307179586;
	/**
	 * Ratio used by splitLine: a line is split when it is longer than this many times either side
	 * of the triangle it forms with the chosen point. With 2.0, a line of length 10 with sides 4
	 * and 7 is split because 10 > 8.
	 */
	public static double distanceFactor = 2.0;


	/**
	 * Returns the angle at vertexB turning from B→A to B→C, measured counterclockwise in a y-up
	 * frame, in [0, 2π), as atan2 of the cross and dot products. For A=(1,0), B=(0,0), C=(0,1) it
	 * gives π/2; with C=(0,-1) atan2 gives -π/2, which the wrap lifts to 3π/2.
	 */
	public static double angleAt(Point2 vertexA, Point2 vertexB, Point2 vertexC)
	{
		double angle = 0;
		{
			double xArray[] = {vertexA.x - vertexB.x, vertexC.x - vertexB.x};
			double yArray[] = {vertexA.y - vertexB.y, vertexC.y - vertexB.y};
			angle = Math.atan2(
				xArray[0] * yArray[1] - yArray[0] * xArray[1],
				xArray[0] * xArray[1] + yArray[0] * yArray[1]);
			if (angle < 0) angle += Math.PI * 2;
		}
		return angle;
	}

	/**
	 * True only when the segments cross at a point inside both. A bounding-box test rejects
	 * distant pairs first, then each segment's endpoints must lie strictly on opposite sides of
	 * the other's line. Because both products must be negative, segments that only touch, share an
	 * endpoint or are collinear return false, so lines meeting at a common vertex never count as
	 * crossing.
	 */
	public static boolean segmentsIntersect(Point2 ps1, Point2 pe1, Point2 ps2, Point2 pe2)
	{
		if(Math.min( ps1.x, pe1.x ) > Math.max( ps2.x, pe2.x ) ||
		   Math.min( ps1.y, pe1.y ) > Math.max( ps2.y, pe2.y ) ||
		   Math.min( ps2.x, pe2.x ) > Math.max( ps1.x, pe1.x ) || 
		   Math.min( ps2.y, pe2.y ) > Math.max( ps1.y, pe1.y ) )
		{
			return false;
		}
		else
		if(((ps1.x - pe1.x) * (ps2.y - ps1.y) + (ps1.y - pe1.y) * (ps1.x - ps2.x)) *
		   ((ps1.x - pe1.x) * (pe2.y - ps1.y) + (ps1.y - pe1.y) * (ps1.x - pe2.x)) < 0 &&
		   ((ps2.x - pe2.x) * (ps1.y - ps2.y) + (ps2.y - pe2.y) * (ps2.x - ps1.x)) *
		   ((ps2.x - pe2.x) * (pe1.y - ps2.y) + (ps2.y - pe2.y) * (ps2.x - pe1.x)) < 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns indices 0..n-1 ordered by ascending value. Arrays.sort on objects is stable, so
	 * equal values keep ascending index order; Double.compare ranks NaN above every number.
	 */
	public static Integer[] sortIndicesByValue(final double[] values)
	{
		Integer[] indices = new Integer[values.length];
		for(int i = 0; i < indices.length; i++) indices[i] = i;
		Arrays.sort(indices, new Comparator<Integer>() {
			public int compare(Integer i1, Integer i2) {
				return Double.compare(values[i1], values[i2]);
			}
		});
		
		return indices;
		
	}
	/**
	 * <p>頂点座標をもとに辺を自動生成します。
	 */
	public static void generateLines(BasicMorph morph)
	{
		generateLinesWithOptions(morph, true);
	}

	public static void generateLinesWithoutHull(BasicMorph morph)
	{
		generateLinesWithOptions(morph, false);
	}

	/**
	 * The morph needs at least one point, since points[0] seeds the search. Existing lines are
	 * recorded before removeCrossingLines runs, so that splitLines can refuse to split any line
	 * present on entry.
	 */
	public static void generateLinesWithOptions(BasicMorph morph, boolean recalculateHull)
	{

		// 今既に辺が存在しているものは、保存しておく
		HashSet remainedLines = new HashSet<>();
		if(morph.lines != null && morph.lines.length != 0)
		{
			for(int i = 0; i < morph.lines.length; i++)
			{
				remainedLines.add(morph.lines[i]);
			}
		}

		// 交差する点を含むような四角形の線を除去
		if(recalculateHull)
		{
			removeCrossingLines(morph);
		}
		// 線を作成する
		if(true)
		{
			// 全頂点から、基準点を選択する - 原点に最も近い点
			int noIndex = 0;
			int xNoIndex = 0;
			int yNoIndex = 0;
			for(int i = 0; i < morph.points.length; i++)
			{
				// The strict comparison keeps the lowest index among equally near points.
				if(morph.points[noIndex].distance(0.0, 0.0) > morph.points[i].distance(0.0, 0.0))
				{
						noIndex = i;
				}
			}
						
			// Holds only the boundary lines that the walk below creates and that did not exist
			// before. The triangle pass adds lines without recording them here, so only these
			// lines are candidates for splitting.
			ArrayList modLines = new ArrayList();
			{
				// 原点から、全点の角度を得る
				Point2 orig = new Point2(0, 0);
	
				// 角度を得る
				final double[] rads = new double[morph.points.length];
				for(int i = 0; i < rads.length; i++)
				{
					if(i == noIndex) // 自分の場合
					{
						rads[i] = 0;
					}
					else
					{
						// Angle at the reference point from the direction to point i round to the
						// direction to the origin; the point with the largest angle becomes the
						// walk's first neighbour.
						rads[i] = angleAt(morph.points[i], morph.points[noIndex], orig);
					}
				}
				// 角度順で線を作っていく
				Integer[] indices = new Integer[rads.length];
				for(int i = 0; i < indices.length; i++) indices[i] = i;
					Arrays.sort(indices, new Comparator<Integer>() {
					public int compare(Integer i1, Integer i2) {
						return Double.compare(rads[i1], rads[i2]);
					}
				});

				{
					// Index(終点)を変えていくだけだけど
					// i番目のやつ
					int preIndex = noIndex;
					int currentIndex = indices[rads.length - 1];

					// Checked before addLine so that modLines only gets lines that were missing;
					// addLine is called either way.
					if(findLine(morph, preIndex, currentIndex) == null)
					{
						modLines.add(new BasicMorph.MoLine(morph, preIndex, currentIndex));
					}
					morph.addLine(morph.points[noIndex], morph.points[indices[rads.length - 1]]);

					// Each pass stands at currentIndex, having come from preIndex, and moves to
					// the point with the largest angle from current→j to current→pre, adding that
					// line. The walk stops on returning to the reference point, and the bound of
					// points.length passes ends it even if it never does.
					for(int i = 0; i < morph.points.length; i++)
					{
						// preIndex から currentIndex への各点の角度を求める
						final double[] rads2 = new double[morph.points.length];
						for(int j = 0; j < rads2.length; j++)
						{
							if(j == preIndex || j == currentIndex) // 自分の場合
							{
								rads2[j] = 0;
							}
							else
							{
								rads2[j] = angleAt(morph.points[j], morph.points[currentIndex], morph.points[preIndex]);
								// Without this, Double.compare would rank a NaN above every real
								// angle and the walk would step to that point.
								if(Double.isNaN(rads2[j])) rads2[j] = 0;
							}
						}
						// sortedRads2の末端をもらうだけ
						Integer[] indices2 = sortIndicesByValue(rads2);
						// indices2[rads2.length - 1]への線を作る
						if(findLine(morph, currentIndex, indices2[rads2.length - 1]) == null)
						{
							modLines.add(new BasicMorph.MoLine(morph, currentIndex, indices2[rads2.length - 1]));
						}
						morph.addLine(morph.points[currentIndex], morph.points[indices2[rads2.length - 1]]);
						preIndex = currentIndex;
						currentIndex = indices2[rads2.length - 1];

						if(currentIndex == noIndex)
						{
							break; 
						}
					}
				}
				
			}

			// For each line, tries to close a triangle with a nearby point. The bound rereads
			// morph.lines each pass, so if addLine grows the array, lines added here are visited
			// too.
			for(int i = 0; i < morph.lines.length; i++)
			{
	
				int ps = morph.lines[i].startIndex, pe = morph.lines[i].endIndex;

				// 両端からの距離が短い順に並べる
				BasicMorph.MoPoint ps2 = morph.points[ps];
				BasicMorph.MoPoint pe2 = morph.points[pe];
				double[] distance = new double[morph.points.length];
				for(int j = 0; j < morph.points.length; j++)
				{
					// Sum of distances to both ends. By the triangle inequality no point scores
					// below the line's length, which both endpoints reach, so low sums mean points
					// close around the line.
					distance[j] = BasicMorph.MoPoint.distance(ps2.x, ps2.y, morph.points[j].x, morph.points[j].y) + 
									BasicMorph.MoPoint.distance(pe2.x, pe2.y, morph.points[j].x, morph.points[j].y);
				}
				// indicesに頂点indexが入っている
				Integer[] indices = sortIndicesByValue(distance);

				// countj=0は時計回り, countj=1は反時計回り
				int pl1 = -1, pl2 = -1, pl3 = -1, pl4 = -1; // こいつらで局所線を作り出す
				for(int countj = 0; countj < 2; countj++)
				{
					// Starts at indices[j+2], skipping the two lowest sums, which the endpoints
					// reach; a point lying exactly on the line would tie with them, and its place
					// then depends on index order.
					for(int j = 0; j < morph.points.length - 2; j++)
					{
						{
							double dot = angleAt(morph.points[morph.lines[i].startIndex], morph.points[morph.lines[i].endIndex], morph.points[indices[j+2]]);

							// 角度が求める向きの側になければ
							if((countj==0 && dot < Math.PI) || (countj==1 && dot > Math.PI))
							{
								continue; // どうしようもないね
							}	
						}

						// Rejects the candidate if either new side, start→candidate or
						// candidate→end, strictly crosses any current line; meeting at shared
						// vertices is allowed.
						boolean ng = false;
						{
							for(int k = 0; k < morph.lines.length; k++)
							{
								if(segmentsIntersect(morph.points[ps], morph.points[indices[j+2]], morph.points[morph.lines[k].startIndex], morph.points[morph.lines[k].endIndex]))
								{
									ng = true;
									break;
								}
								if(segmentsIntersect(morph.points[indices[j+2]], morph.points[pe], morph.points[morph.lines[k].startIndex], morph.points[morph.lines[k].endIndex]))
								{
									ng = true;
									break;
								}
							}
							if(ng)
							{
								continue;
							} // if
						}
						// OKな場合
						pl1 = morph.lines[i].endIndex;
						pl2 = indices[j+2];
						pl3 = indices[j+2];
						pl4 = morph.lines[i].startIndex;
						break;
					} // for j

					if(pl1 == -1)
					{
						continue;
					}
								// 局所な線を作る
					{
					
						// 線を構成しているか
						boolean pl1_pl2 = false;
						boolean pl3_pl4 = false;

						// A side counts as present if a line joins its two points in either
						// direction.
						for(int k = 0; k < morph.lines.length; k++)
						{
							if(morph.lines[k].startIndex == pl1 && morph.lines[k].endIndex == pl2)
							{
								pl1_pl2 = true;
							}
							else
							if(morph.lines[k].startIndex == pl2 && morph.lines[k].endIndex == pl1)
							{
								pl1_pl2 = true;
							}
							if(morph.lines[k].startIndex == pl3 && morph.lines[k].endIndex == pl4)
							{
								pl3_pl4 = true;
							}
							else
							if(morph.lines[k].startIndex == pl4 && morph.lines[k].endIndex == pl3)
							{
								pl3_pl4 = true;
							}
						}

						if(pl1_pl2 == false)
						{
								morph.addLine(morph.points[pl1], morph.points[pl2]);
						}
						if(pl3_pl4 == false)
						{
								morph.addLine(morph.points[pl3], morph.points[pl4]);
						}
						
						// どちらかを追加したらbreak
						if(pl1_pl2 == false || pl3_pl4 == false)
						{
							break;
						}

					}	

				
				} //countjend

				
			} //iend

		   
			finishLines(morph);
		   
			// Only lines that the boundary walk newly created are offered for splitting, checked
			// against the lines that existed on entry.
			if(modLines.size() != 0)
			{
				MorphLineGenerator.splitLines(morph, modLines, remainedLines);
			}
		} //ifend
	}

	/**
	 * Called after the triangle pass and before splitting; its body is empty.
	 */
	public static void finishLines(BasicMorph morph)
	{
		// 現状では何もしない
	}

	/**
	 * Finds the box around the points that no line uses, then removes every line with an end
	 * strictly inside that box, then every line that strictly crosses one of its four edges. If
	 * every point is used, the extremes keep their ±Double.MAX_VALUE starting values and no point
	 * passes the inside test.
	 */
	public static void removeCrossingLines(BasicMorph morph)
	{
		if(morph.lines == null || morph.lines.length == 0)
		{
			return;
		}

		// どの線にも使われていない点を見つける
		HashSet indices = new HashSet();
		for(int i = 0; i < morph.points.length; i++)
		{
			indices.add(i);
		}
		for(int j = 0; j < morph.lines.length; j++)
		{
			// remove autoboxes each referenced index, so only unused indices remain in the set.
			indices.remove(morph.lines[j].startIndex);
			indices.remove(morph.lines[j].endIndex);
		}
		BasicMorph.MoPoint[] points = new BasicMorph.MoPoint[indices.size()];
		int pline = 0;
		{
			Iterator linesit = indices.iterator();
			while(linesit.hasNext())
			{
				int index = ((Integer) linesit.next()).intValue();
				points[pline++] = morph.points[index];
			}
		}
		// 各頂点のMAX/MIN
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		for(int i = 0; i < points.length; i++)
		{
			if(minX > points[i].x)
			{
				minX = points[i].x;
			}
			if(maxX < points[i].x)
			{
				maxX = points[i].x;
			}
			if(minY > points[i].y)
			{
				minY = points[i].y;
			}
			if(maxY < points[i].y)
			{
				maxY = points[i].y;
			}
		}

		// 矩形の内側にある点につながる線は邪魔っすな
		for(int i = 0; i < morph.points.length; i++)
		{
			BasicMorph.MoPoint p = morph.points[i];
			// The comparisons are strict, so points lying on the box edge keep their lines.
			if(minX < p.x && p.x < maxX && minY < p.y && p.y < maxY)
			{
				for(int j = 0; j < morph.lines.length; j++)
				{
					BasicMorph.MoLine l = morph.lines[j];
					if(l.startIndex == i || l.endIndex == i)
					{
						// 邪魔
						morph.removeLine(l);
					}
				}
			}
		}

		// 下ライン
		Point2 ps = new Point2(minX, minY);
		Point2 pe = new Point2(maxX, minY);
		for(int j = 0; j < morph.lines.length; j++)
		{
			BasicMorph.MoLine l = morph.lines[j];
			if(segmentsIntersect(ps, pe, morph.points[l.startIndex], morph.points[l.endIndex]))
			{
				// 邪魔
				morph.removeLine(l);
			}
		}
		// 右ライン
		ps = new Point2(maxX, minY);
		pe = new Point2(maxX, maxY);
		for(int j = 0; j < morph.lines.length; j++)
		{
			BasicMorph.MoLine l = morph.lines[j];
			if(segmentsIntersect(ps, pe, morph.points[l.startIndex], morph.points[l.endIndex]))
			{
				// 邪魔
				morph.removeLine(l);
			}
		}
		// 上ライン
		ps = new Point2(maxX, maxY);
		pe = new Point2(minX, maxY);
		for(int j = 0; j < morph.lines.length; j++)
		{
			BasicMorph.MoLine l = morph.lines[j];
			if(segmentsIntersect(ps, pe, morph.points[l.startIndex], morph.points[l.endIndex]))
			{
				// 邪魔
				morph.removeLine(l);
			}
		}
		// 左ライン
		ps = new Point2(minX, maxY);
		pe = new Point2(minX, minY);
		for(int j = 0; j < morph.lines.length; j++)
		{
			BasicMorph.MoLine l = morph.lines[j];
			if(segmentsIntersect(ps, pe, morph.points[l.startIndex], morph.points[l.endIndex]))
			{
				// 邪魔
				morph.removeLine(l);
			}
		}
	}
	
	/**
	 * Walks modLines in order. When splitLine replaces entry i by two halves, i steps back so the
	 * first half is examined again; the list grows during the walk and the bound is reread each
	 * time.
	 */
	static public void splitLines(BasicMorph morph, ArrayList modLines, HashSet lines)
	{
		// 線追加の影響を受けた辺の修正を行う
		for(int i = 0; i < modLines.size(); i++)
		{
			if(splitLine(morph, i, modLines, lines))
			{
				i--;
			}
		}
	}
	
	/**
	 * Tries to split the modLines entry at index through a point already joined by lines to both
	 * ends, and returns true only if the entry was replaced. The morph loses the old line but gets
	 * no new ones, since areConnected already showed that both halves exist as lines.
	 */
	private static boolean splitLine(BasicMorph morph, int index, ArrayList modLines, HashSet lines)
	{
		int ps = ((BasicMorph.MoLine) modLines.get(index)).startIndex;
		int pe = ((BasicMorph.MoLine) modLines.get(index)).endIndex;
		ArrayList points = findCandidatePoints(morph, ps, pe);
		if(points.isEmpty())
		{
			return false;
		}
		int bestPoint;
		// With several candidates, the one with the smallest sum of distances to both ends wins,
		// and the first one wins ties.
		if(points.size() != 1)
		{
			double min = Double.MAX_VALUE;
			int minPoint = -1;
			for(int i = 0; i < points.size(); i++)
			{
				double d = BasicMorph.MoPoint.distance(morph.points[ps].x, morph.points[ps].y, 
						morph.points[((Integer) points.get(i)).intValue()].x, morph.points[((Integer) points.get(i)).intValue()].y);
				d += BasicMorph.MoPoint.distance(morph.points[pe].x, morph.points[pe].y, 
						morph.points[((Integer) points.get(i)).intValue()].x, morph.points[((Integer) points.get(i)).intValue()].y);
				if(min > d)
				{
					min = d;
					minPoint = ((Integer) points.get(i)).intValue();
				}
			}
			bestPoint = minPoint;
		}
		else
		{
			bestPoint = ((Integer) points.get(0)).intValue();
		}
		// 分割
		{
			// すでにその点をカバーする線が追加済なら行わない
			boolean ng = false;
			// A point that is already an end of any modLines entry is not used for a split.
			for(int i = 0; i < modLines.size(); i++)
			{
				if(bestPoint == ((BasicMorph.MoLine)(modLines.get(i))).startIndex || 
				   bestPoint == ((BasicMorph.MoLine)(modLines.get(i))).endIndex)
				{
					ng = true;
					break;
				}
			}
			if(ng)
			{
				return false;
			}

			// 最初からあったものなら行わない
			Iterator orge = lines.iterator();
			// Lines that were present before generation, in either direction, are never split.
			while(orge.hasNext() != false)
			{
				BasicMorph.MoLine l = (BasicMorph.MoLine) orge.next();
				if(l.startIndex == ps && l.endIndex == pe)
				{
					return false;
				}
				if(l.endIndex == ps && l.startIndex == pe)
				{
					return false;
				}
			}
			
			// 角度と長さから分割するかを決める
			{
				double angPs;
				double angPe;
				// angPs is the angle at pe from pe→ps to pe→bestPoint, and angPe the angle at ps
				// from ps→bestPoint to ps→pe. If either exceeds angleLimit the line is split
				// outright; otherwise it is split only when too long against a side.
				angPs = angleAt(morph.points[ps], morph.points[pe], morph.points[bestPoint]);
				angPe = angleAt(morph.points[bestPoint], morph.points[ps], morph.points[pe]);
				if(!(angPs > angleLimit) && !(angPe > angleLimit))
				{
					// 長さの比較
					double length_pe_ps = BasicMorph.MoPoint.distance(morph.points[ps].x, morph.points[ps].y, morph.points[pe].x, morph.points[pe].y);
					double length_bestp_ps = BasicMorph.MoPoint.distance(morph.points[ps].x, morph.points[ps].y, morph.points[bestPoint].x, morph.points[bestPoint].y);
					double length_bestp_pe = BasicMorph.MoPoint.distance(morph.points[pe].x, morph.points[pe].y, morph.points[bestPoint].x, morph.points[bestPoint].y);
					
					// length_pe_ps がどちらかの辺の factor 倍より長ければ分割する
					if(length_pe_ps > length_bestp_ps * distanceFactor || length_pe_ps > length_bestp_pe * distanceFactor)
					{
						BasicMorph.MoLine orgl = findLine(morph, ps, pe);
						if(orgl == null)
						{
							return false;
						}
						morph.removeLine(orgl);
						{
							// Replaces the entry in place and inserts the second half after it, so
							// the caller's step back reaches both halves in order.
							modLines.remove(index);
							modLines.add(index, new BasicMorph.MoLine(morph, ps, bestPoint));
							modLines.add(index + 1, new BasicMorph.MoLine(morph, bestPoint, pe));
						}
						
						return true;
					}
				}
				else
				{
					BasicMorph.MoLine orgl = findLine(morph, ps, pe);
					if(orgl == null)
					{
						return false;
					}
					morph.removeLine(orgl);
					{
						modLines.remove(index);
						modLines.add(index, new BasicMorph.MoLine(morph, ps, bestPoint));
						modLines.add(index + 1, new BasicMorph.MoLine(morph, bestPoint, pe));
					}

					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the first line joining p1 and p2 in either direction, or null if no line does.
	 */
	private static BasicMorph.MoLine findLine(BasicMorph morph, int p1, int p2)
	{
		for(int i = 0; i < morph.lines.length; i++)
		{
			if(morph.lines[i].startIndex == p1 && morph.lines[i].endIndex == p2)
			{
				return morph.lines[i];
			}
			if(morph.lines[i].endIndex == p1 && morph.lines[i].startIndex == p2)
			{
				return morph.lines[i];
			}
		}
		return null;
	}
	
	/**
	 * Lists, as Integers in ascending order, every point with lines to both p1 and p2, so each
	 * candidate closes a triangle with the line p1–p2.
	 */
	private static ArrayList findCandidatePoints(BasicMorph morph, int p1, int p2)
	{
		ArrayList ret = new ArrayList<>();
		for(int i = 0; i < morph.points.length; i++)
		{
			if(areConnected(morph, i, p1, p2) == false)
			{
				continue;
			}
			ret.add(Integer.valueOf(i));
		}

		return ret;
	}
	
	/**
	 * True only if some line joins p0 and p1 and some line joins p0 and p2, each in either
	 * direction; when the first check fails it returns without scanning for p2.
	 */
	private static boolean areConnected(BasicMorph morph, int p0, int p1, int p2)
	{
		// p0-p1
		boolean p1_p0 = false;
		for(int i = 0; i < morph.lines.length; i++)
		{
			if(morph.lines[i].startIndex == p1 && morph.lines[i].endIndex == p0)
			{
				p1_p0 = true;
			}
			else if(morph.lines[i].endIndex == p1 && morph.lines[i].startIndex == p0)
			{
				p1_p0 = true;
			}
		}
		
		if(p1_p0 == false)
		{
			return false;
		}
		// p0-p2
		boolean p0_p2 = false;
		for(int i = 0; i < morph.lines.length; i++)
		{
			if(morph.lines[i].startIndex == p2 && morph.lines[i].endIndex == p0)
			{
				p0_p2 = true;
			}
			else if(morph.lines[i].endIndex == p2 && morph.lines[i].startIndex == p0)
			{
				p0_p2 = true;
			}
		}
		if(p0_p2 == false)
		{
			return false;
		}
		return true;
	}
}
