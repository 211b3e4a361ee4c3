/*
 * Holds the app's shared constants: integer request and result codes that pair a screen launch
 * with the reply it gets back, string keys under which values are passed and looked up, status
 * codes compared against server replies, and, in the nested PATH interface, relative endpoint
 * paths for server calls. Nothing here is computed; callers depend only on the literal values, so
 * changing one changes every comparison made against it. The two non-final static fields, WJ_UID
 * and USERNAME, are the only shared state that any code can reassign at run time.
 */
package com.lorlaren.dyrs.life.utils;

/**
 * Description: 常量
 */
public class Constants {
    /**
     * Request code 1 and result code 2 form one pair: the launching side sends 1 and checks for 2
     * on return, so both must change together.
     */
    public static final int SELECT_ADDRESS_REQUEST_CODE = 1;
    public static final int SELECT_ADDRESS_RESULT_CODE = 2;
    /**
     * Two list-loading modes, 0 for reloading from the start and 1 for appending the next page;
     * LOADMORE happens to equal SELECT_ADDRESS_REQUEST_CODE, which is harmless only because the
     * two are used in different contexts.
     */
    public static final int LOADFRESH = 0;
    public static final int LOADMORE = 1;
    /**
     * A literal Chinese label, so any check against it matches the exact text, character for
     * character.
     */
    public static final String FILTER_ALL = "全部城市";
    /**
     * Schedule types are strings "1", "2" and "3", not ints, so they must be compared with equals
     * rather than ==.
     */
    public static final String SCHEDULE_TYPE_DRIVER = "1";
    public static final String SCHEDULE_TYPE_PASSENGER = "2";
    public static final String SCHEDULE_TYPE_HISTORY = "3";
    /**
     * These keys use the full words "latitude" and "longitude", while LAT and LNG further down use
     * "lat" and "lng"; a value stored under one spelling is not found under the other.
     */
    public static final String PAGE = "page";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String VERSION = "version";
    public static final String SHOW_TITLE = "show_title";
    public static final String ENGINEER_TEAM_IDS = "engineer_team_ids";
    public static final String BUILDING_NAME = "building_name";

    /**
     * Interface members are implicitly public static final. Each path has no scheme, host or
     * leading slash, so the caller must supply the base address and the separating slash.
     */
    public interface PATH {
        String UPLOAD_IMAGE = "api/app/common/upload";
        String LOGIN = "api/app/login";
        String LOGOUT = "api/app/login_out";
        String ADD_USER_PUSH = "api/app/add_user_push";
        String LOGOUT_PUSH_OUT = "api/app/user_push_out";
        String GET_TEL_CODE = "api/app/common/telcode";
        String FAST_LOGIN = "api/app/fast_login";
        String FIND_PWD = "api/app/reset";
        String USER_INFO="api/app/user/info";
        String USER_UPDATE_INFO="api/app/user/update/info";
        String FETCH_APP_INFO = "api/app/common/app/info";
        String COMMON_APP_FIRST = "api/app/common/app/first";
        String FETCH_CITY_LIST = "api/app/common/city/list";
        String GET_CITY_ID_BY_BAIDU_CODE = "api/app/common/city/locate";
        String FETCH_CONFIG_LIST = "api/app/common/config/list";
        String USER_BUSINESS_CARD = "api/app/user/business/card";
        String POST_CREATE = "api/app/post/create";
        String POST_DELETE = "api/app/post/delete";
        /**
         * The UNUSED_GOODS_* paths sit under api/app/product, while the PRODUCT_* paths further
         * down sit under api/app/shop/product, so the two groups reach different endpoints despite
         * similar names.
         */
        String UNUSED_GOODS_LIST = "api/app/product/list";
        String UNUSED_GOODS_INFO = "api/app/product/info";
        String UNUSED_GOODS_CREATE = "api/app/product/create";
        String UNUSED_GOODS_EDIT = "api/app/product/update";
        String UNUSED_GOODS_DELETE = "api/app/product/delete";
        String ASK_HELP_LIST = "api/app/ask/list";
        String ASK_CREATE = "api/app/ask/create";
        String ASK_INFO = "api/app/ask/info";
        String ASK_DELETE = "api/app/ask/delete";
        String BANNER = "api/app/banner/list";
        String POST_LIKE_CREATE = "api/app/post/like/create";
        String POST_LIKE_CANCEL = "api/app/post/like/cancel";
        String INDEX_POST_LIST = "api/app/index/post/list";
        String INDEX_NEW_POST_LIST = "api/app/index/new/post/list";
        String POST_MORE = "api/app/post/more";
        String POST_LIST = "api/app/post/list";
        String POST_SET_IS_TOP = "api/app/post/set/istop";
        String INDEX_NEWS_ICON = "api/app/index/news/icon";
        /**
         * The value is the shop post list path, not a generic comment path; go by the string when
         * wiring a call.
         */
        String COMMENT_LIST = "api/app/shop/post/list";
        String NOTICE_INDEX = "api/app/user/notice/index";
        String NOTICE_SET_READ = "api/app/user/notice/set/read";

