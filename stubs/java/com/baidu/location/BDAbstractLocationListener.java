// Stand-in for Baidu location's BDAbstractLocationListener (see LocationClient).
package com.baidu.location;

/**
 * Base class form of BDLocationListener.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
