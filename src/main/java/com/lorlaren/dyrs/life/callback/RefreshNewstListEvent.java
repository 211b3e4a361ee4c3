package com.lorlaren.dyrs.life.callback;

/**
 * EventBus event: the follow state of a topic changed on another list, so the newest topic list
 * updates its items with this id.
 */
public class RefreshNewstListEvent {
    private int topicId;
    private int isFollow;

    /**
     * These are set once here, so every receiver of the posted event sees the same id and follow
     * state.
     */
    public RefreshNewstListEvent(int topicId, int isFollow) {
        this.topicId = topicId;
        this.isFollow = isFollow;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
