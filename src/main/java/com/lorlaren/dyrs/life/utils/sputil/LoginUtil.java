/*
 * Keeps the login session in the login_sp preferences file: the login result and user as JSON
 * strings, the phone-binding state as an int, and the last username. getUserId, getAppToken and
 * isUserLogin are all derived from getLoginResult. Every write goes through commit, so it is on
 * disk when the call returns. The phone, email and password checks are pure regex functions that
 * never touch storage.
 */
package com.lorlaren.dyrs.life.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtil {
    private static final String TAG = LoginUtil.class.getSimpleName();
    private static String LOGIN_SP = "login_sp";
    private static String IS_BIND_PHONE = "is_bind_phone";
    private static String LAST_USERNAME = "last_username";

    public static final String LOGIN_RESULT = "login_result";
    public static final String USER_INFO = "user_info";// 用户信息

    /**
     * Clears every key in login_sp, including the last username.
     */
    public static void deleteAll(Context mContext) {
        SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.clear();
        editor.commit();
    }

    public static void deleteAllWithoutLastUserName(Context mContext) {
        // Read before the clear, since clear plus commit would erase it.
        String lastUsername = getLastUsername(mContext);
        SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.clear();
        editor.commit();

        // The same editor is reused after its first commit. This second put and commit writes the
        // username back, so for a moment the file holds no keys at all.
        editor.putString(LAST_USERNAME, lastUsername);
        editor.commit();
    }

    /**
     * Stored as an int under IS_BIND_PHONE; getBindState returns 0 when nothing is saved or the
     * read fails.
     */
    public static void saveBindState(Context context, int isBindPhone) {
        putData(context, IS_BIND_PHONE, isBindPhone);
    }

    public static int getBindState(Context context) {
        try {
            return context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE).getInt(IS_BIND_PHONE, 0);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return 0;
    }

    /* 保存用户信息 */
    public static void saveUserInfo(Context mContext, User userInfo) {
        putData(mContext, USER_INFO, JsonConverter.toJsonString(userInfo));
    }

    /* 获取用户信息 */
    public static User getUserInfo(Context mContext) {
        // Any exception from reading or parsing is logged and turned into null.
        try {
            SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            return JsonConverter.parseObjectFromJsonString(loginSP.getString(USER_INFO, ""), User.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Both putData overloads write to login_sp through commit, which blocks until the value is
     * written.
     */
    public static void putData(Context mContext, String key, String value) {
        SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putData(Context mContext, String key, int value) {
        SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 通过键获取值
     */
    public static String getValueByKey(Context mContext, String key) {
        // Returns an empty string when the key is absent. A key holding an int, such as
        // IS_BIND_PHONE, makes getString throw ClassCastException, and that is not caught here.
        SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        return loginSP.getString(key, "");
    }

    /* 保存用户登录信息 */
    public static void saveLoginResult(Context mContext, LoginResult loginResult) {
        putData(mContext, LOGIN_RESULT, JsonConverter.toJsonString(loginResult));
    }

    /* 获取用户登录信息 */
    public static LoginResult getLoginResult(Context mContext) {
        try {
            SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            return JsonConverter.parseObjectFromJsonString(loginSP.getString(LOGIN_RESULT, ""), LoginResult.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * True whenever the stored login result parses to a non-null object; any exception inside
     * getLoginResult counts as logged out.
     */
    public static boolean isUserLogin(Context mContext) {
        return getLoginResult(mContext) != null;
    }

    /**
     * 判断手机号是否有效,正则验证
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {

        if (phoneNumber == null || phoneNumber.equals("")) {
            return  false;
        }

        // Requires exactly 11 digits starting with 1: "12345678901" passes, while "+8612345678901"
        // and "123 4567 8901" fail, so callers can run formatPhoneNum first.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * 去掉号码中的 +86 和 手机号中的空格 "-" 或 其它
     */
    public static String formatPhoneNum(String phoneNum) {
        // At each position "+86" is tried before the single non-digit class, so "+86
        // 123-4567-8901" becomes "12345678901". phoneNum must not be null.
        String regEx="(\\+86)|[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneNum);
        return m.replaceAll("");
    }

    /**
     * 判断邮箱是否有效，正则验证
     */
    public static boolean isEmailValid(String emailStr) {

        if (emailStr == null || emailStr.equals("")) {
            return  false;
        }

        Pattern emailer = Pattern
                .compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        Matcher m = emailer.matcher(emailStr);

        boolean isValid = m.matches();
        if (!isValid) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断密码是否有效，正则验证 ，至少6位，数字+字母
     */
    public static boolean isPasswordValid(String data) {

        if (data == null || data.equals("")) {
            return  false;
        }

        // The two lookaheads reject all-digit and all-letter strings, and only ASCII letters and
        // digits of length six or more are allowed. So "abc123" passes, while "123456", "abcdef"
        // and "abc12!" fail.
        String regEx="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(data);
        return m.matches();
    }

    // 获取用户id
    public static String getUserId(Context context){
        try {
            // When getLoginResult returns null this dereference throws, and the catch turns it
            // into an empty string; getAppToken works the same way.
            return LoginUtil.getLoginResult(context).getUser_id();
        } catch (Exception e){
            JLog.e("LoginUtil getUserId", e.toString());
        }
        return "";
    }

    public static String getAppToken(Context context) {
        try {
        return LoginUtil.getLoginResult(context).getToken();
        } catch (Exception e) {
            JLog.e("LoginUtil getAppToken", e.toString());
        }
        return "";
    }

    public static String getLastUsername(Context mContext) {
        try {
            SharedPreferences loginSP = mContext.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            return loginSP.getString(LAST_USERNAME, "");
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * Kept by deleteAllWithoutLastUserName but removed by deleteAll.
     */
    public static void saveLastUsername(Context context, String userName) {
        putData(context, LAST_USERNAME, userName);
    }

}
