/*
 * Declares no members, so it behaves exactly as AbstractModel does.
 */
package jp.lanlanex.framework.property;

public class NoOpValueListener extends AbstractModel {
}
