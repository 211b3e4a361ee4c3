// Stand-in for PictureSelector's SelectPicEvent: the EventBus event that carries the paths of the
// pictures the user chose.
package com.wildma.pictureselector.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted with the chosen picture paths, in the order they were chosen.
 */
public class SelectPicEvent {

    private final List<String> pathList;

    public SelectPicEvent(List<String> pathList) {
        this.pathList = pathList != null ? pathList : new ArrayList<String>();
    }

    public List<String> getPathList() {
        return pathList;
    }
}
