/*
 * One attachment entry. The two-argument constructor marks the entry as a picture. The public
 * isDefaultPic and defaultPic fields are not set by any constructor, so the add-button entry sets
 * them after creation.
 */
package com.vellara.manage.bean;

/**
 * 发布或显示的附件：名称、路径、是否图片；isDefaultPic 的一项是“添加”按钮，显示 defaultPic
 */
public class MyFilesPropsBean {
    private String name;
    private String path;
    private boolean isPic;
    public boolean isDefaultPic = false;
    public int defaultPic;

    public MyFilesPropsBean(String name, String path) {
        this(name, path, true);
    }

    public MyFilesPropsBean(String name, String path, boolean isPic) {
        this.name = name;
        this.path = path;
        this.isPic = isPic;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isPic() {
        return isPic;
    }
}
