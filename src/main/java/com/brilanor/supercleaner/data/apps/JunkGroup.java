/*
 * A named group of AppJunk entries, shown as list item type 2, whose checked state and sizes are
 * derived from its apps. mergeApp folds an incoming app into an existing entry with the same
 * packageName, so each package appears once. While the group is empty it remembers its own checked
 * value.
 */
package com.brilanor.supercleaner.data.apps;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JunkGroup implements MultiItemEntity, Checkable {
    public List<AppJunk> apps = new CopyOnWriteArrayList<>();
    public String name;
    public Drawable icon;
    public boolean expanded;
    /**
     * Returned by isChecked only while apps is empty; it starts true, so an empty group shows as
     * checked.
     */
    private boolean checkedWhenEmpty = true;

    public JunkGroup(String name,Drawable icon) {
        this.icon=icon;
        this.name=name;
    }

    /**
     * Locks on the group so two merges can't both miss a match and add duplicates. Example: an
     * existing entry "a" of size 10 merged with a new "a" holding one 5-size file becomes size 15,
     * and the new object is dropped along with its checked flag.
     */
    public void mergeApp(AppJunk app) {
        synchronized (this) {
            for (int i = apps.size() - 1; i >= 0; i--) {
                AppJunk aj = apps.get(i);
                if (aj.packageName.equals(app.packageName)) {
                    apps.get(i).addFiles(app.junkFiles);
                    return;
                }
            }
            apps.add(app);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Recorded only for an empty group; on a non-empty group the value goes to the apps and
        // the stored flag is left as it was.
        if(apps.size()==0){
            checkedWhenEmpty=checked;
        }
        for (AppJunk appJunk : apps) {
            appJunk.checked = checked;
        }
    }

    @Override
    public boolean isChecked() {
        if (apps.size() == 0) {
            return checkedWhenEmpty;
        }
        // Checked only when every app is checked; one unchecked app makes the group unchecked.
        for (AppJunk appJunk : apps) {
            if (!appJunk.checked) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemType() {
        // View-type key for the multi-item adapter; item types 2 and 3 are used across these
        // classes.
        return 2;
    }

    public long getTotalSize() {
        long temp = 0;
        for (AppJunk appJunk : apps) {
            temp += appJunk.size;
        }
        return temp;
    }

    public long getCheckedSize() {
        long temp = 0;
        for (AppJunk appJunk : apps) {
            if (appJunk.checked) {
                temp += appJunk.size;
            }
        }
        return temp;
    }
}
