package com.ralnevan.android.cn.crosspromotion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the package installer read a package that APKDownloadTask saved in the app's own files,
 * through the read grant of the install intent, so no other app can replace it before it is read.
 */
public class APKFileProvider extends ContentProvider {
    /** The folder under the app's files that APKDownloadTask saves into. */
    static final String DOWNLOADS = "downloads/";

    public static Uri uriFor(Context context, String fileName) {
        return Uri.parse("content://" + context.getPackageName() + ".apk/" + Uri.encode(fileName));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // only a file by its name, inside the downloads folder
        File file = new File(getContext().getFilesDir(), DOWNLOADS
                + new File(String.valueOf(uri.getLastPathSegment())).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
