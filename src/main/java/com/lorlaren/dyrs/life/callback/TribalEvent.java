package com.lorlaren.dyrs.life.callback;

/**
 * 帖子动态事件类
 */
public class TribalEvent {

}
