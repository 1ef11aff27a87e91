/*
 * Payload kind of a TypedElement: NORMAL for none, or a primitive array type.
 */
package jp.lanlanex.xml.serialize;

enum ElementKind {NORMAL,ARRAY_INT,ARRAY_FLOAT,ARRAY_DOUBLE}
