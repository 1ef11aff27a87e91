/*
 * Summarizes whether all, some or none of a group's attributes are active.
 */
package jp.lanlanex.movie.effect.attr.ui;

public enum ActiveState {
	ALL_ACTIVE, NOT_ALL_ACTIVE, ALL_INACTIVE
}