        String SIGN_INFO = "api/app/user/sign/info";
        String USER_SIGN = "api/app/user/sign";
        String COINS_LIST = "api/app/user/point/list";
        String COINS_RULES = "api/app/point/rule/info";
        String MY_ORDER_LIST = "api/app/user/order/list";
        String COMMENT_MINE_LIST = "api/app/user/comment/mine/list";
        String PRAISE_MINE_LIST = "api/app/user/like/mine/list";
        String MY_UNUSED_GOODS_LIST = "api/app/user/product/list";
        String UPDATE_PWD = "api/app/user/update/password";
        String USER_ASK_LIST = "api/app/user/ask/list";
        String USER_SET_PHONE_PWD = "api/app/user/set/phone/pwd";
        String BIND_PHONE = "api/app/user/bind/phone";

        String SIGN_ACTIVITY_LIST = "api/app/sign/activity/list";
        String SIGN_ACTIVITY_INFO = "api/app/sign/activity/info";
        String SIGN_ACTIVITY_SIGN = "api/app/sign/activity/sign";
        String SIGN_ACTIVITY_SIGN_LIST = "api/app/sign/activity/sign/list";

        String USER_FOLLOW = "api/app/user/follow";
        String USER_UNFOLLOW = "api/app/user/unfollow";
        String FOLLOW_LIST = "api/app/user/follow/list";
        String FOLLOW_PERSONAL_LIST = "api/app/user/follow/personal/list";
        String APP_USER_LIST = "api/app/user/list";
        String ORDERCOMMENT_POST_CREATE = "api/app/shop/order/comment/post";
        String POST_PRODUCT_COMMENT = "api/app/shop/order/comment";
        String PRODUCT_COMMENT_LIST = "api/app/shop/order/comment/list";

        /**
         * MALL_POST_CREATE and POST_MALL_COMMENT below resolve to the same string,
         * api/app/shop/post/create, so both constants reach the same endpoint.
         */
        String MALL_POST_CREATE = "api/app/shop/post/create";
        String MALL_POST_LIKE_CANCEL = "api/app/shop/post/like/cancel";
        String MALL_POST_LIKE_CREATE = "api/app/shop/post/like/create";
        String POST_MALL_COMMENT = "api/app/shop/post/create";

        String KNOWLEDGE_BASE_LIST = "api/app/knowledge/base/list";

