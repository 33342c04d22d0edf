/*
 * Resolves a file-system path for content picked through an Intent, using a lazily created
 * singleton whose Context is set by init. getRealPath resets the shared mimeType and nameFile
 * fields, then calls initDoc. initDoc queries the returned Uri for a document id and fills those
 * two fields. correctDoc uses them to look the file up in the external MediaStore. init must run
 * before getRealPath, and calls must not overlap because they share the instance fields.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class PhotoUtil {
    private static PhotoUtil util;
    private String mimeType = null, nameFile = null;
    private Context mContext;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized PhotoUtil getInstance() {
        if (util == null) {
            util = new PhotoUtil();
        }
        return util;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Without a cursor, the Uri's path itself becomes the id. With a cursor, every row is visited
     * and the last row's values win.
     */
    private String initDoc(final Intent imageReturnedIntent) {
        Cursor cursor = mContext.getContentResolver().query(imageReturnedIntent.getData(), null, null, null, null);
        String docId = null;
        if (cursor == null) {
            docId = imageReturnedIntent.getData().getPath();
        } else {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            // An IllegalStateException while reading the document id falls back to
                            // the DATA column.
                            docId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DOCUMENT_ID));
                        } catch (final IllegalStateException e) {
                            Log.e(PhotoUtil.class.getSimpleName(), e.getMessage(), e);
                            docId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        }
                        // These fields feed correctDoc's query, so initDoc must run before it.
                        mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        nameFile = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return docId;
    }

    /**
     * Only ids with a '/' after the first character are resolved, by querying external files by
     * mime type and a name match; no match gives "".
     */
    private String correctDoc(final String docId) {
        String result = docId;
        if (result.indexOf('/') >= 1) {
            final String selectionPdf = MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " AND "
                    + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            // The display name is matched as a substring of the DATA path, e.g. "scan.pdf" becomes
            // the pattern "%scan.pdf%". When several rows match, the last one wins.
            final String[] selectionArgsPdf = new String[]{mimeType, "%" + nameFile + "%"};
            final Uri uri = MediaStore.Files.getContentUri("external");
            final Cursor cursor = mContext.getContentResolver().query(uri, null, selectionPdf, selectionArgsPdf, null);
            if (cursor == null) {
                result = "";
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } while (cursor.moveToNext());
                }
                // An empty result set maps to "", so callers must treat "" as not found, separate
                // from null.
                if (cursor.getCount() == 0) {
                    result = "";
                }
                cursor.close();
            }
        }
        return result;
    }

    @SuppressWarnings("PMD.NPathComplexity")
    public String getRealPath(final Intent imageReturnedIntent) {
        // Returns null only when initDoc found no id. Clearing the fields first stops an earlier
        // pick from leaking into this one.
        String result = null;
        mimeType = null;
        nameFile = null;
        String docId = initDoc(imageReturnedIntent);
        if (docId != null) {
            result = correctDoc(docId);
        }
        return result;
    }
}
