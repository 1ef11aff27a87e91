/*
 * Scores where a region sits relative to a previously chosen target region. A factory sets the
 * relation, the target name and an optional length Anchor, and withAnchor calls then pick which
 * bound edges are compared. score finds the target, derives an offset and a tolerance from the
 * Anchor's linked region, judges containment and intersection on rectangles, and judges the
 * directional and near tests on coordinates through falloff.
 */
package jp.telvifen.cubism.ui.rule;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.LogLevel;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.util.MathUtil;

/**
* 空間的な位置関係を判定するルールです。位置の他に信頼区間を決めることが出来ます。
* 
*/
public class SpatialRule extends ColorRule 
{

	/////////////////////////////////////////////////////////////////////////
	SpatialRelation relation;
	
	/**
	 * Null means no offset and zero tolerance, so a directional test needs an exact coordinate
	 * match within 0.000001 through falloff.
	 */
	Anchor lengthTarget;
	
	/////////////////////////////////////////////////////////////////////////

	String targetName;
	
	/**
	 * Holds RectAnchor values added by withAnchor; only their presence matters, so duplicates
	 * change nothing.
	 */
	ArrayList anchors = new ArrayList();
	
	
	////////////////////////////////////////////////////////////////////////////////////
	// 各ファクトリメソッド
	////////////////////////////////////////////////////////////////////////////////////
	
	public static SpatialRule insideOf(String targetName)
	{
		SpatialRule result = new SpatialRule();
		result.relation = SpatialRelation.INSIDE_OF;
		result.targetName = targetName;
		
		return result;
	}
	
	public static SpatialRule insideOf(String targetName,Anchor anchor)
	{
		SpatialRule result = new SpatialRule();
		result.relation          = SpatialRelation.INSIDE_OF;
		result.targetName = targetName;
		result.lengthTarget     = anchor;
		
		return result;
	}
	
	
	public static SpatialRule westOf(String targetName,Anchor anchor)
	{
		SpatialRule result = new SpatialRule();
		result.targetName = targetName;
		result.relation          = SpatialRelation.WEST_OF;
		result.lengthTarget     = anchor;
		
		return result;
	}
	
	public static SpatialRule eastOf(String targetName,Anchor anchor)
	{
		SpatialRule result = new SpatialRule();
		result.targetName = targetName;
		result.relation          = SpatialRelation.EAST_OF;
		result.lengthTarget     = anchor;
		
		return result;
	}
	
	public static SpatialRule northOf(String targetName,Anchor anchor)
	{
		SpatialRule result = new SpatialRule();
		result.targetName = targetName;
		result.relation          = SpatialRelation.NORTH_OF;
		result.lengthTarget     = anchor;
		
		return result;
	}

	
	public static SpatialRule southOf(String targetName,Anchor anchor)
	{
		SpatialRule result = new SpatialRule();
		result.targetName = targetName;
		result.relation          = SpatialRelation.SOUTH_OF;
		result.lengthTarget     = anchor;
		
		return result;
	}

	public static SpatialRule nearX(String targetName,Anchor v){
		SpatialRule result = new SpatialRule();
		result.targetName = targetName;
		result.relation          = SpatialRelation.NEAR_X;
		result.lengthTarget     = v;
		
		return result;
		
		
	}
	
	public static SpatialRule intersect(String targetName){
		
		SpatialRule result = new SpatialRule();
		result.targetName = targetName;
		result.relation          = SpatialRelation.INTERSECT;
		
		return result;
	}
	
	
	
	/**
	 * Returns this so anchors can be chained onto a factory call; the order of the calls has no
	 * effect.
	 */
	public SpatialRule withAnchor(RectAnchor a){
		anchors.add(a);
		return this;
	}
	
	
	@Override
	public String toString(){
		
		return getClass().getSimpleName() + " : " + relation + " " + targetName;
	}


	
	////////////////////////////////////////////////////////////////////////////////
	// スコアを計算
	//////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{
		// A missing target or linked region is logged and scores 0.
		ColorRegion target = candidate.findChosen(targetName);
		
		if (target == null)
		{
			ref.log(LogLevel.ERROR, "Rule target - %s - not found .", targetName);
			return 0;
		}

		double lengthX = 0;
		double waltzLength = 0;
		
		if(lengthTarget != null){
			
			String linkName = lengthTarget.getTargetName();
			ColorRegion linked = candidate.findChosen(linkName);
			
			if(linked == null){
				ref.log(LogLevel.ERROR,"Length target - %s - not found .",linkName);
				return 0;
			}
			
			// As in SizeRule, the reference side times the offset ratio gives lengthX, and times
			// the spread ratio gives waltzLength.
			double referenced = lengthTarget.isWidth() ? linked.getWidth() : linked.getHeight();
			
			lengthX = referenced * lengthTarget.getOffsetRatio();
			waltzLength = referenced * lengthTarget.getSpreadRatio();
			
		}

		Bounds targetBounds = target.getShape();
		
		////////////////////////////////////////////////////////////////////////////////

		Point2 targetGrav   = target.getCenter();   //ターゲットの位置
		Point2 ownGrav      = group.getCenter();   //自分の位置
		Bounds bounds       = group.getShape();   //自分の矩形
		
