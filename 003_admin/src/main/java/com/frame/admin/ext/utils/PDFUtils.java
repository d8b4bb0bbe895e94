/*
 * Renders PDF pages to PNG images with PDFBox at a fixed 150 DPI and delivers them as files, byte
 * arrays or a Base64 string, optionally resized through Hutool. Each converter loads a PDDocument
 * through Loader, wraps it in a PDFRenderer, renders pages by zero-based index and closes the
 * document in a finally block. The file-writing overload that takes scale and size options sends
 * each page through scaleImg, which chooses ratio scaling, fixed-size scaling or a plain write.
 * saveImage turns encoded image bytes back into a PNG file inside a directory it creates on
 * demand.
 */
package com.frame.admin.ext.utils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFUtils {

    /**
     * Demo run that converts at most two pages with no ratio, width -1 and height 600, so each
     * page goes through the fixed-size branch of scaleImg.
     */
    public static void main(String[] args) {
        try {
            pdfToImage(FileUtil.file("e:/app_doc/2.pdf"), "e:/app_doc/pdf1/", 2, null, -1, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Render resolution for every page; PDFBox scales by DPI/72, so a 612 × 792 point page comes
     * out 1275 × 1650 pixels at 150 DPI.
     */
    private static final Integer DPI = 150;
    
    /**
     * Format name handed to ImageIO and the file extension of every page written by the file
     * variants.
     */
    private static final String IMG_TYPE = "png";

    /**
     * PDF转换为png 图片
     * @param pdfFile
     * @param password
     * @param imgDir
     * @param maxPage
     * @throws Exception
     */
    public static void pdfToImage(File pdfFile, String password, String imgDir,Integer maxPage ) throws Exception {
    	// Stays null until loading succeeds, so the finally block closes only a document that was
    	// actually opened.
    	PDDocument document = null;
	       try {
	            document = Loader.loadPDF(pdfFile, password);
	            PDFRenderer pdfRenderer = new PDFRenderer(document);
	            // Stops at whichever comes first, the page count or maxPage; page index 0 is
	            // written as "1.png" appended directly to imgDir, so imgDir must end with its own
	            // separator.
	            for (int i = 0; i < document.getNumberOfPages() && i < maxPage; i++) {
	                BufferedImage bufferedImage = pdfRenderer.renderImageWithDPI(i, DPI);
	                ImgUtil.write(bufferedImage, FileUtil.file(imgDir + "" + (i + 1) + "." + IMG_TYPE));
	            }
	        } catch (Exception ex) {
	            // Load and render errors are printed and swallowed, so the caller never sees an
	            // exception from this overload.
	            ex.printStackTrace();
	        } finally {
	        	if(null != document) {
	        		document.close();
	        	}
	        }
    }
    
    
    /**
     *  缩放和压缩图片
     */
    public static void scaleImg() {
        // Fixed demo paths; height 600 with width -1 is handed straight to ImgUtil.scale.
        String srcPath = "E:/app_doc/pdf1/a.jpg";
        String destPath = "E:/app_doc/pdf1/a1.jpg";
        int width = -1;
        int height = 600;
        BufferedImage srcImage = ImgUtil.read(FileUtil.file(srcPath));
        Image scaledImage = ImgUtil.scale(srcImage, width, height);
        ImgUtil.write(scaledImage, FileUtil.file(destPath));
        System.out.println("图片缩放成功！");
    }


    /**
     *  缩放和压缩图片
     * @param srcImage  源
     * @param targetFile 目标文件路径
     * @param scale 缩放比例，大于0有效，否则不按比例缩放
     * @param width  不按比例缩放时使用，为null时按-1处理；宽高都为null时不缩放
     * @param height 不按比例缩放时使用，为null时按-1处理；宽高都为null时不缩放
     */
    public static void scaleImg(BufferedImage srcImage,File targetFile,Float scale, Integer width, Integer height) {
        // A positive scale takes priority over width and height, e.g. 0.5 writes the image through
        // ImgUtil at half size; zero, negative or null falls through to the size branch.
        if(null != scale && scale > 0) {
        	ImgUtil.scale(srcImage, targetFile, scale);
        } else {
            //判断是否缩放
            if(null == width && null ==height) {
            	// Neither dimension given, so the image is written unchanged.
            	ImgUtil.write(srcImage, targetFile);
            } else {
                //判断缩放比例
                if(null ==width) {
                    // Only one dimension may be missing here; the missing one becomes -1 before
                    // both go to ImgUtil.scale.
                    width = -1;
                }
                if(null ==height) {
                    height = -1;
                }
                //缩放图片
                Image scaledImage = ImgUtil.scale(srcImage, width, height);
                ImgUtil.write(scaledImage, targetFile);
            }
        }
    }


    /**
     * PDF转换为png 图片
     * @param pdfFile
     * @param imgDir
     * @param maxPage
     * @param scale
     * @param width
     * @param height
     * @throws Exception
     */
    public static void pdfToImage(String pdfFile, String imgDir,Integer maxPage,Float scale, Integer width, Integer height ) throws Exception {
        // Resolves the path string to a File and delegates to the overload below.
        pdfToImage(FileUtil.file(pdfFile), imgDir, maxPage, scale, width, height);
    }

    /**
     * PDF转换为png 图片
     * @param pdfFile
     * @param imgDir
     * @param maxPage
     * @param scale 缩放比例，大于0缩放比例有效
     * @param width  宽
     * @param height 高度
     * @throws Exception
     */
    public static void pdfToImage(File pdfFile, String imgDir, Integer maxPage,Float scale, Integer width, Integer height ) throws Exception {
        PDDocument document = null;
        try {
            // Creating the output directory first keeps the page writes from failing on a missing
            // folder.
            if(!FileUtil.exist(imgDir)) {
                FileUtil.mkdir(imgDir);
            }
            document = Loader.loadPDF(pdfFile);
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages()&&i<maxPage; i++) {
                BufferedImage  bufferedImage = pdfRenderer.renderImageWithDPI(i, DPI);
                // Files are named page_1.png, page_2.png and so on, appended straight onto imgDir.
                File targetFile = FileUtil.file(imgDir + "page_" + (i + 1) + "." + IMG_TYPE);

                // If scaling throws, the unscaled page is written instead, so each rendered page
                // still yields a file.
                try {
                    scaleImg( bufferedImage,targetFile ,scale,width,height);
                }catch (Exception ee) {
                    //缩放失败时保存原图
                    ImgUtil.write(bufferedImage, targetFile);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(null != document) {
                document.close();
            }
        }
    }

    /**
     * 将pdf文件转换为图片的方法一
     * @param fileContent
     */
    public static List<byte[]> pdfToImage(byte[] fileContent) throws Exception {
        // One PNG byte array per page, in page order, with no page limit.
        List<byte[]> imageList = new ArrayList<byte[]>();

        PDDocument document = null;
        // Unlike the file variants, load and render errors propagate to the caller after the
        // document is closed.
        try {
            document = Loader.loadPDF(fileContent);
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); ++i) {
                BufferedImage bufferedImage = pdfRenderer.renderImageWithDPI(i, DPI);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(bufferedImage, IMG_TYPE, out);
                imageList.add(out.toByteArray());
            }
        } finally {
            if(null != document) {
                document.close();
            }
        }
        return imageList;
    }
    /**
     * 将pdf文件转换为图片的方法一
     * @param file
     */
    public static String pdfToImageOne(File file) throws Exception {
        PDDocument document = null;
        try {
            // Only the first page (index 0) is rendered; its PNG bytes are returned
            // Base64-encoded, or null if loading or rendering fails.
            document = Loader.loadPDF(file);
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            BufferedImage bufferedImage = pdfRenderer.renderImageWithDPI(0, DPI);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bufferedImage, IMG_TYPE, out);
            return Base64.encode(out.toByteArray());

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(null != document) {
                document.close();
            }
        }
        // Reached only after an exception was printed in the catch block.
        return null;
    }

    /**
     * 将pdf文件转换为图片的方法一
     * @param pdfFile
     * @param imgFile
     * @throws Exception
     */
    public static void pdfToImageOne(File pdfFile,File imgFile) throws Exception {
        PDDocument document = null;
        try {
            // Writes the first page to imgFile; ImgUtil chooses the format from the file's
            // extension, and errors are printed rather than thrown.
            document = Loader.loadPDF(pdfFile);
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            BufferedImage bufferedImage = pdfRenderer.renderImageWithDPI(0, DPI);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImgUtil.write(bufferedImage, imgFile);


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(null != document) {
                document.close();
            }
        }
    }

    /**
     * 将pdf文件转换为图片的方法一
     * @param fileContent
     */
    public static byte[] pdfToImageOne(byte[] fileContent) throws Exception {
        byte[] image = null;
        PDDocument document = null;
        try {
            // Returns the first page as PNG bytes; errors propagate after the document is closed.
            document = Loader.loadPDF(fileContent);
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            BufferedImage bufferedImage = pdfRenderer.renderImageWithDPI(0, DPI);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bufferedImage, IMG_TYPE, out);
            image = out.toByteArray();
        } finally {
            if(null != document) {
                document.close();
            }
        }
        return image;
    }
    //将字节数据保存为图片文件
    public static  Boolean saveImage(byte[] imageBytes, String savePath, String fileName) throws Exception {
        // Creates savePath with its parents if absent and returns ImageIO.write's result, which is
        // false when no writer accepts the image; an IOException also yields false.
        try {
            // 将字节数组转换为图片对象
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));

            // 创建保存路径的目录（如果不存在）
            File directory = new File(savePath);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // 创建一个File对象，包含保存路径和文件名
            File file = new File(directory, fileName);

            // 保存图片到指定路径
           return ImageIO.write(image, IMG_TYPE, file);
        } catch (IOException e) {
            return false;
        }
    }
}
