/*
 * Holds only string constants, with no logic or state; the comments group them into page ids,
 * event ids and id field names. Each value is its constant name in lowercase, minus any KEY_
 * prefix, and every PAGE_ value starts with page_. No two constants share a value, so a value maps
 * back to one constant. As static final String literals they are inlined by the Java compiler into
 * the classes that read them, so changing a value requires recompiling those classes.
 */
package com.lorlaren.dyrs.life.utils;

public class AppEventsUtil {
    //PageId
    public static final String PAGE_MAIN_TAB_HOMEPAGE = "page_main_tab_homepage";
    /**
     * The main-tab page ids share the page_main_tab_ prefix.
     */
    public static final String PAGE_MAIN_TAB_FOLLOW = "page_main_tab_follow";
    public static final String PAGE_MAIN_TAB_JOB = "page_main_tab_job";
    //事件ID（常量标识）
    public static final String PARENT_POST_ID = "parent_post_id";
    /**
     * These values all end in _id, like the KEY_ constants further down, even though they carry no
     * KEY_ prefix.
     */
    public static final String THEME_TOPIC_ID = "theme_topic_id";
    public static final String TRIBE_ID = "tribe_id";
    public static final String THREAD_ID = "thread_id";
    public static final String REF_USER_ID = "ref_user_id";
    public static final String COMMENT_ID = "comment_id";
    //事件ID
    public static final String TOPIC_COMMON_LIKE = "topic_common_like";
    /**
     * Each _LIKE id in this group has a _CANCEL_LIKE partner with the same prefix, for topic,
     * theme topic and post.
     */
    public static final String TOPIC_COMMON_CANCEL_LIKE = "topic_common_cancel_like";
    public static final String TOPIC_COMMON = "topic_common";
    public static final String THEME_TOPIC_COMMON_LIKE = "theme_topic_common_like";
    public static final String THEME_TOPIC_COMMON_CANCEL_LIKE = "theme_topic_common_cancel_like";
    public static final String THEME_TOPIC_COMMON = "theme_topic_common";
    public static final String POST_COMMON_LIKE = "post_common_like";
    public static final String POST_COMMON_CANCEL_LIKE = "post_common_cancel_like";
    public static final String POST_COMMON = "post_common";
    /**
     * Unlike the cancel-like ids, this value writes cancel and join with no underscore between
     * them, as tribe_canceljoin.
     */
    public static final String TRIBE_CANCELJOIN = "tribe_canceljoin";
    public static final String TRIBE_PUBLISH_POST = "tribe_publish_post";
    public static final String TRIBE_JOIN = "tribe_join";
    //PageId
    public static final String PAGE_MY_PERSONAL = "page_my_personal";
    public static final String PAGE_OTHER_PERSONAL = "page_other_personal";
    //事件ID（常量标识）
    public static final String TYPE = "type";
    //事件ID
    public static final String TOPIC_FOLLOW = "topic_follow";
    /**
     * Paired with TOPIC_FOLLOW. POST_LIKE and POST_CANCEL_LIKE below lack the COMMON segment of
     * POST_COMMON_LIKE, so their values stay distinct.
     */
    public static final String TOPIC_UNFOLLOW = "topic_unfollow";
    public static final String POST_LIKE = "post_like";
    public static final String POST_CANCEL_LIKE = "post_cancel_like";
    //PageId
    public static final String PAGE_CITY_SELECT = "page_city_select";

    //PageId
    public static final String PAGE_ACCOUNT_EDIT = "page_account_edit";
    public static final String PAGE_ACCOUNT_EDIT_USERINFO = "page_account_edit_userinfo";
    public static final String PAGE_ACCOUNT_MODIFY_PWS = "page_account_modify_pws";
    public static final String PAGE_ACCOUNT_BIND_PHONE = "page_account_bind_phone";
    //PageId
    public static final String PAGE_NEW_LIST = "page_new_list";
    public static final String PAGE_NEW_DETAIL = "page_new_detail";
    //PageId
    public static final String PAGE_FORUM_LIST = "page_forum_list";

