/*
 * Passes each Excel row's cells on unchanged to AbstractRowHandler's row handling. The exception
 * is the row at headerRowIndex: its cells are kept as an unmodifiable list of strings in
 * headerList and are not handed on.
 */
package com.frame.dataexchange.handler;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.func.Func1;
import cn.hutool.poi.excel.sax.handler.AbstractRowHandler;

import java.io.Serializable;
import java.util.List;

/**
 * 读取Excel，根据指定行号获取标题，过滤掉之前的行
 */
public abstract class CellDataArrayHandler extends AbstractRowHandler<List<Object>> {
    private final int headerRowIndex;
    List<String> headerList ;


    public CellDataArrayHandler(int headerRowIndex,int startRowNo,int endRowNo) {
        super(startRowNo,endRowNo);
        this.headerRowIndex = headerRowIndex;

        // Identity conversion, so each handled row arrives as its own List<Object>.
        convertFunc = (Func1<List<Object>, List<Object>> & Serializable) cells -> cells;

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
