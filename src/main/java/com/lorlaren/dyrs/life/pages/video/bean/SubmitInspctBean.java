package com.lorlaren.dyrs.life.pages.video.bean;

import java.util.List;

/**
 * The attachments of a submitted inspection.
 */
public class SubmitInspctBean {
    /**
     * Null until set; there is no default empty list.
     */
    private List<SubmitAttachBean> attach_list;

    public List<SubmitAttachBean> getAttach_list() {
        return attach_list;
    }

    public void setAttach_list(List<SubmitAttachBean> attach_list) {
        this.attach_list = attach_list;
    }
}
