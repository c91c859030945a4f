// Stand-in for the Kotlin compiler's null checks under the shrunk name the recovered sources carry: each method
// hands on to kotlin.jvm.internal.Intrinsics.
package l.q.b;

import kotlin.jvm.internal.Intrinsics;

public final class e {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void a(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void b(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void c(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }
}
