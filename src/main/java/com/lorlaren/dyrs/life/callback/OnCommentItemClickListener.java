package com.lorlaren.dyrs.life.callback;

/**
 * commentPos is a list index. The other ints are identifiers.
 */
public interface OnCommentItemClickListener {
    /**
     * 点击回复列表的某项回复事件
     *
     * @param commentPos 回复的索引
     * @param replayId   回复哪条回复
     * @param ArticalId  回复的哪篇文章
     * @param replayName 回复的 user name
     */
    void onItemClickContent(int commentPos, int replayId, int ArticalId, String replayName);

    /**
     * 点击回复列表中的跳转到文章的事件
     *
     * @param commentPos 回复的索引
     * @param ArticalId  回复ID
     */
    void onItemRefClick(int commentPos, int ArticalId);

    /**
     * 点击回复列表中的用户事件
     *
     * @param commentPos 回复的索引
     * @param userId     会员ID
     */
    void onItemUserClick(int commentPos, int userId);

}
