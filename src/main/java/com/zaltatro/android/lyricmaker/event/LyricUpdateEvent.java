/*
 * Empty marker class with no fields; its type alone identifies the event.
 */
package com.zaltatro.android.lyricmaker.event;

public class LyricUpdateEvent {
}
