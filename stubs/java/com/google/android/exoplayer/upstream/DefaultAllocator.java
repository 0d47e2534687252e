// Stand-in for ExoPlayer 1's DefaultAllocator: hands out plain read buffers of one size.
package com.google.android.exoplayer.upstream;

/**
 * Allocator of buffers of the given size.
 */
public class DefaultAllocator {
    private final int size;

    public DefaultAllocator(int individualAllocationSize) {
        this.size = individualAllocationSize;
    }

    /**
     * A new array on every call; nothing is pooled.
     */
    public byte[] allocate() {
        return new byte[size];
    }
}
