package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * A shake-for-prizes activity: its picture, colours, dates and its rounds with their prizes.
 */
public class ShakeAwardInfoBean {
    /**
     * The colour is kept as text, in whatever form is sent; nothing here parses it.
     */
    private String back_color;
    /**
     * This is null until set. Each round carries its own prize list, which may also be null.
     */
    private List<BatchsBean> batchs;
    /** 活动结束时间, 时间戳 */
    private long end;
    /**
     * This is the size of the picture at file_path. A picture 750 wide and 300 high has a ratio of
     * 2.5. Both values read 0 when absent, so guard any division.
     */
    private int file_height;
    private String file_path;
    private int file_width;
    private String info;
    /** 活动开始时间, 时间戳 */
    private long start;
    private String title;

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public List<BatchsBean> getBatchs() {
        return batchs;
    }

    public void setBatchs(List<BatchsBean> batchs) {
        this.batchs = batchs;
    }

    /**
     * start and end are longs. The unit is not fixed here, so compare them only with each other or
     * with a value in the same unit.
     */
    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One round of the activity with its prizes.
     */
    public static class BatchsBean {
        private int id;
        private String title;
        /**
         * This is null until set, as for a round whose prizes are not in the response.
         */
        private List<GiftsBean> gifts;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<GiftsBean> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftsBean> gifts) {
            this.gifts = gifts;
        }

        /**
         * One prize of a round.
         */
        public static class GiftsBean {
            private int id;
            private String title;
            private String file_path;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getFile_path() {
                return file_path;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }
        }
    }
}
