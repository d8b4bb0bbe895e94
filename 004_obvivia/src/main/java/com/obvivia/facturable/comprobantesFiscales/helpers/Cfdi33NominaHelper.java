/*
 * Supports payroll vouchers. It filters perceptions by payroll type against the configured
 * perception types, and loads vouchers, either as full CfdTO or as DocumentoSimpleVO, for payroll
 * documents found by period or by search filter. It also reports whether the latest multiple
 * payroll still has unprocessed payrolls. One ComprobanteGetter is created per instance and reused
 * to load each voucher.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.DocumentoNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaMultipleBLImp;
import com.obvivia.facturable.nomina.blImp.TipoPercepcionBLImp;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.enums.TipoPercepcionNomina;
import com.obvivia.facturable.nomina.to.NominaMultipleTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cfdi33NominaHelper {
    
    /**
     * Created once in the constructor and reused by getCfdsByPeriodo and getComprobantesByFiltro
     * for every document they load.
     */
    private final ComprobanteGetter cfdi33Helper;

    public Cfdi33NominaHelper() {
        cfdi33Helper = new ComprobanteGetter();
    }
    
    /**
     * A perception is dropped only when its type id is in the configured map and the type's
     * getNominaOrdinaria category does not fit the requested payroll: anything but ordinary or
     * both for ORDINARIA, anything but extraordinary or both for EXTRAORDINARIA. Unknown type ids
     * are kept, and any other TipoNomina keeps everything. Example: EXTRAORDINARIA with a
     * PERCEPCION_ORDINARIA type is dropped. The input list is not modified.
     */
    public ArrayList<PercepcionVO> getPercepcionesPorTipoNomina(TipoNomina tipo,ArrayList<PercepcionVO> percepciones,DBSessionTO session) {
        ArrayList<PercepcionVO> resultado = new ArrayList<>();
        TipoPercepcionBLImp tipoPBL = new TipoPercepcionBLImp();
        Map<Integer,TipoPercepcionTO> tipos = tipoPBL.getMapTiposPercepciones(session);
        for(PercepcionVO percepcion:percepciones){
            // se omiten las percepciones que no aplican al tipo de nómina
            if( !(tipos.containsKey(percepcion.getTo().getIdTipoPercepcion()) && 
                (( tipo.equals(TipoNomina.ORDINARIA) && 
                    !TipoPercepcionNomina.getTipoPercepcionNominaById((tipos.get(percepcion.getTo().getIdTipoPercepcion()).getNominaOrdinaria())).equals(TipoPercepcionNomina.PERCEPCION_ORDINARIA) &&
                    !TipoPercepcionNomina.getTipoPercepcionNominaById((tipos.get(percepcion.getTo().getIdTipoPercepcion()).getNominaOrdinaria())).equals(TipoPercepcionNomina.PERCEPCION_AMBAS))
                    ||( tipo.equals(TipoNomina.EXTRAORDINARIA) && 
                    !TipoPercepcionNomina.getTipoPercepcionNominaById((tipos.get(percepcion.getTo().getIdTipoPercepcion()).getNominaOrdinaria())).equals(TipoPercepcionNomina.PERCEPCION_EXTRAORDINARIA) &&
                    !TipoPercepcionNomina.getTipoPercepcionNominaById((tipos.get(percepcion.getTo().getIdTipoPercepcion()).getNominaOrdinaria())).equals(TipoPercepcionNomina.PERCEPCION_AMBAS)))))
            {
                resultado.add(percepcion);
            }
        }
        return resultado;
    }
    
    public List<CfdTO> getCfdsByPeriodo( Integer idPeriodo, Integer idPatron ,DBSessionTO session){
        DocumentoNominaBLImp documentoNominaBl = new DocumentoNominaBLImp();
        List<CfdTO> cfds = new ArrayList<>();
        // A null id list yields an empty result. Otherwise one voucher is loaded per id, in the
        // order returned.
        List<Integer> idsDocumentos = documentoNominaBl.getIdDocumentosByIdPeriodo( idPeriodo, idPatron,session);
        if( idsDocumentos != null ){
            for( Integer idDocumento : idsDocumentos )
                cfds.add(cfdi33Helper.getCfdToByIdDocumento( idDocumento, session));
        }        
        return cfds;
    }
    
    public ArrayList<CfdTO> getComprobantesByFiltro(FiltroBusquedaComprobanteVO filtro,DBSessionTO session)
    {
        DocumentoNominaBLImp documentoNominaBl = new DocumentoNominaBLImp();
        // Each search hit costs one full voucher load, and the result keeps the search order.
        ArrayList<ResultadoBusquedaNominaVO> busqueda = documentoNominaBl.getNominasByFiltro(filtro, session);
        ArrayList<CfdTO> cfds = new ArrayList<>();
        for(ResultadoBusquedaNominaVO item : busqueda)
        {
            cfds.add(cfdi33Helper.getCfdToByIdDocumento(item.getIdDocumento(), session));
        }
        return cfds;
    }

    public ArrayList<DocumentoSimpleVO> getComprobantesByFiltroParaZip(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
        DocumentoNominaBLImp documentoNominaBl = new DocumentoNominaBLImp();
        // Runs the same search as getComprobantesByFiltro but loads the lighter DocumentoSimpleVO
        // per hit instead of a full CfdTO.
        ArrayList<ResultadoBusquedaNominaVO> busqueda = documentoNominaBl.getNominasByFiltro(filtro, session);
        ArrayList<DocumentoSimpleVO> cfds = new ArrayList<>();
        DocumentoBLImp documentoBl = new DocumentoBLImp();
        for(ResultadoBusquedaNominaVO item : busqueda) {
            cfds.add(documentoBl.getDocumentoSimpleVO(item.getIdDocumento(), session));
        }
        return cfds;
    }
    
    /**
     * Answers false when the company has no multiple payroll at all. Otherwise it asks whether the
     * most recent one, from getUltimaNominaMultiple, still has payrolls not yet processed.
     */
    public Boolean existeNominaEnGeneracion( DBSessionTO session ) {
        Boolean existente = false;
        NominaMultipleBLImp nominaMultipleBl = new NominaMultipleBLImp();
        NominaMultipleTO nominaMultipleTO = nominaMultipleBl.getUltimaNominaMultiple(session);
        if( nominaMultipleTO == null ) {
            
            existente = false;
        }
        else {
            NominaBLImp nominaBl = new NominaBLImp();
            existente = nominaBl.existeNominaSinProcesar(nominaMultipleTO.getIdNominaMultiple(), session);
        }        
        return existente;
    }
    
}
