/*
 * Declares no members, so implementing it adds nothing but the type.
 */
package jp.lanlanex.xml.serialize;

public interface Marker {}
