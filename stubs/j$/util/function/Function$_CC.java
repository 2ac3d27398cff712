/* Stand-in for the desugared library's j$.util.function.Function$_CC: java.util.function.Function's default methods. */
package j$.util.function;

import java.util.function.Function;

public final class Function$_CC {
    private Function$_CC() {
    }

    public static Function $default$andThen(Function self, Function after) {
        return self.andThen(after);
    }

    public static Function $default$compose(Function self, Function before) {
        return self.compose(before);
    }
}
