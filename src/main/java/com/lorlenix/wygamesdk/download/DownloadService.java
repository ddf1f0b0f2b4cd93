/*
 * Started service that queues one download and then stops. The URL comes from the extra whose key
 * is the key_download_url string resource, and the file is saved under the URL's last path segment
 * in the app's external Downloads folder.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.lorlenix.wygamesdk.utils.AppUtils;

/**
 * Hands the link in the key_download_url extra to the system's DownloadManager.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri uri = Uri.parse(intent.getStringExtra(AppUtils.getString(AppUtils.getResId("key_download_url", "string"))));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        stopSelf(startId);
        // Not sticky: once the service is stopped, the system does not restart it without a new
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
