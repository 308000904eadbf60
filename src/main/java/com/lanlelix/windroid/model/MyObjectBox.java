/*
 * Produces the ObjectBox store builder together with the binary model for its single entity,
 * WindroidLogger. Each entity and property carries a small numeric id paired with a long unique
 * id. The last-id markers must equal the highest ids assigned, here entity 1 and property 4, which
 * is deviceName.
 */
package com.lanlelix.windroid.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(WindroidLogger_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 4355156520254894765L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // WindroidLogger
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WindroidLogger");
        entityBuilder.id(1, 4355156520254894765L).lastPropertyId(4, 7289994923930265094L);
        entityBuilder.flags(1);
        // Type 6 with flag 1 marks this Long as the entity's id property; the other three
        // properties are type 9 strings.
        entityBuilder.property("id", 6 /* Long */)
                .id(1, 1566575843519105777L).flags(1 /* Id */);
        entityBuilder.property("connectTime", 9 /* String */)
                .id(2, 7148161051347454710L);
        entityBuilder.property("deviceAddress", 9 /* String */)
                .id(3, 9116844986715124627L);
        entityBuilder.property("deviceName", 9 /* String */)
                .id(4, 7289994923930265094L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
