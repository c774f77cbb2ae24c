package com.dradeno.xxmovieplayer.model;

public class Song {
    private final long id;
    private final String title;
    private final String path;
    private final long albumId;

    public Song(long id, String title, String path, long albumId) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.albumId = albumId;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }

    /**
     * The title, as the song lists show it.
     */
    @Override
    public String toString() {
        return title;
    }
}
