/*
 * Keeps files to be shared in a "shared" folder in the app cache and exposes them to other apps
 * through a read-only content provider. Paths and URIs are both derived from the file name alone:
 * getFilePath gives the place to write a file, getFileUri gives the URI to hand out, and Provider
 * maps that URI's last segment back to the file in the same folder. Only files that exist can be
 * opened or queried; inserting, deleting or updating always throws.
 */
package com.lorlara.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Files for sharing: they live in the cache folder "shared" and are served read-only by
 * {@link Provider} under content://com.prostreaming.ubmradio.files/name.
 */
public final class FileUtils {

    /**
     * Must match the provider's authority in the manifest, or URIs built here resolve to nothing.
     */
    public static final String AUTHORITY = "com.prostreaming.ubmradio.files";

    private FileUtils() {
    }

    /**
     * The path of the named file in the shared folder, which is created if missing.
     */
    public static String getFilePath(Context context, String name) {
        return new File(getSharedFolder(context), name).getAbsolutePath();
    }

    /**
     * The content URI under which {@link Provider} serves the file.
     */
    public static Uri getFileUri(Context context, File file) {
        // Only the name is used, so a file outside the shared folder gets a URI that points at a
        // shared file with the same name.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
    }

    private static File getSharedFolder(Context context) {
        File folder = new File(context.getCacheDir(), "shared");
        // Runs on every call; when the folder already exists this does nothing.
        folder.mkdirs();
        return folder;
    }

    /**
     * Serves the files of the shared folder read-only to apps granted the URI.
     */
    public static class Provider extends ContentProvider {

        private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

        @Override
        public boolean onCreate() {
            // Nothing to set up, since every call locates the folder afresh.
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode the caller asks for.
            return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every file reports the same MIME type, whatever its contents.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            File file;
            try {
                file = getFile(uri);
            } catch (FileNotFoundException e) {
                // A missing file yields no cursor instead of an empty one.
                return null;
            }
            List<String> columns = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            // Known columns are kept in the caller's order and unknown ones are dropped. With the
            // projection {DISPLAY_NAME, "x"}, the cursor has one column holding the name; a null
            // projection gives both name and size.
            for (String column : projection == null ? COLUMNS : projection) {
                if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                    columns.add(column);
                    values.add(file.getName());
                } else if (OpenableColumns.SIZE.equals(column)) {
                    columns.add(column);
                    values.add(file.length());
                }
            }
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]), 1);
            cursor.addRow(values.toArray());
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("Shared files are read-only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("Shared files are read-only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("Shared files are read-only");
        }

        /**
         * The existing file of the shared folder the URI names.
         */
        private File getFile(Uri uri) throws FileNotFoundException {
            File file = new File(getSharedFolder(getContext()), uri.getLastPathSegment());
            // Also rejects directories, which cannot be served as a file.
            if (!file.isFile()) {
                throw new FileNotFoundException(uri.toString());
            }
            return file;
        }
    }
}
