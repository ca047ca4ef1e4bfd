// Stand-in for the ImageSelector library (com.yancy.imageselector): the options of one picture selection.
package com.yancy.imageselector;

import android.graphics.Color;

import java.util.ArrayList;

public class ImageConfig {

    final ImageLoader imageLoader;
    final int steepToolBarColor, titleBgColor, titleSubmitTextColor, titleTextColor;
    final boolean mutiSelect, showCamera;
    final int maxSize;
    final ArrayList<String> pathList;
    final String filePath;

    private ImageConfig(Builder b) {
        imageLoader = b.imageLoader;
        steepToolBarColor = b.steepToolBarColor;
        titleBgColor = b.titleBgColor;
        titleSubmitTextColor = b.titleSubmitTextColor;
        titleTextColor = b.titleTextColor;
        mutiSelect = b.mutiSelect;
        showCamera = b.showCamera;
        maxSize = b.maxSize;
        pathList = b.pathList;
        filePath = b.filePath;
    }

    public static class Builder {
        private final ImageLoader imageLoader;
        private int steepToolBarColor = Color.BLACK, titleBgColor = Color.BLACK;
        private int titleSubmitTextColor = Color.WHITE, titleTextColor = Color.WHITE;
        private boolean mutiSelect, showCamera;
        private int maxSize = 9;
        private ArrayList<String> pathList = new ArrayList<String>();
        private String filePath = "/temp/pictures";

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        /** 已选择的图片路径 */
        public Builder pathList(ArrayList<String> paths) {
            pathList = paths;
            return this;
        }

        /** 拍照保存的文件夹(相对外部存储) */
        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
