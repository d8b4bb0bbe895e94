package com.frame.admin.ext.utils;

import cn.hutool.core.img.ImgUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Scales an image to fit inside width x height, keeping its proportions.
 */
public class ImageResizer {

    public static void resizeImageToFit(String src, String dest, int width, int height) {
        BufferedImage img = ImgUtil.read(src);
        // The smaller ratio makes both sides fit: 800x400 into 200x200 gives min(0.25, 0.5) =
        // 0.25, so 200x100. A smaller image is enlarged, since the ratio can exceed 1.
        float scale = Math.min((float) width / img.getWidth(), (float) height / img.getHeight());
        Image out = ImgUtil.scale(img, scale);
        ImgUtil.write(out, new File(dest));
    }
}
