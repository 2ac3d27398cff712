/*
 * Stores the three reflected methods in the static field c, filled on the first call to b and
 * reused afterwards. If the lookup fails, the shared empty holder b is stored instead, so later
 * calls return null at once. b then walks from the class to its module, then to the descriptor,
 * then to the name, and returns null at any missing link.
 */
package com.cymelia.mobileprint;

import java.lang.reflect.Method;

// Looks up the module name of a continuation's class through java.lang.Module and
// java.lang.module.ModuleDescriptor by reflection, so it yields null where modules do not exist.
final class fh1 {
    private static a c;
    public static final fh1 a = new fh1();
    private static final a b = new a(null, null, null);

    private fh1() {
    }

    private final a a(wa continuation) {
        try {
            // getModule is taken from Class itself, while Module and ModuleDescriptor are loaded
            // through the continuation's class loader. A null loader makes this throw, which lands
            // in the catch block.
            Method getModuleMethod = Class.class.getDeclaredMethod("getModule", null);
            Method getDescriptorMethod = continuation.getClass().getClassLoader().loadClass("java.lang.Module")
                    .getDeclaredMethod("getDescriptor", null);
            Method nameMethod = continuation.getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor")
                    .getDeclaredMethod("name", null);
            return c = new a(getModuleMethod, getDescriptorMethod, nameMethod);
        } catch (Exception e) {
            // Any lookup failure caches the empty holder, so the lookup is not retried on later
            // calls.
            return c = b;
        }
    }

    public final String b(wa continuation) {
        try {
            zs0.e(continuation, "continuation");
            a methods = fh1.c;
            if (methods == null) {
                methods = a(continuation);
            }
            a empty = fh1.b;
            String none = null;
            // Identity comparison with the empty holder marks the case where modules are
            // unsupported.
            if (methods == empty) {
                return null;
            }
            Method getModuleMethod = methods.a;
            Object module;
            if (getModuleMethod != null) {
                // getModule takes no arguments and is invoked on the continuation's Class object.
                module = getModuleMethod.invoke(continuation.getClass(), null);
            } else {
                module = null;
            }
            if (module == null) {
                return null;
            }
            Method getDescriptorMethod = methods.b;
            Object descriptor;
            if (getDescriptorMethod != null) {
                descriptor = getDescriptorMethod.invoke(module, null);
            } else {
                descriptor = null;
            }
            // An unnamed module has no descriptor, so it ends here with null.
            if (descriptor == null) {
                return null;
            }
            Method nameMethod = methods.c;
            Object name;
            if (nameMethod != null) {
                name = nameMethod.invoke(descriptor, null);
            } else {
                name = null;
            }
            return name instanceof String ? (String) name : none;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the reflection exceptions unchanged without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable escapes unchanged and no
        // checked exception needs declaring.
        throw (T) thrown;
    }

    /**
     * Holder for the three reflected methods, in the order getModule, getDescriptor, name.
     */
    private static final class a {
        public final Method a;
        public final Method b;
        public final Method c;

        public a(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
            this.a = getModuleMethod;
            this.b = getDescriptorMethod;
            this.c = nameMethod;
        }
    }
}
