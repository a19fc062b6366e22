/*
 * Hands a local file to the send screen of one target app. The path becomes a FileProvider content
 * URI, read access to it is granted on the intent, and a chooser starts the share.
 */
package com.calbetix.picpro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends a file to WeChat through the app's FileProvider, as the result screens' openAssignFolderWX does.
 */
public class ShareUtils {

    public static void shareWechatFriends(Context context, String path) {
        // The authority must match a provider declared as packageName + ".provider". getUriForFile
        // throws for a path outside that provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "分享文件");
        // NEW_TASK on the chooser lets a non-Activity context start it.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
