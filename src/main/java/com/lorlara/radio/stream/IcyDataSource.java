package com.lorlara.radio.stream;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an HTTP stream asking for ICY metadata: the metadata block after every icy-metaint audio
 * bytes is taken out of the stream, and its key='value' pairs go to the listener when it changes.
 */
public class IcyDataSource implements DataSource {
    private static final int TIMEOUT_MILLIS = 8000;
    /**
     * The value match is lazy, and DOTALL lets it span lines, so a value ends at the first "';".
     * For example, StreamTitle='A - B'; gives ("StreamTitle", "A - B").
     */
    private static final Pattern PAIR = Pattern.compile("(\\w+)='(.*?)';", Pattern.DOTALL);

    private final String userAgent;
    private final IcyMetadataListener listener;

    /**
     * volatile, so close() on another thread sees the connection open() set.
     */
    private volatile HttpURLConnection connection;
    private DataInputStream stream;
    // 0 when the server sends no metadata
    private int metaInterval;
    /**
     * Audio bytes still to come before the next metadata length byte.
     */
    private int audioLeft;
    private String lastMetadata;

    public IcyDataSource(String userAgent, IcyMetadataListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public long open(Uri uri) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
        c.setConnectTimeout(TIMEOUT_MILLIS);
        c.setReadTimeout(TIMEOUT_MILLIS);
        c.setRequestProperty("User-Agent", userAgent);
        // Without this request the server sends no icy-metaint, and the bytes are plain audio.
        c.setRequestProperty("Icy-MetaData", "1");
        // Set before getResponseCode, so close() can disconnect even when the status check fails.
        connection = c;

        int code = c.getResponseCode();
        // Any status outside 200..299 closes the connection before throwing.
        if ((code < 200) || (code > 299)) {
            close();
            throw new IOException("HTTP " + code + " from " + uri);
        }
        String header = c.getHeaderField("icy-metaint");
        try {
            // A missing header means 0, and read then passes bytes through untouched.
            metaInterval = (header != null) ? Integer.parseInt(header.trim()) : 0;
        } catch (NumberFormatException e) {
            close();
            throw new IOException("Bad icy-metaint " + header, e);
        }
        audioLeft = metaInterval;
        lastMetadata = null;
        stream = new DataInputStream(c.getInputStream());
        // With metadata in it, the length on the wire is not the audio length.
        return (metaInterval > 0) ? -1 : c.getContentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (metaInterval == 0) {
            return stream.read(buffer, offset, length);
        }
        if (audioLeft == 0) {
            // The length byte counts 16-byte units: 0 means no new metadata, and 2 means 32 bytes
            // follow, up to 255 * 16 = 4080.
            int blocks = stream.read();
            // End of stream at a block boundary ends the audio.
            if (blocks < 0) {
                return -1;
            }
            if (blocks > 0) {
                byte[] block = new byte[blocks * 16];
                // readFully throws EOFException when the stream ends inside the block.
                stream.readFully(block);
                onMetadata(new String(block, StandardCharsets.UTF_8).trim());
            }
            // The count restarts only once the whole block has been taken out.
            audioLeft = metaInterval;
        }
        // Never reads past the next block, so metadata never reaches the buffer as audio. With
        // interval 8192 and 8000 already read, a 4096-byte request reads at most 192.
        int read = stream.read(buffer, offset, Math.min(length, audioLeft));
        if (read > 0) {
            // A read of 0 or -1 leaves the count unchanged.
            audioLeft -= read;
        }
        return read;
    }

    private void onMetadata(String text) {
        // Some servers repeat the same block; only a change is reported.
        text = text.replace("\0", "");
        // NULs are removed everywhere, not only at the ends, before comparing, so differently
        // padded copies of the same text count as unchanged.
        if (!text.equals(lastMetadata)) {
            lastMetadata = text;
            Matcher matcher = PAIR.matcher(text);
            while (matcher.find()) {
                // On a change, every pair in the block is reported in stream order, not only the
                // pairs that differ.
                listener.onMetadataChanged(matcher.group(1), matcher.group(2));
            }
        }
    }

    @Override
    public void close() throws IOException {
        HttpURLConnection c = connection;
        // Cleared first, so a second close finds null and does nothing.
        connection = null;
        if (c != null) {
            // Also ends a read blocked on another thread.
            c.disconnect();
        }
    }
}
