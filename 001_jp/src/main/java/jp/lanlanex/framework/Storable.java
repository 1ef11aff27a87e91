/*
 * Marker interface that adds nothing beyond Serializable.
 */
package jp.lanlanex.framework;

import java.io.Serializable;

public interface Storable extends Serializable{

}
