package com.lorlaren.dyrs.life.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalSquareActivity;
import com.lorlaren.dyrs.life.pages.main.message.MessageCenterActivity;
import com.lorlaren.dyrs.life.pages.main.SignInActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunDetailActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunSignInDetailActivity;
import com.lorlaren.dyrs.life.pages.main.birth.BirthDayActivity;
import com.lorlaren.dyrs.life.pages.main.birth.GiftListActivity;
import com.lorlaren.dyrs.life.pages.main.help.AskHelpActivity;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.HitchhikingActivity;
import com.lorlaren.dyrs.life.pages.mall.DongCoinRulesActivity;
import com.lorlaren.dyrs.life.pages.mall.DongCoinsActivity;
import com.lorlaren.dyrs.life.pages.mall.DyMallActivity;
import com.lorlaren.dyrs.life.pages.mall.GoodsDetailActivity;
import com.lorlaren.dyrs.life.pages.mall.MyOrderActivity;
import com.lorlaren.dyrs.life.pages.mall.ProductDetailActivity;
import com.lorlaren.dyrs.life.pages.mall.UnusedGoodsActivity;
import com.lorlaren.dyrs.life.pages.mine.PersonCardActivity;
import com.lorlaren.dyrs.life.pages.mine.points.ActivityListActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentDetailActivity;

/**
 * Opens the screen an app route names. Pushes, banners and activities carry routes such as
 * "dyrs://app/coin_detail" or "shop_detail?id=12": the last path segment names the screen, with
 * the page ids of AppEventsUtil less their "page_" prefix as names (coin_detail is
 * page_coin_detail), and the query's "id" picks the item. Each screen is started through its own
 * start method. Routes: main_tab_homepage, main_tab_follow, main_tab_job, coin_detail, coin_rele,
 * sign, message_center, activity_root, activity_detail?id, activity_sign?id, shop_list,
 * shop_detail?id, my_order_list, sale_list, sale_detail?id, talents_list, talents_detail?id,
 * new_detail?id(&type), topic_ground, topic_detail?id, topic_theme_list?id, tribe_ground,
 * tribe_detail?id, tribe_content_detail?id, help_root, hitch_root, birthday_bless_list,
 * birthday_my_gift_root, promotion_list, business_card?id.
 */
public class ModularJumpUtil {

