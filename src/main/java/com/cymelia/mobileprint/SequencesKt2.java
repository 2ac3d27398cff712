/*
 * Builds lazy iterable collections, either from an iterator or from a seed value plus a
 * next-element function, after null-checking their arguments.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;

abstract class SequencesKt2 extends BaseSequences {
    /**
     * The wrapper hands out the same iterator on every call, which is why it is passed through
     * constrainOnce.
     */
    public static IterableCollection asSequence(final Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new IterableCollection() {
            @Override // com.cymelia.mobileprint.IterableCollection
            public Iterator iterator() {
                return iterator;
            }
        });
    }

    public static final IterableCollection constrainOnce(IterableCollection iterableCollection) {
        Intrinsics.checkNotNullParameter(iterableCollection, "<this>");
        // An instance that is already a OnceIterableCollection is returned as is, so repeated
        // calls do not nest wrappers.
        return iterableCollection instanceof OnceIterableCollection ? iterableCollection : new OnceIterableCollection(iterableCollection);
    }

    public static IterableCollection generateSequence(final Object obj, Function1 nextFunction) {
        Intrinsics.checkNotNullParameter(nextFunction, "nextFunction");
        // Supplies the seed value as the first element
        final class ConstantValueSupplier extends Lambda implements NoArgFunction {
            ConstantValueSupplier() {
                super(0);
            }

            @Override // com.cymelia.mobileprint.NoArgFunction
            public final Object invoke() {
                return obj;
            }
        }

        // A null seed gives the shared empty instance and nextFunction is never used; otherwise a
        // supplier of the seed is paired with nextFunction.
        return obj == null ? EmptyIterableCollection.INSTANCE : new GeneratedIterableCollection(new ConstantValueSupplier(), nextFunction);
    }

}
