package jp.telvifen.anime.ctrl;

/**
 * Actions dispatched by ClipboardController.runAction. STRETCH has no case there.
 */
public enum ClipAction {
    /** Cut */
    CUT,
    /** Copy */
    COPY,
    /**  Delete*/
    DELETE,
    /** Stretch */
    STRETCH
    
}