    /**
     * Opens the screen of the route; a web address naming no screen opens in the web page.
     * Returns false (and does nothing) for an empty or unknown route, or a detail route without
     * its id.
     */
    public static boolean modularJump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String name = getRouteName(url);
        String id = getParam(url, "id");
        // 0 when the id is absent, not plain digits, or longer than 9 digits, so every "intId <=
        // 0" check rejects all of these.
        int intId = toInt(id);
        // Every case below starts from c, except the sign case when the caller passed an activity.
        Context c = startable(context);
        // name is never null; at worst it is "" (e.g. for "  "), which falls to default and
        // returns false.
        switch (name) {
            case "main_tab_homepage":
                MainActivity.startActivity(c, 0, 0);
                return true;
            case "main_tab_follow":
                MainActivity.startActivity(c, 1, 0);
                return true;
            case "main_tab_job":
                MainActivity.startActivity(c, 3, 0);
                return true;
            case "coin_detail":
                DongCoinsActivity.startActivity(c);
                return true;
            case "coin_rele":
                DongCoinRulesActivity.startActivity(c);
                return true;
            case "sign":
                // SignInActivity's start method takes an Activity. Without one, a plain intent is
                // sent through the wrapper, which adds FLAG_ACTIVITY_NEW_TASK.
                if (context instanceof Activity) {
                    SignInActivity.startActivity((Activity) context);
                } else {
                    c.startActivity(new Intent(c, SignInActivity.class));
                }
                return true;
            case "message_center":
                MessageCenterActivity.startActivity(c);
                return true;
            case "activity_root":
                FunActivity.startActivity(c);
                return true;
            case "activity_sign":
                // Text ids are passed on as given; only their presence is checked.
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                FunSignInDetailActivity.startActivity(c, id);
                return true;
            case "activity_detail":
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                FunDetailActivity.startActivity(c, id);
                return true;
            case "shop_list":
                DyMallActivity.startActivity(c);
                return true;
            case "shop_detail":
                // Number ids must be positive: "id=0", "id=abc" and a missing id all return false.
                if (intId <= 0) {
                    return false;
                }
                ProductDetailActivity.startActivity(c, intId);
                return true;
            case "my_order_list":
                MyOrderActivity.startActivity(c);
                return true;
            case "sale_list":
                UnusedGoodsActivity.startActivity(c);
                return true;
            case "sale_detail":
                if (intId <= 0) {
                    return false;
                }
                GoodsDetailActivity.startActivity(c, intId);
                return true;
            case "talents_list":
                RecruitmentActivity.startActivity(c);
                return true;
            case "talents_detail":
                if (intId <= 0) {
                    return false;
                }
                RecruitmentDetailActivity.startActivity(c, intId);
                return true;
            case "new_detail":
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                // A missing or non-numeric type is passed as 0.
                NewsDetailActivity.startActivity(c, id, toInt(getParam(url, "type")));
                return true;
            case "topic_ground":
                TopicSquareActivity.startActivity(c);
                return true;
            case "topic_detail":
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                TopicDetailActivity.startActivity(c, id, "");
                return true;
            case "topic_theme_list":
                if (intId <= 0) {
                    return false;
                }
                TopicThemeDetailActivity.startActivity(c, intId);
                return true;
            case "tribe_ground":
                TribalSquareActivity.startActivity(c);
                return true;
            case "tribe_detail":
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                TribalDetailActivity.startActivity(c, id);
                return true;
            case "tribe_content_detail":
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                ContentDetailActivity.startActivity(c, id);
                return true;
            case "help_root":
                AskHelpActivity.startActivity(c);
                return true;
            case "hitch_root":
                HitchhikingActivity.startActivity(c);
                return true;
            case "birthday_bless_list":
                BirthDayActivity.startActivity(c);
                return true;
            case "birthday_my_gift_root":
                GiftListActivity.startActivity(c);
                return true;
            case "promotion_list":
                ActivityListActivity.startActivity(c);
                return true;
            case "business_card":
                if (intId <= 0) {
                    return false;
                }
                PersonCardActivity.startActivity(c, intId);
                return true;
            default:
                // A web address that names no screen opens as a web page.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    WebViewActivity.startActivity(c, url, "详情", "");
                    return true;
                }
                return false;
        }
    }

    /** The route's screen name: its last path segment, without query or fragment. */
    static String getRouteName(String url) {
        String path = url.trim();
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // With no '/' the index is -1, so a bare "sign" is returned whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A query parameter of the route, or null. Works for "scheme://host/x?k=v" and "x?k=v". */
    static String getParam(String url, String key) {
        // Only the first '?' starts the query; any later '?' belongs to the values.
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = url.substring(start + 1);
        int end = query.indexOf('#');
        if (end >= 0) {
            query = query.substring(0, end);
        }
        // The first pair with the key wins. A pair without "=" or with an empty name is skipped,
        // and "id=" gives "".
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return android.net.Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    /**
     * A context the screens' start methods can start from: an activity as it is, any other
     * context (a push arrives on the application's) wrapped so its starts get FLAG_ACTIVITY_NEW_TASK.
     */
    static Context startable(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        // Android refuses to start an activity from a non-activity context unless the intent has
        // FLAG_ACTIVITY_NEW_TASK; the wrapper adds it to every start made through it.
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                super.startActivity(intent);
            }
        };
    }

    /**
     * -1 when neither character occurs, otherwise the earlier index.
     */
    private static int indexOfAny(String s, char a, char b) {
        int ia = s.indexOf(a);
        int ib = s.indexOf(b);
        if (ia < 0) {
            return ib;
        }
        if (ib < 0) {
            return ia;
        }
        return Math.min(ia, ib);
    }

    private static int toInt(String value) {
        // At most 9 digits, so parseInt cannot overflow. A sign ("+5", "-3") or any other
        // character gives 0.
        if (value == null || !value.trim().matches("\\d{1,9}")) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }
}
