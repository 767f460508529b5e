/*
 * Iterable whose items are O00oOooO<T> values produced by O000O00o around another iterator. It
 * keeps an iterator factory and invokes it on every iterator() call, so each pass gets a fresh
 * underlying iterator and starts over independently.
 */
package O0000Oo.O00oOooo;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class IndexingIterable<T> implements Iterable<O00oOooO<T>>, O0000Oo.O000O0o0.O00000o.O000O0oO.O000000o_2 {
    public final O0000Oo.O000O0o0.O00000o0.O000000o_2<Iterator<T>> iteratorFactory;

    public IndexingIterable(@NotNull O0000Oo.O000O0o0.O00000o0.O000000o_2<? extends Iterator<? extends T>> iteratorFactory) {
        O0000Oo.O000O0o0.O00000o.O0000OoO_2.O00000Oo(iteratorFactory, "iteratorFactory");
        // The cast goes through the raw type because Java rejects casting the wildcard form
        // directly; the factory is only ever invoked, never given values.
        this.iteratorFactory = (O0000Oo.O000O0o0.O00000o0.O000000o_2<Iterator<T>>) (O0000Oo.O000O0o0.O00000o0.O000000o_2) iteratorFactory;
    }

    @Override
    @NotNull
    public Iterator<O00oOooO<T>> iterator() {
        return new O000O00o<>(this.iteratorFactory.invoke());
    }
}
