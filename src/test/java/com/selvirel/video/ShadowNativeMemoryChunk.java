/*
 * Stands in for the native memory calls of Fresco's chunk class with a JVM-wide sorted map from
 * made-up addresses to zero-filled Java byte arrays. nativeAllocate hands out ever-growing
 * addresses. Every other call finds the owning block with floorEntry, which gives the greatest
 * start at or below the address, and uses the difference as an index into that block's array.
 */
package com.selvirel.video;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The JVM host has no native heap for Fresco's pooled byte buffers: the native calls of NativeMemoryChunk
 * (allocate, free, copy, read) work on Java arrays, an "address" being a block's start plus an offset.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final ConcurrentSkipListMap<Long, byte[]> blocks = new ConcurrentSkipListMap<>();
    /**
     * Addresses start at 1 << 20 (1048576) and only grow, so no block is ever given address 0.
     */
    private static final AtomicLong next = new AtomicLong(1L << 20);

    @Implementation
    protected static long nativeAllocate(int size) {
        // Each block reserves 16 bytes beyond its size, so blocks never touch. For example,
        // allocating 100 at 1048576 moves the next start to 1048692, and address 1048600 then maps
        // to offset 24 of the first block.
        long address = next.getAndAdd(size + 16L);
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = blocks.floorEntry(address);
        System.arraycopy(b.getValue(), (int) (address - b.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = blocks.floorEntry(address);
        System.arraycopy(array, offset, b.getValue(), (int) (address - b.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long dest, long src, int count) {
        Map.Entry<Long, byte[]> from = blocks.floorEntry(src);
        Map.Entry<Long, byte[]> to = blocks.floorEntry(dest);
        System.arraycopy(from.getValue(), (int) (src - from.getKey()), to.getValue(), (int) (dest - to.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> b = blocks.floorEntry(address);
        return b.getValue()[(int) (address - b.getKey())];
    }
}
