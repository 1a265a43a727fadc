// Stand-in for Minecraft's stream codec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }

            public V decode(B buf) {
                return decoder.apply(buf);
            }
        };
    }

    static <B, V> StreamCodec<B, V> unit(V instance) {
        // Ignores the value written, where Minecraft's unit throws IllegalStateException if it
        // does not equal the instance.
        return of((buf, value) -> {}, buf -> instance);
    }

    static <B, V, T1> StreamCodec<B, V> composite(StreamCodec<? super B, T1> c1, Function<V, T1> g1, Function<T1, V> factory) {
        return of((buf, value) -> c1.encode(buf, g1.apply(value)), buf -> factory.apply(c1.decode(buf)));
    }

    static <B, V, T1, T2> StreamCodec<B, V> composite(StreamCodec<? super B, T1> c1, Function<V, T1> g1,
            StreamCodec<? super B, T2> c2, Function<V, T2> g2, BiFunction<T1, T2, V> factory) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value));
            c2.encode(buf, g2.apply(value));
        }, buf -> factory.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, V, T1, T2, T3> StreamCodec<B, V> composite(StreamCodec<? super B, T1> c1, Function<V, T1> g1,
            StreamCodec<? super B, T2> c2, Function<V, T2> g2, StreamCodec<? super B, T3> c3, Function<V, T3> g3,
            Function3<T1, T2, T3, V> factory) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value));
            c2.encode(buf, g2.apply(value));
            c3.encode(buf, g3.apply(value));
        }, buf -> factory.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }
}
