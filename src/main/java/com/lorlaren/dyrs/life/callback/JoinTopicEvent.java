package com.lorlaren.dyrs.life.callback;

/**
 * Description:添加家族主题的事件
 */
public class JoinTopicEvent {
}
