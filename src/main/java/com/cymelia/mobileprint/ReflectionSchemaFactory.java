package com.cymelia.mobileprint;

/**
 * The TypeResolver SchemaRegistry asks for a message type's schema. No message type of this app
 * has a schema to build, so it resolves none.
 */
final class ReflectionSchemaFactory implements TypeResolver {
    @Override
    public MessageSchema resolve(Class cls) {
        throw new UnsupportedOperationException("No schema for " + cls.getName());
    }
}
