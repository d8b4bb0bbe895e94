/*
 * Reads one sheet of a spreadsheet file with Hutool's SAX reader into a list of ordered row maps.
 * Each row is trimmed to a column range, and formula cells are replaced by their results. Results
 * go into a shared LFU cache keyed by method, path, sheet and bounds, and the caller's
 * cacheUpdateInterval decides whether a stored list is reused or the file is read again.
 * loadExcelFileInfo separately lists a file's sheets according to its type.
 */
package com.frame.file.utils;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.LFUCache;
import cn.hutool.core.io.FileUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.cell.FormulaCellValue;

import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.dataexchange.handler.HeaderIndexMapHandler;
import com.frame.dataexchange.handler.LinkedMapHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.util.IOUtils;

public class FileReaderUtil {

	/**
	 * Holds up to 10000 entries with a Hutool timeout of 1000*60*300 ms, that is 300 minutes. This
	 * applies on top of the per-call interval checked through FileReadCachePo.
	 */
	public static LFUCache<String, FileReadCachePo> dataSetLFUCache = CacheUtil.newLFUCache(10000, 1000 * 60 * 300);

	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public static FileReadCachePo getDataCache(String key){
		return dataSetLFUCache.get(key);
	}

	/**
	 * 设置/更新缓存
	 * @param key
	 * @param value
	 */
	public static void setDataCache(String key,FileReadCachePo value){
		dataSetLFUCache.put(key, value);
	}

	public static void main(String[] args){
		FileShareDown down = new FileShareDown();
		down.setIp("127.0.0.1");
		down.setLocDir("/app_doc/locDoc");
		down.setShareDir("/shareDoc");
		down.setShareFileName("0001.xlsx");
		down.setUserName("sharetest");
		down.setPassword("<password>");
		down.setRemoteDomain(null);
		downShareFile(down);

	}
	/**
	 * 扩展方法，将单元格辐射范围扩展为单元格名称集合（当前未实现，返回null）
	 * @param cellStr
	 * @return
	 */
	public static ArrayList<String> cellNames(String cellStr){
		return null;
	}


	/**
	 * 使用SAX模式读取Excel表格内容为ListMap
	 * @param read
	 * @return
	 */
	public static Object readExcel2ListMap(FileRead read){
		// Raises POI's byte-array limit to 200,000,000 bytes so large workbooks can be read. It is
		// a static setting, so it stays in effect for later POI reads.
		IOUtils.setByteArrayMaxOverride(200000000);
		int startC = read.getStartColumnIndex();
		// The start column is 1-based, so 0 or a negative value becomes 1.
		if(startC<1){
			startC=1;
		}
		final  int finalStartC = startC;
		final int endC = read.getEndColumnIndex();
		// The key joins the prefix, path and sheet name with no separator. Column, header and row
		// bounds are appended, so reads of one sheet with different ranges keep separate entries.
		String cacheId = "readExcel2ListMap_"+read.getFilePath()+read.getSheetName()
				+"_"+finalStartC+"_"+endC+"_"+read.getHeaderRowIndex()+"_"+read.getStartRowIndex()+"_"+read.getEndRowIndex();
		Object result = null;
		boolean isUpdate = false;
		int cacheUpdateInterval = read.getCacheUpdateInterval();//获取缓存参数
		// A non-positive interval turns off reuse: the file is read every time, though the fresh
		// list is still stored in the cache.
		if (0 == cacheUpdateInterval || cacheUpdateInterval <= 0) {
			isUpdate = true;
		}else{
			//获取缓存
			FileReadCachePo cachePo = FileReaderUtil.getDataCache(cacheId);
			if(null==cachePo||null==cachePo.getObjResult()){
				isUpdate = true;
			}else{
				//判断超时时间，当前时间减去缓存时间大于设定时间，则需要更新
				if(cachePo.isTimeOut(cacheUpdateInterval)){
					isUpdate = true;
				}else{
					// The cached list itself is returned, so callers within the interval share one
					// object.
					result = cachePo.getObjResult();
				}
			}

		}

		if(isUpdate){
			List<Map<String, Object>> list = new ArrayList<>();
			// The header, start and end row indexes are all reduced by 1 before they reach
			// LinkedMapHandler.
			ExcelUtil.readBySax(FileUtil.getInputStream(read.getFilePath()), read.getSheetName(), new LinkedMapHandler(read.getHeaderRowIndex() - 1, read.getStartRowIndex() - 1, read.getEndRowIndex() - 1) {
				@Override
				public void handleData(int i, long l, Map<String, Object> stringObjectMap) {
					LinkedHashMap item = new LinkedHashMap();
					if (null != stringObjectMap) {
						Object[] objs = stringObjectMap.keySet().toArray();
						int endCi = endC;
						// An endC of 0 means through the last key. Columns are chosen by their
						// position among the row map's keys, so startC 2 and endC 4 keep positions
						// 1 to 3.
						if(endC==0){
							endCi = objs.length;
						}
						for (int j = 0; j < objs.length; j++) {
							if(j>=finalStartC-1&&j<=endCi-1){
								// A formula cell is stored as its computed result, not as the
								// formula object.
								if (null != objs[j] && null != stringObjectMap.get(objs[j]) && stringObjectMap.get(objs[j]).getClass().getName().indexOf("FormulaCellValue") >= 0) {
									FormulaCellValue formulaCellValue = (FormulaCellValue) stringObjectMap.get(objs[j]);
									item.put(String.valueOf(objs[j]), formulaCellValue.getResult());
								} else {
									item.put(String.valueOf(objs[j]), stringObjectMap.get(objs[j]));
								}
							}
						}
					}
					// Each row adds one map, which is empty when the handler passes null, so the
					// list has one entry per row the handler delivers.
					list.add(item);
				}
			});
			// The entry's time is set after the read finishes, so the interval counts from the end
			// of the read.
			FileReadCachePo cachePo = new FileReadCachePo();
			cachePo.setCacheId(cacheId);
			cachePo.setUpdateTime(System.currentTimeMillis());
			cachePo.setObjResult(list);
			FileReaderUtil.setDataCache(cacheId,cachePo);
			result = list;
		}
		return result;
	}

