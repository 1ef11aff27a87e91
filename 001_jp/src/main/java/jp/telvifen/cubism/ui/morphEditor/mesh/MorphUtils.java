/*
 * Checks and subdivides morph meshes of draw data. checkMorphs compares the point and line counts
 * of every source and destination mapping with those of the first source mapping, and prints a
 * stack trace on the first mismatch. The triangulate methods take the distinct source mappings as
 * the left side and all destination mappings as the right side. retriangulate then splits each
 * triangle of lm into four through a MorphSubdivider and, when breakup is requested, rebuilds the
 * first left morph and copies its lines to all the others.
 */
package jp.telvifen.cubism.ui.morphEditor.mesh;

import java.util.ArrayList;
import java.util.HashSet;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.errors.CloneException;

  public class MorphUtils {

	/**
	 * Creator に含まれる全ての DDMorph の点・線の数が揃っているかチェックする
	 * @param creator
	 */
	public static void checkCreator(DrawDataCreator creator){
    	checkMorphs((DDMorph[])UtModel.flattenToArray(creator.getInterpolatables(), new DDMorph[0]));
    }
    /**
     * とくてい Morph の整合性を確認する
     * @param srcM
     */
    public static void checkMorph(DDMorph srcM){
    	checkMorphs(new DDMorph[]{srcM});
    }

    public static void checkMorphs(DDMorph[] srcMorphs){
    	try{
	    	// srcMorphs[0] is the reference; an empty array throws an index exception that is
	    	// caught and printed like a mismatch.
	    	BasicMorph sJ = srcMorphs[0].getSrcMapping();
	    	int tJccount = sJ.getPoints().length;
	    	int tKccount = sJ.getLines().length;

	    	// The loop starts at 0, so the reference is compared with itself, and the first
	    	// mismatch ends the check through the thrown exception.
	    	for(int i= 0; i < srcMorphs.length; i++){
	    		DDMorph d = srcMorphs[i];
	    		sJ = d.getSrcMapping();
	    		BasicMorph dJ = d.getDstMapping();
	    		checkSize( tJccount, sJ.getPoints().length);
	    		checkSize(  tKccount, sJ.getLines().length);
	    		checkSize( tJccount, dJ.getPoints().length);
	    		checkSize(  tKccount, dJ.getLines().length);
	    	}
    	}catch(Exception e) {e.printStackTrace(); }
    }

    private static void checkSize(int a, int b) throws Exception {
    	// The message shows the reference count first, for example "12 / 13" for 12 reference
    	// points against 13 found.
    	if ( a != b) { throw new Exception(a+" / " +b); }
    }

    public static void  triangulateCreator(DrawDataCreator creator){
    	triangulateMorphs((DDMorph[])UtModel.flattenToArray(creator.getInterpolatables(), new DDMorph[0]));
    }



    /**
     * 指定 Morph のメッシュを再分割する。
     * @param srcM
     */
    public static void triangulateMorph(DDMorph srcM){
    	DDMorph[] srcMorphs = new DDMorph[1];
    	srcMorphs[0] = srcM;
    	// HashSet order is unspecified, so when there are several distinct source mappings, which
    	// one becomes lm[0], the parent for subdivision, is not fixed.
    	BasicMorph[] lm = getUniqueMorphs(srcMorphs);
    	BasicMorph[] rm = getSecondaryMorphs(srcMorphs);
    	TextureImage image = srcMorphs[0].getSrcTexture();
    	// Width and height come from the first morph's source texture and scale points on the
    	// right-side morphs.
    	retriangulate(lm[0], lm, rm, image.getWidth(), image.getHeight(), true);
    }



    public static void triangulateMorphs(DDMorph[] srcMorphs){
    	BasicMorph[] lm = getUniqueMorphs(srcMorphs);
    	BasicMorph[] rm = getSecondaryMorphs(srcMorphs);
    	TextureImage image = srcMorphs[0].getSrcTexture();
    	retriangulate(lm[0], lm, rm, image.getWidth(), image.getHeight(), true);
    }

    /**
     * 左側の Morph をユニークな形で抽出。
     */
    public static BasicMorph[] getUniqueMorphs( DDMorph[] srcMorphs){
    	// Duplicates are dropped, so a BasicMorph shared by several DDMorphs appears once; the
    	// right side at getSecondaryMorphs is not deduplicated.
    	HashSet<BasicMorph> set = new HashSet();
    	for(int i = 0; i < srcMorphs.length; i++){
    		set.add(srcMorphs[i].getSrcMapping());
    	}
    	return set.toArray(new BasicMorph[set.size()]);
    }
    /**
     * 右側の Morph をまとめあげる
     */
    public static BasicMorph[] getSecondaryMorphs( DDMorph[] srcMorphs){
    	ArrayList<BasicMorph> list = new ArrayList<BasicMorph>();
    	for(int i =  0; i < srcMorphs.length; i++){ list.add(srcMorphs[i].getDstMapping()); }
    	return list.toArray(new BasicMorph[list.size()]);
    }


    /**
     * 各三角形の辺に中点を追加し、四分割する。
     */
    public static void retriangulate(BasicMorph lm, BasicMorph[] lMorphs, BasicMorph[] rMorphs, int requestedImageW,  int requestedImageH, boolean doBreakup){
    	try{
	    	MorphSubdivider subdivider = new MorphSubdivider(lm, lMorphs, rMorphs, requestedImageW, requestedImageH);

	    	// ここでは左辺のモルフを使う。
	    	int[][] tris = lm.getTriangles();

	    	// getTriangles was read before any point was added, so only the original triangles are
	    	// visited.
	    	ArrayList<int[]> trisMutable = new ArrayList<int[]>();
	    	for(int j = 0; j < tris.length; j++){ trisMutable.add(tris[j]) ;}

	    	for(int i = 0; i < trisMutable.size() ; i++){
	    		int[] tri = trisMutable.get(i);

            	//midpoints
            	BasicMorph.MoPoint jk = subdivider.getMidpoint( tri[0], tri[1]);
            	BasicMorph.MoPoint kl = subdivider.getMidpoint( tri[1], tri[2]);
            	BasicMorph.MoPoint lj = subdivider.getMidpoint( tri[2], tri[0]);

            	// These three links form the inner triangle; together with the half-edges from
            	// createMidpoint they cut the triangle into four.
            	subdivider.linkPoints(jk, kl);
            	subdivider.linkPoints(kl, lj);
            	subdivider.linkPoints(lj, jk);
	    	}

	    	// With breakup, the rebuilt line set of the first left morph is copied to every other
	    	// left morph and every right morph; without it, only lm is rebuilt.
	    	if (doBreakup) {
		    	if(lMorphs.length > 0){
	    			lMorphs[0].rebuild();
	    			int len = lMorphs.length;
	    			for(int k = 1; k < len; k++){
	    				BasicMorph srcB = lMorphs[k];
	    				srcB.copyLinesFrom(lMorphs[0]);
	    			}
			    	for(int j = 0; j < rMorphs.length; j++){
			    		rMorphs[j].copyLinesFrom(lMorphs[0]);
			    	}
		    	}
	    	}else{
		    	lm.rebuild();
	    	}


        }catch(CloneException e){
            e.printStackTrace();
        }
    }
}
