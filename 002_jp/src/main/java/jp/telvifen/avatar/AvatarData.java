/*
 * Holds avatar data read from a ReadStream: one ModelPartId and two lists. They are read in a
 * fixed order (deformer id, then variables, then parts), and that order must match the stream. A
 * static counter increases with every construction.
 */
package jp.telvifen.avatar;

import java.util.ArrayList;

import jp.telvifen.id.ModelPartId;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

public class AvatarData implements ISerializable
{

	static int instanceCount;
	ModelPartId	mDeformers=null;
	ArrayList	mParts=null;
	ArrayList	mVars=null;

	//---------------------------------------------------
	//	構築
	//---------------------------------------------------
	public AvatarData()
	{
		instanceCount++;
	}


	/********************************************************
	 *	I/O
	 ********************************************************/
	@Override
	public void read(ReadStream r) throws Exception
	{
		mDeformers =(ModelPartId)r.readObject();
		mVars      =(ArrayList)r.readObject();
		mParts     =(ArrayList)r.readObject(); 
	}
}
