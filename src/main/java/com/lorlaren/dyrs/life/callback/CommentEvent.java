package com.lorlaren.dyrs.life.callback;

/**
 * 评论文章
 */
public class CommentEvent {
}