	/**
	 * 使用SAX模式读取Excel表格内容为array
	 * @param read
	 * @return
	 */
	public static Object readExcel2Array(FileRead read){
		IOUtils.setByteArrayMaxOverride(200000000);
		int startC = read.getStartColumnIndex();
		if(startC<1){
			startC=1;
		}
		final  int finalStartC = startC;
		final int endC = read.getEndColumnIndex();
		// A separate prefix keeps these entries apart from readExcel2ListMap's entries for the
		// same sheet and bounds.
		String cacheId = "readExcel2Array_"+read.getFilePath()+read.getSheetName()
				+"_"+finalStartC+"_"+endC+"_"+read.getHeaderRowIndex()+"_"+read.getStartRowIndex()+"_"+read.getEndRowIndex();
		Object result = null;
		boolean isUpdate = false;
		int cacheUpdateInterval = read.getCacheUpdateInterval();//获取缓存参数
		if (0 == cacheUpdateInterval || cacheUpdateInterval <= 0) {
			isUpdate = true;
		}else{
			//获取缓存
			FileReadCachePo cachePo = FileReaderUtil.getDataCache(cacheId);
			if(null==cachePo||null==cachePo.getObjResult()){
				isUpdate = true;
			}else{
				//判断超时时间，当前时间减去缓存时间大于设定时间，则需要更新
				if(cachePo.isTimeOut(cacheUpdateInterval)){
					isUpdate = true;
				}else{
					result = cachePo.getObjResult();
				}
			}

		}

		if(isUpdate){
			List<Map<String, Object>> list = new ArrayList<>();
			// Unlike readExcel2ListMap, the header row index goes to HeaderIndexMapHandler
			// unchanged; only the start and end rows are reduced by 1.
			ExcelUtil.readBySax(FileUtil.getInputStream(read.getFilePath()), read.getSheetName(), new HeaderIndexMapHandler(read.getHeaderRowIndex(), read.getStartRowIndex() - 1, read.getEndRowIndex() - 1) {
				@Override
				public void handleData(int i, long l, Map<String, Object> stringObjectMap) {
					LinkedHashMap item = new LinkedHashMap();
					if (null != stringObjectMap) {
						Object[] objs = stringObjectMap.keySet().toArray();
						int endCi = endC;
						if(endC==0){
							endCi = objs.length;
						}
						for (int j = 0; j < objs.length; j++) {
							if(j>=finalStartC-1&&j<=endCi-1){
								if (null != objs[j] && null != stringObjectMap.get(objs[j]) && stringObjectMap.get(objs[j]).getClass().getName().indexOf("FormulaCellValue") >= 0) {
									FormulaCellValue formulaCellValue = (FormulaCellValue) stringObjectMap.get(objs[j]);
									item.put(String.valueOf(objs[j]), formulaCellValue.getResult());
								} else {
									item.put(String.valueOf(objs[j]), stringObjectMap.get(objs[j]));
								}
							}
						}
					}
					list.add(item);
				}
			});
			FileReadCachePo cachePo = new FileReadCachePo();
			cachePo.setCacheId(cacheId);
			cachePo.setUpdateTime(System.currentTimeMillis());
			cachePo.setObjResult(list);
			FileReaderUtil.setDataCache(cacheId,cachePo);
			result = list;
		}
		return result;
	}

	/**
	 * 从共享目录结构下载文件（当前未实现，固定返回false）
	 * @param down
	 * @return
	 */
	public static boolean downShareFile(FileShareDown down){
		return false;
	}

	/**
	 * Excel加载表格信息
	 * 适用于excel ecxls csv json xml
	 * @param filePath
	 * @return
	 */
	public static HashMap<String,Object> loadExcelFileInfo(String filePath) throws OpenXML4JException, IOException {
		HashMap<String,Object> retData = new HashMap<>();
		List<HashMap<String,Object>> sls = new ArrayList<>();
		// A blank path returns an empty map with neither sheets nor fileType.
		if(StringUtils.isBlank(filePath)){
			return retData;
		}
		String fileType = DataSetUtils.getFileType(filePath);
		if("excel".equalsIgnoreCase(fileType)){
			try{
				List<HashMap<String, Object>> names = DataSetUtils.getSheetFullNames(new File(filePath));
				if(null!=names&&names.size()>0){
					for(int i=0;i<names.size();i++){
						sls.add(names.get(i));
					}
				}
			}catch (Exception ex){
				// Any failure while listing sheets also returns an empty map, without fileType.
				return retData;
			}
			retData.put("sheets",sls);
		}else if(".csv.json.xml.".indexOf("."+fileType+".")>=0){
			// These formats get a single pseudo-sheet with rId 0.
			HashMap<String,Object> n = new HashMap<>();
			n.put("sheetName","当前文件");
			n.put("rId",0);
			sls.add(n);
			retData.put("sheets",sls);
		}
		// Types other than excel, csv, json and xml get fileType but no sheets entry.
		retData.put("fileType",fileType);
		return retData;
	}

}
