/*
 * Cache factory for int arrays: measure gives -1 for a candidate shorter than length, otherwise
 * its surplus length, and create allocates a zeroed array.
 */
package jp.lanlanex.util;

class IntArrayFactory extends CacheFactory {


	private final int length;

	IntArrayFactory(Class componentClass, int length) {
		super(componentClass);
		this.length = length;
	}


	@Override
	public Object create() {
		if (DebugUtil.isDeveloperMode()) {
			System.out.printf("< DEVELOPER > create int[]\t\t\t\t\t@@UtCache\n");
		}
		return new int[length];
	}

	@Override
	public int measure(Object value) {
		int[] ia = (int[]) value;
		if( ia.length < length) {
			return -1;
		} else {
			return ia.length - length;
		}
	}

}
