/*
 * Caches one MessageSchema per message class in a concurrent map. A schema is built by the
 * reflection-based factory the first time a class is asked for.
 */
package com.cymelia.mobileprint;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ConcurrentMap;

final class SchemaRegistry
{

  private static final SchemaRegistry INSTANCE = new SchemaRegistry();

  public static SchemaRegistry getInstance() {
    return INSTANCE;
  }

  private final ConcurrentMap<Class<?>, MessageSchema> schemas =
      new ConcurrentHashMap<>();
  private final TypeResolver schemaFactory;

  private SchemaRegistry() {
    schemaFactory = new ReflectionSchemaFactory();
  }

  public MessageSchema registerSchema(Class<?> messageType, MessageSchema schema) {
    ByteStrings.checkNotNullWithMessage(messageType, "messageType");
    ByteStrings.checkNotNullWithMessage(schema, "schema");
    // putIfAbsent returns the schema already stored, or null when this one was stored, so the
    // first registration for a class wins.
    return schemas.putIfAbsent(messageType, schema);
  }

  public MessageSchema getSchema(Class<?> messageType) {
    ByteStrings.checkNotNullWithMessage(messageType, "messageType");
    MessageSchema schema = schemas.get(messageType);
    if (schema == null) {
      schema = schemaFactory.resolve(messageType);
      // When two threads resolve the same class at once, both build a schema, but both return
      // whichever one was stored first.
      MessageSchema result = registerSchema(messageType, schema);
      schema = result != null ? result : schema;
    }
    return schema;
  }

  public MessageSchema getSchemaForMessage(Object message) {
    return getSchema(message.getClass());
  }
}
