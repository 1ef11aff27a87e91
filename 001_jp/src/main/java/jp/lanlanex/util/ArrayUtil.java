/*
 * Builds new arrays from existing ones: copies of primitive and object arrays, element-wise
 * clones, and versions with elements removed, inserted, appended, concatenated or resized. Most
 * object-array methods create the result with Array.newInstance using the source's runtime
 * component type, so a String[] input yields a String[] result that the caller can cast back. Only
 * reverseArray works in place; the other methods leave their input untouched and return a fresh
 * array, except that copyObjectArray hands back an empty input itself.
 */
package jp.lanlanex.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jp.lanlanex.ui.errors.DeepCopyable;
import jp.lanlanex.ui.errors.Duplicable;

public class ArrayUtil {
	/**
	 * Null Safe #copy
	 */
	public static int[] copyIntArray (int[] orig) {
		// A null input gives null rather than an exception, and an empty array gives a new empty
		// array.
		if( orig == null ) { return null; }

        int[] copy = new int[orig.length];
        System.arraycopy(orig, 0, copy, 0, orig.length);
        return copy;
    }

	public static short[] copyShortArray (short[] orig) {
		if( orig == null ) { return null; }
        short[] dest = new short[orig.length];
        System.arraycopy(orig, 0, dest, 0, orig.length);
        return dest;
    }
	/**
	 * Null Safe #copy
	 */
	public static byte[] copyByteArray(byte[] orig) {
		if( orig == null ) { return null; }
        byte[] copy = new byte[orig.length];
        System.arraycopy(orig, 0, copy, 0, orig.length);
        return copy;
    }
	/**
	 * Null Safe #copy
	 */
	public static double[] copyDoubleArray (double[] orig) {
		if( orig == null ) { return null; }
        double[] copy = new double[orig.length];
        System.arraycopy(orig, 0, copy, 0, orig.length);
        return copy;
    }
	public static float[] copyFloatArray(float[] orig) {
		if( orig == null ) { return null; }
        float[] dest = new float[orig.length];
        System.arraycopy(orig, 0, dest, 0, orig.length);
        return dest;
    }

