/*
 * Turns each Excel row into a map keyed by its 1-based column number as a string and hands it to
 * AbstractRowHandler's row handling. The row at headerRowIndex is only stored as an unmodifiable
 * string list in headerList and is not handed on. The stored headers play no part in the keys.
 */
package com.frame.dataexchange.handler;

import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.func.Func1;
import cn.hutool.poi.excel.sax.handler.AbstractRowHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 读取Excel，根据指定行号获取标题，过滤掉之前的行
 */
public abstract class HeaderIndexMapHandler extends AbstractRowHandler<Map<String, Object>> {

    private final int headerRowIndex;
    List<String> headerList ;
    /**
     * 构造
     * @param headerRowIndex 标题所在行
     */
    public HeaderIndexMapHandler(int headerRowIndex,int startRowNo,int endRowNo) {
        super(startRowNo,endRowNo);
        this.headerRowIndex = headerRowIndex;

        // 以列序号（从1开始）作为键
        convertFunc = (Func1<List<Object>, Map<String, Object>> & Serializable) cells -> {
            // For a row of three cells the keys are "1", "2" and "3", so the first column maps to
            // "1". The key list is rebuilt for each row, so it matches that row's width.
            List<String> headerIndexList = new ArrayList<>();
            for (int i = 0; i < cells.size(); i++) {
                headerIndexList.add(String.valueOf(i + 1));
            }
            return IterUtil.toMap(headerIndexList, cells, true);
        };


    }


    @Override
    public void handle(int sheetIndex, long rowIndex, List<Object> rowCells) {
        if (rowIndex == this.headerRowIndex) {

            headerList = ListUtil.unmodifiable(Convert.toList(String.class, rowCells));

        } else {


            super.handle(sheetIndex, rowIndex, rowCells);
        }

    }
}
