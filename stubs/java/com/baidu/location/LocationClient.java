// Stand-in for Baidu location's LocationClient: there is no Baidu location service here. The
// position comes from a setting, LocationClient.setStandInLocation(BDLocation) (for tests, or
// whoever plays the device's position). start() and requestLocation() hand one BDLocation to the
// registered listeners on the main thread: a copy of that setting (type TypeGpsLocation unless the
// setting gives another type, time now unless it gives one), or, when nothing is set, a
// BDLocation of type TypeCriteriaException with no position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device and reports to its listeners.
 */
public class LocationClient {

    private static volatile BDLocation standInLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /**
     * Sets the position every LocationClient reports from now on; null means no position can be
     * found.
     */
    public static void setStandInLocation(BDLocation location) {
        standInLocation = location == null ? null : new BDLocation(location);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is stored and handed back, but nothing here reads it: each start() or
     * requestLocation() gives one fix, never repeated. Baidu's client instead locates again at the
     * option's scan interval.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /**
     * Starts the client and reports one fix.
     */
    public void start() {
        started = true;
        deliver();
    }

    /**
     * Reports one more fix while started.
     */
    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = makeLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation makeLocation() {
        BDLocation setting = standInLocation;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        BDLocation location;
        if (setting == null) {
            location = new BDLocation();
            location.setLocType(BDLocation.TypeCriteriaException);
        } else {
            location = new BDLocation(setting);
            if (location.getLocType() == 0) {
                location.setLocType(BDLocation.TypeGpsLocation);
            }
        }
        if (location.getTime() == null) {
            location.setTime(now);
        }
        return location;
    }
}