	/**
	 * Null Safe #copy
	 */
	public static Object[] copyObjectArray(Object[] original) {
		if( original == null ) { return null; }
		// An empty array is returned as the same instance rather than copied.
		if( original.length == 0 ) { return original; }
		// Allocating with the runtime component type keeps the copy's class equal to the input's:
		// a String[] of length 3 gives a new String[3].
		Object[] copy = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length);
		System.arraycopy(original, 0, copy, 0, original.length);
        return copy;
    }

	/**
	 * Elements of a DeepCopyable component type are replaced by their getValue() result; other
	 * component types fall through to the Duplicable or clone() handling in cloneArray.
	 */
	public static Object[] deepCloneArray(Object[] orig) {
		return cloneArray(orig, true);
	}
	/**
	 * Only the DeepCopyable branch is skipped here, so Duplicable elements still get getValue()
	 * and other elements still get clone(); plain references are copied only when cloning fails.
	 */
	public static Object[] shallowCloneArray(Object[] orig) {
		return cloneArray(orig, false);
	}
	@SuppressWarnings("unchecked")
	private static Object[] cloneArray(Object[] orig, boolean deep) {
		if( orig == null ) { return null; }
		Object[] clone = (Object[]) Array.newInstance(orig.getClass().getComponentType(), orig.length);
		try {
			if( deep
		&&	DeepCopyable.class.isAssignableFrom(orig.getClass().getComponentType()) ) {
				for( int i=0; i<clone.length; i++ ) {
					DeepCopyable componentOrig = (DeepCopyable)orig[i];
					// Null slots stay null.
					clone[i] = (componentOrig==null) ? null : componentOrig.getValue();
				}
			} else if( Duplicable.class.isAssignableFrom(orig.getClass().getComponentType()) ) {
				for( int i=0; i<clone.length; i++ ) {
					Duplicable componentOrig = (Duplicable)orig[i];
					clone[i] = (componentOrig==null) ? null : componentOrig.getValue();
				}
			} else {
				Class c = orig.getClass().getComponentType();
				// getMethod only finds a public clone(); a component type without one throws
				// NoSuchMethodException, which ends in the catch.
				Method m = c.getMethod("clone");
				for( int i=0; i<clone.length; i++ ) {
					// A null element makes invoke throw, which also ends in the catch.
					Object componentClone = m.invoke(orig[i]);
					clone[i] = componentClone;
				}
			}
		} catch (Throwable e) {
			DebugUtil.printErrOnce("cannot deep clone : " + orig.getClass().getComponentType());
			if( DebugUtil.isDeveloperMode()) e.printStackTrace();
			// A failure, even partway through a loop, overwrites every slot with the original
			// references, so the result is a full shallow copy rather than a mix of clones and
			// originals.
			System.arraycopy(orig, 0, clone, 0, orig.length);
		}

		return clone;
	}

	/**
	 *
	 * 配列内の連続した要素をとりのぞく。
	 *
	 * @param original	対象配列
	 * @param i			削除範囲start-index
	 * @param length	削除する要素の数
	 * @return			削除後の配列
	 */
	public static Object[] removeRange(Object[] original, int i, int length) {
		// Callers must keep i and i+length within the array. For a 5-element array with i=1 and
		// length=2, the first loop copies element 0 and the second copies elements 3 and 4, giving
		// a 3-element result.
		if( original == null ) { return null; }
		Object[] newArray = (Object[]) Array.newInstance(original.getClass().getComponentType(),
											original.length-length);
		for(int j=0; j<i; j++) {
			newArray[j] = original[j];
		}
		for(int j=i, n=original.length-length; j<n; j++) {
			newArray[j] = original[j+length];
		}
		return newArray;
	}

	public static Object[] removeAt(Object[] array, int at) {
		// An empty array, or an index at or past the end, throws IllegalArgumentException;
		// removeAt([a,b,c],1) gives [a,c].
		if( array == null ) { return null; }
		if( array.length<1)
			throw new IllegalArgumentException();
		if( array.length<=at)
			throw new IllegalArgumentException();

		Object[] newArray = (Object[]) Array.newInstance(array.getClass().getComponentType(),
				array.length-1);
		for(int i=0; i<at; i++) {
			newArray[i] = array[i];
		}
		for(int i=at; i<array.length-1; i++) {
			newArray[i] = array[i+1];
		}
		return newArray;
	}

	public static Object[] removeElement(Object[] orig, Object removee) {
		// Every element that is the same reference as removee or equals it is dropped, so
		// duplicates all go and a null removee removes the null slots; the remaining elements keep
		// their order.
		if( orig == null ) { return null; }
		ArrayList list = new ArrayList();
		for(int i=0; i<orig.length; i++ ) {
			if( orig[i] == removee ) {
				// remove
			} else if ( orig[i] != null && orig[i].equals(removee )) {
				// remove
			} else {
				list.add( orig[i] );
			}
		}
		Object[] newArray = (Object[]) Array.newInstance(orig.getClass().getComponentType(),
				list.size());
		// Passing an array already sized to list.size() makes toArray fill and return that typed
		// array.
		return list.toArray( newArray );
	}

	/**
	 *
	 * @return int[]は不可
	 */
	public static Object[] resizeArray(Object[] org, int newSize) {
		// Copies min(newSize, old length) elements: growing leaves the new tail null and shrinking
		// drops the end. Primitive arrays need resizeIntArray or resizeLongArray instead.
		Object[] newa = (Object[]) Array.newInstance(org.getClass().getComponentType(), newSize);
		System.arraycopy(org,0, newa,0, Math.min(newSize,org.length) );
		return newa;
	}

	public static int[] resizeIntArray(int[] org, int newSize) {
		// Extra slots start at zero when growing.
		int[] newa = new int[newSize];
		System.arraycopy(org,0, newa,0, Math.min(newSize,org.length) );
		return newa;
	}
	public static long[] resizeLongArray(long[] org, int newSize) {
		long[] newa = new long[newSize];
		System.arraycopy(org,0, newa,0, Math.min(newSize,org.length) );
		return newa;
	}

	/**
	 * atにelementを挿入する。後続の要素はシフト（後ろにずれる）
	 * @param array	対象配列
	 * @param at	入れる箇所
	 * @param element 挿入する要素
	 * @return		挿入された配列
	 */
	public static Object[] insertElement(Object[] array, Object element, int at) {
		// at may range from 0 to array.length: for [a,b,c] with at=1, the first copy takes a, the
		// second shifts b and c to slots 2 and 3, and the element fills slot 1, giving [a,e,b,c].
		Object[] newArray = (Object[]) Array.newInstance(array.getClass().getComponentType(),
				array.length+1);
		System.arraycopy(array, 0, newArray, 0, at);
		System.arraycopy(array, at, newArray, at + 1, array.length - at);
		newArray[at] = element;
		return newArray;
	}

	public static boolean containsElement(Object[] orig, Object element) {
		// Identity is checked before equals, so a null element finds a null slot; the loop returns
		// at the first match.
		for(int i=0; i<orig.length; i++ ) {
			if( orig[i] == element ) {
				return true;
			} else if ( orig[i] != null && orig[i].equals(element )) {
				return true;
			} else {
				// 探す
			}
		}
		return false;
	}

	public static Object[] appendElement(Object[] array, Object element) {
		// The new element goes in the last slot and must fit the component type, or the store
		// throws ArrayStoreException.
		Object[] newArray = (Object[]) Array.newInstance(array.getClass().getComponentType(),
				array.length+1);
		int orgLength = array.length;
		System.arraycopy(array, 0, newArray, 0, orgLength);
		newArray[orgLength] = element;
		return newArray;
	}


	/**
	 * 配列結合。 a1 の後ろに a2 を結合する。
	 *
	 * @return 新しい配列
	 */
	public static Object[] concatArrays(Object[] a1, Object[] a2) {

		// The result takes a1's component type, so a2's elements must be assignable to it,
		// otherwise System.arraycopy throws ArrayStoreException.
		Object[] cats = (Object[]) Array.newInstance( a1.getClass().getComponentType(), a1.length+a2.length);

		int a1Length = a1.length;
		System.arraycopy(a1, 0, cats, 0, a1Length);
		System.arraycopy(a2, 0, cats, a1Length, a2.length);
		return cats;
	}


	/**
	 *
	 * 並び順を逆にする
	 *
	 * @param array 対象配列
	 */
	public static void reverseArray(Object[] array) {
		// k2 is len/2 rounded up; with len 5 it is 3, and the last pass swaps the middle element
		// with itself, leaving it unchanged.
		final int k2 = array.length / 2 + (array.length % 2 == 0 ? 0 : 1);

		final int len = array.length;
		for (int k = 0; k < k2 ; k++) {
			Object tmp = array[len-k-1];
			array[len-k-1] = array[k];
			array[k] = tmp;
		}
	}

	/**
	 * 任意の配列をコピー
	 *
	 * @param shape <br>
	 *	コピー先の配列型を決める配列<br>
	 */
	public static Object[] copyAsTypeOf(Object[] target, Object[] shape) {
		if (target == null) {
			return null;
		}
		// The element type comes from shape, not target, so an Object[] holding only Strings can
		// become a String[]; an element that does not fit shape's type throws ArrayStoreException.
		Object[] copy = (Object[]) Array.newInstance(shape.getClass().getComponentType(), target.length);
		for( int i=0; i<target.length; i++ ) {
			copy[i] = target[i];
		}
		return copy;
	}

}
