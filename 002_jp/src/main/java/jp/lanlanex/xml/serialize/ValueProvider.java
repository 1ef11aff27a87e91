/*
 * Single-method interface exposing an owner object.
 */
package jp.lanlanex.xml.serialize;

public interface ValueProvider {
	Object getOwner();
}
