/*
 * Marker event with no fields; its type alone signals a video list refresh.
 */
package com.lorlaren.dyrs.life.pages.video.callback;

public class OnRefreshVideoListEvent {
}
