// Replacement for the ImageSelector library: the settings of one run of the image or file selector.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.graphics.Color;

public class ImgSelConfig {

    public boolean needCrop;
    public boolean multiSelect;
    public boolean rememberSelected;
    public int maxNum;
    /**
     * needCamera is stored, but neither selector page in this stub ever reads it, so no camera
     * entry is offered; in the ImageSelector library it puts a camera entry first in the picture
     * grid.
     */
    public boolean needCamera;
    public int statusBarColor;
    public int backResId;
    public String btnText;
    public int btnTextColor;
    public String title;
    public int titleColor;
    public int titleBgColor;
    /**
     * allImagesText is stored, but nothing in this stub shows it, because the picture grid here
     * has no folder list; the ImageSelector library uses it as the name of the entry holding all
     * pictures.
     */
    public String allImagesText;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public ImageLoader loader;

    private ImgSelConfig(Builder b) {
        needCrop = b.needCrop;
        multiSelect = b.multiSelect;
        rememberSelected = b.rememberSelected;
        maxNum = b.maxNum;
        needCamera = b.needCamera;
        statusBarColor = b.statusBarColor;
        backResId = b.backResId;
        btnText = b.btnText;
        btnTextColor = b.btnTextColor;
        title = b.title;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        allImagesText = b.allImagesText;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        loader = b.loader;
    }

    public static class Builder {

        private boolean needCrop = false;
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private int maxNum = 9;
        private boolean needCamera = true;
        private int statusBarColor = -1;
        private int backResId = -1;
        private String btnText = "OK";
        private int btnTextColor = Color.WHITE;
        private String title = "Images";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5");
        private String allImagesText = "All Images";
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;
        private final ImageLoader loader;

        public Builder(Context context, ImageLoader loader) {
            this.loader = loader;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public Builder btnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder allImagesText(String allImagesText) {
            this.allImagesText = allImagesText;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
