package cyralix.servo.email.model;

import com.google.api.client.c.b_2;
import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Model definition for EntityKey.
 */
public final class EntityKey extends b_2 {

    /**
     * The value may be {@code null}.
     */
    @o
    private String appId;
    /**
     * The value may be {@code null}.
     */
    @o
    private Boolean complete;
    /**
     * The value may be {@code null}.
     */
    @h
    @o
    private Long id;
    /**
     * The value may be {@code null}.
     */
    @o
    private String kind;
    /**
     * The value may be {@code null}.
     */
    @o
    private String name;
    /**
     * The value may be {@code null}.
     */
    @o
    private String namespace;
    /**
     * The value may be {@code null}.
     */
    @o
    private EntityKey parent;

    /** Returns a copy of this key. */
    public EntityKey self() {
        // Copy path shared by b, c and clone. No field has a typed setter in this class, so
        // setProperty is the only way to fill them here. parent is itself an EntityKey, so keys
        // can nest.
        return (EntityKey) super.b();
    }

    public EntityKey setProperty(String str, Object obj) {
        return (EntityKey) super.b(str, obj);
    }

    @Override
    public b_2 b() {
        return self();
    }

    @Override
    public b_2 b(String str, Object obj) {
        return setProperty(str, obj);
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
}
