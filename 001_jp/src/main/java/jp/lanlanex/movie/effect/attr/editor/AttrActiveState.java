/*
 * Three-way summary of whether a group's attributes are all active, mixed, or all inactive.
 */
package jp.lanlanex.movie.effect.attr.editor;

public enum AttrActiveState {
    ALL_ACTIVE,
    NOT_ALL_ACTIVE,
    ALL_INACTIVE
}
