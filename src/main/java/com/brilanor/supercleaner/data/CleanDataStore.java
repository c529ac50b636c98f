package com.brilanor.supercleaner.data;

import com.brilanor.supercleaner.data.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the last scan left to clean, read by the share screen. Sizes are in bytes; deepSize covers
 * all deep-clean data, of which the four lists are the part that can be cleaned from there.
 */
public class CleanDataStore {

    private static final CleanDataStore INSTANCE = new CleanDataStore();

    public List<MediaItem> pictures = new ArrayList<>();
    public List<MediaItem> audios = new ArrayList<>();
    public List<MediaItem> videos = new ArrayList<>();
    public List<MediaItem> files = new ArrayList<>();

    public long junkSize;
    public long residualSize;
    public long deepSize;
    public long cacheSize;

    private CleanDataStore() {
    }

    public static CleanDataStore getInstance() {
        return INSTANCE;
    }
}
