/*
 * Scores a region's width and height against lengths derived from other chosen regions. Each
 * Anchor names a region, picks its width or height, and scales that by an offset ratio for the
 * ideal size and a spread ratio for the tolerance; the two falloff scores are then multiplied.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.LogLevel;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.telvifen.type_editor.Bounds;

/**
* 対象に対して相対的な幅・高さ指定を行います
* 
*/
public class SizeRule extends ColorRule 
{

	///////////////////////////////////////////////////////////////
	Anchor widthTarget;
	Anchor heightTarget;
	
	public SizeRule(Anchor widthTarget,Anchor heightTarget){
		this.widthTarget = widthTarget;
		this.heightTarget = heightTarget;
	}
	
	
	
	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{
		
		Bounds bounds = group.getShape();
		
		double offsetX = 0;
		double waltzLengthX = 0;
		
		if(widthTarget != null){
			
			String linkName = widthTarget.getTargetName();
			// A missing linked region is logged and sets the whole score to 0.
			ColorRegion linked = candidate.findChosen(linkName);
			
			if(linked == null){
				ref.log(LogLevel.ERROR,"Length target - %s - not found .",linkName);
				return 0;
			}
			
			// isWidth picks which side of the linked region serves as the reference, whether it
			// feeds the width test or the height test.
			double referenced = widthTarget.isWidth() ? linked.getWidth() : linked.getHeight();
			
			offsetX       = referenced * widthTarget.getOffsetRatio();
			waltzLengthX      = referenced * widthTarget.getSpreadRatio();
			
		}
		
		
		
		double offsetY   = 0;
		double waltzLengthY = 0;

		
		if(heightTarget!= null){
			
			String linkName = heightTarget.getTargetName();
			ColorRegion linked = candidate.findChosen(linkName);
			
			if(linked == null){
				ref.log(LogLevel.ERROR,"Length target - %s - not found .",linkName);
				return 0;
			}
			
			double referenced = heightTarget.isWidth() ? linked.getWidth() : linked.getHeight();
			
			offsetY = referenced * heightTarget.getOffsetRatio();
			waltzLengthY = referenced * heightTarget.getSpreadRatio();
			
		}
		
		
		// Example: a reference of 100 with offset ratio 0.5 and spread ratio 0.2 gives 50 and 20;
		// a width of 65 scores 0.5 and a width of 70 scores 0.
		return falloff(offsetX,bounds.width,waltzLengthX) * falloff(offsetY,bounds.height,waltzLengthY);
		
	}
	
	

}
