package com.lorlaren.dyrs.life.bean;

/**
 * The envelope of every server reply: code ("1000" is success, "1004" means the login has
 * expired and the app logs out), description (the message to show) and data (the payload).
 */
public class BaseResponse<T> {
    /** 结果码: "1000" 成功, "1004" 需重新登录 */
    private String code;
    /** 结果说明, 可直接提示给用户 */
    private String description;
    /** 返回的数据 */
    private T data;
    /** 服务器当前时间, 毫秒时间戳 (抢红包、摇一摇用来对时) */
    private String time_stamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }
}
