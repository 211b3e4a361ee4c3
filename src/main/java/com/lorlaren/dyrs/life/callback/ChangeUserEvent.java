package com.lorlaren.dyrs.life.callback;

/**
 * 切换用户事件标识
 */
public class ChangeUserEvent {
}
