package com.obvivia.facturable.fservices.importacion;

import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * An importer interface that represents a component to import data within
 * Facturable.
 *
 */
public interface Importador {

    /**
     * Imports data to the DB.
     * 
     * @param request source of the data.
     * @return summary of the import.
     */
    public ImportacionResumen importar(StorageRequest request, DBSessionTO dbSession);
}
