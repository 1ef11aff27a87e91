/*
 * Picks which edge of the target or current region's bounds SpatialRule compares; without an edge
 * anchor it uses the center.
 */
package jp.telvifen.cubism.ui.rule;

/**
* 位置の比較に使う矩形上の基準点です。
*/

public enum RectAnchor 
{
	CENTER_OF_TARGET,NORTH_OF_TARGET,SOUTH_OF_TARGET,EAST_OF_TARGET,WEST_OF_TARGET,
	                 CENTER_OF_CURRENT,NORTH_OF_CURRENT,SOUTH_OF_CURRENT,EAST_OF_CURRENT,WEST_OF_CURRENT
	
}
