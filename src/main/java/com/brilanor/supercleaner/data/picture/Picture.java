/*
 * Room entity for one stored picture record: file path, size, display name, checked flag and an
 * int type that PictureDao filters on. It can also delete the file or folder behind its path from
 * disk. PictureDaoImpl builds these objects from rows through the setters and writes them back
 * through the getters.
 */
package com.brilanor.supercleaner.data.picture;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.brilanor.supercleaner.base.util.DebugLog;

import java.io.File;

@Entity
public class Picture {

    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next row id, which is what
     * the nullif(?, 0) binding in PictureDaoImpl relies on.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "path")
    private String path;

    @ColumnInfo(name = "size")
    private long size;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "checked")
    private boolean checked;

    @ColumnInfo(name = "type")
    private int type;

    /**
     * Children are deleted before their folder because File.delete fails on a non-empty directory.
     * A failed delete is only logged, so the walk carries on with the siblings.
     */
    private void deleteRecursive(File file) {
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) for (File child : files) deleteRecursive(child);
        }
        if (!file.delete())
            DebugLog.log("删除失败" + file.getAbsolutePath());

    }

    /**
     * Touches only the file system; the database row for this picture is not removed here.
     */
    public void deletePath() {
        deleteRecursive(new File(path));
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }


}
