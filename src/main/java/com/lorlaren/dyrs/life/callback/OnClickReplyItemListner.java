package com.lorlaren.dyrs.life.callback;

/**
 * Positions are list indexes: first-level reply, second-level reply and the parent comment list.
 */
public interface OnClickReplyItemListner {
  /**
   * 点击回复列表的某项回复事件
   *
   * @param firRepPos  一级回复的位置
   * @param secRepPos  二级回复的位置
   * @param commentPos 父列表的位置
   * @param replayName 回复的 user name
   */
  void onItemClickContent(int firRepPos, int secRepPos, int commentPos, String replayName);

  /**
   * 点击回复列表中的跳转到文章的事件
   *
   * @param secRepPos  二级回复的位置
   * @param commentPos 一级回复的位置
   */
  void onItemRefClick(int secRepPos, int commentPos);

  /**
   * 点击回复列表中的用户事件
   *
   * @param secRepPos  二级回复的位置
   * @param commentPos 一级回复的位置
   */
  void onItemUserClick(int secRepPos, int commentPos);


  /**
   * 更多回复
   *
   * @param commentPos 一级回复的位置
   */
  void onClickMoreReply(int commentPos);
}
