package cyralix.servo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cyralix.servo.location.Location2;

/**
 * Keeps the device's last known location, from the location providers' last fixes and, while
 * started, their updates. Without the location permission it keeps none.
 */
public class LocationHelper implements LocationListener {

    private static LocationHelper instance;

    private LocationManager locationManager;
    private Location lastLocation;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Takes the newest last known fix of the enabled providers. */
    public void refresh(Context context) {
        if (!hasPermission(context)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (lastLocation == null || location.getTime() >= lastLocation.getTime())) {
                lastLocation = location;
            }
        }
    }

    /** Refreshes, then listens to the enabled providers (every minute or 10 meters) until stopUpdates. */
    public void startUpdates(Context context) {
        if (!hasPermission(context)) {
            return;
        }
        stopUpdates();
        refresh(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 60000, 10, this);
        }
    }

    public void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /** The last location as a Location2, or null when there is none. */
    public Location2 getLastPosition() {
        if (lastLocation == null) {
            return null;
        }
        return new Location2().setLatitude((float) lastLocation.getLatitude())
                .setLongitude((float) lastLocation.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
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
