package com.obvivia.facturable.toolkit.to;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.List;
import java.util.Map;

/**
 * Esta clase es usada como parte de {@link JasperReportTO}
 */
public class SubReportTO {

    //Archivo del sub reporte
    private StorageRequest jasper;
    //Nombre del parametro para pasar en el mapa principal
    private String          parametroJasper;
    //Nombre del parametro para pasar en el mapa principal
    private String          parametroDataSource;
    //Nombre del parametro para pasar en el mapa principal
    private String          parametroMap;

    //Lista de datos del sub reporte
    private List<?> dataSource;
    //Map de parametros para el sub reporte
    private Map<String, Object> parametros;

    /**
     * There is no constructor here, so unlike the main report this list stays null until set. It
     * has no placeholder row.
     */
    public List<?> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<?> dataSource) {
        this.dataSource = dataSource;
    }

    public String getParametroJasper() {
        return parametroJasper;
    }

    /**
     * The name under which this sub report's file is placed in the main map. The setter does not
     * check it, so null or a duplicate name is stored as given.
     */
    public void setParametroJasper(String parametroJasper) {
        this.parametroJasper = parametroJasper;
    }

    public String getParametroDataSource() {
        return parametroDataSource;
    }

    /**
     * Same as above, but for this sub report's data list. Each sub report needs its own name, or
     * one entry would overwrite another in the main map.
     */
    public void setParametroDataSource(String parametroDataSource) {
        this.parametroDataSource = parametroDataSource;
    }

    public StorageRequest getJasper() {
        return jasper;
    }

    public void setJasper(StorageRequest jasper) {
        this.jasper = jasper;
    }

    public String getParametroMap() {
        return parametroMap;
    }

    /**
     * Same as above, but for this sub report's parameter map.
     */
    public void setParametroMap(String parametroMap) {
        this.parametroMap = parametroMap;
    }

    public Map<String, Object> getParametros() {
        return parametros;
    }

    public void setParametros(Map<String, Object> parametros) {
        this.parametros = parametros;
    }

    @Override
    public String toString() {
        // Prints the full data list and parameters, so output size follows the data.
        return "SubReportTO [jasper=" + jasper + ", parametroJasper=" + parametroJasper + ", parametroDataSource="
                + parametroDataSource + ", parametroMap=" + parametroMap + ", dataSource=" + dataSource
                + ", parametros=" + parametros + "]";
    }

}
