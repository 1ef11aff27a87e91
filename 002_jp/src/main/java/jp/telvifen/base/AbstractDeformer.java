/*
 * Base for deformers that read an owner id and a target id from a stream and move coordinate
 * arrays through a per-model ContextHolder. Subclasses create a context, fill it in initContext,
 * resolve their target in updateContext and map points in transform. WarpDeformer follows this
 * sequence, and its transform reads the grid that the first two steps prepared.
 */
package jp.telvifen.base;

import jp.telvifen.ModelContext;
import jp.telvifen.context.ContextHolder;
import jp.telvifen.id.DeformerId;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

abstract public class AbstractDeformer implements ISerializable
{
	protected DeformerId	ownerId=null;
	protected DeformerId	targetId=null;
	protected boolean		enabled=true;
	
	@Override
	public void read(ReadStream r)throws Exception
	{
		// Subclasses call this first, so these two ids come before the subclass's own fields in
		// the stream.
		ownerId	=(DeformerId)r.readObject();
		targetId=(DeformerId)r.readObject();
	}
	
	abstract public ContextHolder createContext(ModelContext mc);
	abstract public void initContext(ModelContext mc, ContextHolder context)
		throws Exception;
	abstract public void updateContext(ModelContext mc, ContextHolder context)
		throws Exception;
	abstract public void transform(ModelContext mc, ContextHolder context,
		float[] srcD, float[] dstD, int num, int offs, int step)
	throws Exception;
	abstract public int getInputCount();
	public DeformerId getTargetId()
	{
		return targetId;
	}
	public DeformerId getOwnerId()
	{
		return ownerId;
	}
    /***********************************************************************
     * <章>		ベース
     *   <完結>
     *     ベースを実質的にもつかどうかを判断します。
     *     @return true あるなら
     ***********************************************************************/
	public boolean hasTarget()
	{
		// The root id counts as no target and is compared by reference, so only a non-null id that
		// is not the root instance returns true.
		if( this.targetId !=null && this.targetId!=DeformerId.getRootId()){
			return true;
		}
		return false;
	}
}
