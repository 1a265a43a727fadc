// Stand-in for DataFixerUpper's Codec: only marks an attachment as saved with the player.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {};
}
