package com.lorlaren.dyrs.life.callback;

/**
 * 删除提问
 */
public class AskDeleteEvent {
}
