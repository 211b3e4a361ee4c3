package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * The upload token and policy for a picture upload.
 */
public class VideoTokenBean {
    /**
     * Both are held as given; this class never builds or checks the policy.
     */
    private String policy;
    private String token;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
