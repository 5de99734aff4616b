/*
 * Keeps one process-wide best location fix, fed by network and GPS provider listeners, and passes
 * it to registered callbacks. Registering adds the callback and hands it any fix already held. It
 * then posts provider requests to the main looper, and each posted request is dropped if its
 * listener is no longer the current static one. Every incoming fix goes through updateLocation,
 * which keeps it only when isBetterLocation prefers it and then notifies all callbacks. The first
 * GPS fix stops network updates, and GPS going out of service asks for them again.
 * unregisterLocationListener removes both listeners, forgets the fix and drops every callback.
 */
package com.ralvidor.risk.collect;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    /**
     * Default minimum time between updates, in milliseconds: 5000 ms is five seconds.
     */
    public static final long REFRESH_TIME = 5000;

    /**
     * Default minimum distance between updates, in meters.
     */
    public static final float METER_POSITION = 5000;

    /**
     * 1000 * 60 * 2 = 120000 ms. Inside this window isBetterLocation weighs accuracy; outside it,
     * age alone decides.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Best fix accepted so far. It is null until the first accepted update and again after
     * unregisterLocationListener. Requests are issued from the main looper, so provider callbacks,
     * and so writes here, arrive on the main thread.
     */
    private static Location sCurrentBestLocation;

    /**
     * Callbacks to notify, guarded by synchronizing on the list itself. Duplicates are kept, so a
     * callback registered twice gets each fix twice.
     */
    private static final List<ILocationListener> sLocationListeners = new ArrayList<ILocationListener>();

    /**
     * The GPS listener currently in use. A request posted earlier compares itself against this
     * field and does nothing if the field has since been replaced or cleared.
     */
    private static InnerLocationListener sGPSLocationListener;

    /**
     * The network listener currently in use, checked by posted network requests in the same way as
     * the GPS field.
     */
    private static InnerLocationListener sNetworkListener;

    private static Handler sMainHandler;

    /**
     * Set when the first GPS fix removes network updates, so that removal happens once. It is
     * cleared each time a network request is actually issued.
     */
    private static boolean sIsNetworkListenerRemoved = false;

    /**
     * Bundles update parameters, defaulting to the interval and distance constants above.
     */
    public static class LocationConfig {
        public long minTime = REFRESH_TIME;
        public float minDistance = METER_POSITION;
        public boolean needGPSLocation;
    }


    /**
     * Same as the five-argument form with needGPSLocation set to true.
     */
    public static void registerBetterLocationListener(final Context context, final long duration,
                                                      float distance, ILocationListener listener) {
        registerBetterLocationListener(context, duration, distance, listener, true);
    }

    /**
     * Lazily creates a handler on the main looper, so posted requests run on the main thread
     * whichever thread registered.
     */
    private static void ensureMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Network updates are requested on every call, GPS only when needGPSLocation is true. The
     * provider listeners are created once and reused, so later calls register the same objects
     * again with the new time and distance. The GPS listener keeps the values from its creation
     * and uses them when it asks for network updates again.
     */
    public static void registerBetterLocationListener(final Context context, final long duration,
                                                      float distance, ILocationListener listener, boolean needGPSLocation) {

        if (listener != null) {
            synchronized (sLocationListeners) {
                sLocationListeners.add(listener);
            }
            // A late registrant gets the current fix at once instead of waiting for the next
            // change; nothing is sent while no fix exists.
            notifyListener(listener);
        }

        if (sNetworkListener == null) {
            sNetworkListener = new NetworkLocationListener();
        }
        requestNetworkLocation(context, duration, distance, sNetworkListener);

        if (needGPSLocation) {
            if (sGPSLocationListener == null) {
                sGPSLocationListener = new GPSLocationListener(context, duration, distance);
            }
            requestGPSLocation(context, duration, distance, sGPSLocationListener);
        }


    }

    public static Location getCurrentBestLocation() {
        return sCurrentBestLocation;
    }

    /**
     * Nulling the listener fields makes any still-pending posted request see a mismatch and return
     * without registering.
     */
    public static void unregisterLocationListener(final Context context) {
        LocationManager manager = getLocationManager(context);

        if (sNetworkListener != null) {
            manager.removeUpdates(sNetworkListener);
            sNetworkListener = null;
        }

        if (sGPSLocationListener != null) {
            manager.removeUpdates(sGPSLocationListener);
            sGPSLocationListener = null;
        }
        if (sCurrentBestLocation != null) {
            sCurrentBestLocation = null;
        }

        synchronized (sLocationListeners) {
            sLocationListeners.clear();
        }
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The only path by which the best fix changes; a rejected reading notifies no one.
     */
    private static void updateLocation(Location location) {
        if (isBetterLocation(location, sCurrentBestLocation)) {
            sCurrentBestLocation = location;
            notifyListeners();
        }
    }

    private static void notifyListeners() {

        if (sCurrentBestLocation == null) {
            return;
        }

        synchronized (sLocationListeners) {
            // Iterates over a copy, so a callback that registers another listener on this thread,
            // which the reentrant lock allows, does not break the loop.
            for (ILocationListener listener : new ArrayList<ILocationListener>(sLocationListeners)) {
                if (listener != null) {
                    listener.onGotLocation(sCurrentBestLocation);
                }
            }
        }
    }

    private static void notifyListener(ILocationListener listener) {

        if (sCurrentBestLocation == null) {
            return;
        }

        if (listener != null) {
            listener.onGotLocation(sCurrentBestLocation);
        }
    }

    private static void requestNetworkLocation(final Context context, final long duration,
                                               final float distance, final InnerLocationListener listener) {
        ensureMainHandler();
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips the request if unregister ran, or a new listener replaced this one,
                    // between posting and running.
                    if (listener != sNetworkListener) {
                        return;
                    }
                    // Either location permission is enough. Without both, nothing is requested and
                    // no error surfaces, because any throwable is swallowed below.
                    if ((ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(context,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        // Clearing the flag lets the next GPS fix remove network updates again.
                        sIsNetworkListenerRemoved = false;
                        LocationManager locationManager = getLocationManager(context);
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                duration, distance, listener);
                    }
                } catch (Throwable e) {

                }
            }
        }, 0L);
    }

    private static void requestGPSLocation(final Context context, final long duration,
                                           final float distance, final InnerLocationListener listener) {
        ensureMainHandler();
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same staleness check as the network request, against the GPS field.
                    if (listener != sGPSLocationListener) {
                        return;
                    }
                    if ((ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(context,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        LocationManager locationManager = getLocationManager(context);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                duration, distance, listener);
                    }
                } catch (Throwable e) {
                    
                }
            }
        }, 0L);
    }

    public interface ILocationListener {
        public void onGotLocation(Location location);
    }

    /**
     * Base provider listener that only logs; subclasses add the call to updateLocation.
     */
    private static class InnerLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            Logger.log("onLocationChanged -->" + String.format(
                    "latitude:%s, longitude:%s, provider:%s, time:%s", location.getLatitude(),
                    location.getLongitude(), location.getProvider(), location.getTime()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.log("onStatusChanged -->" + String.format("provider:%s, stats:%s, extras:%s",
                    provider, status, extras));
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.log("onProviderEnabled -->" + String.format("provider:%s", provider));
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.log("onProviderDisabled -->" + String.format("provider:%s", provider));
        }
    }

    /**
     * Keeps the context and the time and distance values so it can request network updates again
     * when GPS is lost.
     */
    private static class GPSLocationListener extends InnerLocationListener {

        private Context mContext;
        private long mMinTime;
        private float mMinDistance;

        public GPSLocationListener(Context context, long minTime, float minDistance) {
            this.mContext = context;
            this.mMinTime = minTime;
            this.mMinDistance = minDistance;
        }

        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            updateLocation(location);
            // The first non-null GPS fix stops network updates. The flag keeps this from repeating
            // until a network request is issued again.
            if (location != null && !sIsNetworkListenerRemoved) {
                // 已找到较精确的位置, 取消网络定位
                LocationManager locationManager = getLocationManager(mContext);
                locationManager.removeUpdates(sNetworkListener);
                sIsNetworkListenerRemoved = true;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            super.onStatusChanged(provider, status, extras);
            // Only OUT_OF_SERVICE triggers the switch. The posted request takes effect only if
            // sNetworkListener is still the current network listener.
            if (status == LocationProvider.OUT_OF_SERVICE) {
                // GPS服务丢失时, 切换至网络定位
                Logger.log("GPS服务丢失,切换至网络定位");
                requestNetworkLocation(mContext, mMinTime, mMinDistance, sNetworkListener);
            }
        }

    }

    /**
     * Feeds network fixes into the shared best-fix selection without any extra handling.
     */
    private static class NetworkLocationListener extends InnerLocationListener {

        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            updateLocation(location);
        }

    }

    /**
     * Determines whether one Location reading is better than the current Location fix.
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    private static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Example: the current fix is at t=0 with accuracy 20 m. A reading at t=130000 wins on age
        // alone. A reading at t=60000 with accuracy 30 m is less accurate by 10, which is not over
        // 200, so it wins only if it comes from the same provider. A reading with accuracy 15 m
        // wins whatever its time within the window.
        if (location == null) {
            return false;
        }

        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        float accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
        // Truncation to int means a difference under one meter counts as equal. For example, 0.5
        // becomes 0, so a newer reading then wins through the isNewer branch.
        int accuracy = (int) accuracyDelta;
        boolean isLessAccurate = accuracy > 0;
        boolean isMoreAccurate = accuracy < 0;
        boolean isSignificantlyLessAccurate = accuracy > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same; a null and a non-null one do not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
