/*
 * Thin business layer over the comprobante catalog DAO: each call builds a new DAO and forwards
 * the query. getInformacionComprobante also resets one filter field and picks a single row.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CatalogoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.dao.CatalogoComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CatalogoComprobanteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class CatalogoComprobanteBLImp implements CatalogoComprobanteBL {
    
    @Override
    public ArrayList<ComprobanteTO> getComprobantesById(ComprobanteTO comprobante, DBSessionTO session){
        CatalogoComprobanteDAO comprobanteDAO = new CatalogoComprobanteDAOImp();
        
        return comprobanteDAO.getComprobantesById(comprobante,session);
    }
    
    @Override
    public ArrayList<ComprobanteTO> getComprobantesBySearch(ComprobanteTO comprobante, DBSessionTO session) {
        CatalogoComprobanteDAO comprobanteDAO = new CatalogoComprobanteDAOImp();
        return comprobanteDAO.getComprobantesBySearch(comprobante,session);
    }

    @Override
    public ComprobanteTO getInformacionComprobante(ComprobanteTO comprobante, DBSessionTO session) {
        CatalogoComprobanteDAO comprobanteDAO = new CatalogoComprobanteDAOImp();
        // Sets the tipo de comprobante of the caller's own object to 0 before the search, and the
        // caller sees that change afterwards.
        comprobante.setidTipoDeComprobante(0);
        ArrayList<ComprobanteTO> comprobantes = comprobanteDAO.getComprobantesById(comprobante, session);
        // Returns only the first row; an empty result makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return comprobantes.get(0);
    }
    
    @Override
    public ComprobanteTO getByTipoComprobante(TiposComprobante tipoComprobante, DBSessionTO session){
        CatalogoComprobanteDAO dao = new CatalogoComprobanteDAOImp();
        
        return dao.getByTipoComprobante(tipoComprobante, session);
    }
}
