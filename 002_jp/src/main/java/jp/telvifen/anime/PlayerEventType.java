/*
 * Event kinds handled by handlePlayerEvent; the last three carry their value as the event source.
 */
package jp.telvifen.anime;

public enum PlayerEventType {


    PLAY_EVENT,
    STOP_EVENT,
    STEP_FORE_EVENT,
    STEP_BACK_EVENT,
    FORE_EVENT,
    BACK_EVENT,


    PLAY_RATE_EVENT,
    PLAY_QUALITY_EVENT,
    PLAY_REPEAT_EVENT
}
