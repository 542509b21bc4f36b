/*
 * Keeps one process-wide instance on the application context, holding the callback list, the
 * cached fix and two flags. start or startLocate registers single-update requests on the main
 * looper, and onLocationChanged takes the first answer, stores it through setLocation and passes
 * it to each callback. getLastLocation reads the same cache, filling it from the system's last
 * known fixes when empty. Every request needs fine or coarse location permission; without it
 * nothing is asked.
 */
package com.talribex.swingers.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.LatLng;
import com.talribex.swingers.model.entity.RealTimeLocations;

import java.util.ArrayList;
import java.util.List;

/**
 * Device location through the platform LocationManager: one fix per startLocate, handed to the
 * registered callbacks; setLocation makes a fix the app's current location.
 */
public class LocationHelper implements LocationListener {

    public interface LocationCallback {
        void updateLocation(RealTimeLocations location);
    }

    /**
     * Created by the first getInstance call; later calls get the same object whatever context they
     * pass.
     */
    private static LocationHelper instance;

    private final Context context;
    private final List<LocationCallback> callbacks = new ArrayList<>();
    private RealTimeLocations lastLocation;
    private boolean locateEnabled;
    /**
     * True from the first registered request until a fix arrives; while it is true, startLocate
     * returns at once.
     */
    private boolean locating;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * Either permission is enough.
     */
    private boolean hasPermission() {
        return EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void addCallback(LocationCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    public void setLocateEnabled(boolean enabled) {
        locateEnabled = enabled;
    }

    /** Locates at start when the user has allowed it. */
    public void start() {
        // locateEnabled alone does not locate: startLocate checks the permission again and returns
        // without it.
        if (locateEnabled || hasPermission()) {
            locateEnabled = true;
            startLocate();
        }
    }

    /** The last fix taken here, or the system's last known one; null when there is none. */
    public RealTimeLocations getLastLocation() {
        if (lastLocation == null && hasPermission()) {
            LocationManager manager = getManager();
            if (manager != null) {
                try {
                    Location best = null;
                    // The newest fix wins: a provider fix at time 1500 replaces one at 1000.
                    for (String provider : manager.getProviders(true)) {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    }
                    if (best != null) {
                        // Cached, so later calls return it without asking the system again.
                        lastLocation = toLocations(best);
                    }
                } catch (SecurityException e) {
                    return null;
                }
            }
        }
        return lastLocation;
    }

    public void setLocation(RealTimeLocations location) {
        // Only a fix with a latlng replaces the cache, but the application is given the value
        // whatever it is, null included.
        if (location != null && location.latlng != null) {
            lastLocation = location;
        }
        SwingersApplication.getInstance().setRealTimeLocation(location);
    }

    /** Asks each enabled provider for one fix; the first one to answer is delivered. */
    public void startLocate() {
        if (locating || !hasPermission()) {
            return;
        }
        LocationManager manager = getManager();
        if (manager == null) {
            return;
        }
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                // The passive provider only reports fixes that other requests produce, so it is
                // not asked on its own.
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Answers come on the main looper, so onLocationChanged runs on the main thread.
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                // Set inside the loop: when only the passive provider or none is enabled, locating
                // stays false and a later call can try again.
                locating = true;
            }
        } catch (SecurityException e) {
            locating = false;
        }
    }

    private LocationManager getManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static RealTimeLocations toLocations(Location location) {
        RealTimeLocations result = new RealTimeLocations();
        result.lat = location.getLatitude();
        result.lng = location.getLongitude();
        result.latlng = new LatLng(location.getLatitude(), location.getLongitude());
        // The stored time is the moment of conversion, not the fix's own time.
        result.time = System.currentTimeMillis();
        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first answer is used; later ones from other providers arrive with locating
        // false and are dropped.
        if (!locating) {
            return;
        }
        locating = false;
        LocationManager manager = getManager();
        if (manager != null) {
            // Unregisters the single requests still pending on the other providers.
            manager.removeUpdates(this);
        }
        // toLocations always sets latlng, so setLocation puts this fix in lastLocation before the
        // callbacks read it.
        setLocation(toLocations(location));
        for (LocationCallback callback : new ArrayList<>(callbacks)) {
            callback.updateLocation(lastLocation);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
