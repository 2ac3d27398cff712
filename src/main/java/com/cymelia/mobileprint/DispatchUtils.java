/*
 * Runs a ReflectiveCommand with a list of arguments and rethrows anything it throws. failWith
 * passes a non-null throwable on unchanged through sneakyThrow, and for null raises the
 * missing-Main-dispatcher IllegalStateException. isMissingDispatcher reports whether a result's
 * actual dispatcher is a MissingMainDispatcher.
 */
package com.cymelia.mobileprint;

import kotlin.KotlinNothingValueException;

import java.util.List;

public abstract class DispatchUtils {

    /**
     * Never returns normally, and the trailing throw after missingMainDispatcher is never reached.
     */
    static final MissingMainDispatcher failWith(Throwable th, String str) {
        if (th != null) {
            throw sneakyThrow(th);
        }

        missingMainDispatcher();

        throw new KotlinNothingValueException();

    }

    public static final boolean isMissingDispatcher(CommandResult mainDispatcher) {
        return mainDispatcher.getActualDispatcher() instanceof MissingMainDispatcher;

    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    public static final CommandResult invokeSafely(ReflectiveCommand reflectiveCommand, List list) {
        try {
            return reflectiveCommand.execute(list);

        } catch (Throwable th) {
            // The catch never produces a value, because failWith always throws, so the result is
            // only ever the command's own.
            return DispatchUtils.failWith(th, reflectiveCommand.getName());

        }

    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is unchecked and the
        // original throwable, checked or not, propagates as is.
        throw (T) thrown;
    }

}
