/*
 * Catalogo entry that names a report's PDF format, its spreadsheet template, its export file name
 * and its columns in display order. XlsExporter.export(Reporte, ...) reads the template, the name
 * and the columns to build the file.
 */
package com.obvivia.facturable.reportes;

import com.obvivia.facturable.toolkit.to.Catalogo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Reporte extends Catalogo {

	private String formatoPdf;
    /**
     * XlsExporter loads this path from the classpath as the template.
     */
    private String formartoXls;
    /**
     * Used as the file name pattern, where a "%d" is replaced by a timestamp.
     */
    private String nombreExportacion;
    /**
     * Final, so the list itself is never swapped; the add methods append to it, and getColumnas
     * returns this same list.
     */
    private final List<Columna> columnas = new ArrayList<Columna>();


	public String getFormatoPdf() {
		return formatoPdf;
	}


	public void setFormatoPdf(String formatoPdf) {
		this.formatoPdf = formatoPdf;
	}


	public String getFormartoXls() {
		return formartoXls;
	}


	public void setFormartoXls(String formartoXls) {
		this.formartoXls = formartoXls;
	}	


	public String getNombreExportacion() {
		return nombreExportacion;
	}


	public void setNombreExportacion(String nombreExportacion) {
		this.nombreExportacion = nombreExportacion;
	}


	public List<Columna> getColumnas() {
		return columnas;
	}

	public void addColumna(Columna columna){
		columnas.add(columna);
	}

	public void addAllColumna(Columna ... columna){
		// The varargs array is wrapped and its elements appended in the order given.
		columnas.addAll(Arrays.asList(columna));
	}

	public void addAllColumna(Collection<Columna> 	columnas){
		this.columnas.addAll(columnas);
	}



	
}
