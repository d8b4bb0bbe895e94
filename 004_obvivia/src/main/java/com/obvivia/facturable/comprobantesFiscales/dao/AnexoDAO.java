/*
 * Declares data-access operations for AnexoTO records, each run against the DBSessionTO passed in;
 * writes report their outcome as a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface AnexoDAO {
	/**
	 * Takes a bare Integer id and returns one AnexoTO, unlike getByEntity, which takes a sample
	 * AnexoTO and returns a list.
	 */
	public AnexoTO getById_2(Integer id, DBSessionTO dbSession);
 
    public ArrayList<AnexoTO> getByEntity(AnexoTO anexoTO, DBSessionTO dbSession);

    /**
     * Returns XML as a String, keyed by the same Integer id type as getById_2.
     */
    public String getXML(Integer id, DBSessionTO dbSession);
    
    public ResultadoWS insert(AnexoTO anexoTO, DBSessionTO dbSession);

    public ResultadoWS update(AnexoTO anexoTO, DBSessionTO dbSession);

    public ResultadoWS delete(AnexoTO anexoTO, DBSessionTO dbSession);
    
    /**
     * Deletes by two identifiers rather than by an AnexoTO, unlike delete above.
     */
    public ResultadoWS deleteAnexos(Integer idEmpresa, Integer idCfdProveedor, DBSessionTO dbSession);
}
