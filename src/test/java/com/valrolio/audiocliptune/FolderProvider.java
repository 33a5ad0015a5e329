/*
 * Serves one folder on disk as a document tree for Robolectric tests. install points the shared
 * static root at the folder and registers the provider under the external-storage documents
 * authority, after which the resolver routes document calls here. Each document id maps to a file
 * by dropping everything up to its first slash, so the id that createDocument hands back, "root/"
 * plus the display name, maps to the same file that openFile, query, getType and deleteDocument
 * later reach.
 */
package com.valrolio.audiocliptune;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The system's storage host for the tests: a folder on disk served as one document tree,
 * answering the create, open, query and delete calls that the app makes on its documents. It is a
 * plain provider answering DocumentsContract's calls, since Robolectric's resolver queries with the
 * pre-O form that DocumentsProvider refuses.
 */
public final class FolderProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Static so the provider instance that Robolectric creates sees the folder set by install; it
     * keeps that value until install runs again.
     */
    public static File root;

    public static void install(File folder) {
        root = folder;
        Robolectric.setupContentProvider(FolderProvider.class, AUTHORITY);
    }

    private static File file(Uri document) {
        String id = DocumentsContract.getDocumentId(document);
        // For the id "root/clip.wav" this gives root/clip.wav; an id with no slash makes indexOf
        // return -1, so the whole id is used.
        return new File(root, id.substring(id.indexOf('/') + 1));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // DocumentsContract hands the document in the "uri" extra.
        Uri document = extras.getParcelable("uri");
        if (method.equals("android:createDocument")) {
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            try {
                // An existing file makes createNewFile return false rather than throw, so a
                // repeated name reuses that file and gets the same uri.
                new File(root, name).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Bundle out = new Bundle();
            // The new uri is built on the tree uri passed in, so it stays inside that tree while
            // naming the new file.
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(document, "root/" + name));
            return out;
        }
        if (method.equals("android:deleteDocument")) {
            file(document).delete();
        }
        // deleteDocument and every method other than createDocument answer with no bundle.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        MatrixCursor.RowBuilder row = cursor.newRow();
        // RowBuilder.add by column name fills only the columns in the projection and skips the
        // others, so a caller asking for just the size still gets a valid row.
        row.add(OpenableColumns.DISPLAY_NAME, file(uri).getName());
        row.add(OpenableColumns.SIZE, file(uri).length());
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Any name not ending in .wav is typed as MP4 audio.
        return file(uri).getName().endsWith(".wav") ? "audio/wav" : "audio/mp4";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update change nothing; files change only through call and through
        // descriptors from openFile.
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
