/*
 * Reads the platform line separator once, during class initialization, into a public constant. If
 * the property is null, initialization ends by throwing instead of leaving the constant unset.
 */
package O0000Oo.O000OO00;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class LineSeparator {
    @JvmField
    @NotNull
    public static final String LINE_SEPARATOR;

    static {
        new LineSeparator();
        String property = System.getProperty("line.separator");
        if (property != null) {
            LINE_SEPARATOR = property;
        } else {
            O0000Oo.O000O0o0.O00000o.O0000OoO_2.O000000o();
            throw null;
        }
    }
}