        /**
         * APP_THEME_LIST equals THEME_LIST and APP_THREAD_LIST equals THREAD_LIST; editing one of
         * a pair leaves the other pointing at the old path.
         */
        String APP_THEME_LIST = "api/app/theme/list";
        String APP_THREAD_LIST = "api/app/thread/list";
        String APP_MEET_PICS_LIST = "api/app/meet/pics/list";
        String THREAD_CREATE = "api/app/thread/create";
        String THREAD_DELETE = "api/app/thread/delete";
        String THREAD_INFO = "api/app/thread/info";
        String THREAD_LIKE_CREATE = "api/app/thread/like/create";
        String THREAD_LIKE_CANCEL = "api/app/thread/like/cancel";
        String TOPIC_LIST = "api/app/topic/list";
        String TOPIC_INFO = "api/app/topic/info";
        String TOPIC_DYNAMIC_LIST = "api/app/user/topic/dynamic/list";
        String TOPIC_THEME = "api/app/topic/theme";
        String ANSWER_CREATE = "api/app/answer/create";
        String ANSWER_LIST = "api/app/answer/list";
        String ANSWER_ACCEPT = "api/app/answer/accept";
        String THEME_INFO = "api/app/theme/info";
        String THEME_LIST = "api/app/theme/list";
        String THEME_CREATE = "api/app/theme/create";
        String THEME_FOLLOW_CREATE = "api/app/theme/follow/create";
        String THEME_FOLLOW_CANCEL = "api/app/theme/follow/cancel";
        String POSITION_INFO = "api/app/post/position/info";
        String VIDEO_SAVE = "api/app/video/save";
        String VIDEO_LIST = "api/app/video/list";
        String VIDEO_INFO = "api/app/video/info";
        String VIDEO_PLAY_INFO = "api/app/video/play/info";
        String VIDEO_LIKE_CREATE = "api/app/video/like/create";
        String VIDEO_LIKE_CANCEL = "api/app/video/like/cancel";
        String VIDEO_COMMENT_CREATE = "api/app/video/comment/create";
        String VIDEO_COMMENT_LIST = "api/app/video/comment/list";
        String VIDEO_COMMENT_LIKE_CREATE = "api/app/video/comment/like/create";
        String VIDEO_COMMENT_LIKE_CANCEL = "api/app/video/comment/like/cancel";
        String VIDEO_COMMENT_REPLY_LIST = "api/app/video/comment/reply/list";
        String VIDEO_COMMENT_REPLY_CREATE = "api/app/video/comment/reply/create";
        String VIDEO_COMMENT_CANCEL = "api/app/video/comment/cancel";
        String VIDEO_REFRESH_UPLOAD_AUTH = "api/app/video/refresh/upload/auth";
        String VIDEO_CREATE_UPLOAD_AUTH = "api/app/video/create/upload/auth";
        /**
         * The path reads user/create/thread/list although the constant says join; the string, not
         * the name, decides which endpoint is called.
         */
        String USER_JOIN_THREAD = "api/app/user/create/thread/list";
        String USER_JOIN_TOPIC = "api/app/user/join/topic/list";
        String USER_JOIN_COMMENT = "api/app/user/join/comment/list";
        String USER_GIFT_LIST = "api/app/user/gift/list";

        /**
         * Same string as BOARD_LIST a few lines down.
         */
        String APP_BOARD_LIST = "api/app/board/list";
        String BOARD_INFO = "api/app/board/info";
        String BOARD_FOLLOW_CREATE = "api/app/board/follow/create";
        String BOARD_FOLLOW_CANCEL = "api/app/board/follow/cancel";
        String BOARD_LIST = "api/app/board/list";
        String APP_MESSAGE_CREATE = "api/app/message/create";
        String APP_MESSAGE_LIST = "api/app/message/list";
        String THREAD_REWARD_CREATE = "api/app/thread/reward/create";
        String THREAD_REWARD_LIST = "api/app/thread/reward/list";
        String APP_POST_SEARCH = "api/app/post/search";
        String THREAD_LIST = "api/app/thread/list";
        String THREAD_MODIFY = "api/app/thread/modify";
        String BOARD_DYNAMIC_LIST = "api/app/user/board/dynamic/list";
        String GIVE_GIFT = "api/app/birthday/give/gift";
        String BIRTHDAY_LIST = "api/app/birthday/list";

        String PRODUCT_LIST = "api/app/shop/product/list";
        String PRODUCT_PAY_INFO = "api/app/shop/product/pay/info";
        String PRODUCT_INFO = "api/app/shop/product/info";
        /**
         * Despite its name this points at the shop order create path.
         */
        String PRODUCT_CREATE = "api/app/shop/order/create";
        String TRIP_LIST = "api/app/trip/list";
        String TRIP_CREATE = "api/app/trip/create";
        String TRIP_HISTORY_LIST = "api/app/trip/history/list";
        String TRIP_RESULT_CREATE = "api/app/trip/result/create";
        String WORKMATE_DYNAMIC_LIST = "api/app/user/workmate/dynamic/list";

        String MEAL_CREATE = "api/app/meal/create";
        String MEAL_LIST = "api/app/meal/list";
        String MEAL_CONFIG_LIST = "api/app/meal/config/list";

