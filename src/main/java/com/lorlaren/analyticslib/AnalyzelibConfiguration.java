package com.lorlaren.analyticslib;

import android.content.Context;

/**
 * Settings of the analytics library, made with its Builder: the app id the collector files the
 * events under, the distribution channel and whether every event is also written to the log.
 */
public class AnalyzelibConfiguration {

    /**
     * All fields are final and set only from the Builder, so a built configuration never changes.
     */
    private final Context context;
    private final String channel;
    private final String appId;
    private final boolean debugEnable;

    private AnalyzelibConfiguration(Builder builder) {
        this.context = builder.context;
        this.channel = builder.channel;
        this.appId = builder.appId;
        this.debugEnable = builder.debugEnable;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public static class Builder {
        private final Context context;
        /**
         * Channel and app id default to empty text, and their setters turn null into empty text,
         * so the getters never return null.
         */
        private String channel = "";
        private String appId = "";
        private boolean debugEnable;

        /**
         * context must not be null. When it has no application context, the given context is kept
         * instead.
         */
        public Builder(Context context) {
            // Only the application context is kept, as the configuration lives as long as the app.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder channel(String channel) {
            this.channel = channel == null ? "" : channel;
            return this;
        }

        public Builder app_id(String appId) {
            this.appId = appId == null ? "" : appId;
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        /**
         * Each build copies the builder's current values, so later builder calls do not change
         * configurations already built.
         */
        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }
    }
}
