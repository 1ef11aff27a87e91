/*
 * Declares the same four constants as ResourceKind, as a separate type.
 */
package jp.telvifen.anime;

public enum ResourceTypeA {
    NOT_INIT,
    MODEL,
    IMAGE,
    MOVIE
}
