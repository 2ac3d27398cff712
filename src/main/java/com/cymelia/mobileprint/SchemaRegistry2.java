package com.cymelia.mobileprint;

/**
 * Holds the {@link Schema} used for full protos, loaded reflectively, and the one used for -lite protos.
 */
abstract class SchemaRegistry2 {

    /**
     * Loaded once at class initialization. Null when the class cannot be found or instantiated.
     */
    private static final Schema fullSchema = loadFullSchema();

    private static final Schema liteSchema = new MutableInstanceFactory();

    /**
     * Gets an instance of the Schema to be used for full protos (not the -lite variant),
     * or null if it could not be loaded.
     */
    static Schema getFullSchema() {
        return fullSchema;
    }

    /**
     * Gets an instance of the Schema to be used for -lite protos.
     */
    static Schema getLiteSchema() {
        return liteSchema;
    }

    private static Schema loadFullSchema() {
        try {
            // Loaded by name to avoid a compile-time dependency, so any failure yields null
            // instead of throwing.
            Class<?> clazz = Class.forName("androidx.datastore.preferences.protobuf.NewInstanceSchemaFull");
            return (Schema) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

}
