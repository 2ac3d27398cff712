package com.cymelia.mobileprint;

public final class ClassInitializer {
   private final Class clazz;
   private final InitializerFunction initializer;

   /**
    * Both arguments go through NullChecks.checkParameter before being stored in final fields.
    */
   public ClassInitializer(Class clazz, InitializerFunction initializer) {
      NullChecks.checkParameter(clazz, "clazz");
      NullChecks.checkParameter(initializer, "initializer");
      this.clazz = clazz;
      this.initializer = initializer;
   }

   public final Class getClazz() {
      return clazz;
   }

   public final InitializerFunction getInitializer() {
      return initializer;
   }
}
