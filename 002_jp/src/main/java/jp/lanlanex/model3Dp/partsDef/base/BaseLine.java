/*
 * Concrete base type that inherits AbstractBase's empty read and write.
 */
package jp.lanlanex.model3Dp.partsDef.base;

public class BaseLine extends AbstractBase {
}
