/*
 * Growable byte store built from separate arrays of 1024 × 1024 × 4 bytes by default, so growing
 * the data adds a chunk instead of resizing one array; toByteArray joins the chunks at the end.
 */
package jp.lanlanex.movie.base.javasound;

import java.util.ArrayList;

class ByteChunkBuffer
{
    ArrayList chunks = new ArrayList();
    byte[] current = null;
    int chunkSize;
    /**
     * size is the total number of bytes written; offset and remaining describe the free space left
     * in current, the last chunk.
     */
    int size = 0;
    int offset = 0;
    int remaining = 0;

    public ByteChunkBuffer()
    {
    	this(1024 * 1024 * 4);
    }
    public ByteChunkBuffer(int chunkSize)
    {
    	this.chunkSize = chunkSize;
	}

    public void write(byte[] src, int off, int len)
    {
    	if (len == 0)
    	{
    		System.err.printf("write len is 0"
    			+ "\t\t\t\t\t@@UtJavaSound.MyByteArrayOutputStream\n");
    		return;
    	}
    	
    	try
    	{
    	
	    	size += len;
	    	
	    	// バッファに余りがあればそこにコピー
	    	if (remaining >= len)
	    	{
	    		System.arraycopy(src, off, current, offset, len);
	    		offset += len;
	    		remaining -= len; 
	    	}
	    	else
	    	{
	    		// 不足ならまずは残っている分まで充填して
	    		if (remaining > 0)
	    		{
		    		System.arraycopy(src, off, current, offset, remaining);
		    		off += remaining;
		    		len -= remaining;
	    		}
	    		
	    		// 残ったデータで新しくバッファを作る
	    		int cs = Math.max(len, this.chunkSize);
	    		current = new byte[cs];
		        chunks.add(current);
		        
		    	System.arraycopy(src, off, current, 0, len);
		    	
		    	remaining = cs - len;
	    		offset = len;  
	    	}
	    }
	    catch (RuntimeException e)
	    {
	    	// A size of -1 makes a later toByteArray throw on the negative array size instead of
	    	// returning partly copied data.
	    	size = -1;	// データコンシスティンシー酷いので麻痺させとく
	    	throw e;
	    }
    }

    public byte[] toByteArray()
    {
        byte[] temp = new byte[size];

        int offset = 0;
        for (int i = 0; i < chunks.size() - 1; i++)
        {
            byte[] src = (byte[])chunks.get(i);
            System.arraycopy(src, 0, temp, offset, src.length);
            offset += src.length;
        }
        if (offset < size)
        {
        	int s = size - offset;
            System.arraycopy((byte[])chunks.get(chunks.size() - 1), 0, temp, offset, s);
        }
        return temp;
    }
}
