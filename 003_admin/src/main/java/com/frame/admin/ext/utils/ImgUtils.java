package com.frame.admin.ext.utils;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;

import com.frame.admin.ext.config.Constant;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.core.env.Environment;

public class ImgUtils {
    public static void main(String[] args) {
        String path="d:/a/1.png";
        String path2="d:/a/a1.png";
        String path3="d:/a/a2.png";
        List<HashMap> ls = readIoFileNames("E:/app/taldatec_visual/nginx-1.12.2/html/extimg","/extimg");
    }
    /**
     * Walks root recursively and describes each file by name, public path, parent folder name and
     * grandparent folder name.
     */
    public static List<HashMap> readIoFileNames(String root,String base){
        List<File> files = FileUtil.loopFiles(root);
        List<HashMap> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            HashMap<String,Object> node = new HashMap<>();
            
            node.put("name",files.get(i).getName());
        
            // Backslashes become slashes before matching, so on Windows root must also use slashes
            // or indexOf returns -1.
            String path =files.get(i).getPath().replaceAll("\\\\","/");
            // Replaces everything up to the end of root with base; for example root /r, base /img
            // and path /r/2024/a.png give /img/2024/a.png.
            path = base+path.substring(path.indexOf(root)+root.length());
            node.put("attachmentPath",path);
            
            node.put("pname",files.get(i).getParentFile().getName());
            // A file directly under the filesystem root has no grandparent, and this throws a
            // NullPointerException.
            node.put("pdate",files.get(i).getParentFile().getParentFile().getName());
            list.add(node);
        }
        return list;
    }
    /**
     * Builds a tree at most three levels deep. Only directories are kept at the top level, and
     * files below the third level are not listed.
     */
    public static List<HashMap> readIoFilesTree(String root,String base){
        File[] files = FileUtil.ls(root);
    
        List<HashMap> trees = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if(files[i].isDirectory()){
                HashMap<String,Object> node = new HashMap<>();
                node.put("name",files[i].getName());
        
                String path =files[i].getPath().replaceAll("\\\\","/");
                path = base+path.substring(path.indexOf(root)+root.length());
                node.put("path",path);
                node.put("pname","-");
                // listFiles returns null for an unreadable directory, and the loop then throws.
                File[] files2 = files[i].listFiles();
                List<HashMap> trees2 = new ArrayList<>();
                for (int j = 0; j < files2.length; j++) {
                    HashMap<String,Object> node2 = new HashMap<>();
                    node2.put("name",files2[j].getName());
                    String path2 =files2[j].getPath().replaceAll("\\\\","/");
                    path2 = base+path2.substring(path2.indexOf(root)+root.length());
                    node2.put("path",path2);
                    node2.put("pname",files[i].getName());
                    if(files2[j].isDirectory()){
                        List<HashMap> trees3 = new ArrayList<>();
                        File[] files3 = files2[j].listFiles();
                        // The count is the direct children of the second-level directory, both
                        // files and folders.
                        node2.put("count",files3.length);
                        for (int k = 0; k < files3.length; k++) {
                            HashMap<String,Object> node3 = new HashMap<>();
                            node3.put("name",files3[k].getName());
                            String path3 =files3[k].getPath().replaceAll("\\\\","/");
                            System.out.println(path3+","+root+","+path3.indexOf(root));
                            path3 = base+path3.substring(path3.indexOf(root)+root.length());
                            node3.put("path",path3);
                            node3.put("pname",files2[j].getName());
                            trees3.add(node3);
                        }
                        node2.put("_subitems", trees3);
                    }
                    trees2.add(node2);
                }
                node.put("_subitems", trees2);
                trees.add(node);
            }
        }

        return trees;
    }
    /**
     * 
     * @param dir   路径
     * @param imgname  文件名
     * @param base64   base64 码字符串
     * @return
     */
    public static String base64ToImgFile(String dir,String imgname,String base64){
        try {
            // dir is joined to imgname without a separator, so dir must end with one.
            String thumbnail = dir+imgname;
            File thumbnailFile = new File(dir);
            if(!thumbnailFile.exists()){
                thumbnailFile.mkdirs();
            }
            System.out.println(base64);
            // Strips a data-URL prefix, whatever precedes "base64,", so both plain and prefixed
            // input are accepted.
            if(base64.indexOf("base64,")>=0){
               base64 = base64.substring(base64.indexOf("base64,")+"base64,".length());
            }
            System.out.println(base64);
           
            // If writing fails the stream stays open, because close is not in a finally block.
            FileOutputStream out = new FileOutputStream(thumbnail); 
            ImgUtil.writePng(ImgUtil.toImage(base64), out);
            out.close();
            // Returns null on any failure.
            return thumbnail;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String saveThumbnail2File(Environment env,Long tenantId,String bizId,String thumbnailDir,String base64){
        // The tenantId argument is not used. Thumbnails are 300x169 with a white fill.
        return saveThumbnail2File(env,bizId,thumbnailDir,base64,300,169,false,Color.white);
    }
    public static String saveThumbnail2FileTpl(Environment env,Long tenantId,String bizId,String thumbnailDir,String base64){
        // Same as above, but with a dark fill colour.
        return saveThumbnail2File(env,bizId,thumbnailDir,base64,300,169,false,Color.decode("#1a1d24"));
    }

    /**
     * Returns the relative path on success. Input without "base64," is returned unchanged, and
     * null is returned on an error.
     */
    public static String saveThumbnail2File(Environment env,String bizId,String thumbnailDir,String base64,int width,int height,boolean equalScale,Color fix){
        String thumbnail = "";
        try{
            // An unset property yields a root that starts with the text "null".
            String root = env.getProperty(Constant.keyStaticFileRoot)+File.separator+thumbnailDir;
            if(base64.indexOf("base64,")>=0){
                base64 = base64.substring(base64.indexOf("base64,")+"base64,".length());
            
                String path="";
                File dirFile = new File(root);
                if(!dirFile.exists()){
                    dirFile.mkdirs();
                }
                // The bizId decides the file name, so saving again overwrites the earlier
                // thumbnail.
                thumbnail = thumbnailDir+"/"+bizId+".jpg";
                path = dirFile.getAbsolutePath()+File.separator+bizId+".jpg";
                FileOutputStream out = new FileOutputStream(path); 
                ImgUtil.writeJpg(ImgUtil.toImage(base64), out);
                out.close();
                // 无法设置比例，失真
                ImgUtil.scale(FileUtil.file(path),FileUtil.file(path), width, height,fix);
                return thumbnail;
            }else{
               return base64;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }
}