		{
			if(relation == SpatialRelation.INSIDE_OF)
			{
				double lookDistance = 0;
				
				if(lengthTarget != null){
					lookDistance = lengthX;
				}
				else{              //長さの指定がない時は対象の大きさの1割
					// Example: a 200×80 target looks 20 beyond its bounds.
					lookDistance = Math.max(targetBounds.width, targetBounds.height) * 0.100d;
				}
				
				
				
				// Scored on the rectangle overlap between the region and the target bounds
				// expanded by CircleSolver.expand, not on the centers.
				return overlapRatio(
						CircleSolver.expand(targetBounds,lookDistance),bounds);

			}

			// Intersection and separation are all-or-nothing and ignore both anchors and lengths.
			if(relation == SpatialRelation.INTERSECT)
				return targetBounds.intersects(bounds) ? 1 : 0;
				
			if(relation == SpatialRelation.OUTSIDE_OF)
				return targetBounds.intersects(bounds) ?  0 : 1;
		}
		
		////////////////////////////////////////////////////////////////////////////////////
		// 比較する基準点を決める
		
		double targetX = anchors.contains(RectAnchor.WEST_OF_TARGET) ? targetBounds.x
				:
				( anchors.contains(RectAnchor.EAST_OF_TARGET) ? targetBounds.getMaxX(): targetGrav.x);
		
			
		// For each coordinate an edge anchor replaces the region's center; when both opposite
		// edges are set, the west or north one wins because it is tested first.
		double targetY = anchors.contains(RectAnchor.NORTH_OF_TARGET) ? targetBounds.y
				:
				(anchors.contains(RectAnchor.SOUTH_OF_TARGET) ? targetBounds.getMaxY(): targetGrav.y);
				
		
		double ownX = anchors.contains(RectAnchor.WEST_OF_CURRENT) ? bounds.x
				:
				( anchors.contains(RectAnchor.EAST_OF_CURRENT) ? bounds.getMaxX(): ownGrav.x);
		
		
		double ownY = anchors.contains(RectAnchor.NORTH_OF_CURRENT) ? bounds.y
				:
				( anchors.contains(RectAnchor.SOUTH_OF_CURRENT) ? bounds.getMaxY(): ownGrav.y);

		
		switch(relation)
		{
		case WEST_OF:
			{
			// The region must not lie east of the target; the target point then moves lengthX west
			// and falloff peaks there. Example: target 100, lengthX 20, tolerance 10: ownX 80
			// scores 1, 73 scores 0.6, and 70 or 101 score 0.
			if(targetX < ownX) return 0;
			targetX -= (lengthX);
			
			// A negative tolerance switches to a strict one-sided test against the shifted point.
			if(waltzLength >= 0){
				return falloff(targetX,ownX,waltzLength);
			}
			else
			return ownX < targetX ? 1 : 0;
			}
			///////////////////////////////////////////////////////////////////////////////////////////////		
		case EAST_OF:
			{
			// Mirror of WEST_OF: the region must not lie west of the target, and the ideal point
			// moves lengthX east.
			if(ownX < targetX) return 0;
			targetX += (lengthX);
			
			//マージン部分に数式を適用させます
				if(waltzLength >= 0){
					return falloff(targetX,ownX,waltzLength);
				}
				else{
					return ownX > targetX ? 1 : 0;
				}
			}
			
		case SOUTH_OF:
			{
			// South means a larger y here: the region must not have a smaller y than the target,
			// and the ideal point moves lengthX toward larger y.
			if(ownY < targetY) return 0;//南
			targetY += (lengthX);
			
				if(waltzLength >= 0){
					return falloff(targetY,ownY,waltzLength);
				}
				else{
					return ownY > targetY ? 1 : 0;
				}
			}

		case NORTH_OF:
			{
			// Mirror of SOUTH_OF toward smaller y.
			if(targetY < ownY) return 0;//北
			targetY -= (lengthX);
			
				if(waltzLength >= 0){
					return falloff(targetY,ownY,waltzLength);
				}
				else
				return ownY < targetY ? 1 : 0;
			}
		
			
		case NEAR_X:
			// Unlike the directional cases, lengthX does not shift the point here; it only sets
			// the half-width of the strict window used when the tolerance is negative.
			if(waltzLength >= 0){
				return falloff(targetX,ownX,waltzLength);
			}
			else{
			return ((targetX - lengthX) < ownX && ownX < (targetX + lengthX)) ? 1 : 0;
			}
			
		case NEAR_Y:
			// Same as NEAR_X, applied to the y coordinates.
			if(waltzLength >= 0){
				return falloff(targetY,ownY,waltzLength);
			}
			else{
			return ((targetY - lengthX) < ownY && ownY < (targetY + lengthX)) ? 1 : 0;
			}
		}
		throw new RuntimeException("Not impl _" + relation);
		
	}
	
	
	
	//////////////////////////////////////////////////////////
	
	public double overlapRatio(Bounds outer,Bounds own){
		
		// Maps the fraction of own's area lying inside outer to a score: half or less gives 0, all
		// of it gives 1, and it is linear in between, so 75% inside gives 0.5.
		Bounds intersection = new Bounds();
		
		Bounds.intersection(outer,own,intersection);
		
		double ownMeasure          = own.width * own.height;
		double intersectionMeasure = intersection.width * intersection.height;      
		
		double intersectionRatio   = intersectionMeasure / ownMeasure;
		
		return MathUtil.clamp(2 * intersectionRatio - 1,0,1d);
	}
	
	


	
	//////////////////////////////////////////////////////////
}
