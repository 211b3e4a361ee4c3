package com.lorlaren.dyrs.life.callback;

/**
 * 关注
 */
public class AttentionEvent {
}
