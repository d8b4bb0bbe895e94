/*
 * Loads and replaces a company's distribution centres. Reading gets the centres from the DAO and
 * then replaces each centre's country, state and municipality with full records from their own
 * business classes. Writing goes through insertCentrosDistribucion, which deletes every centre of
 * the company and then inserts the given list one at a time. The DireccionDTO entry point only
 * converts its addresses into centre objects and passes them on.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CentroDistribucionBL;
import com.obvivia.facturable.comprobantesFiscales.dao.CentroDistribucionDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CentroDistribucionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CentroDistribucionTO;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class CentroDistribucionBLImp implements CentroDistribucionBL{
    
    public ArrayList<CentroDistribucionTO> getCentroDistribucionByIdCentroDistribucion(DBSessionTO session){
        CentroDistribucionDAO centroDAO = new CentroDistribucionDAOImp();
        PaisBL paisBL = new PaisBLImp();
        EstadoBL estadoBL = new EstadoBLImp();
        MunicipioBL municipioBL = new MunicipioBLImp();
        
        // The query takes only the session, and each returned centre then needs three more
        // lookups, so 10 centres mean 30 extra calls.
        ArrayList<CentroDistribucionTO> centros = centroDAO.getCentroDistribucionByIdCentroDistribucion(session);
        for (CentroDistribucionTO centro : centros){
            // The country is looked up by the id inside the current object, while the state and
            // municipality objects are passed whole to their lookups. The fetched objects then
            // replace the originals.
            PaisTO pais = paisBL.getPaisById(centro.getPais().getidPais(), session);
            EstadoTO estado = estadoBL.getEstadoById(centro.getEstado(), session);
            MunicipioTO municipio = municipioBL.getMunicipioById(centro.getMunicipio(), session);
            centro.setPais(pais);
            centro.setEstado(estado);
            centro.setMunicipio(municipio);
        }
    return centros;
    }
    
    public ResultadoWS insertCentroDistribucion(CentroDistribucionTO centroDistribucion, DBSessionTO session){
        CentroDistribucionDAO centroDAO = new CentroDistribucionDAOImp();
        return centroDAO.insertCentroDistribucion(centroDistribucion,session);
    }
    
    @Override
    public ResultadoWS insertCentrosDistribucioDesdeDireccionDTO(Integer idEmpresa, ArrayList<DireccionDTO> direcciones, DBSessionTO session){
        ArrayList<CentroDistribucionTO> centrosDistribucion = new ArrayList<>();
        // Copies fourteen address fields one by one; other fields of DireccionDTO are not carried
        // over. A null list throws NullPointerException here, before anything is deleted.
        for(DireccionDTO item : direcciones){
            CentroDistribucionTO direccion = new CentroDistribucionTO();
            direccion.setCalle(item.getCalle());
            direccion.setCodigoPostal(item.getCodigoPostal());
            direccion.setColonia(item.getColonia());
            direccion.setEmail(item.getEmail());
            direccion.setPais(item.getPais());
            direccion.setEstado(item.getEstado());
            direccion.setMunicipio(item.getMunicipio());
            direccion.setLocalidad(item.getLocalidad());
            direccion.setNumExterior(item.getNumExterior());
            direccion.setNumInterior(item.getNumInterior());
            direccion.setReferencia(item.getReferencia());
            direccion.setTelefono1(item.getTelefono1());
            direccion.setTelefono2(item.getTelefono2());
            direccion.setPredeterminada(item.getPredeterminada());
            centrosDistribucion.add(direccion);
        }
        
        return insertCentrosDistribucion(idEmpresa,centrosDistribucion,session);
    }
    
    @Override
    public ResultadoWS insertCentrosDistribucion(Integer idEmpresa, ArrayList<CentroDistribucionTO> centros, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        // This preset success message is returned only when the list is empty; after any insert
        // the result comes from the DAO.
        resultado.setResultado(1);
        resultado.setMensaje("Los centros se insertaron correctamente");
        
        try{
        /*Borramos los centros de distribución anteriores*/
        deleteCentrosDistribucionByIdEmpresa(idEmpresa, session);
        
        
        // Iterating as DireccionDTO compiles because the elements are CentroDistribucionTO; each
        // one is rebuilt field by field into a new centre before it is inserted.
        for(DireccionDTO item : centros){
            CentroDistribucionTO centro = new CentroDistribucionTO();
            centro.setCalle(item.getCalle());
            centro.setCodigoPostal(item.getCodigoPostal());
            centro.setColonia(item.getColonia());
            centro.setEmail(item.getEmail());
            centro.setPais(item.getPais());
            centro.setEstado(item.getEstado());
            centro.setMunicipio(item.getMunicipio());
            centro.setLocalidad(item.getLocalidad());
            centro.setNumExterior(item.getNumExterior());
            centro.setNumInterior(item.getNumInterior());
            centro.setReferencia(item.getReferencia());
            centro.setTelefono1(item.getTelefono1());
            centro.setTelefono2(item.getTelefono2());
            centro.setPredeterminada(item.getPredeterminada());
            
            resultado = insertCentroDistribucion( centro, session);
            // A result of 0 ends the loop through the catch below; rows already inserted and the
            // earlier deletion stay as they are.
            if(resultado.getResultado() == 0) throw new Exception("ERROR: No se pudo insertar la direccion.");
        
        }
        
        
        
        }catch(Exception e){
            // Any exception, including one from the delete or from a null list, becomes result 0
            // carrying that exception's message.
            resultado.setMensaje(e.getMessage());
            resultado.setResultado(0);
        }
        
        return resultado;
    }
    
 
    
    
    public ResultadoWS updateCentroDistribucion (CentroDistribucionTO centroDistribucion, DBSessionTO session){
        CentroDistribucionDAO centroDAO = new CentroDistribucionDAOImp();
        return centroDAO.updateCentroDistribucion(centroDistribucion,session);
    }
    
    public ResultadoWS deleteCentrosDistribucionByIdEmpresa(Integer idEmpresa, DBSessionTO session){
        CentroDistribucionDAO centroDAO= new CentroDistribucionDAOImp();
        return centroDAO.deleteCentrosDistribucionByIdEmpresa(idEmpresa, session);
    }
    
}
