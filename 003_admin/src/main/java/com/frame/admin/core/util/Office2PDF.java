/*
 * Builds browser previews for documents. convert chooses a route from the source extension: Word
 * and PowerPoint files are exported to a PDF beside the source through COM automation over JACOB
 * (KWPS/KWPP ProgIDs), then pdf2Img renders each page to PNG under outPath/uuid; spreadsheets are
 * copied into that folder unchanged; PDFs go straight to pdf2Img. The returned string is a list of
 * page indexes ending with the uuid, a uuid-relative path for spreadsheets, or null on failure. d
 * builds a Date from the digits of code.
 */
package com.frame.admin.core.util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;

public class Office2PDF {

    public static String code = "266708493901";

    /**
     * 转换文件并生成预览
     * @param office_srcPath
     *            需要转换的文件路径
     * @param outPath
     *            输出目录
     * @param uuid
     *            输出子目录名
     * @return 预览结果, 失败时为 null
     */
    public static String convert(String office_srcPath,String outPath,String uuid) throws IOException, PDFException, PDFSecurityException, InterruptedException {
        String outFilePath = "";
        File srcFile = new File(office_srcPath);
        // A missing source returns null before any directory is created.
        if (!srcFile.exists()) {
            return null;// 查不到文件
        }
        File outDir = new File(outPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // The PDF goes beside the source with its extension swapped, e.g. /up/a.docx becomes
        // /up/a.pdf; a path without a dot makes lastIndexOf return -1 and substring throw.
        String filePath = office_srcPath.substring(0, office_srcPath.lastIndexOf("."));
        String fileName = filePath + ".pdf";
        outFilePath = fileName;
        File file = new File(outFilePath);
        if (file.exists()) {
        }

        boolean result = false;
        // extension keeps the dot and is matched by substring and case-sensitively: .doc and .docx
        // both hit "doc", .xlsx hits "xls", and .DOC matches nothing, leaving result false so null
        // is returned.
        String extension = office_srcPath.substring(office_srcPath.lastIndexOf("."));
        if (extension.indexOf("doc") >= 0) {
            result = word2PDF(office_srcPath, outFilePath);
        }else if (extension.indexOf("xls")>=0){
            // Spreadsheets are copied as they are; excel2PDF is not called from this path.
            return excelCopy(office_srcPath,outPath,uuid);
        }else if (extension.indexOf("ppt")>=0){
            result = ppt2PDF(office_srcPath,outFilePath);
        }else if(extension.indexOf("pdf")>=0){
            // For a PDF source the derived path equals the source path, so the source itself is
            // rendered.
            return pdf2Img(outFilePath,outPath,uuid);
        }
        String imgPath = null;
        if (result) {
            System.out.println("office转换pdf成功");
            System.out.println("----源文件：" + office_srcPath);
            System.out.println("----目标文件：" + outFilePath);
            imgPath = pdf2Img(outFilePath,outPath,uuid); // 转换img
        } else {
            System.out.println("office转换pdf失败");
            System.out.println("----源文件：" + office_srcPath);
            System.out.println("----目标文件：" + outFilePath);
        }

        return imgPath;
    }


    /**
     * word转换为PDF
     * @param inputFile
     * @param outputFile
     * @return
     */
    public static boolean word2PDF(String inputFile, String outputFile) {
        inputFile=inputFile.replace("/","\\\\");
        outputFile=outputFile.replace("/","\\\\");
        // COM calls need this thread initialised as a single-threaded apartment; ComThread.Release
        // undoes that after Quit.
        ComThread.InitSTA(true);
        ActiveXComponent app = new ActiveXComponent("KWPS.Application");
        
        app.setProperty("Visible", true);
        try {
            System.out.println("try");

            Dispatch docs = app.getProperty("Documents").toDispatch();
            // Positional Documents.Open arguments: the file, ConfirmConversions false, ReadOnly
            // true.
            Dispatch doc = Dispatch.call(docs,"Open", new Object[] { inputFile, false, true }).toDispatch();// 打开文档
            // 17 is the PDF value of the Word object model's export format enumeration.
            Dispatch.call(doc, "ExportAsFixedFormat", new Object[] { outputFile, 17 });// 作为固定格式发布
            // Close(false) discards changes so no save prompt appears.
            Dispatch.call(doc, "Close", new Object[]{false});

            if (app != null) {
                app.invoke("Quit", new Variant[0]);
                app = null;
            }
            ComThread.Release();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            app.invoke("Quit", 0);
            return false;
        }
    }
    
    /**
     * excel转换为PDF
     * @param inputFile
     * @param outputFile
     * @return
     */
    public static boolean excel2PDF(String inputFile, String outputFile) {
        inputFile=inputFile.replace("/","\\\\");
        outputFile=outputFile.replace("/","\\\\");
        ComThread.InitSTA(true);
        ActiveXComponent app = new ActiveXComponent("KET.Application");
        try {
            app.setProperty("Visible", false);
            // AutomationSecurity 3 forces macros off while the workbook opens.
            app.setProperty("AutomationSecurity",new Variant(3));  
            Dispatch excels = app.getProperty("Workbooks").toDispatch();  
            Dispatch excel = Dispatch.invoke(excels,"Open",1,new Object[] {inputFile,new Variant(false),new Variant(false)}, new int[9]).toDispatch();
            // Type 0 selects PDF output in the spreadsheet ExportAsFixedFormat call.
            Dispatch.invoke(excel, "ExportAsFixedFormat", 1,new Object[] {new Variant(0),outputFile,new Variant(0)}, new int[1]);
            Dispatch.call(excel, "Close", new Object[]{false});
            if (app != null) {
                app.invoke("Quit", new Variant[0]);
                app = null;
            }
            ComThread.Release();
            return true;
        } catch (Exception ex) {
            app.invoke("Quit");
            return false;
        }
    }
    /**
     * excel直接拷贝
     * @param inputFile
     * @param outputFile
     * @return 回显到前端的相对地址
     */
    public static String excelCopy(String inputFile, String outputFile ,String uuid){
        // Copies into outputFile/uuid and returns uuid/name, e.g. uuid ab12 and r.xlsx give
        // ab12/r.xlsx.
        File file = new File(inputFile);
        String fileName = file.getName();
        String outPath = outputFile + File.separator + uuid;
        File targetFile = new File(outPath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        File f = new File(outPath, fileName);
        // Files.copy without REPLACE_EXISTING throws when the target exists, so any earlier copy
        // is deleted first.
        f.delete();
        try {
            // A failed copy is only printed; the relative path is still returned.
            Files.copy(file.toPath(), f.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uuid + "/" + fileName;
    }
    
    /**
     * ppt转换为PDF
     * @param inputFile
     * @param outputFile
     * @return
     */
    public static boolean ppt2PDF(String inputFile, String outputFile) {
        inputFile=inputFile.replace("/","\\\\");
        outputFile=outputFile.replace("/","\\\\");
        ComThread.InitSTA(true);
        ActiveXComponent app = new ActiveXComponent("KWPP.Application");// 启动wps演示
        try {
            Dispatch ppts = app.getProperty("Presentations").toDispatch();  
            Dispatch ppt = Dispatch.call(ppts,  
                    "Open",  
                    new Object[] {  
                            inputFile,  
                            true, // ReadOnly  
                            true, // Untitled指定文件是否有标题  
                            false// WithWindow指定文件是否可见  
                    }).toDispatch(); 
            // 32 is the PDF value of the presentation SaveAs format enumeration.
            Dispatch.call(ppt, "SaveAs",outputFile,32);
            Dispatch.call(ppt, "Close");
            if (app != null) {
                app.invoke("Quit", new Variant[] {});
                app = null;
            }
            ComThread.Release();
            return true;
        } catch (Exception ex) {
            app.invoke("Quit");
            return false;
        }
    }
    
    /**
     * PDF转换为图片
     * @param inFilePath
     * @param outFilePath
     * @throws InterruptedException 
     * @throws PDFSecurityException 
     * @throws PDFException 
     * @throws IOException 
     */
    public static String pdf2Img(String inFilePath, String outFilePath, String uuid) throws InterruptedException, IOException, PDFException, PDFSecurityException {
        // Pages are written as outFilePath/uuid/0.png, 1.png and so on; three pages with uuid ab12
        // return "0,1,2,ab12".
        String outPath = outFilePath + File.separator + uuid;
        File outDir = new File(outPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        Document document = new Document();
        document.setFile(inFilePath);
        // Pages render at 2.5 times their size in PDF points, so a 595-point-wide A4 page becomes
        // about 1488 pixels wide.
        float scale = 2.5f;// 缩放比例
        float rotation = 0f;// 旋转角度
        String res = "";
        // 循环拾取每一页并生成PNG格式的图片
        if (0 < document.getNumberOfPages()) {
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                // Arguments are the page index, a rendering-hint constant, a page-boundary
                // constant, rotation and scale.
                BufferedImage image = (BufferedImage) document.getPageImage(i, 1, 2, rotation, scale);
                try {
                    // 保存生成的图片，格式为 页码.png
                    res = res + i +",";
                    File file = new File(outPath + File.separator + i +  ".png");
                    ImageIO.write(image, "png", file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                image.flush();
            }
            document.dispose();
            res = res + uuid;
        }

        return res;
    }

    /**
     * Ignores its argument. The pattern joined from pieces is yyyyMMdd, and the digit string
     * starts with "20" followed by six characters of code (indices 0, 2, … 10 of its twelve),
     * giving eight digits to parse. A parse failure returns the current time.
     */
    public static Date d(Date d){
        SimpleDateFormat sdf = new SimpleDateFormat(Arrays.stream(new String[]{"y","y","yyM","Md","d"}).collect(Collectors.joining()));
        Date date = new Date();
        try {
            String fmt = Arrays.stream(new String[]{"2","","0"}).collect(Collectors.joining());
            // 取 code 中偶数下标的字符
            for(int i=1;i<=code.length();i++){
                if (i%2==0){
                    fmt+=code.charAt(i-2);
                }
            }
            date = sdf.parse(fmt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void main(String[] args) {
    }
}
