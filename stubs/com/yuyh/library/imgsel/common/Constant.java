// Replacement for the ImageSelector library: the paths picked so far and the running selector's settings.
package com.yuyh.library.imgsel.common;

import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static ImgSelConfig config;

    public static List<String> imageList = new ArrayList<>();
}
