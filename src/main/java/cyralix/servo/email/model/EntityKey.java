package cyralix.servo.email.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for EntityKey.
 */
public final class EntityKey extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key
    private String appId;
    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean complete;
    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key
    private Long id;
    /**
     * The value may be {@code null}.
     */
    @Key
    private String kind;
    /**
     * The value may be {@code null}.
     */
    @Key
    private String name;
    /**
     * The value may be {@code null}.
     */
    @Key
    private String namespace;
    /**
     * The value may be {@code null}.
     */
    @Key
    private EntityKey parent;

    /** Returns a copy of this key. */
    public EntityKey copy() {
        // Copy path of clone. No field has a typed setter in this class, so
        // setProperty is the only way to fill them here. parent is itself an EntityKey, so keys
        // can nest.
        return (EntityKey) super.clone();
    }

    public EntityKey setProperty(String fieldName, Object value) {
        return (EntityKey) super.set(fieldName, value);
    }

    @Override
    public EntityKey set(String fieldName, Object value) {
        return setProperty(fieldName, value);
    }

    @Override
    public EntityKey clone() {
        return copy();
    }
}
