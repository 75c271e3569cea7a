// Replacement for the ImageSelector library: one file offered by the file selector.
package com.yuyh.library.imgsel.bean;

public class FilesPropsBean {

    private final String name;
    private final String path;
    private final int defaultIcon;
    public boolean isSelected;

    public FilesPropsBean(String name, String path, int defaultIcon) {
        this.name = name;
        this.path = path;
        this.defaultIcon = defaultIcon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }
}
