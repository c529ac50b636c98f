/*
 * Represents one candidate junk path with its owning package, app name, size, type, and checked
 * and careful flags, and can delete itself from disk. The File constructor reads the path, name
 * and size from disk. The no-argument constructor plus setters is how the DAO rebuilds rows from
 * the JunkFile table, whose columns match these fields.
 */
package com.brilanor.supercleaner.data.junk;

import com.brilanor.supercleaner.base.util.DebugLog;
import com.brilanor.supercleaner.data.scan.WildcardPaths;

import java.io.File;

public class JunkFile {
    private int id;
    private String packageName;
    private String appName;
    private String filePath;
    private String fileName;
    private long fileSize;
    private boolean checked;
    private int fileType;
    private boolean careful;



    public JunkFile(){

    }
    /**
     * The size is computed once here via WildcardPaths.computeSize and is not refreshed if the
     * file changes later.
     */
    public JunkFile(File file) {
        filePath=file.getAbsolutePath();
        fileName=file.getName();
        fileSize= WildcardPaths.computeSize(file);
    }

    /**
     * Depth first: children go before their directory, because File.delete fails on a non-empty
     * directory. A missing path does nothing, and listFiles returning null skips the children.
     */
    private void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] contents = file.listFiles();
                if (contents != null && contents.length > 0) {
                    for (File f : contents) {
                        deleteRecursively(f);
                    }
                }
            }
            // A failure is only logged with the path. Siblings and the parent are still attempted,
            // so a partial delete is possible.
            if (!file.delete()){
                DebugLog.log("删除失败"+file.getAbsolutePath());
            }
        }
    }

    public void delete() {
        deleteRecursively(new File(filePath));
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Sets the stored value only; nothing is read from disk.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCareful(boolean careful) {
        this.careful = careful;
    }

    public String getAppName() {
        return appName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFileName() {
        return fileName;

    }
    public String getFilePath() {
        return filePath;
    }
    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isCareful() {
        return careful;
    }

    public boolean isChecked() {
        return checked;
    }
}
