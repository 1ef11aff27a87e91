/*
 * Interface for an object that exposes its own ID and the ID of the base data it targets.
 */
package jp.lanlanex.model3Dp.parts;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;

public interface IPartsBinding {

	ID getId();

	IDa.BaseData getBaseData();

}
