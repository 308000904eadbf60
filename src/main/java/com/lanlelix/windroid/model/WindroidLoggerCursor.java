/*
 * Writes WindroidLogger entities into ObjectBox, and the store creates it through Factory. put
 * reads the three string fields and pairs each with its property id, or with 0 when the value is
 * null, so null strings are skipped. It passes them to a single collect313311 call with every
 * unused slot zeroed. The id it returns is written back to the entity, which gives an entity with
 * id 0 its newly assigned id.
 */
package com.lanlelix.windroid.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WindroidLoggerCursor extends Cursor<WindroidLogger> {

    private final static WindroidLogger_.WindroidLoggerIdGetter ID_GETTER = WindroidLogger_.__ID_GETTER;
    private final static int __ID_connectTime = WindroidLogger_.connectTime.id;
    private final static int __ID_deviceAddress = WindroidLogger_.deviceAddress.id;
    private final static int __ID_deviceName = WindroidLogger_.deviceName.id;

    public WindroidLoggerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WindroidLogger_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WindroidLogger entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(WindroidLogger entity) {
        String connectTime = entity.getConnectTime();
        // For example, a logger with a null deviceName gets __id3 = 0, and that property is not
        // stored for this put.
        int __id1 = connectTime != null ? __ID_connectTime : 0;
        String deviceAddress = entity.getDeviceAddress();
        int __id2 = deviceAddress != null ? __ID_deviceAddress : 0;
        String deviceName = entity.getDeviceName();
        int __id3 = deviceName != null ? __ID_deviceName : 0;

        long id = collect313311(cursor, entity.id, 3,
                __id1, connectTime,
                __id2, deviceAddress,
                __id3, deviceName,
                0, null, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0.0f,
                0, 0.0);
        // Writing the id back lets later puts of the same object update its record instead of
        // inserting a new one.
        entity.id = id;
        return id;
    }

    static final class Factory implements CursorFactory<WindroidLogger> {
        @Override
        public Cursor<WindroidLogger> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WindroidLoggerCursor(tx, cursor, boxStore);
        }
    }
}
