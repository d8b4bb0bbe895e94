/*
 * Business layer for customs (aduana) records attached to CFD concepts; it creates a new
 * CfdAduanaDAOImp on every call. Lookups by concept or by CFD return the DAO rows typed as
 * AduanaConceptoDTO, while the other methods return the DAO result unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CfdAduanaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdAduanaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdAduanaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class CfdAduanaBLImp implements CfdAduanaBL{
    
    @Override
    public ArrayList<AduanaConceptoDTO> getCfdAduanasByIdConcepto(Integer idCfdConcepto, DBSessionTO session){
        CfdAduanaDAO dao = new CfdAduanaDAOImp();
        // The DAO list is copied element by element into a list of the supertype; the same objects
        // are added in the same order, and only the list is new.
        ArrayList<CfdAduanaTO> cfdAduanas = dao.getCfdAduanasByIdConcepto(idCfdConcepto, session);
        ArrayList<AduanaConceptoDTO> aduanas = new ArrayList<>();
        for(CfdAduanaTO cfdaduana: cfdAduanas){
            aduanas.add(cfdaduana);
        }
        
        return aduanas;
    }
    
    @Override
    public ArrayList<CfdAduanaTO> getCfdAduanasById(CfdAduanaTO cfdAduana, DBSessionTO session){
        CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
        // Returns the DAO's CfdAduanaTO list directly, without the widening copy used by the other
        // two lookups.
        return cfdAduanaDAO.getCfdAduanasById(cfdAduana,session);
    }
    
    @Override
    public ArrayList<AduanaConceptoDTO> getCfdAduanasByCfd(Integer idCfd, DBSessionTO session){
        CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
        // Uses the same widening copy as the lookup by concept, here for the rows the DAO finds by
        // CFD id.
        ArrayList<CfdAduanaTO> cfdAduanas = cfdAduanaDAO.getCfdAduanasByCfd(idCfd,session);
        ArrayList<AduanaConceptoDTO> aduanas = new ArrayList<>();
        for(CfdAduanaTO cfdaduana: cfdAduanas){
            aduanas.add(cfdaduana);
        }
        
        return aduanas;
    }
    
    @Override
    public ResultadoWS insertCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO session){
        CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
        return cfdAduanaDAO.insertCfdAduana(cfdAduana, session);
    }
    
    @Override
    public ResultadoWS updateCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO session){
        CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
        return cfdAduanaDAO.updateCfdAduana(cfdAduana, session);
    }
    
    @Override
    public ResultadoWS deleteCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO session){
        CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
        return cfdAduanaDAO.deleteCfdAduana(cfdAduana, session);
    }
    
    @Override
    public ResultadoWS logicdeleteCfdAduanaByCfd(CfdTO cfd, DBSessionTO session){
        CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
        // Passes the whole CfdTO, not just an id, to the DAO as is.
        return cfdAduanaDAO.logicdeleteCfdAduanaByCfd(cfd, session);
    }
    
}
