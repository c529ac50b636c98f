/*
 * Contract for list items whose checked selection can be set and read back.
 */
package com.brilanor.supercleaner.data.apps;

public interface Checkable {
    void setChecked(boolean checked);

    boolean isChecked();
}
