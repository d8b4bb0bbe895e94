/*
 * Holds what is needed to fill a main report: its file as a StorageRequest, a parameter map, a
 * list of data rows and a list of SubReportTO entries. The constructor preloads one placeholder
 * data row and an empty sub-report list, while the file and parameters stay null until set.
 */
package com.obvivia.facturable.toolkit.to;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JasperReportTO {

    //Archivo del reporte principal
    private StorageRequest jasper;

    //Map de parametros para el reporte principal
    private Map<String, Object> parametros;

    //Lista de datos del reporte principal
    private List<?> dataSource;

    //Sub reportes
    private List<SubReportTO> subReports;

    public JasperReportTO() {
        //por defecto el dataSource lleva un elemento generico para no quedar vacio
        Object object = new Object();
        // The single plain Object means a report built without setDataSource still has exactly one
        // row.
        List<Object> list = new ArrayList<Object>();
        list.add(object);
        this.dataSource = list;
        // Starts as an empty ArrayList, so callers can add sub-reports through getSubReports()
        // without calling the setter first.
        this.setSubReports(new ArrayList<SubReportTO>());
    }

    public List<?> getDataSource() {
        return dataSource;
    }

    /**
     * The list is stored as given, so passing null or an empty list removes the placeholder row.
     */
    public void setDataSource(List<?> dataSource) {
        this.dataSource = dataSource;
    }

    public Map<String, Object> getParametros() {
        return parametros;
    }

    public void setParametros(Map<String, Object> parametros) {
        this.parametros = parametros;
    }

    public StorageRequest getJasper() {
        return jasper;
    }

    public void setJasper(StorageRequest jasper) {
        this.jasper = jasper;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<SubReportTO> getSubReports() {
        return subReports;
    }

    public void setSubReports(List<SubReportTO> subReports) {
        this.subReports = subReports;
    }

    @Override
    public String toString() {
        return "JasperReportTO [jasper=" + jasper + ", parametros=" + parametros + ", dataSource="
                + dataSource + ", subReports=" + subReports + "]";
    }

}
