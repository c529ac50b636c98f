package com.brilanor.supercleaner.data.entity;

/**
 * One media file (picture, audio, video or other file) found for the deep clean.
 */
public class MediaItem {
    public String name;
    public String path;
    /**
     * In bytes.
     */
    public long size;
}
