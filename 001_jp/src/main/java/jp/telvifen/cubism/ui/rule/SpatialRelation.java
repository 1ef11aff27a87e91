/*
 * Kinds of position test that SpatialRule.score can apply between a region and its target.
 */
package jp.telvifen.cubism.ui.rule;

/**
* 対象との位置関係の種類です。
*/

enum SpatialRelation 
{
	WEST_OF,EAST_OF,SOUTH_OF,NORTH_OF,INSIDE_OF,OUTSIDE_OF,INTERSECT,NEAR_X,NEAR_Y
}
