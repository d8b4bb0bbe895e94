package com.obvivia.facturable.fservices.importacion;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Service for exporting importer templates.
 *
 */
public interface ExportadorPlantilla {

    /**
     * Exports a template.
     * 
     * @return result of the export
     */
    public ResultadoWS exportar(DBSessionTO dbSession);
}
