/*
 * Pools reusable BufferedImage and int[] buffers, so callers can borrow one at least as large as
 * they ask for and hand it back. obtain scans the list for the request's class and hands out the
 * first unlocked live entry the request accepts; otherwise it creates, locks and records a new
 * one. release unlocks the entry. Entries hold soft references, while activeRefs holds each
 * borrowed object strongly until release. Every public method synchronizes on the class, which
 * guards the shared maps and counters.
 */
package jp.lanlanex.util;

import a.CoreStrings;
import jp.lanlanex.thread.UtThread;

import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CacheManager {

  private static boolean debugEnabled = false;

  static {
    if (debugEnabled && DebugUtil.isDeveloperMode()) {
      System.out.println(" < DEBUG : jp.lanlanex.util.CacheManager > ");
    }
  }

  private CacheManager() {
  }

  /**
   * cacheLists maps a request type to its list of entries. activeRefs maps each object currently
   * handed out to its entry, so release can unlock it.
   */
  static HashMap cacheLists = new HashMap();
  static HashMap activeRefs = new HashMap();

  /**
   * Number of locked entries, raised and lowered only in CacheEntry.setLocked.
   */
  static int lockCount = 0;
  /**
   * Entries across all lists: raised on each create, lowered only when obtain finds a cleared
   * reference.
   */
  static int objectCount = 0;

  /**
   * The image may be larger than requested. The caller must pass it to release, or it stays
   * locked and is never reused.
   */
  public synchronized static BufferedImage obtainBufferedImage( final int minWidth, final int minHeight ) {
     return (BufferedImage) obtain( new CacheRequest( BufferedImage.class ) {

       public boolean accepts( final Object o ) {
         final BufferedImage b = (BufferedImage) o;
         // First fit, not best fit: a cached 800x600 image serves a 100x100 request, and the
         // caller gets the whole larger image.
         if ( b.getWidth() >= minWidth && b.getHeight() >= minHeight ) {
           return true;
         }
         return false;
       }

       public Object create() {
         if ( DebugUtil.isDeveloperMode() ) {
           System.out.printf( "< DEBUG > create buffered image\t\t\t\t\t@@UtCache\n" );
         }
         int w = minWidth;
         int h = minHeight;
         // BufferedImage rejects sizes below 1, so a 0x0 request yields a 1x1 image.
         if ( w < 1 ) {
           w = 1;
         }
         if ( h < 1 ) {
           h = 1;
         }

         return new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );

       }
     } );
  }

  public synchronized static int[] obtainIntArray( final int minLength ) {
    return (int[]) obtain( new CacheRequest( int[].class ) {

      public boolean accepts( final Object o ) {
        final int[] array = (int[]) o;
        // A cached 256-element array serves a request for 100, still holding whatever its last
        // borrower wrote.
        if ( array.length >= minLength ) {
          return true;
        }
        return false;
      }

      public Object create() {
        if ( DebugUtil.isDeveloperMode() ) {
          System.out.printf( "< DEBUG> create int[]\t\t\t\t\t@@UtCache\n" );
        }
        // A negative minLength throws NegativeArraySizeException here.
        return new int[minLength];
      }
    } );
  }

  // Returns an unlocked cached object accepted by the request, or creates, locks and caches a new one.
  public static synchronized Object obtain( final CacheRequest req ) {

    ArrayList list = (ArrayList) cacheLists.get( req.type );
    if ( list != null ) {
      final Iterator it = list.iterator();
      while ( it.hasNext() ) {
        final CacheEntry w = (CacheEntry) it.next();
        final Object src = w.get();
        // The garbage collector cleared this soft reference after the object was released, so the
        // dead entry is dropped during the scan.
        if ( src == null ) {
          it.remove();
          objectCount--;
        } else if ( !w.isLocked() ) {
          if ( req.accepts( src ) ) {
            // Locking and registering must happen together: the activeRefs key keeps the object
            // strongly reachable while it is borrowed, and release finds the entry through it.
            // Arrays and BufferedImage match keys by identity.
            w.setLocked( true );
            activeRefs.put( src, w );
            return src;
          }
        }
      }
    } else {
      list = new ArrayList();
      cacheLists.put( req.type, list );
    }

    final Object src = req.create();

    // The constructor already locks the entry, so a new object starts out borrowed, like a reused
    // one.
    final CacheEntry entry = new CacheEntry( src );

    objectCount++;
    activeRefs.put( src, entry );
    list.add( entry );

    // In developer mode, warn if the object is still locked after 10 seconds, which points to a
    // missing release call.
    if ( DebugUtil.isDeveloperMode() ) {
      UtThread.invokeLater( 10000L, new Runnable() {
        public void run() {
          if ( entry.isLocked() ) {
            System.err.printf( CoreStrings.lookup( "CORE-0272" ) + req.type + " @UtCache\n" );
          }
        }
      } );
    }

    return src;
  }

  public synchronized static void release( final Object o ) {

    // Removing the key drops the strong reference, leaving only the soft one. A second release of
    // the same object finds no entry and only logs.
    final CacheEntry e = (CacheEntry) activeRefs.remove( o );
    if ( e == null ) {
      if ( DebugUtil.isDeveloperMode() ) {
        System.err.printf( "< DEBUG>  cache is not found :: %s\t\t\t\t\t@@CacheManager#release()\n", String.valueOf( o ) );
      }
    }
    else {
      e.setLocked( false );
    }

    if ( debugEnabled ) {
      System.out.printf( "< DEBUG> objectCount : %s\t\t\t\t\t@CacheManager\n", objectCount );
      System.out.printf( "< DEBUG> lockCount : %s\t\t\t\t\t@CacheManager\n", lockCount );
    }
  }

  // Softly referenced cached object with its lock state.
  public final static class CacheEntry {
    boolean locked = false;

    SoftReference ref;

    CacheEntry( final Object o ) {
      ref = new SoftReference( o );
      setLocked( true );
    }

    public Object get() {
      return ref.get();
    }

    public boolean isLocked() {
      return locked;
    }

    public void setLocked( final boolean locked ) {
      this.locked = locked;
      lockCount += (locked) ? 1 : -1;

      // Fires whenever a lock or unlock leaves the count at a multiple of 100, for example 100 or
      // 200.
      if ( lockCount >= 100 && (lockCount % 100) == 0 ) {
        if ( DebugUtil.isDeveloperMode() ) {
          System.err.printf( CoreStrings.lookup( "CORE-0273" ) );
        }
      }
    }
  }


}
