package com.lorlaren.dyrs.life.utils;

/**
 * Tells a caller how a request it started ended: success, a server-side failure (fail) or an
 * error such as a network exception (error).
 */
public interface IDyCallBack {
    /**
     * The methods carry no data; the caller learns only which way the request ended.
     */
    void success();

    void fail();

    void error();
}
