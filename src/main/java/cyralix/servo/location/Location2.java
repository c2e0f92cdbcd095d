package cyralix.servo.location;

import com.google.api.client.c.b_2;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Location with nullable latitude and longitude. Typed setters return this so calls chain, and
 * every inherited copy or set override routes to self or setProperty, so callers always get a
 * Location2 back.
 */
public final class Location2 extends b_2 {

    @o
    private Float latitude;

    @o
    private Float longitude;

    /**
     * @param latitude latitude or {@code null} for none
     */
    public Location2 setLatitude(Float latitude) {
        this.latitude = latitude;
        return this;
    }

    public Location2 setProperty(String str, Object obj) {
        return (Location2) super.b(str, obj);
    }

    public Float getLatitude() {
        return this.latitude;
    }

    @Override
    public b_2 b() {
        return self();
    }

    @Override
    public b_2 b(String str, Object obj) {
        return setProperty(str, obj);
    }

    /**
     * @param longitude longitude or {@code null} for none
     */
    public Location2 setLongitude(Float longitude) {
        this.longitude = longitude;
        return this;
    }

    /** Returns a copy of this location. */
    public Location2 self() {
        // Single copy path shared by clone, b and c.
        return (Location2) super.b();
    }

    @Override
    public m c() {
        return self();
    }

    @Override
    public m c(String str, Object obj) {
        return setProperty(str, obj);
    }

    @Override
    public Object clone() {
        return self();
    }

    public Float getLongitude() {
        return this.longitude;
    }
}