    //PageId
    public static final String PAGE_HELP_ROOT = "page_help_root";
    public static final String PAGE_HELP_MY = "page_help_my";
    public static final String PAGE_HELP_DETAIL = "page_help_detail";
    //PageId
    public static final String PAGE_MESSAGE_CENTER = "page_message_center";
    public static final String PAGE_MESSAGE_COMMENT = "page_message_comment";
    public static final String PAGE_MESSAGE_LIKE = "page_message_like";
    //PageId
    public static final String PAGE_SIGN = "page_sign";
    public static final String PAGE_FOLLOW_ME = "page_follow_me";
    public static final String PAGE_FOLLOW_MORE_FOCUS = "page_follow_more_focus";
    public static final String PAGE_PROMOTION_LIST = "page_promotion_list";
    public static final String PAGE_PROMOTION_BONUS = "page_promotion_bonus";
    public static final String PAGE_PROMOTION_LOTTERY = "page_promotion_lottery";
    //PageId
    public static final String PAGE_BUSINESS_CARD = "page_business_card";
    public static final String PAGE_MY_ORDER_LIST = "page_my_order_list";
    public static final String PAGE_REPLAY_LIST = "page_replay_list";
    public static final String PAGE_BIRTHDAY_MY_GIFT_ROOT = "page_birthday_my_gift_root";
    public static final String PAGE_FOLLOW_TOPIC_LIST = "page_follow_topic_list";
    public static final String PAGE_MY_FEEDBACK = "page_my_feedback";
    public static final String PAGE_MY_FEEDBACK_ADD = "page_my_feedback_add";
    //PageId
    public static final String PAGE_MINE_JOIN_US_LIST = "page_mine_join_us_list";


    //PageId
    public static final String PAGE_TOPIC_ADD = "page_topic_add";
    public static final String PAGE_TOPIC_DETAIL = "page_topic_detail";
    public static final String PAGE_TOPIC_GROUND = "page_topic_ground";
    public static final String PAGE_TOPIC_SEARCH_LIST = "page_topic_search_list";
    public static final String PAGE_TOPIC_SELECT = "page_topic_select";
    public static final String PAGE_TOPIC_THEME_LIST = "page_topic_theme_list";
    public static final String PAGE_TOPIC_THEME_MORE = "page_topic_theme_more";
    /**
     * Listed with the topic pages, but its value starts with page_site_ rather than page_topic_.
     */
    public static final String PAGE_SITE_TOPIC_LIST = "page_site_topic_list";

    //PageId
    public static final String PAGE_TRIBE_ADD = "page_tribe_add";
    public static final String PAGE_TRIBE_CONTENT_DETAIL = "page_tribe_content_detail";
    public static final String PAGE_TRIBE_DETAIL = "page_tribe_detail";
    public static final String PAGE_TRIBE_GROUND = "page_tribe_ground";
    public static final String PAGE_TRIBE_LIST = "page_tribe_list";
    public static final String PAGE_TRIBE_POSTCOMMON_ADD = "page_tribe_postcommon_add";
    public static final String PAGE_TRIBE_REWARD_RANK = "page_tribe_reward_rank";

    //PageId
    public static final String PAGE_HITCH_PUBLIST_ROOT = "page_hitch_publist_root";
    public static final String PAGE_HITCH_ROOT = "page_hitch_root";

    //PageId
    public static final String PAGE_COIN_DETAIL = "page_coin_detail";
    public static final String PAGE_COIN_RELE = "page_coin_rele";


    //PageId
    public static final String PAGE_ACTIVITY_DETAIL = "page_activity_detail";
    public static final String PAGE_ACTIVITY_SIGN_UP_USER = "page_activity_sign_up_user";
    public static final String PAGE_ACTIVITY_ROOT = "page_activity_root";


    //PageId
    public static final String PAGE_SHOP_DETAIL = "page_shop_detail";
    public static final String PAGE_SHOP_LIST = "page_shop_list";

    //PageId
    public static final String PAGE_TALENTS_ADD = "page_talents_add";
    public static final String PAGE_TALENTS_DETAIL = "page_talents_detail";
    public static final String PAGE_TALENTS_EDIT = "page_talents_edit";
    public static final String PAGE_TALENTS_LIST = "page_talents_list";
    //事件ID（常量标识）
    public static final String KEY_ASK_ID = "ask_id";
    /**
     * As with every KEY_ constant, the value drops the key_ part, so KEY_BOARD_ID is board_id.
     */
    public static final String KEY_BOARD_ID = "board_id";

    /**
     * Sits after the field-name group, yet it is a page id with the page_ prefix.
     */
    public static final String PAGE_ENTRANCE_GUARD = "page_entrance_guard";


    //PageID
    public static final String PAGE_SALE_ADD = "page_sale_add";
    public static final String PAGE_SALE_DETAIL = "page_sale_detail";
    public static final String PAGE_SALE_EDIT = "page_sale_edit";
    public static final String PAGE_MY_SALE_LIST = "page_my_sale_list";
    public static final String PAGE_SALE_LIST = "page_sale_list";
    //事件ID
    public static final String KEY_SALE_ID = "sale_id";
    /**
     * Differs from PARENT_POST_ID, whose value is parent_post_id.
     */
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_NEWS_ID = "news_id";
    public static final String KEY_TYPE_ID = "type_id";
    /**
     * Differs from THEME_TOPIC_ID, whose value is theme_topic_id.
     */
    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_TALENTS_ID = "talents_id";


    //pageID
    public static final String PAGE_COLLEAGUES_LIST = "page_colleagues_list";

    //pageID
    public static final String PAGE_BIRTHDAY_BLESS_LIST = "page_birthday_bless_list";

}
