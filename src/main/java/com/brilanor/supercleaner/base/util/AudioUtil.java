/*
 * Plays a media record as mp3 through one shared MediaPlayer. play builds a cache name, trims the
 * cache folder and converts the source with the native convert call only on a cache miss, then
 * hands the file to playFile. playFile and the two stop methods share the player and the current
 * callback. A new play, release or stopAndNotify(true) tells the previous callback onComplete. The
 * player is created lazily, and after either stop method the next play builds a new one.
 */
package com.brilanor.supercleaner.base.util;

import android.media.MediaPlayer;
import androidx.annotation.NonNull;

import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.data.entity.MediaItem;

import java.io.File;
import java.io.IOException;

public class AudioUtil {

    private AudioCallback callback;
    private MediaPlayer player;

    static {
        // Runs once when the class is first initialized, so convert can be called from then on.
        System.loadLibrary("native-lib");
    }

    public interface AudioCallback {
        void onStart();
        void onComplete();
    }

    private static class InstanceHolder {
        /**
         * Built once, on the first getInstance call, because the JVM initializes the holder class
         * only at that point.
         */
        private final static AudioUtil INSTANCE = new AudioUtil();
    }

    public static AudioUtil getInstance() {
        return AudioUtil.InstanceHolder.INSTANCE;
    }

    /**
     * play treats 0 as success; any other value makes it fall back to playing the source file
     * itself.
     */
    public static native int convert(String sourcePath, String mp3Path);

    // Deletes the oldest mp3 files until the cached ones take less than 10 MB.
    private void trimCache(File file) {
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        long totalSize = 0;
        long lastModified = Long.MAX_VALUE;
        int oldestIndex = 0;
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (!f.isDirectory() && f.getName().endsWith(".mp3")) {
                totalSize += f.length();
                if (f.lastModified() < lastModified) {
                    lastModified = f.lastModified();
                    oldestIndex = i;
                }
            }
        }
        // 10485760 is 10 × 1024 × 1024. Each pass rescans the folder, so with 12 MB cached and a 3
        // MB oldest file, one deletion leaves 9 MB and the recursion stops.
        if (totalSize >= 10485760L) {
            files[oldestIndex].delete();
            trimCache(file);
        }
    }

    private void playFile(File audio, @NonNull AudioCallback callback) {
        if (audio.exists() && audio.isFile()) {
            if (player == null) {
                player = new MediaPlayer();
            } else if (player.isPlaying()) {
                player.stop();
                if (this.callback != null) {
                    this.callback.onComplete();
                }
            }
            this.callback = callback;
            // reset returns the player to the idle state, which setDataSource needs after earlier
            // use.
            player.reset();
            try {
                player.setDataSource(audio.getAbsolutePath());
                this.callback.onStart();
                player.prepare();
                player.setOnCompletionListener((p) -> {
                    this.callback.onComplete();
                });
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to open or prepare still ends with onComplete, so the caller sees
                // playback as finished. A missing file, by contrast, calls neither method.
                this.callback.onComplete();
            }
        }
    }

    public void play(MediaItem record, @NonNull AudioCallback callback) {
        File file = new File(CleanApplication.getInstance().getExternalCacheDir(), "audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        String mp3FileName;
        int index = record.name.lastIndexOf(".");
        // A name without an extension just gets ".mp3" appended; "voice.amr" becomes "voice.mp3".
        // The hash of the source path goes in front, so recordings of the same name in different
        // folders keep their own mp3.
        if (index == -1) {
            mp3FileName = record.name + ".mp3";
        } else {
            mp3FileName = record.name.substring(0, index) + ".mp3";
        }
        File mp3File = new File(file, record.path.hashCode() + "_" + mp3FileName);
        // Only a cache miss trims and converts; a hit is played as it is.
        if (!mp3File.exists()) {
            trimCache(file);
            if (convert(record.path, mp3File.getAbsolutePath()) != 0) {
                mp3File = new File(record.path);
            }
        }
        playFile(mp3File, callback);
    }

    /**
     * Releases the player. onComplete runs only when shouldNotify is true, and the callback is
     * cleared either way.
     */
    public void stopAndNotify(boolean shouldNotify) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (this.callback != null && shouldNotify) {
            this.callback.onComplete();
        }
        this.callback = null;
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (this.callback != null) {
            this.callback.onComplete();
            this.callback = null;
        }
    }
}