        String NEWS_LIST = "api/app/news/list";
        String NEWS_INFO = "api/app/news/info";
        String NEWS_COMMENT_LIST = "api/app/news/comment/list";
        String NEWS_COMMENT_CREATE = "api/app/news/comment/create";

        String ACTIVITY_LIST = "api/app/activity/list";
        String ACTIVITY_INFO = "api/app/activity/info";
        String ACTIVITY_SIGN = "api/app/activity/sign";
        String ACTIVITY_SIGN_LIST = "api/app/activity/sign/list";
        String NEWS_COMMENT_LIKE_CREATE = "api/app/news/comment/like/create";
        String NEWS_COMMENT_LIKE_CANCEL = "api/app/news/comment/like/cancel";

        String JOB_CREATE = "api/app/job/create";
        String JOB_DELETE = "api/app/job/delete";
        String JOB_INFO = "api/app/job/info";
        String JOB_LIST = "api/app/job/list";
        String JOB_MANAGE_LIST = "api/app/job/manage/list";
        String JOB_UPDATE = "api/app/job/update";

        //年会狂嗨
        String SHAKE_AWARD_SIGNIN = "annual/shakeAward/apply";
        /**
         * These paths start with annual/ instead of api/app/, so they form a separate root under
         * whatever base address the caller adds.
         */
        String SHAKE_AWARD_INFO = "annual/shakeAward/info";
        String SHAKE_AWARD_STATUS = "annual/shakeAward/status";
        String SHAKE_AWARD_ISAPPLY = "annual/shakeAward/isApply";
        String ANNUAL_MEETING_ACTIVITY_LIST = "annual/common/activity/list";
        String RED_PACKET_GET = "annual/redPacket/get";
        String RED_PACKET_INFO = "annual/redPacket/info";
        String RED_PACKET_STATUS = "annual/redPacket/status";
    }

    /**
     * Written in hex; 0x323 is 803 in decimal. Like the other hex codes here it fits within 16
     * bits, which Android requires of request codes sent through support-library activities and
     * fragments.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 0x323;
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String LOCATIONSTR = "userLocation";
    public static final String AREA_ID = "area_id";
    /**
     * The key string is "admin_user_id", which differs from the constant name; anything reading
     * this value must use the string exactly.
     */
    public static final String USER_BASE_ID = "admin_user_id";
    public static final String CLUE_SOURCE_ID = "clue_source_id";
    public static final String BAIDU_CITY_ID = "baidu_city_id";
    public static final String CLUE_SOURCE_NAME = "clue_source_name";
    public static final String COMPANY_ID = "company_id";
    public static final String STYLE_ID = "style_id";
    public static final String TYPE_ID = "type_id";
    public static final String PROVINCE_ID = "province_id";
    public static final String CITY_ID = "city_id";
    /**
     * Unlike most keys here this one is camelCase, as are "userLocation", "isGuided" and
     * "transformHasPhone", so they cannot be rebuilt by converting names to snake_case.
     */
    public static final String CITY_NAME = "cityName";
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String CONTACT = "contact";
    public static final String EMPLOYEE_TYPE = "employee_type";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_NAME = "address_name";
    /**
     * Server status codes are strings, so a reply's code must be compared with equals; "1000"
     * means success, and "1004" is named RESPONSE_RELOGIN.
     */
    public static final String RESPONSE_OK = "1000";
    public static final String RESPONSE_ERROR = "1001";
    public static final String DEVICE_CODE_ERROR = "2001";
    public static final String RESPONSE_RELOGIN = "1004";
    public static final String RESPONSE_NO_PERMISSIONS = "1005";
    public static final String RESPONSE_NO_CLUE = "1400";
    public static final String RESPONSE_REPEAT = "1401";
    public static final String PROVINCE_NAME = "province_name";
    public static final String CITY = "city";
    public static final String SELECTED_EMPLOYEE_ID = "selected_employee_id";
    public static final String SELECTED_EMPLOYEE_POSITION = "selected_employee_position";
    public static final String CLUE_FROM_ID = "clue_from_id";
    public static final String CLUE_FROM_NAME = "clue_from_name";
    public static final String CLUE_HEAD = "clue_head";
    public static final String CLUE_IS_APPEAL = "clue_is_appeal";
    public static final String LANDLORD_NAME = "land_lord_name";
    public static final String CLUE_APPLY_ID = "clue_apply_id";
    public static final String LOCATION = "location";
    public static final String IS_AGREE = "is_agree";
    public static final String TEAM_MEMBER_ID = "team_member_id";
    public static final String TRANSFORM_HAS_PHONE = "transformHasPhone";
    public static final String PRICE_ID = "price_id";
    /**
     * The values 17 and 18 are also used by SEARCH_ADDRESS_REQUEST_CODE and
     * SEARCH_ADDRESS_RESULT_CODE, so a screen that starts both flows cannot tell their replies
     * apart by code alone.
     */
    public static final int SELECT_TOPIC_PAGE = 17;
    public static final int SELECT_TOPIC_RESULT_CODE = 18;
    public static final int SELECT_CONTACT_REQUEST = 0x124;
    public static final int SELECT_CLUE_SOURCE = 0x117;
    public static final int SELECT_CITY_REQUEST = 0x114;
    public static final String ISGUIDED = "isGuided";
    public static final String CLUE_ID = "clue_id";
    /**
     * Not final, so any code can reassign it at run time, and every later reader sees the new
     * value.
     */
    public static String WJ_UID = "wj_uid";
    public static final int SELECT_EMPLOYEE_POSITION_REQUEST = 0x116;
    public static final String CLUE_POSITION = "clue_position";
    public static final int SELECT_MOVE_TO_EMPLOYEE_REQUEST = 0x115;
    public static final int CALENDAR_PERMISSION_REQUEST = 0x125;
    public static final String EDIT_BILL = "edit_bill";

