/*
 * Describes WindroidLogger to ObjectBox: its names, entity id 1, one Property descriptor per
 * field, the id getter and the cursor factory. Each descriptor pairs a position in the property
 * array (0 to 3) with the model property id (1 to 4) that MyObjectBox assigns. The interface
 * methods only return these static values. The static Property fields are also the ones query code
 * refers to. __INSTANCE must be assigned before the Property fields that take it as their owner,
 * so the order of the static declarations matters.
 */
package com.lanlelix.windroid.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WindroidLogger_ implements EntityInfo<WindroidLogger> {

    public static final String __DB_NAME = "WindroidLogger";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "WindroidLogger";

    public static final Class<WindroidLogger> __ENTITY_CLASS = WindroidLogger.class;

    public static final CursorFactory<WindroidLogger> __CURSOR_FACTORY = new WindroidLoggerCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final WindroidLoggerIdGetter __ID_GETTER = new WindroidLoggerIdGetter();

    public final static WindroidLogger_ __INSTANCE = new WindroidLogger_();

    /**
     * Position 0 with model id 1, and the true flag marks it as the id property stored under the
     * name id.
     */
    public final static Property<WindroidLogger> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<WindroidLogger> connectTime = new Property<>(__INSTANCE, 1, 2, String.class, "connectTime");

    public final static Property<WindroidLogger> deviceAddress = new Property<>(__INSTANCE, 2, 3, String.class, "deviceAddress");

    public final static Property<WindroidLogger> deviceName = new Property<>(__INSTANCE, 3, 4, String.class, "deviceName");

    /**
     * The array order matches each property's position argument, 0 through 3.
     */
    @io.objectbox.annotation.apihint.Internal
    public final static Property<WindroidLogger>[] __ALL_PROPERTIES = new Property[]{
            id,
            connectTime,
            deviceAddress,
            deviceName
    };

    public final static Property<WindroidLogger> __ID_PROPERTY = id;

    @Override
    public Class<WindroidLogger> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<WindroidLogger>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WindroidLogger> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WindroidLogger> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WindroidLogger> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class WindroidLoggerIdGetter implements IdGetter<WindroidLogger> {
        @Override
        public long getId(WindroidLogger object) {
            // The id is read directly from the entity's field, which is 0 until the cursor's put
            // assigns one.
            return object.id;
        }
    }
}
