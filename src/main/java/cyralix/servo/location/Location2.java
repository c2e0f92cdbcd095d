package cyralix.servo.location;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Location with nullable latitude and longitude. Typed setters return this so calls chain, and
 * every inherited copy or set override routes to copy or setProperty, so callers always get a
 * Location2 back.
 */
public final class Location2 extends GenericJson {

    @Key
    private Float latitude;

    @Key
    private Float longitude;

    /**
     * @param latitude latitude or {@code null} for none
     */
    public Location2 setLatitude(Float latitude) {
        this.latitude = latitude;
        return this;
    }

    public Location2 setProperty(String fieldName, Object value) {
        return (Location2) super.set(fieldName, value);
    }

    public Float getLatitude() {
        return this.latitude;
    }

    @Override
    public Location2 set(String fieldName, Object value) {
        return setProperty(fieldName, value);
    }

    /**
     * @param longitude longitude or {@code null} for none
     */
    public Location2 setLongitude(Float longitude) {
        this.longitude = longitude;
        return this;
    }

    /** Returns a copy of this location. */
    public Location2 copy() {
        // Single copy path of clone.
        return (Location2) super.clone();
    }

    @Override
    public Location2 clone() {
        return copy();
    }

    public Float getLongitude() {
        return this.longitude;
    }
}
