package com.frame.admin.core.util.doc;

import com.frame.admin.ext.utils.PDFUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

/**
 * Renders the slides of a ppt/pptx file to outDir/page_&lt;n&gt;.png (n from 1), at most pageCount slides,
 * scaled like PDFUtils.pdfToImage.
 */
public class PPTToImageConverter {

    public static void convertSlidesToImages(String src, String outDir, Integer pageCount, Float scale, Integer width, Integer height) throws Exception {
        // The output directory is created first. An existing directory is fine.
        new File(outDir).mkdirs();
        try (InputStream in = new FileInputStream(src); SlideShow<?, ?> ppt = SlideShowFactory.create(in)) {
            Dimension size = ppt.getPageSize();
            List<? extends Slide<?, ?>> slides = ppt.getSlides();
            // A null pageCount renders every slide, and a larger pageCount is capped at the slide
            // count. Zero or a negative count writes nothing.
            int max = pageCount == null ? slides.size() : Math.min(pageCount, slides.size());
            for (int i = 0; i < max; i++) {
                // Each slide is drawn at the deck's page size; the resizing to scale or width and
                // height happens afterwards, in PDFUtils.scaleImg.
                BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // TYPE_INT_RGB starts all black, so the page is filled white first, or a slide
                // without its own background would render on black.
                g.setPaint(java.awt.Color.WHITE);
                g.fillRect(0, 0, size.width, size.height);
                slides.get(i).draw(g);
                g.dispose();
                PDFUtils.scaleImg(img, new File(outDir, "page_" + (i + 1) + ".png"), scale, width, height);
            }
        }
    }
}
