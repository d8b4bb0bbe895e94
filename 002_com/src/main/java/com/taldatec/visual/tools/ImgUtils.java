/*
 * Lists and writes image files. readIoFileNames flattens every file under a root into maps holding
 * its name, URL path and parent folder names. readIoFilesTree builds a three-level tree from the
 * root's subdirectories. The writers decode base64 image data into PNG or JPG files;
 * saveScreenThumbnail also scales the image and uses isUnderDir to keep its output inside the
 * configured thumbnail directory.
 */
package com.taldatec.visual.tools;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;

import com.frame.admin.core.util.DateUtil;
import com.frame.admin.ext.config.Constant;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class ImgUtils {

	public static void main(String[] args) {
		String path = "d:/a/1.png";
		String path2 = "d:/a/a1.png";
		String path3 = "d:/a/a2.png";
		
		String root = "E:/app/acme_visual/nginx-1.12.2/html/extimg";
		String baseUrl = "/extimg";
		List<HashMap> trees = readIoFileNames(root,baseUrl);
	
	}
	public static List<HashMap> readIoFileNames(String root,String base){
		// loopFiles walks the tree recursively and returns only files, never directories.
		List<File> files = cn.hutool.core.io.FileUtil.loopFiles(root);
		List<HashMap> list = new ArrayList<HashMap>();
		for (int i = 0; i < files.size(); i++) {
			HashMap<String,Object> node = new HashMap<String,Object>();
			node.put("name", files.get(i).getName());

			// Backslashes become "/" so Windows paths match too, which requires root to be written
			// with forward slashes. Example: root "/data/img", base "/extimg" and file
			// "/data/img/d/s/1.png" give "/extimg/d/s/1.png". If root is not found, indexOf
			// returns -1 and the cut starts one character early.
			String path = files.get(i).getPath().replaceAll("\\\\", "/");
			path = base+path.substring(path.indexOf(root)+root.length());
			node.put("attachmentPath", path);
			// pname is the file's folder and pdate the folder above it.
			node.put("pname", files.get(i).getParentFile().getName());
			node.put("pdate", files.get(i).getParentFile().getParentFile().getName());
			list.add(node);
		}
		
		return list;
	}
	public static List<HashMap> readIoFilesTree(String root,String base){
		List<HashMap> trees = new ArrayList<HashMap>();
		// ls lists only the direct children of root, and only directories among them become nodes;
		// plain files at the top level are left out.
		File[] files = cn.hutool.core.io.FileUtil.ls(root);
		for (int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				HashMap<String,Object> node = new HashMap<String,Object>();
				node.put("name", files[i].getName());
				String path = files[i].getPath().replaceAll("\\\\", "/");
				path = base+path.substring(path.indexOf(root)+root.length());
				node.put("path", path);
				node.put("pname", "-");
				File[] files2 = files[i].listFiles();
				List<HashMap> trees2 = new ArrayList<HashMap>();
				for (int j = 0; j < files2.length; j++) {
					HashMap<String,Object> node2 = new HashMap<String,Object>();
					node2.put("name", files2[j].getName());
					String path2 = files2[j].getPath().replaceAll("\\\\", "/");
					path2 = base+path2.substring(path2.indexOf(root)+root.length());
					node2.put("path", path2);
					node2.put("pname", files[i].getName());
					// Only a second-level directory gets a count, which is its number of entries,
					// and leaf nodes for those entries; a second-level file gets neither.
					if(files2[j].isDirectory()) {
						List<HashMap> trees3 = new ArrayList<HashMap>();
						File[] files3 = files2[j].listFiles();
						node2.put("count", files3.length);
						for (int k = 0; k < files3.length; k++) {
							HashMap<String,Object> node3 = new HashMap<String,Object>();
							node3.put("name", files3[k].getName());
							String path3 = files3[k].getPath().replaceAll("\\\\", "/");
							System.out.println(path3+","+root+","+path3.indexOf(root));
							path3 = base+path3.substring(path3.indexOf(root)+root.length());
							node3.put("path", path3);
							node2.put("pname", files2[j].getName());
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
	 * base64图形转换成文件
	 */
	public static String base64ToImgFile(String dir, String imgname, String base64) {
		try {
			String thumbnail = dir + imgname;
			File thumbnailFile = new File(dir);
			if (!thumbnailFile.exists()) {
				thumbnailFile.mkdirs();
			}
			System.out.println(base64);
			// Strips a data-URL prefix such as "data:image/png;base64," so that only the encoded
			// payload is decoded.
			if (base64.indexOf("base64,") >= 0) {
				base64 = base64.substring(base64.indexOf("base64,") + "base64,".length());
			}
			System.out.println(base64);
			// The output path is dir and imgname joined with no separator, so dir must end with
			// one. Any failure is printed and the method returns null.
			FileOutputStream out = new FileOutputStream(thumbnail);
			ImgUtil.writePng(ImgUtil.toImage(base64), out);

			out.close();

			return thumbnail;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 
     * 保存大屏缩略图 
     */  
	public static String saveScreenThumbnail(Environment env,Long tenantId,String screenid,String oldpath,String base64) {
		// Delegates with a 300 by 169 target size and equalScale false.
		return saveScreenThumbnail(env,screenid,oldpath,base64,300,169,false);
	}
	
	/** 
     * 保存大屏缩略图 
     */  
	public static String saveScreenThumbnail(Environment env,String screenid,String oldpath,String base64,int width,int height,boolean equalScale) {
		String thumbnail = "";
		try {
			// With no base64 and no oldpath the result is null; with no base64 but an oldpath,
			// oldpath is returned unchanged and no file is written.
			if(StringUtils.isEmpty(base64) && StringUtils.isEmpty(oldpath)) {
				return null;
			}
			if(StringUtils.isEmpty(base64) && StringUtils.isNotEmpty(oldpath)) {
				return oldpath;
			}
			String root = env.getProperty(Constant.keyStaticFileRoot) + File.separator+env.getProperty("file.visual.thumbnail.dir");
			if (base64.indexOf("base64,") >= 0) {
				base64 = base64.substring(base64.indexOf("base64,") + "base64,".length());
			}
			String path = "";
			// The old path is reused only when it ends in ".jpg" and contains screenid + ".jpg"
			// after its first character, for example "d1/abc.jpg" for screen "abc". Otherwise the
			// image goes into a new folder named by today's yyyyMMdd.
			if(null != oldpath && oldpath.endsWith(".jpg") && oldpath.indexOf(screenid + ".jpg") > 0) {
				// 沿用原有的缩略图路径
				path = root + File.separator + oldpath;
				// Returns null when oldpath resolves outside root, for example through "..".
				if (!isUnderDir(root, path)) {
					return null;
				}
				String olddir = path.substring(0,path.lastIndexOf(File.separator));
				File dirFile = new File(olddir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				thumbnail = oldpath;
			} else {
				String dir = DateUtil.now("yyyyMMdd");
				File dirFile = new File(root + File.separator + dir );
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// thumbnail is the path relative to root that is returned to the caller; path is
				// the absolute file that is written.
				thumbnail = dir + File.separator + screenid + ".jpg";
				path = dirFile.getAbsolutePath() + File.separator + screenid + ".jpg";
				if (!isUnderDir(root, path)) {
					return null;
				}
			}
			FileOutputStream out = new FileOutputStream(path);
			// 转成图片
			ImgUtil.writeJpg(ImgUtil.toImage(base64),out);
			out.close();
			// 转换图片大小
			ImgUtil.scale(FileUtil.file(path), FileUtil.file(path), width, height, Color.white);
			return thumbnail;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Canonical forms resolve ".." and symbolic links before the test. Path.startsWith compares
	 * whole name elements, so "/root2/x" does not count as lying under "/root".
	 */
	private static boolean isUnderDir(String base, String target) throws IOException {
		File baseDir = new File(base).getCanonicalFile();
		File file = new File(target).getCanonicalFile();
		return file.toPath().startsWith(baseDir.toPath());
	}

}
