package com.obvivia.facturable.toolkit.excel;

import java.util.ArrayList;

/**
 * A titled block of rows with its column names, the filter shown in its heading and an optional client.
 */
public class Sheet {

    private String titulo;
    /**
     * Stored as given, without a copy.
     */
    private String[] columnas;
    /**
     * The report filter shown in the sheet heading. It is null when the no-argument constructor is
     * used.
     */
    private FiltroReporte timeStamp;
    private Cliente cliente;
    /**
     * Starts empty, and getData returns the live list. setData replaces the list, so rows added
     * earlier leave the sheet.
     */
    private ArrayList<Row> data = new ArrayList<>();

    public Sheet() {
    }

    public Sheet(FiltroReporte timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String[] getColumnas() {
        return columnas;
    }

    public void setColumnas(String[] columnas) {
        this.columnas = columnas;
    }

    public FiltroReporte getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(FiltroReporte timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public ArrayList<Row> getData() {
        return data;
    }

    public void addRow(Row row) {
        data.add(row);
    }

    public void setData(ArrayList<Row> data) {
        this.data = data;
    }
}
