/*
 * Stand-in for QuickTime for Java: quicktime.QTObject, the base of objects holding QuickTime memory.
 * Java's collector frees the stand-in's objects, so disposing only drops the reference.
 */
package quicktime;

public class QTObject {
	public void disposeQTObject() {
	}
}
