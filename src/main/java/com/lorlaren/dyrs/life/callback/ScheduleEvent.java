package com.lorlaren.dyrs.life.callback;

/**
 * EventBus event: a hitchhiking schedule was sent. The type tells which lists reload: "1" a
 * driver's schedule, "2" a passenger's, "3" the history.
 */
public class ScheduleEvent {
    private String type;

    /**
     * type stays a String because it is compared with "1", "2" and "3". A null matches none of
     * them.
     */
    public ScheduleEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
