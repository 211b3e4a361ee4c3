package com.lorlaren.dyrs.life.callback;

/**
 * 提问成功
 */
public class AskSuccessEvent {
}
