package com.lorlaren.dyrs.life.callback;

/**
 * 提问
 */
public class AskEvent {
}
