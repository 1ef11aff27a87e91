package jp.telvifen.base;

import java.util.ArrayList;

import jp.telvifen.ModelContext;
import jp.telvifen.Options;
import jp.telvifen.context.ContextHolder;
import jp.telvifen.id.DeformerId;
import jp.telvifen.io.ReadStream;
import jp.telvifen.param.ParamPivots;
import jp.telvifen.util.DebugLog;
import jp.telvifen.util.InterpolationUtil;

public class WarpDeformer extends AbstractDeformer
{
	protected ParamPivots	paramRef=null;
	protected ArrayList keyValues=null;
	
	static boolean changedFlags[]=new boolean[1];
	
	protected int divX = 0;
	protected int divY = 0;

    @Override
    public void read(ReadStream r) throws Exception
    {
            // Base fields come first. divY is read before divX, and these reads must follow the
            // stream order.
            super.read(r);

            divY = r.readInt();
            divX = r.readInt();

            paramRef=(ParamPivots)r.readObject();
            keyValues=(ArrayList)r.readObject();
            // From version 10 the opacity of each key follows; it is not applied to the grid.
            if(r.getVersion()>=10) r.readFloatArray();
    }
	
    /***********************************************************************
     * <章>		コンテクスト
     ***********************************************************************/
	@Override
	public ContextHolder createContext(ModelContext mc)
	{
		//コントロールポイント＝格子
		WarpDeformerContext o=new WarpDeformerContext(this);
		
		// A grid of divX by divY cells has one extra point on each side. For example, divX=2 and
		// divY=1 give 6 points, so 12 floats for the x,y pairs.
		int cnum = (divX+1)*(divY+1);
		if(o.positions!=null){
			o.positions  = null;
		}
		o.positions = new float[cnum*2];
		if(o.deformedPositions!=null){
			o.deformedPositions=null;
		}
		// The second buffer, which holds the grid after the target's transform, exists only when
		// there is a target. transform uses it when it is present and the raw grid otherwise.
		if( hasTarget() ){
			o.deformedPositions  = new float[cnum*2];
		}else{
			o.deformedPositions  = null;
		}
		return o;
	}
	
    /***********************************************************************
     *   <完結>
     *     initContext		パラメータ値を反映して格子を設定します。
     *   </完結>
     ***********************************************************************/
	@Override
	public void initContext(ModelContext mc,ContextHolder ctx)throws Exception
	{
		WarpDeformerContext o=(WarpDeformerContext)ctx;

        // If paramRef.update returns false, the method returns here, leaving the grid and the lock
        // state unchanged.
        if( !paramRef.update( mc ) ) return ;

		int cnum = getVertexCount();
		// The static one-slot flag, shared by all WarpDeformer instances, is cleared, passed to
		// interpolate, and its final value goes to setLocked.
		changedFlags[0]=false;
		InterpolationUtil.interpolate(mc, paramRef, changedFlags, cnum, keyValues,
				o.positions, 0, 2);
		ctx.setLocked(changedFlags[0]);
	}

