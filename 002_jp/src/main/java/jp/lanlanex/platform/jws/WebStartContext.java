/*
 * Empty marker type; the shown register code receives it but never reads it.
 */
package jp.lanlanex.platform.jws;

public interface WebStartContext {
}
