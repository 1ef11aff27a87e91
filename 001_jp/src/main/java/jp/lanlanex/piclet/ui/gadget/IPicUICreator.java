/*
 * Type for UI creators that adds nothing beyond XS read and write.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.xml.serialize.XsSerializable;

public interface IPicUICreator extends XsSerializable {
}
