/*
 * Picks the license key dialog's description; only TRIAL_EXPIRED has distinct text.
 */
package jp.telvifen.cubism.ui.activation;

enum MessageKind {
    /** 試用期間切れ */
    TRIAL_EXPIRED,

    /** 使用期限切れ*/
    TERM_EXPIRED,

    NORMAL_MESSAGE
}
