/*
 * Tags what SerializableElement carries: NORMAL for no payload, otherwise the type of its
 * primitive array.
 */
package jp.lanlanex.xml.serialize;

/**
 * カスタムデータ種類
 */
enum ContentKind {
	NORMAL, ARRAY_INT, ARRAY_FLOAT, ARRAY_DOUBLE
}
