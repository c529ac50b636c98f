/*
 * Room data access interface for Picture rows: a live query filtered by type, and a batch delete
 * that Room matches on the primary key.
 */
package com.brilanor.supercleaner.data.picture;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PictureDao {

    @Query("SELECT * FROM Picture WHERE type = (:type)")
    LiveData<List<Picture>> queryByType(int type);

    @Delete
    void deleteAll(List<Picture> pictures);
}
