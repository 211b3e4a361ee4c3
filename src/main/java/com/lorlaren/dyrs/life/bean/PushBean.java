package com.lorlaren.dyrs.life.bean;

/**
 * The payload of a push message: the url to open and the extra data.
 */
public class PushBean {
    /**
     * This is null until set, so a push without extra data leaves it null.
     */
    private ExtraBean extra;
    private String url;

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Extra data of a reward push: the coins given and the message.
     */
    public static class ExtraBean {
        /**
         * This is kept as text. Parse it before doing arithmetic, and expect null when it is
         * absent.
         */
        private String coin_default;
        private String message;

        public String getCoin_default() {
            return coin_default;
        }

        public void setCoin_default(String coin_default) {
            this.coin_default = coin_default;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
