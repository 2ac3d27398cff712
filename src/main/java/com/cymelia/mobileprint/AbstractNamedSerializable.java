package com.cymelia.mobileprint;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Abstract base class for serializable channels with names.
 *
 */
abstract class AbstractNamedSerializable implements Channel, Serializable {

    /**
     * Fixed so serialized forms stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 7535258609338176893L;

   @Override
   public abstract String getName();

   @Override
   public boolean matches(Selector selector) {
      return Selectors.matches(this, selector);
   }

   /**
    * Replaces the de-serialized object with the instance registered under its name.
    * @return Object to replace the deserialized object.
    * @throws ObjectStreamException if problem with stream occurs
    */
   protected Object readResolve() throws ObjectStreamException {
      // Swaps each deserialized copy for the registered instance with the same name, so each
      // channel keeps a single identity. getName() must work right after deserialization.
      return ChannelRegistry.forName(getName());
   }
}
