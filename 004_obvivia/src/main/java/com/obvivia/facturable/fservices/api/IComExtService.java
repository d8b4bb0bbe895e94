/*
 * Declares the contract for foreign-trade invoicing and transport catalogs: tariff fraction
 * lookups, foreign-trade invoices built from a ComprobanteCapturaVO plus a
 * ComercioExterior20ComplementoVO, product and service codes, trucks, trailers and operators, and
 * many code catalogs returned as Tupla lists. The three invoice methods take the same two
 * arguments. Pre-validation returns a List<String>, while generate and save return a ResultadoWS.
 * Trailers are linked to a truck through calls keyed by its int camionId.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionRemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface IComExtService {
    
    /**
     * Returns a FraccionArancelariaTO rather than a boolean for one fraction string;
     * searchFracciones takes the same kind of string and returns a list.
     */
    public FraccionArancelariaTO existeFraccion(String fraccion);
    public List<FraccionArancelariaTO> searchFracciones(String fraccion);
    public List<IncotermTO> getIncoterms();
    public List<DescripcionEspecificaTO> getDescripcionesEspecificas(int idProducto);
    public ResultadoWS saveDescripcionesEspecificas(int idProducto, List<DescripcionEspecificaTO> descEspecificaList);
    /**
     * Because all three invoice methods share the same parameters, one capture object and
     * complement pair can be passed unchanged to each of them.
     */
    public List<String> preValidaFacturaComercioExterior(ComprobanteCapturaVO comprobanteCapturaVO, ComercioExterior20ComplementoVO complemento);
    public ResultadoWS generarFacturaComercioExterior(ComprobanteCapturaVO comprobanteCapturaVO, ComercioExterior20ComplementoVO complemento);
    public ResultadoWS saveFacturaComercioExterior(ComprobanteCapturaVO comprobanteCapturaVO, ComercioExterior20ComplementoVO complemento);
    
    public List<CSClaveProdServVO> getCodigosClaveProdServCP(CSClaveProdServVO csClaveProdServVO);
    
    public ResultadoWS saveCodigosClaveProdServCP(List<CSClaveProdServVO> servicios);
    public List<CSClaveProdServVO> getCodigosClaveProdServClienteCP(CSClaveProdServTO clave);
    public ResultadoWS deleteCodigosClaveProdServCP(List<CSClaveProdServVO> servicios);
    
    /**
     * Listing takes a CamionTO as the query, a single lookup takes an int id, and delete takes the
     * whole CamionTO. Trailers follow the same pattern with RemolqueTO.
     */
    public List<CamionTO> getCamiones(CamionTO camionTO);
    public CamionTO getCamion(int camionId);
    public ResultadoWS saveCamion(CamionTO camionTO);
    public ResultadoWS deleteCamion(CamionTO camionTO);
    
    public List<RemolqueTO> getRemolques(RemolqueTO remolqueTO);
    public RemolqueTO getRemolque(int remolqueId);
    public ResultadoWS saveRemolque(RemolqueTO remolqueTO);
    public ResultadoWS deleteRemolque(RemolqueTO remolqueTO);
    
    public List<CamionRemolqueTO> getRemolquesCamion(int camionId);
    public boolean existeRelacionRemolque(int remolqueId);
    /**
     * The trailer relations for a truck are supplied as one complete list per call, keyed by the
     * truck id.
     */
    public ResultadoWS saveRemolquesCamion(int camionId, List<CamionRemolqueTO> remolques);
    
    public List<Tupla> getCatalogoClavesTransporte();
        /**
         * An overload pair: one form takes no argument and the other adds a boolean activo filter.
         */
        public List<Tupla> getConfiguracionAutoTransporte();
    public List<Tupla> getConfiguracionAutoTransporte(boolean activo);
    public List<Tupla> getSubTipoRemolque();
    public List<Tupla> getTipoEmbalaje();
    public List<Tupla> getTipoPermisoSCT();
    public List<Tupla> getParteTransporte();
    
    
    /**
     * Five parameterless lists all return OperadorTO, so the same type represents every one of
     * these roles.
     */
    public List<OperadorTO> getOperadores();
    public List<OperadorTO> getArrendatarios();
    public List<OperadorTO> getPropietarios();
    public List<OperadorTO> getNotificados();
    public List<OperadorTO> getTerceros();
    public List<OperadorTO> searchOperadores(OperadorTO operadorTO);
    public OperadorTO getOperador(int operadorId);
    public ResultadoWS saveOperador(OperadorTO operadorTO);
    public ResultadoWS deleteOperador(OperadorTO operadorTO);
    public boolean validarOperador(int operadorId);
    /**
     * Matches by a product or service name String and returns CSClaveProdServVO entries.
     */
    public List<CSClaveProdServVO> getClavesMaterialPeligroso(String nombreProdServ);
    public List<Tupla> getCondicionesEspeciales();
    public List<Tupla> getDocumentoAduanero();
    public List<Tupla> getFormaFarmaceutica();
    public List<Tupla> getRegimenAduaneroEntrada();
    public List<Tupla> getRegimenAduaneroSalida();
    public List<Tupla> getRegistroISTMO();
    public List<Tupla> getSectorCOFEPRIS();
    public List<Tupla> getTipoMateria();
    
}
