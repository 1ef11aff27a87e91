/*
 * Enumerates three drag kinds for this package: START, END and SLIDE.
 */
package jp.lanlanex.movie.ui.timeline.header;

enum DragMode { START, END, SLIDE };
