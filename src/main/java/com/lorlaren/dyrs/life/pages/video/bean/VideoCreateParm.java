package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * Parameters sent when a video upload is created.
 */
public class VideoCreateParm {

    /**
     * The extra data sent with a new video: its height and width.
     */
    public static class ExDataBean {
        private int height;
        private int width;

        /**
         * Height comes first, the reverse of width-by-height; swapping the arguments swaps the
         * stored sizes. There are no setters.
         */
        public ExDataBean(int height, int width) {
            this.height = height;
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