    public static final int SEARCH_ADDRESS_REQUEST_CODE = 17;
    public static final int SEARCH_ADDRESS_RESULT_CODE = 18;
    /**
     * Male is 2 and female is 1; code that compares raw numbers instead of these constants will
     * swap them if it assumes the opposite order.
     */
    public static final int SEX_MALE = 2;
    public static final int SEX_FEMALE = 1;
    public static final int MODIFY_INFO_RESULT = 16;
    public static final int EXPENSES_ADAPTER_HOME = 128;
    public static final int EXPENSES_ADAPTER_DETAIL = 129;

    /**
     * The image and camera codes 34 to 39 are all distinct, so one result handler can switch over
     * them without overlap.
     */
    public static final int CROP_RESULT_CODE = 36;
    public static final int REQUEST_CODE_PICK_IMAGE = 34;
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 35;
    public static final int REQUEST_CAMERA_CODE = 37;
    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 38;
    public static final int REQUEST_EXTERNAL_STORAGE_CODE_FOR_SHARE = 39;

    public static final String PROJECT_COVER = "project_cover";
    public static final int REQUEST_CODE_SELECT_PROJECT = 57;

    public static final String USER_KEY = "USER_KEY";
    /**
     * Not final and never initialised here, so it is null until some code assigns it; readers must
     * handle that.
     */
    public static String USERNAME;

    public static final String BOOK_ITEM_DATA = "book_item_data";
    public static final int RESULT_2_PROJECT_BOOK_DETAIL_ACTIVITY = 132;
    public static final String CLEAR_CLUE_RELATE = "clear_clue_relate";
    public static final int RELEVANCE_CLUE_REQUEST = 1096;

    public static final String PROJECT_SHOW_TITLE = "project_show_title";
    public static final String PROJECT_SHOW_SUB_TITLE = "project_show_sub_title";

    public static final String PAGE_TOPIC = "page_topic";
    public static final int REQUEST_BUILDING = 1093;
    public static final String REQUEST_BUILDING_KEY = "request_building_key";
    public static final int REQUEST_CONTENT_TEXT = 1094;
    public static final String IS_MANUAL_BUILDING = "is_manual_building";

    public static final int RESULT_SMART_EDIT_PROJECT = 134;
    public static final String PROJECT_STATUS_STAGE = "project_status";
    public static final String PROJECT_RAND_COVER = "project_rand_cover";
    public static final String PAGE_TRIBE = "page_tribe";
    public static final String PAGE_WORKMATE = "page_workmate";


    /**
     * The page size is the string "24", ready to send as text; arithmetic on it first needs
     * parsing.
     */
    public static final String PAGE_SIZE = "24";
}
