package com.frame.admin.ext.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cn.hutool.core.img.ImgUtil;

import java.io.File;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFUtilsTest {

    @Test
    void pagesToImagesUpToMaxPage(@TempDir Path dir) throws Exception {
        File pdf = dir.resolve("a.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                // Three pages, one more than the page limit passed below.
                doc.addPage(new PDPage());
            }
            doc.save(pdf);
        }
        String out = dir.resolve("img").toString() + File.separator;
        // From the assertions below, 2 is the last page written and 120 is the image width; files
        // are named page_N.png from 1.
        PDFUtils.pdfToImage(pdf.getPath(), out, 2, null, 120, null);
        assertEquals(120, ImgUtil.read(new File(out, "page_1.png")).getWidth());
        assertEquals(120, ImgUtil.read(new File(out, "page_2.png")).getWidth());
        // Pages beyond the limit produce no file.
        assertFalse(new File(out, "page_3.png").exists());
    }
}
