/*
 * Names three screen modes; the enum carries no data or behaviour.
 */
package jp.telvifen.anime.ctrl;

public enum ScreenMode {
    FULL,
    WORKSPACE,
    ONE_FRAME;

    private ScreenMode() {
    }
}
