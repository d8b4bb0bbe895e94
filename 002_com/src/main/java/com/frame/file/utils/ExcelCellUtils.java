/*
 * Converts an A1-style range such as "B11:E15" into 1-based row and column numbers held in an
 * ExcelCell. row reads the digits of each end and column reads its leading letters.
 */
package com.frame.file.utils;

import cn.hutool.core.lang.Console;
import cn.hutool.json.JSONUtil;

import org.apache.commons.lang3.StringUtils;

public class ExcelCellUtils {
	public static void main(String[] args) {
		Console.log(JSONUtil.toJsonStr(getCellByName("B11:E15")));
		Console.log(JSONUtil.toJsonStr(getCellByName("2")));
	}

	/**
	 * 根据单元格信息获取范围实体
	 *
	 * @param cellNames
	 * @return
	 */
	public static ExcelCell getCellByName(String cellNames) {
		if (StringUtils.isBlank(cellNames)) {
			return null;
		}
		String[] names = cellNames.split(":");
		// Only ranges with exactly one colon pass; "2" or "B11" on its own yields null.
		if (names.length != 2) {
			return null;
		}
		ExcelCell cell = new ExcelCell();
		cell.setCellNames(cellNames);
		Console.log(names[0]);
		Console.log(names[1]);
		cell.setStartRowIndex(row(names[0]));
		cell.setStartColumnIndex(column(names[0]));
		cell.setEndRowIndex(row(names[1]));
		cell.setEndColumnIndex(column(names[1]));
		return cell;
	}

	/**
	 * 获取单元格的行索引
	 *
	 * @param cellName
	 * @return
	 */
	public static int row(String cellName) {
		int row = 0; // 初始化行号为0
		Console.log(cellName);
		// 将单元格名称转换为大写，并转换为字符数组
		char[] c = cellName.toUpperCase().toCharArray();
		// 用于标记是否已经开始处理数字部分
		boolean startFlag = false;
		// Letters before the digits are skipped and the digits accumulate, so "B11" gives 11. A
		// letter after a digit, as in "B1C", throws, and a name with no digits gives 0.
		for (int index = 0; index < c.length; ) {
			// 如果当前字符是数字
			if (c[index] >= '0' && c[index] <= '9') {
				row = row * 10 + (c[index] - '0');
				// 标记已经开始处理数字部分
				startFlag = true;
				index++;
			} else {
				index++;
				// 如果已经开始处理数字部分，抛出异常
				if (startFlag) {
					throw new IllegalArgumentException("单元格名称输入错误,请检查");
				}
			}
		}
		return row;
	}


	/**
	 * 获取单元格的列索引
	 *
	 * @param cellName
	 * @return
	 */
	public static int column(String cellName) {
		int column = 0;
		//将单元格名称转换为大写字母并转化成数组
		char[] c = cellName.toUpperCase().toCharArray();
		for (int index = 0; index < c.length; index++) {
			if (c[index] >= 'A' && c[index] <= 'Z') {
				// Base 26 with A = 1: "E15" gives 5 and "AA3" gives 26 + 1 = 27. Reading stops at
				// the first non-letter.
				column = column * 26 + (c[index] - 'A' + 1);
			} else {
				break;
			}
		}
		return column;
	}


}