    /***********************************************************************
     *   <完結>
     *     updateContext		ベースに変換すべき情報を反映します。
     *   </完結>
     ***********************************************************************/
	@Override
	public void updateContext(ModelContext mc,ContextHolder context)throws Exception
	{
		WarpDeformerContext o=(WarpDeformerContext)context;
		// The context starts each update enabled, so a deformer with no target stays enabled and
		// uses only its own grid.
		o.setEnabled(true);
		
		if(hasTarget()){
			final DeformerId baseId=getTargetId();
			// -2 marks an index not yet resolved, so the lookup in mc runs only on the first
			// update. A negative result disables this context on that call and on every later one.
			if(o.targetIndex==-2){
				o.targetIndex=mc.indexOfDeformer(baseId);
			}
			if(o.targetIndex<0){ //無効にする
				if(Options.debugMode){
					DebugLog.printf("Not supported base :: %s",baseId);
				}
				o.setEnabled(false);
			}
			else{//これはベースへの論理変換を内部バッファに展開
				AbstractDeformer bctx=mc.getDeformer(o.targetIndex);
				ContextHolder co=mc.getContext(o.targetIndex);
				// This grid is converted into deformedPositions by the target's own transform only
				// when the target's context reports ready. Otherwise the context is disabled until
				// the next update re-enables it at the start.
				if(bctx!=null && co.isReady()){
					bctx.transform(mc,co,
							o.positions,
							o.deformedPositions,
							getVertexCount(),
							0,2);
					o.setEnabled(true);
				}
				//無効
				else{
					o.setEnabled(false);
				}
			}			
		}
	}
    /***********************************************************************
     *   <完結>
     *     transform			フォームに変換してコピーします。
     *   </完結>
     ***********************************************************************/
	@Override
	public void transform(ModelContext mc,final ContextHolder aCtx,
			float[] src,	float[] dstD,int num,int offs,
			int sizeIn)
	{
		final WarpDeformerContext o = (WarpDeformerContext)aCtx;
		{
			float baseU,baseV;
			int divX = this.divX;
			int divY = this.divY;
			//-----
			
			float[] pPoints = (o.deformedPositions!=null)?
				o.deformedPositions:
				o.positions;
			
			
			// Input points are read as (u,v) pairs, starting at offs and stepping by sizeIn up to
			// num*sizeIn. Results are written to the same slots in dstD.
			for(int index = offs;index < num*sizeIn;index+=sizeIn){
				float baseIdxX;
				float baseIdxY;
				int intBaseIdxX;
				int intBaseIdxY;
				int id;

				// With clampUV, u and v are clamped to 0..1 and the cell index is capped at divX-1
				// and divY-1. So u=1 with divX=4 stays in cell 3 with a fraction of 1 and does not
				// step past the grid.
				if(Options.clampUV){
					baseU = src[index + 0];
					baseV = src[index + 1];
					
                    if(baseU<0){ baseU=0; }
                    else if(baseU>1){ baseU=1; }
                    if(baseV<0){ baseV=0; }
                    else if(baseV>1){ baseV=1; }
					
					float t0=baseU*divX;
					float t1=baseV*divY;
					
					int	it0=(int)t0;
					int	it1=(int)t1;
					if(it0>divX - 1) it0 = divX-1;
					if(it1>divY - 1) it1 = divY-1;
					
					intBaseIdxX = it0;
					intBaseIdxY = it1;

					baseIdxX =  t0 - intBaseIdxX;
					baseIdxY =  t1 - intBaseIdxY;
					// id is the x slot of the cell's first corner in the pair array; for example,
					// divX=4 and cell (1,2) give 2*(1+2*5)=22.
					id = 2 * ( intBaseIdxX + intBaseIdxY * (divX + 1));
				}
				else{
					// Without clamping, u and v are used as given. For example, u=0.3 with divX=4
					// gives t=1.2, so cell 1 with a fraction of about 0.2.
					baseIdxX =  src[index + 0] * divX ;
					baseIdxY =  src[index + 1] * divY ;
					
					intBaseIdxX = (int)baseIdxX;
					intBaseIdxY = (int)baseIdxY;
					
					baseIdxX -= intBaseIdxX;
					baseIdxY -= intBaseIdxY;
					
					id =  2 * ( intBaseIdxX + intBaseIdxY * (divX + 1));
				}
				
				// Each cell is split along its diagonal. If the fractions sum to less than 1, the
				// result is weighted over the first corner, the next point in x and the point one
				// row on (id + 2*(divX+1)). For example, fractions (0.25,0.5) give weights 0.25,
				// 0.25 and 0.5.
				if ( baseIdxX + baseIdxY < 1 )
				{
					dstD[ index + 0 ] =
						(1-baseIdxX-baseIdxY ) * pPoints[ id ] +baseIdxX * pPoints[ id + 2 ] + baseIdxY * pPoints[ 2* (divX+1) + id ];
					dstD[ index + 1 ] =
						(1-baseIdxX-baseIdxY ) * pPoints[ id +1] +baseIdxX * pPoints[ id + 3 ] + baseIdxY * pPoints[ 2* (divX+1) + id +1 ];
				}
				else{
					// Otherwise the opposite corner is used with the two neighbours. For example,
					// (0.75,0.5) weights the far corner by 0.25, the next-row point by 0.25 and
					// the next-x point by 0.5.
					dstD[ index + 0 ] =
						(baseIdxX-1+baseIdxY ) * pPoints[2*(divX+1) +id+2] + (1-baseIdxX) * pPoints[ 2*(divX+1) + id ] + (1-baseIdxY)*pPoints[ id +  2 ];
					dstD[ index + 1 ] =
						(baseIdxX-1+baseIdxY ) * pPoints[2*(divX+1) +id+3] + (1-baseIdxX) * pPoints[ 2*(divX+1) + id +1 ] + (1-baseIdxY)*pPoints[ id +  3 ];
				}
			}//for
		}
	}
	
	/**
	 * This is the same point count that createContext allocates for, and initContext and
	 * updateContext pass it to interpolate and transform.
	 */
	public int getVertexCount()
	{
		return ((divX+1) * (divY+1));
	}
	@Override
	public int getInputCount()
	{
		return 1;
	}
}
