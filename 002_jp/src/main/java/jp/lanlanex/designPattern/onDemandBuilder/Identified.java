/*
 * Supplies the key OnDemandBuilder uses to store and find each part.
 */
package jp.lanlanex.designPattern.onDemandBuilder;

public interface Identified {

    /**
     * ID の取得
     * 
     */
    public Object getId();
}
