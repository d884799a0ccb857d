// Small replacement for the ijkplayer helper FileProvider7: puts a file on an intent (here as a file:// uri).
package com.dou361.ijkplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileProvider7 {
    /** Sets the intent's data to the file with the given type and grants read (and write) access to it. */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file,
                                            boolean writeAble) {
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
