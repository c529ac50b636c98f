/*
 * Database access for JunkFile rows: observe the careful files of a package and type, update one
 * row, and delete many rows.
 */
package com.brilanor.supercleaner.data.junk;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface JunkFileDao {
    LiveData<List<JunkFile>> getCarefulFiles(String packageName, int fileType);

    void update(JunkFile junkFile);

    void deleteAll(List<JunkFile> junkFileList);
}
