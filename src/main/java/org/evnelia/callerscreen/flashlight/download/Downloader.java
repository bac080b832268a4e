package org.evnelia.callerscreen.flashlight.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import de.greenrobot.event.EventBus;

import org.evnelia.callerscreen.flashlight.event.ResetPreviewEvent;
import org.evnelia.callerscreen.flashlight.model.Movie;

/**
 * Fetches an effect's file on a background thread into a temporary file, renamed to its local
 * movie path once complete, so a partial file never counts as present. Then it posts a
 * ResetPreviewEvent so that the open preview plays the file.
 */
public class Downloader {

    public static void downloadFile(final String url, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(Movie.getLocalMoviePath(fileName));
                File temp = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode());
                        }
                        temp = File.createTempFile(fileName, ".tmp", target.getParentFile());
                        try (InputStream in = connection.getInputStream()) {
                            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot rename " + temp);
                    }
                    EventBus.getDefault().post(new ResetPreviewEvent());
                } catch (IOException e) {
                    if (temp != null) {
                        temp.delete();
                    }
                    Log.w("Downloader", "download failed: " + url, e);
                }
            }
        }).start();
    }
}
