// Stand-in for ExoPlayer 1's DefaultAllocator: hands out plain read buffers of one size.
package com.b.a.a.e;

/**
 * Allocator of buffers of the given size.
 */
public class e {
    private final int size;

    public e(int individualAllocationSize) {
        this.size = individualAllocationSize;
    }

    public byte[] allocate() {
        return new byte[size];
    }
}
