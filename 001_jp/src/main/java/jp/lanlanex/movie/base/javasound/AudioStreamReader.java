/*
 * Drains an AudioInputStream into a single byte array, reading up to 10240 bytes at a time into a
 * ByteChunkBuffer.
 */
package jp.lanlanex.movie.base.javasound;

import javax.sound.sampled.AudioInputStream;

public class AudioStreamReader
{
    private static int bufferSize = 1024 * 10;
    
    /**
     * AudioInputStreamからデータ列の読み込みを行う。
     * @param ain
     * @return　取得したデータ列
     */
    public static byte[] readAll(AudioInputStream ain)
    {
        int totalRead = 0;
        byte[] buff = new byte[bufferSize];
        ByteChunkBuffer out = new ByteChunkBuffer();
        int readSize = 0;
        
        // Requests a GC after roughly each 1 MB read: with full 10240-byte reads the counter
        // passes 1048576 on the 103rd read and then restarts from zero.
        int gcsize = 1024 * 1024;	
        int loopcnt = 0;
        
        int maxLoop = 10000;
        
        try {            
            while (readSize != -1)
            {
                readSize = ain.read(buff, 0, buff.length);
                
                if (readSize > 0)
                {
                    out.write(buff, 0, readSize);
                    totalRead += readSize;
    
                    if (totalRead > gcsize)
                    {
                        System.gc();
                        totalRead = 0;
                    }
                }
                else if (readSize == 0)
                {
                    // Zero-byte reads are counted over the whole call and never reset; the 10001st
                    // one throws, which ends the loop.
                    if (++loopcnt > maxLoop)
                    { throw new Exception("Failed to load file.");
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            
        } catch (Exception exception) {
            // Every error, including the zero-read limit, is only printed, and the bytes read
            // before it are still returned.
            System.err.printf("%s\t\t\t\t\t@@UtJavaSound\n", exception.getLocalizedMessage());
        }
        
        return out.toByteArray();

    }
}
