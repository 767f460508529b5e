/*
 * Mutable public holder for a single long; toString prints its decimal value.
 */
package O0000Oo.O000O0o0.O00000o;

import java.io.Serializable;

public final class LongValue implements Serializable {
    public long value;

    public String toString() {
        return String.valueOf(this.value);
    }
}
