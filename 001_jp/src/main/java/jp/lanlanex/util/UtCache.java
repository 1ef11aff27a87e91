/*
 * Pools reusable objects such as images and int arrays, grouped by the type key of the factory
 * that describes them. get returns the idle pooled entry with the smallest non-negative measure
 * from the factory, or creates and registers a new one when none fits; release marks an entry idle
 * again. Two shared static maps link each type to its entries and each object on loan to its
 * entry, and the public methods that touch them are synchronized on the class.
 */
package jp.lanlanex.util;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.framework.Storable;
import jp.lanlanex.thread.UtThread;

public class UtCache implements Storable {
	
	static private boolean debug = false;
	
	static {
		if ( debug && DebugUtil.isDeveloperMode() ) System.out.println( " < DEBUG : jp.lanlanex.util.CacheManager > ");
	}
	
	/**
	 * type ごとの ArrayList<CacheEntry>
	 */
	static HashMap /*<Class, ArrayList<CacheEntry>>*/ cacheLists = new HashMap();
	
	/**
	 * 使用中のオブジェクトとそのエントリ
	 */
	static HashMap /*<Object, CacheEntry>*/ entriesByObject = new HashMap();
	
	/**
	 * Statistics.
	 */
	static int lockCount = 0;
	
	static int objectCount = 0;
	
	static int tooBigScale = 9;
	
	private UtCache() {
	}
	
	public static void setTooBigScale( int scale ) {
		tooBigScale = scale;
	}
	
	public static synchronized BufferedImage getBufferedImage( int width, int height, int colorModel ) {
		return (BufferedImage)get( new BufferedImageFactory( BufferedImage.class, colorModel, width, height ) );
	}
	
	public static synchronized int[] getIntArray( int size ) {
		return (int[])get( new IntArrayFactory( int[].class, size ) );
	}
	
	/**
	 * 
	 * @param factory
	 * @return
	 * produced object
	 */
	public static synchronized Object get( CacheFactory factory ) {
		
		// A type with no list yet goes to the else branch, which creates an empty list so that the
		// newly created object can be added to it.
		ArrayList cacheList = (ArrayList)cacheLists.get( factory.type );
		if ( cacheList != null ) {
			CacheEntry cacheEntryFound = null;
			int sizeFound = Integer.MAX_VALUE;
			for ( Iterator cacheEntryIterator = cacheList.iterator(); cacheEntryIterator.hasNext(); ) {
				CacheEntry cacheEntry = (CacheEntry)cacheEntryIterator.next();
				Object cache = cacheEntry.getValue();
				Object cacheLock = cache;
				// An entry whose value is null is dropped from the list and subtracted from the
				// object count instead of being reused.
				if ( cacheLock == null ) {
					cacheEntryIterator.remove();
					objectCount --;
				} else {
					// 使用中でないエントリのうち measure が最小のものを探す
					if ( !cacheEntry.isCounted() ) {
						int size = factory.measure( cacheLock );
						// A negative measure rules an entry out. For example, idle entries
						// measuring 8 and 5 lead to the 5 being chosen, and on a tie the first
						// entry seen is kept.
						if ( size >= 0 && size < sizeFound ) {
							sizeFound = size;
							cacheEntryFound = cacheEntry;
						}
					}
				}
			}
			
			if ( cacheEntryFound != null ) {
				cacheEntryFound.setCounted( true );
				Object cacheLock = cacheEntryFound.getValue();

				// Registering the object here lets release look up this entry later and mark it
				// idle again.
				entriesByObject.put( cacheLock, cacheEntryFound );
				return cacheLock;
			}
		} else {
			cacheList = new ArrayList();
			cacheLists.put( factory.type, cacheList );
		}
		
		// Reached only when no idle entry fits; the new entry starts already marked as in use.
		Object cacheLock = factory.create();

		CacheEntry newCacheEntry = new CacheEntry( cacheLock, true );
		objectCount ++;
		entriesByObject.put( cacheLock, newCacheEntry );
		cacheList.add( newCacheEntry );
		
		if ( DebugUtil.isDeveloperMode() ) UtThread.invokeLater( 10000L, new CacheReporter( newCacheEntry, factory ) );
		
		return cacheLock;
	}
	
	/**
	 * 使用中のオブジェクトを返却する。
	 * @param o
	 */
	public static synchronized void release( Object o ) {
		// An object not obtained through get, or one released twice, has no entry here and only
		// produces a developer-mode message.
		CacheEntry cacheEntry = (CacheEntry)entriesByObject.remove( o );
		if ( cacheEntry == null ) {
			if ( DebugUtil.isDeveloperMode() ) System.err.printf( "< DEBUG>  cache is not found :: %s\t\t\t\t\t@@CacheManager#release()\n", "" + o );
		} else {
			cacheEntry.setCounted( false );
		}
		
		if ( debug ) {
			System.out.printf( "< DEBUG> objectCount : %s\t\t\t\t\t@CacheManager\n", "" + objectCount );
			System.out.printf( "< DEBUG> lockCount : %s\t\t\t\t\t@CacheManager\n", "" + lockCount );
		}
	}
	
	/**
	 * Prints how many objects are currently on loan, using the size of the in-use map.
	 */
	public static synchronized void dump() {
		System.out.printf( "UtCache dump using count : %d\t\t\t\t\t@@UtCache\n", Integer.valueOf( entriesByObject.keySet().size() ) );
	}
}
