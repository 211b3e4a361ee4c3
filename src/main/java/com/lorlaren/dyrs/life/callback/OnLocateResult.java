package com.lorlaren.dyrs.life.callback;

import com.lorlaren.dyrs.life.bean.City;

/**
 * EventBus event: the result of locating the user, a LocateState value and the city found
 * (null when none was).
 */
public class OnLocateResult {
    private int state;
    private City city;

    /**
     * There are no setters, so every subscriber to one posted event reads the same state and city
     * reference.
     */
    public OnLocateResult(int state, City city) {
        this.state = state;
        this.city = city;
    }

    public int getState() {
        return state;
    }

    public City getCity() {
        return city;
    }
}
