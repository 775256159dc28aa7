/*
 * Gets the device location from Android's LocationManager and sends location-based social requests
 * (update location, nearby friends, nearby users) as JSON strings through JNIProxy. getLocation
 * registers listeners on the network and GPS providers. Whichever provider delivers first stores
 * the fix in the static location field, reports it to the pending OnGetLocationComplete and
 * unregisters both listeners. updateLocation and recallUpdateLBS send that stored fix, so
 * getLocation must have succeeded before them or they report an error. Each request's callback is
 * pushed into CallbackRegistry, and the returned id is sent as request_id; all state is static and
 * shared by every caller.
 */
package com.ralnevan.android.social.cn;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.social.LBSUser;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class LBS {
    private static final String TAG = "LBS";
    /**
     * Sent as "namespace" with every request built here.
     */
    private static final String NAMESPACE = "Social.Common.LBS";

    public interface OnGetLocationComplete {
        public void onSuccess(Location location);

        public void onError(Error err);
    }

    public interface OnUpdateLocationComplete {
        public void onSuccess(ArrayList<String> nearbyPlayers);

        public void onError(Error err);
    }

    public interface OnGetNearbyUsersComplete {
        public void onSuccess(ArrayList<LBSUser> nearbyPlayers,
                              PagingResult pagingResult);

        public void onError(Error err);
    }

    /**
     * Keeps only one pending location callback: a new call replaces the previous one. A null
     * callback does nothing, not even provider checks.
     */
    public static void getLocation(OnGetLocationComplete callback) {
        if (callback != null) {
            if (onComplete_ != null) {
                synchronized (onComplete_) {
                    onComplete_ = callback;
                }
            } else {
                onComplete_ = callback;
            }

            // Depends on ActivityStorage having a current activity to reach the system service.
            LocationManager locationManager = (LocationManager) ActivityStorage
                    .getInstance().getCurrent()
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean isNetworkLBSEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGpsLBSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // With both providers off it reports error -2. It does not return, but neither
            // registration below runs because both need a provider enabled, so the callback is not
            // called again for this request.
            if (!isNetworkLBSEnabled && !isGpsLBSEnabled) {
                // no provider available
                synchronized (onComplete_) {
                    final Error err = new Error();
                    err.setCode(-2);
                    err.setDescription("LBS is not available");
                    onComplete_.onError(err);
                }
            }

            // The Listened flags stop duplicate registration when getLocation is called again
            // before a fix arrives. A minTime of 0 and minDistance of 0 ask for updates as fast as
            // the provider produces them.
            if (isNetworkLBSEnabled && !networkLBSListened) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                networkLBSListened = true;
            }
            if (isGpsLBSEnabled && !gpsLBSListened) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                gpsLBSListened = true;
            }
        }
    }

    /**
     * Needs a fix stored by getLocation. Without one it reports error -1 at once and sends
     * nothing. Otherwise it stores the callback for recallUpdateLBS and sends the current fix.
     */
    public static void updateLocation(final OnUpdateLocationComplete callback) {
        if (callback != null) {
            if (onComplete_ != null) {
                synchronized (onComplete_) {
                    onComplete = callback;
                }
            } else {
                onComplete = callback;
            }

            if (location == null) {
                MLog.d(TAG, "Location has not been retrieved yet.");

                // construct an error
                final Error err = new Error();
                err.setCode(-1);
                err.setDescription("Location has not been retrieved yet.");
                onComplete.onError(err);
            } else {
                // push the callback into registry
                int requestId = CallbackRegistry.getInstance().push(callback);
                onComplete = callback;
                try {
                    JSONObject obj = new JSONObject();
                    JSONObject entryMap = new JSONObject();
                    // put all entries
                    entryMap.put("longitude", location.getLongitude());
                    // entries always holds longitude and latitude, and holds altitude and accuracy
                    // only when the Location reports them. For example:
                    // {"request_id":"7","namespace":"Social.Common.LBS","method":n,"entries":{"longitude":10.5,"latitude":20.25}}.
                    entryMap.put("latitude", location.getLatitude());
                    if (location.hasAltitude()) {
                        entryMap.put("altitude", location.getAltitude());
                    }

                    if (location.hasAccuracy()) {
                        entryMap.put("accuracy", location.getAccuracy());
                    }
                    obj.put("request_id", Integer.toString(requestId));
                    obj.put("namespace", NAMESPACE);
                    // The method is sent as the enum ordinal, so reordering JNIProxy.SocialAPIs
                    // constants changes the value on the wire.
                    obj.put("method",
                            JNIProxy.SocialAPIs.UPDATE_LBS.ordinal());
                    obj.put("entries", entryMap);
                    MLog.v(TAG, "sending social api request:" + obj.toString());
                    JNIProxy.sendSocialAPIRequest(obj.toString());

                } catch (Exception e) {
                    // Serialisation failures are only logged; the callback is not notified here.
                    Log.e(TAG, "json serialize error:", e);
                }
            }
        }
    }

    /**
     * Returns a new list of the listeners still registered, judged by the Listened flags. After a
     * fix or a provider error both flags are cleared, so the list is empty.
     */
    public static ArrayList<LocationListener> getLocationListeners() {
        ArrayList<LocationListener> listenerList = new ArrayList<LocationListener>();
        if (networkLBSListened) {
            listenerList.add(networkListener);
        }
        if (gpsLBSListened) {
            listenerList.add(gpsListener);
        }
        return listenerList;
    }

    /**
     * Sends the stored fix again with the callback from the last updateLocation call, then clears
     * that callback. For example, a second recall in a row finds onComplete null, builds error -3
     * and delivers it to no one.
     */
    public static void recallUpdateLBS() {
        if (location != null && onComplete != null) {
            // push the callback into registry
            int requestId = CallbackRegistry.getInstance().push(onComplete);
            try {
                JSONObject obj = new JSONObject();
                JSONObject entryMap = new JSONObject();
                // put all entries
                entryMap.put("longitude", location.getLongitude());
                entryMap.put("latitude", location.getLatitude());
                if (location.hasAltitude()) {
                    entryMap.put("altitude", location.getAltitude());
                }

                if (location.hasAccuracy()) {
                    entryMap.put("accuracy", location.getAccuracy());
                }
                obj.put("request_id", Integer.toString(requestId));
                obj.put("namespace", NAMESPACE);
                obj.put("method", JNIProxy.SocialAPIs.UPDATE_LBS.ordinal());
                obj.put("entries", entryMap);
                MLog.v(TAG, "sending social api request:" + obj.toString());
                JNIProxy.sendSocialAPIRequest(obj.toString());
            } catch (Exception e) {
                Log.e(TAG, "json serialize error:", e);
            }
            onComplete = null;
        } else {
            MLog.w(TAG,
                    "Location or callback has not been set when recalling Update LBS.");

            // construct an error
            final Error err = new Error();
            err.setCode(-3);
            err.setDescription("Location or callback has not been set when recalling Update LBS.");

            // Error -3 reaches a callback only when a callback is stored but no fix exists yet.
            if (onComplete != null) {
                onComplete.onError(err);
            }
        }
    }

    /**
     * Asks for nearby friends within distance, which is passed on as given. A null pagingOption
     * becomes a default PagingOption and is serialised under "options".
     */
    public static void getNearbyFriends(double distance,
                                        final PagingOption pagingOption,
                                        OnGetNearbyUsersComplete callback) {
        int requestId = CallbackRegistry.getInstance().push(callback);
        PagingOption option = pagingOption;
        if (option == null) {
            option = new PagingOption();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("request_id", Integer.toString(requestId));
            obj.put("namespace", NAMESPACE);
            obj.put("method",
                    JNIProxy.SocialAPIs.GET_NEARBY_FRIENDS.ordinal());
            obj.put("distance", distance);
            obj.put("options", option.toJsonObject());

            MLog.v(TAG, "sending social api request:" + obj.toString());
            JNIProxy.sendSocialAPIRequest(obj.toString());
        } catch (Exception e) {
            Log.e(TAG, "json serialize error:", e);
        }

    }

    /**
     * Same request shape as getNearbyFriends, differing only in the method ordinal.
     */
    public static void getNearbyUsers(double distance,
                                      final PagingOption pagingOption,
                                      OnGetNearbyUsersComplete callback) {
        int requestId = CallbackRegistry.getInstance().push(callback);
        PagingOption option = pagingOption;
        if (option == null) {
            option = new PagingOption();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("request_id", Integer.toString(requestId));
            obj.put("namespace", NAMESPACE);
            obj.put("method", JNIProxy.SocialAPIs.GET_NEARBY_USERS.ordinal());
            obj.put("distance", distance);
            obj.put("options", option.toJsonObject());

            MLog.v(TAG, "sending social api request:" + obj.toString());
            JNIProxy.sendSocialAPIRequest(obj.toString());
        } catch (Exception e) {
            Log.e(TAG, "json serialize error:", e);
        }
    }


    /**
     * True while the matching listener is registered with LocationManager. Set in getLocation and
     * cleared wherever that listener is removed.
     */
    private static boolean networkLBSListened = false;
    private static boolean gpsLBSListened = false;

    /**
     * The last fix, set only in the listeners' onLocationChanged and read by updateLocation and
     * recallUpdateLBS.
     */
    private static Location location;
    /**
     * onComplete_ is getLocation's callback; onComplete, below, is updateLocation's. The names
     * differ only by the trailing underscore.
     */
    private static OnGetLocationComplete onComplete_;
    private static OnUpdateLocationComplete onComplete;

    /**
     * Handles the network provider. Its first fix ends the whole lookup.
     */
    private static LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Called when a new location is found by the network location
            // provider.
            LBS.location = location;

            // Delivers the fix to the pending getLocation callback.
            synchronized (onComplete_) {
                onComplete_.onSuccess(location);
            }

            LocationManager locationManager = (LocationManager) ActivityStorage
                    .getInstance().getCurrent()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Both listeners are removed so that later fixes from either provider do not reach the
            // callback again.
            if (gpsLBSListened) {
                locationManager.removeUpdates(gpsListener);
                gpsLBSListened = false;
            }
            locationManager.removeUpdates(networkListener);
            networkLBSListened = false;

            MLog.d(TAG,
                    "latitude:" + location.getLatitude() + ", longitude:"
                            + location.getLongitude() + ", altitude:"
                            + location.getAltitude() + ", accuracy:"
                            + location.getAccuracy());
        }

        // If GPS is still listening, only the network listener is dropped and the lookup waits on
        // GPS. Otherwise error -3 is reported and the network listener is dropped.
        @Override
        public void onProviderDisabled(String provider) {
            // Called when the provider is disabled by the user. If requestLocationUpdates
            // is called on an already disabled provider, this method is called immediately.
            MLog.d(TAG, "Provider " + provider + " Disabled");

            LocationManager locationManager = (LocationManager) ActivityStorage
                    .getInstance().getCurrent()
                    .getSystemService(Context.LOCATION_SERVICE);
            // condition about whether the gps listener is also listened
            if (gpsLBSListened) {
                // remove network location updates
                locationManager.removeUpdates(networkListener);
                networkLBSListened = false;
            } else {
                // both providers are not available, report the error to the callback
                synchronized (onComplete_) {
                    final Error err = new Error();
                    err.setCode(-3);
                    err.setDescription("Location Provider GPS disabled and NETWORK just not disabled");
                    onComplete_.onError(err);
                }
                locationManager.removeUpdates(networkListener);
                networkLBSListened = false;
            }
        }

        // Only logs. Re-enabling a provider does not register a listener, so getLocation must be
        // called again.
        @Override
        public void onProviderEnabled(String provider) {
            // Called when the provider is enabled by the user.
            MLog.d(TAG, "Provider " + provider + " Enabled");
        }

        // Status changes are ignored; only a fix or a disabled provider ends the lookup.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Called when the provider status changes. This method is called when
            // a provider is unable to fetch a location or if the provider has recently
            // become available after a period of unavailability.
        }
    };

    /**
     * Handles the GPS provider and mirrors networkListener. A GPS fix removes both listeners
     * without checking the flags.
     */
    private static LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Called when a new location is found by the gps location provider.
            LBS.location = location;

            synchronized (onComplete_) {
                onComplete_.onSuccess(location);
            }

            LocationManager locationManager = (LocationManager) ActivityStorage
                    .getInstance().getCurrent()
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(networkListener);
            networkLBSListened = false;
            locationManager.removeUpdates(gpsListener);
            gpsLBSListened = false;

            MLog.d(TAG,
                    "latitude:" + location.getLatitude() + ", longitude:"
                            + location.getLongitude() + ", altitude:"
                            + location.getAltitude() + ", accuracy:"
                            + location.getAccuracy());
        }

        // If network is still listening, only GPS is dropped. Otherwise error -4 is reported and
        // the GPS listener is removed.
        @Override
        public void onProviderDisabled(String provider) {
            // Called when the provider is disabled by the user. If requestLocationUpdates
            // is called on an already disabled provider, this method is called immediately.
            MLog.d(TAG, "Provider " + provider + " Disabled");

            LocationManager locationManager = (LocationManager) ActivityStorage
                    .getInstance().getCurrent()
                    .getSystemService(Context.LOCATION_SERVICE);
            // condition about whether the network listener is also listened
            if (networkLBSListened) {
                // remove gps location updates
                locationManager.removeUpdates(gpsListener);
                gpsLBSListened = false;
            } else {
                // both providers are not available, report the error to the callback
                synchronized (onComplete_) {
                    final Error err = new Error();
                    err.setCode(-4);
                    err.setDescription("Location Provider NETWORK disabled and GPS not available");
                    onComplete_.onError(err);
                }
                locationManager.removeUpdates(gpsListener);
                gpsLBSListened = false;
            }
        }

        // Only logs, as in networkListener.
        @Override
        public void onProviderEnabled(String provider) {
            // Called when the provider is enabled by the user.
            MLog.d(TAG, "Provider " + provider + " Enabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Called when the provider status changes. This method is called when
            // a provider is unable to fetch a location or if the provider has recently
            // become available after a period of unavailability.
        }
    };

}
