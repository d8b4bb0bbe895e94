/*
 * Turns each Excel row into a map from header text to cell value. The header names come from the
 * row at headerRowIndex, which is stored in headerList and is not handed on itself.
 */
package com.frame.dataexchange.handler;

import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.func.Func1;
import cn.hutool.poi.excel.sax.handler.AbstractRowHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 读取Excel，根据指定行号获取标题，过滤掉之前的行
 */
public abstract class LinkedMapHandler extends AbstractRowHandler<Map<String, Object>> {
    private final int headerRowIndex;
    List<String> headerList ;
    /**
     * 构造
     * @param headerRowIndex 标题所在行
     */
    public LinkedMapHandler(int headerRowIndex,int startRowNo,int endRowNo) {
        super(startRowNo,endRowNo);
        this.headerRowIndex = headerRowIndex;

        // Reads headerList when each row is converted, so the header row must be handled before
        // any data row. For example, headers [id, name] with cells [7, x] give {id=7, name=x}.
        convertFunc = (Func1<List<Object>, Map<String, Object>> & Serializable) cells -> IterUtil.toMap(headerList, cells,true);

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
