/* Stand-in for the desugared library's j$.util.function.BiConsumer$_CC: java.util.function.BiConsumer's default method. */
package j$.util.function;

import java.util.function.BiConsumer;

public final class BiConsumer$_CC {
    private BiConsumer$_CC() {
    }

    public static BiConsumer $default$andThen(BiConsumer self, BiConsumer after) {
        return self.andThen(after);
    }
}
