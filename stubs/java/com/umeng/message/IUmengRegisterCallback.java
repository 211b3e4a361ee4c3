// Stand-in for Umeng push's IUmengRegisterCallback (see PushAgent).
package com.umeng.message;

/**
 * Result of PushAgent.register.
 */
public interface IUmengRegisterCallback {

    /** Registration worked; deviceToken identifies this install for pushes. */
    void onSuccess(String deviceToken);

    /** Registration failed with the given code and message. */
    void onFailure(String code, String message);
}
