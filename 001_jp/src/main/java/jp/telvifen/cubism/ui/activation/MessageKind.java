/*
 * Selects the subtitle in TextEditorDialog; only TRIAL_EXPIRED gets a subtitle different from the
 * others.
 */
package jp.telvifen.cubism.ui.activation;

enum MessageKind {
    TRIAL_EXPIRED, 
    TERM_EXPIRED,
    NORMAL_MESSAGE
}
