/*
 * Business logic for fiscal documents. Searches first widen the requested voucher type into a list
 * of related older or sibling types, and that list goes to the DAO. Saving a captured document
 * runs in a fixed order: the document row, then its concepts under the id the DAO returns, then
 * its references, then its extra info, and last its complements. When the caller supplies no main
 * report, the extra-info step first looks up report layouts and stores them as JSON. Extra info
 * and complements are kept as serialized JSON keyed by InfoExtraDocumento, and they are
 * deserialized again when complements or payment data are read back. The DAO and concept BL live
 * in fields, the other helper BL objects are created inside each call, and every method passes the
 * caller's DBSessionTO down unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas.LeyendasFiscales;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.PagoComprobante;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusRemision;
import com.obvivia.facturable.comprobantesFiscales.enums.IEstatus;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteExcelVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GenericBL for IDocumentoDTO and adds overloads that take ComprobanteCapturaVO. Calls
 * made with a ComprobanteCapturaVO argument resolve to those exact-match overloads, so capture
 * data goes through the ConceptoCapturaVO conversion in insert and update rather than through the
 * generic versions.
 */
public class DocumentoBLImp extends AbstractBL implements GenericBL<IDocumentoDTO> {

    /**
     * Shared by all instances; it logs a failed document load in getById and JSON that could not
     * be turned into a complement.
     */
    private static final Logger logger = LoggerFactory.getLogger(DocumentoBLImp.class);
    /**
     * Created with each BL instance and used for document queries, inserts, updates and status
     * changes; no code in this class assigns it again after construction.
     */
    private DocumentoDAOImp dao = new DocumentoDAOImp();
    /**
     * Loads concepts for getById and getByEntity and stores them after each insert or update whose
     * DAO result is positive.
     */
    private ConceptoBLImp conceptoBl = new ConceptoBLImp();
    /**
     * Used only by agregaInfoJasper, to test whether the list of available reports is empty.
     */
    private GeneralUtils generalUtils = new GeneralUtils();


    /**
     * Passes straight through to the DAO; this layer adds no filtering or type widening.
     */
    public ArrayList<String> getAnosDocumentos(DBSessionTO session){
        return dao.getAnosDocumentos(session);
    }


    /**
     * Obtiene una lista de documentos por un tipo de comprobante, esta función no soporta todos los tipos de comprobantes
     * solo hay lógica para el tipo de comprobante seleccionado en el filtro y algunos afines
     * @param filtro
     * @param session
     * @return
     */
    public List<ResultadoBusquedaComprobanteVO> getDocumentosByUsuarioByTipoComprobante(FiltroBusquedaComprobanteVO filtro, DBSessionTO session){
        List<ResultadoBusquedaComprobanteVO> result = null;
        // Starts with the selected type. Each branch below appends the related types whose
        // documents must also appear, and the DAO receives the whole list.
        ArrayList<Integer> tipos = new ArrayList<Integer>();

        tipos.add(filtro.getIdTipoComprobante());
        // Por Documentos
        /*
        ** REMISIONES
         */
        if ( TiposComprobante.isRemision( filtro.getIdTipoComprobante() ) ) {
            if(TiposComprobante.REMISION_33.getTipo() == filtro.getIdTipoComprobante()){
                tipos.add(TiposComprobante.REMISION.getTipo());
            }
            result = dao.getDocumentosByUsuarioByTiposComprobanteRemision(filtro, tipos, session);
        }
        /*
        ** COMPROBANTES
         */
        else {
            // Invoice family: every invoice version also pulls in the three partial-payment types
            // plus CBB and CFD. For FACTURA_CFDI_40 the list ends as [FACTURA_CFDI_40,
            // PARCIALIDAD_CFDI, PARCIALIDAD_CBB, PARCIALIDAD_CFD, CBB, CFD, CFDI, CFDI_33]; for
            // plain CFDI it stops after CFD.
            if(TiposComprobante.CFDI.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CFDI_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.FACTURA_CFDI_40.getTipo() == filtro.getIdTipoComprobante()) {
                tipos.add(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
                tipos.add(TiposComprobante.PARCIALIDAD_CBB.getTipo());
                tipos.add(TiposComprobante.PARCIALIDAD_CFD.getTipo());
                tipos.add(TiposComprobante.CBB.getTipo());
                tipos.add(TiposComprobante.CFD.getTipo());
                if(TiposComprobante.CFDI_33.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CFDI.getTipo());
                }
                if(TiposComprobante.FACTURA_CFDI_40.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CFDI.getTipo());
                    tipos.add(TiposComprobante.CFDI_33.getTipo());
                }
            }else if(TiposComprobante.NOTA_CREDITO_CFDI.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.NOTA_CREDITO_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.NOTA_CREDITO_40.getTipo() == filtro.getIdTipoComprobante()){
                // Credit-note family: each version adds the base and CBB credit notes, and newer
                // versions add the earlier CFDI versions. For example, NOTA_CREDITO_40 gives
                // [NOTA_CREDITO_40, NOTA_CREDITO, NOTA_CREDITO_CBB, NOTA_CREDITO_CFDI,
                // NOTA_CREDITO_33].
                tipos.add(TiposComprobante.NOTA_CREDITO.getTipo());
                tipos.add(TiposComprobante.NOTA_CREDITO_CBB.getTipo());
                if(TiposComprobante.NOTA_CREDITO_33.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.NOTA_CREDITO_CFDI.getTipo());
                }
                if(TiposComprobante.NOTA_CREDITO_40.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.NOTA_CREDITO_CFDI.getTipo());
                    tipos.add(TiposComprobante.NOTA_CREDITO_33.getTipo());
                }
            }else if(TiposComprobante.CARTA_PORTE_CFDI.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == filtro.getIdTipoComprobante()){
                // Carta porte without complement version: for example, CARTA_PORTE_CFDI_40 gives
                // [CARTA_PORTE_CFDI_40, CARTA_PORTE_CBB, CARTA_PORTE_CFD, CARTA_PORTE_CFDI,
                // CARTA_PORTE_CFDI_33].
                tipos.add(TiposComprobante.CARTA_PORTE_CBB.getTipo());
                tipos.add(TiposComprobante.CARTA_PORTE_CFD.getTipo());
                if(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI.getTipo());
                }
                if(TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo());
                }
            }else if(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo() == filtro.getIdTipoComprobante()|| TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo() == filtro.getIdTipoComprobante()){
                // Complement-versioned carta porte types work as a ladder: the selected version
                // appends every lower version in ascending order, up to and including itself. A
                // 4.0 C30 search therefore also lists the 3.3 C10, 3.3 C20 and 4.0 C20 documents.
                if(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
                }
                if(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo() == filtro.getIdTipoComprobante()){//Validación Vertical
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
                }
                if(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo());
                }
                if(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo());
                }
                if(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo());
                }
            }else if(TiposComprobante.TRASLADO_33_C10.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_33_C20.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C20.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C30.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C31.getTipo() == filtro.getIdTipoComprobante()){
                // Same ladder for traslado types. The 4.0 C31 rung appends all five versions from
                // 3.3 C10 upward.
                if(TiposComprobante.TRASLADO_33_C10.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                }
                if(TiposComprobante.TRASLADO_33_C20.getTipo() == filtro.getIdTipoComprobante()){//Validación vertical, el 20 necesitará información del 10
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                }
                if(TiposComprobante.TRASLADO_40_C20.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C20.getTipo());
                }
                if(TiposComprobante.TRASLADO_40_C30.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C30.getTipo());
                }
                if(TiposComprobante.TRASLADO_40_C31.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C30.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C31.getTipo());
                }
            }else if(TiposComprobante.ANTICIPO_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.ANTICIPO_40.getTipo() == filtro.getIdTipoComprobante()){
                // ANTICIPO_33 searches only itself, while ANTICIPO_40 yields [ANTICIPO_40,
                // ANTICIPO_33].
                if(TiposComprobante.ANTICIPO_40.getTipo() == filtro.getIdTipoComprobante())//Validación Vertical, el 40 necesitará información del 33 también
                    tipos.add(TiposComprobante.ANTICIPO_33.getTipo());
            }else if(TiposComprobante.DONATARIA_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.DONATARIA_40.getTipo() == filtro.getIdTipoComprobante()) {
                // DONATARIA_33 yields [DONATARIA_33, RECIBO_DONATARIA], and DONATARIA_40 yields
                // [DONATARIA_40, RECIBO_DONATARIA, DONATARIA_33].
                if(TiposComprobante.DONATARIA_33.getTipo() == filtro.getIdTipoComprobante())
                    tipos.add(TiposComprobante.RECIBO_DONATARIA.getTipo());//Validación vertical
                if(TiposComprobante.DONATARIA_40.getTipo() == filtro.getIdTipoComprobante()) {//Validación Vertical, el 40 necesitará información del recibo y del 33 también
                    tipos.add(TiposComprobante.RECIBO_DONATARIA.getTipo());
                    tipos.add(TiposComprobante.DONATARIA_33.getTipo());
                }
            }else if(TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == filtro.getIdTipoComprobante()){
                // COMERCIO_EXTERIOR_40_INGRESO adds the 3.3 income type.
                // COMERCIO_EXTERIOR_40_C20_INGRESO yields [COMERCIO_EXTERIOR_40_C20_INGRESO,
                // COMERCIO_EXTERIOR_33_INGRESO, COMERCIO_EXTERIOR_40_INGRESO].
                if(TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO.getTipo() == filtro.getIdTipoComprobante())
                    tipos.add(TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO.getTipo());
                if(TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == filtro.getIdTipoComprobante()) {
                    tipos.add(TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO.getTipo());
                    tipos.add(TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO.getTipo());
                }
            }
            // A type that matched no branch reaches the DAO as a one-element list holding just the
            // selected type.
            result = dao.getDocumentosByUsuarioByTiposComprobante(filtro, tipos, session);
        }
       return result;
    }


    /**
     * Builds the same widened type list as getDocumentosByUsuarioByTipoComprobante, but for a
     * different DAO query and with fewer families. There are no branches for the
     * complement-versioned carta porte types, donataria or comercio exterior, and the traslado
     * ladder stops at 4.0 C30. Those types are therefore searched on their own.
     */
    public List<ResultadoBusquedaComprobanteVO> getDocumentosHistoricoReporteRedo(FiltroBusquedaComprobanteVO filtro, DBSessionTO session){
       List<ResultadoBusquedaComprobanteVO> result = null;
       ArrayList<Integer> tipos = new ArrayList<Integer>();

        tipos.add(filtro.getIdTipoComprobante());
        // Por Documentos
        /*
        ** REMISIONES
         */
        if ( TiposComprobante.isRemision( filtro.getIdTipoComprobante() ) ) {
            if(TiposComprobante.REMISION_33.getTipo() == filtro.getIdTipoComprobante()){
                tipos.add(TiposComprobante.REMISION.getTipo());
            }
            // Remission types make no query and return null, so callers must handle a null list as
            // well as an empty one.
            result = null;
        }
        /*
        ** COMPROBANTES
         */
        else {
            if(TiposComprobante.CFDI.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CFDI_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.FACTURA_CFDI_40.getTipo() == filtro.getIdTipoComprobante()) {
                tipos.add(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
                tipos.add(TiposComprobante.PARCIALIDAD_CBB.getTipo());
                tipos.add(TiposComprobante.PARCIALIDAD_CFD.getTipo());
                tipos.add(TiposComprobante.CBB.getTipo());
                tipos.add(TiposComprobante.CFD.getTipo());
                if(TiposComprobante.CFDI_33.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CFDI.getTipo());
                }
                if(TiposComprobante.FACTURA_CFDI_40.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CFDI.getTipo());
                    tipos.add(TiposComprobante.CFDI_33.getTipo());
                }
            }else if(TiposComprobante.NOTA_CREDITO_CFDI.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.NOTA_CREDITO_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.NOTA_CREDITO_40.getTipo() == filtro.getIdTipoComprobante()){
                tipos.add(TiposComprobante.NOTA_CREDITO.getTipo());
                tipos.add(TiposComprobante.NOTA_CREDITO_CBB.getTipo());
                if(TiposComprobante.NOTA_CREDITO_33.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.NOTA_CREDITO_CFDI.getTipo());
                }
                if(TiposComprobante.NOTA_CREDITO_40.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.NOTA_CREDITO_CFDI.getTipo());
                    tipos.add(TiposComprobante.NOTA_CREDITO_33.getTipo());
                }
            }else if(TiposComprobante.CARTA_PORTE_CFDI.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == filtro.getIdTipoComprobante()){
                tipos.add(TiposComprobante.CARTA_PORTE_CBB.getTipo());
                tipos.add(TiposComprobante.CARTA_PORTE_CFD.getTipo());
                if(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI.getTipo());
                }
                if(TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI.getTipo());
                    tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo());
                }
            }else if(TiposComprobante.TRASLADO_33_C10.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_33_C20.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C20.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C30.getTipo() == filtro.getIdTipoComprobante()){
                if(TiposComprobante.TRASLADO_33_C10.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                }
                if(TiposComprobante.TRASLADO_33_C20.getTipo() == filtro.getIdTipoComprobante()){//Validación vertical, el 20 necesitará información del 10
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                }
                if(TiposComprobante.TRASLADO_40_C20.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C20.getTipo());
                }
                if(TiposComprobante.TRASLADO_40_C30.getTipo() == filtro.getIdTipoComprobante()){
                    tipos.add(TiposComprobante.TRASLADO_33_C10.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_33_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C20.getTipo());
                    tipos.add(TiposComprobante.TRASLADO_40_C30.getTipo());
                }
            }else if(TiposComprobante.ANTICIPO_33.getTipo() == filtro.getIdTipoComprobante() || TiposComprobante.ANTICIPO_40.getTipo() == filtro.getIdTipoComprobante()){
                if(TiposComprobante.ANTICIPO_40.getTipo() == filtro.getIdTipoComprobante())//Validación Vertical, el 40 necesitará información del 33 también
                    tipos.add(TiposComprobante.ANTICIPO_33.getTipo());
            }
            // Reached only for non-remission types, with the type list built above.
            result = dao.getDocumentosHistoricoReporteRedo(filtro, tipos, session);
        }
        return result;

    }

    /**
     * Excel variant with a shorter mapping in which only CFDI, CFD and CBB are widened. CFD gives
     * [CFD, PARCIALIDAD_CFD] and CBB gives [CBB, PARCIALIDAD_CBB]. CFDI gets the three
     * partial-payment types plus CFD and CBB after itself, while CFDI_33 or 4.0 invoices are
     * searched alone here.
     */
    public ArrayList<ResultadoBusquedaComprobanteExcelVO> getDocumentosByUsuarioByTipoComprobanteExcel(FiltroBusquedaComprobanteVO filtro, DBSessionTO session){
        ArrayList<Integer> tipos = new ArrayList<Integer>();
        // Por Comprobantes
        tipos.add(filtro.getIdTipoComprobante());
        if ( TiposComprobante.CFDI.getTipo() == filtro.getIdTipoComprobante() ) {
            tipos.add(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
            tipos.add(TiposComprobante.PARCIALIDAD_CFD.getTipo());
            tipos.add(TiposComprobante.PARCIALIDAD_CBB.getTipo());
            tipos.add(TiposComprobante.CFD.getTipo());
            tipos.add(TiposComprobante.CBB.getTipo());
        }else if ( TiposComprobante.CFD.getTipo() == filtro.getIdTipoComprobante() ) {
            tipos.add(TiposComprobante.PARCIALIDAD_CFD.getTipo());
        }else if ( TiposComprobante.CBB.getTipo() == filtro.getIdTipoComprobante() ) {
            tipos.add(TiposComprobante.PARCIALIDAD_CBB.getTipo());
        }
        return dao.getDocumentosByUsuarioByTiposComprobanteExcel(filtro, tipos, session);
    }

    /**
     * Obtiene un {@link DocumentoSimpleVO}
     * @param idDocumento
     * @param session
     * @return {@link DocumentoSimpleVO}
     */
    public DocumentoSimpleVO getDocumentoSimpleVO(Integer idDocumento, DBSessionTO session){
        return dao.getDocumentoSimpleVO(idDocumento, session);
    }


    /**
     * Obtiene una lista de documentos por un RFC por un tipo de comprobante
     *
     * @param filtro
     * @param session
     * @return {@link List< ResultadoBusquedaComprobanteVO > }
     */
    public ArrayList<ResultadoBusquedaComprobanteVO> getDocumentosByRFCByTipoComprobante( FiltroBusquedaComprobanteVO filtro, DBSessionTO session ){
        // This layer builds no type list here; the filter goes to the DAO unchanged.
        return dao.getDocumentosByRFCByTipoComprobante(filtro, session);
    }



    @Override
    public IDocumentoDTO getById(Integer id, DBSessionTO session) {

        // Loads the document row; its concepts are then replaced with ConceptoDTO copies built
        // from the rows that conceptoBl returns for the same id.
        IDocumentoDTO doc = dao.getById(id, session);

        try {

            // If the DAO finds no document, doc is null and this call raises the
            // NullPointerException that is logged together with the requested id. It is rethrown,
            // so the caller still sees the exception.
            ArrayList<IConceptoDTO> iconceptos = conceptoBl.getByIdDocumento(doc.getIdDocumento(), session);

            ArrayList<ConceptoDTO> conceptos = new ArrayList<>();
            // Each IConceptoDTO is converted through the ConceptoDTO constructor, keeping the
            // order in which conceptoBl returned them.
            for (IConceptoDTO icon : iconceptos) {
                conceptos.add(new ConceptoDTO(icon));
            }
            doc.setConceptos(conceptos);

            return doc;

        }catch (NullPointerException npe){
            logger.error("idDocumento: "+id+" "+npe, npe);
            throw npe;
        }

    }


    @Override
    @Deprecated
    public ArrayList<IDocumentoDTO> getByEntity(IDocumentoDTO entity, DBSessionTO session) {
        // Same concept loading as getById, but for every document the DAO matches, which costs one
        // concept query per document. An empty match gives back the DAO's list untouched.
        ArrayList<IDocumentoDTO> docs= dao.getByEntity(entity, session);

        for (IDocumentoDTO doc : docs) {

            ArrayList<IConceptoDTO> iconceptos = conceptoBl.getByIdDocumento(doc.getIdDocumento(), session);

            ArrayList<ConceptoDTO> conceptos = new ArrayList<>();
            for (IConceptoDTO icon : iconceptos) {
                conceptos.add(new ConceptoDTO(icon));
            }
            doc.setConceptos(conceptos);
        }

        return docs;
    }


    /**
     * <h1>Almacena un documento completo.</h1>
     * 
     * <p>
     * Este método almacena el documento, los conceptos/partidas en la factura, las referencias relacionadas y la información extra,
     * esta información extra incluye los complementos como comercio exterior, etc. Si por alguna razón falla almacenando la información haciendo un insert,
     * usa el resultado.mensaje para ver el mensaje de error.
     * </p>
     *
     * @param captura, Documento (Factura)
     * @param complementos, complementos para la factura
     * @param session
     *
     * @return {@link ResultadoWS}
     */
    public ResultadoWS almacenaDocumento(ComprobanteCapturaVO captura, List<ComprobanteComplementoVO> complementos, DBSessionTO session){
        ResultadoWS resultado;
        // Status and date are always overwritten: a new capture is stored as INCOMPLETA and
        // stamped with the current local time, whatever the caller set.
        captura.setEstatusDocumento(EstatusDocumento.INCOMPLETA);
        captura.setFecha(LocalDateTime.now());
        try {
            MetodoPagoMultipleHelper mpmHelper = new MetodoPagoMultipleHelper();
            // The capture may list several payment methods; the helper reduces them to one
            // MetodoDePagoTO whose id goes into the document row. When it yields null, the capture
            // keeps whatever idMetodoDePago it already had.
            MetodoDePagoTO metodoDePago = mpmHelper.getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(captura.getMetodosDePago(), session);
            if(metodoDePago != null){
                captura.setIdMetodoDePago(metodoDePago.getIdMetodoDePago());
            }
            // Resolves to the private ComprobanteCapturaVO overload, which also stores the
            // concepts with positive quantity. The new document id comes back in the result's
            // valor.
            resultado = insert(captura, session);
            // Read before the check; on failure the id is never used, because the exception below
            // jumps straight to the catch.
            int idDocumento = resultado.getValor();
            // A resultado of 0 marks failure. Throwing turns it into the uniform error result
            // built in the catch, which carries the DAO message.
            if(resultado.getResultado()==0){
                throw new Exception(resultado.getMensaje());
            }
            // The id is copied into the capture before references and extra info are saved,
            // because those rows are keyed by it.
            captura.setIdDocumento(idDocumento);
            // References are stored with a null EstatusRemision.
            agregaReferencias(idDocumento, captura.getReferencias(), null, session);
            agregaInfoExtraDocumento(idDocumento, captura, complementos,  session);
        } catch (Exception e) {
            // Any Exception, including one thrown by agregaReferencias, becomes a ResultadoWS with
            // resultado 0, valor 0 and the exception message. The caller therefore gets a result
            // instead of a thrown Exception.
            resultado = new ResultadoWS(0,0,e.getMessage());
        }

        return resultado;
    }

    /**
     * Actualiza un documento completo.
     * 
     * @param captura
     * @param complementos
     * @param session
     * @return
     */
    public ResultadoWS actualizaDocumento(ComprobanteCapturaVO captura, List<ComprobanteComplementoVO> complementos, DBSessionTO session ){
        ResultadoWS resultado;
        // As in almacenaDocumento, an update resets the status to INCOMPLETA and the date to now
        // before the row is written.
        captura.setEstatusDocumento(EstatusDocumento.INCOMPLETA);
        captura.setFecha(LocalDateTime.now());
        // The id must already be set on the capture. It selects the row to update and keys the
        // references and extra info saved afterwards.
        int idDocumento = captura.getIdDocumento();
        try {
            MetodoPagoMultipleHelper mpmHelper = new MetodoPagoMultipleHelper();
            MetodoDePagoTO metodoDePago = mpmHelper.getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(captura.getMetodosDePago(), session);
            if(metodoDePago != null){
                captura.setIdMetodoDePago(metodoDePago.getIdMetodoDePago());
            }
            // Resolves to update(ComprobanteCapturaVO), which rewrites the row and stores every
            // capture concept without the quantity filter that is used on insert.
            resultado = update(captura, session);
            // A failed update ends in the catch with the DAO message, and no references or extra
            // info are written.
            if(!resultado.isSuccess()){
                throw new Exception(resultado.getMensaje());
            }
            captura.setIdDocumento(idDocumento);
            agregaReferencias(idDocumento, captura.getReferencias(), null, session);
            // When the capture has no main report, this path deletes the stored report layout
            // entries and adds them again for the current type and regime.
            agregaInfoExtraDocumento(idDocumento, captura, complementos, session);
        } catch (Exception e) {
            resultado = new ResultadoWS(0,0,e.getMessage());
        }

        return resultado;
    }

    /**
     * Guarda la información de las {@link ReferenciaDocumentoVO} relacionado al idDocumentoDestino
     * @param idDocumentoDestino
     * @param referencias
     * @param estatus
     * @param session
     * @throws Exception
     */
    private void agregaReferencias(int idDocumentoDestino, List<ReferenciaDocumentoVO> referencias, EstatusRemision estatus, DBSessionTO session) throws Exception{
        // A fresh ReferenciaDocumentoBLImp is created per call, and it receives the whole list in
        // one insert.
        ReferenciaDocumentoBLImp bl = new ReferenciaDocumentoBLImp();
        ResultadoWS resultado = bl.insert(idDocumentoDestino, referencias, estatus,  session);
        // Converts a 0 result into an exception, so the public save methods stop and report the
        // message through their catch.
        if(resultado.getResultado()==0){
            throw new Exception(resultado.getMensaje());
        }
    }


    @Override
    public ResultadoWS insert(IDocumentoDTO entity, DBSessionTO session) {
        // Generic insert: the DAO stores the row and returns the new id in valor. The entity's
        // concepts are stored under that id only when resultado is positive, and valor is written
        // back with the same id before returning.
        ResultadoWS rw = dao.insert(entity, session);

        int id = rw.getValor();

        if (rw.getResultado() > 0) {
            conceptoBl.insert( id, entity.getConceptos(), session);
        }
        rw.setValor(id);
        return rw;
    }

    private ResultadoWS insert(ComprobanteCapturaVO entity, DBSessionTO session) {
        // Capture insert: same flow as the generic insert, but success is read with isSuccess and
        // the concepts are converted from ConceptoCapturaVO first.
        ResultadoWS rw = dao.insert(entity, session);

        int id = rw.getValor();

        if (rw.isSuccess()) {
            // Concepts whose quantity is not greater than zero are dropped before saving. For
            // example, capture quantities 2, 0 and 1.5 store two concepts, in their original
            // order.
            List<ConceptoDTO> conceptos = entity.getConceptos().stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO)>0).map(ConceptoCapturaVO::toConceptoDTO).collect(Collectors.toList());
            conceptoBl.insert( id, conceptos, session);
        }
        rw.setValor(id);
        return rw;
    }


    /**
     * Cambia el estatus del documento
     *
     * @param idDocumento
     * @param estatus
     * @param session
     * @return {@link ResultadoWS} del cambio
     */
    public ResultadoWS setEstatus( int idDocumento, IEstatus estatus, DBSessionTO session ) {
        // A single status change handled by the DAO; the list overload calls this once per id.
        return dao.setEstatus(idDocumento, estatus, session);
    }


    /**
     * Cambia el estatus de cada documento de la lista
     *
     * @param documentos
     * @param estatus
     * @param session
     * @return {@link ResultadoWS} del último cambio, null si la lista está vacía
     */
    public ResultadoWS setEstatus(List<Integer> documentos, IEstatus estatus, DBSessionTO session ) {
        ResultadoWS resultado = null;
        // Ids are processed in list order and each result overwrites the previous one, so only the
        // outcome for the last id reaches the caller.
        for (Integer idDocumento : documentos) {
            resultado = setEstatus(idDocumento, estatus, session);
        }
        return resultado;
    }


    /**
     * Regresa el estatus del documento
     * @param idDocumento
     * @param session
     * @return Retorna {@link EstatusDocumento}
     */
    public EstatusDocumento getEstatus(int idDocumento, DBSessionTO session ){
        return dao.getEstatus(idDocumento, session);
    }


    /**
     * Agrega informacion extra adicional de la factura
     * @param idDocumento
     * @param captura
     * @param complementos
     * @param session
     * @return
     */
    public ResultadoWS agregaInfoExtraDocumento(Integer idDocumento, ComprobanteCapturaVO captura, List<ComprobanteComplementoVO> complementos,  DBSessionTO session){
        // Takes the type id, regime and extra-info map from the capture and delegates to the full
        // overload. almacenaDocumento and actualizaDocumento reach extra-info storage through
        // here.
        return agregaInfoExtraDocumento(idDocumento, captura.getTipoComprobante().getTipo(), captura.getIdRegimen(), captura.getInfoExtra(), complementos, session);
    }

    /**
     * Guarda toda la informacion adicional del documento.
     * Lo almacena en formato Json para mas adelante deserializarlo a un objeto.
     *
     * El método está dividido en varios procesos:
     * 1 - Agrega la lista de strings Json donde se guarda el diseño especifico de JasperReport para generar el PDF.
     * 2 - Agrega información específica para la generación del documento.
     * 3 - Agrega los complementos.
     *
     * @param idDocumento
     * @param tipoComprobante
     * @param regimen
     * @param infoExtra
     * @param complementos
     * @param session
     * @return
     */
    public ResultadoWS agregaInfoExtraDocumento(Integer idDocumento, int tipoComprobante, int regimen, Map<InfoExtraDocumento,String> infoExtra, List<ComprobanteComplementoVO> complementos, DBSessionTO session){

        // When the caller provides no main report, the layouts are looked up from the company
        // report configuration. A failure there returns before any caller-supplied extra info is
        // stored. infoExtra must not be null, because containsKey is called on it directly.
        if(!infoExtra.containsKey(InfoExtraDocumento.REPORTE_PRINCIPAL)) {
            ResultadoWS rw = agregaInfoJasper(idDocumento, tipoComprobante, regimen, session);
            if (!rw.isSuccess()) {
                return rw;
            }
        }

        InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();

        // Each map entry becomes one InfoExtraDocumentoTO for this document, and all of them are
        // inserted in a single call.
        List<InfoExtraDocumentoTO> tos = new ArrayList<>();
        infoExtra.forEach((k,v)->{
            tos.add(new InfoExtraDocumentoTO(idDocumento, k, v));
        });

        ResultadoWS rw = infoBL.insertInfosExtras(tos, session);
        // Complements are saved only after the extra info succeeds, and their result becomes the
        // method's result.
        if(!rw.isSuccess()){
            return rw;
        }

        return infoBL.agregaInfoExtraDocumentoComplementos(idDocumento, complementos, session);

    }

    /**
     * Agrega la serializacion JSON del diseno especifico de JasperReport del documento.
     * Lo agrega a la relacionado a la InfoExtraDocumento del idDocumento.
     *
     * @param idDocumento
     * @param idTipoComprobante
     * @param idRegimen
     * @param session
     * @return
     */
    private ResultadoWS agregaInfoJasper(Integer idDocumento, Integer idTipoComprobante, Integer idRegimen, DBSessionTO session){
        // The result starts as a failure with a fixed message and is replaced only when the report
        // list is inserted.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(0);
        resultado.setMensaje("Error al agregar la informacion de formato de pdf al documento");

        InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();

        // Hago un clean de el reporte principal por si ya existe.
        infoBL.delete(idDocumento, InfoExtraDocumento.REPORTE_PRINCIPAL.getParametro(), session);
        infoBL.delete(idDocumento, InfoExtraDocumento.REPORTES.getParametro(), session);

        // Obtengo el reporte mas adecuado.
        EmpresaReporteBL empresaReporteBl = new EmpresaReporteBLImp();
        // The main report is chosen by voucher type and regime, while the list of alternative
        // reports depends on the type only.
        EmpresaReporteTO empresaReportePrincipal = empresaReporteBl.getEmpresaReporte(idTipoComprobante, idRegimen, session);
        List<EmpresaReporteTO> reportes = empresaReporteBl.getEmpresaReportes(idTipoComprobante, session);

        // PROCESO DE INSERCION DE INFORMACION DE REPORTES A InfoExtraDocumento
        List<InfoExtraDocumentoTO> infoExtra = new ArrayList<>();

        // Agrego el reporte principal que se debe utilizar.
        infoExtra.add(new InfoExtraDocumentoTO(idDocumento, InfoExtraDocumento.REPORTE_PRINCIPAL, SerializerHelper.serializeSimple(empresaReportePrincipal)));

        // Agrego los otros reportes disponibles para el documento.
        if(!generalUtils.listIsEmpty( reportes)){
            infoExtra.add(new InfoExtraDocumentoTO(idDocumento, InfoExtraDocumento.REPORTES, SerializerHelper.serializeSimple(reportes)));

            InfoExtraDocumentoBLImp infoExtraBl = new InfoExtraDocumentoBLImp();
            // The insert's result replaces the preset failure, whether it succeeded or not.
            resultado = infoExtraBl.insertInfosExtras(infoExtra, session);
        }

        return resultado;
    }

    /**
     * Actualiza los datos de un documento especifico y agrega sus conceptos
     *
     * @param entity
     * @param session
     * @return resultado default
     */
    @Override
    public ResultadoWS update(IDocumentoDTO entity, DBSessionTO session) {
        // Generic update: rewrites the row, then stores the entity's concepts under its id when
        // resultado is positive. The DAO result is returned as is.
        ResultadoWS rw = dao.update(entity, session);
        Integer id = entity.getIdDocumento();
        if (rw.getResultado() > 0) {
            conceptoBl.insert( id, entity.getConceptos(), session);
        }
        return rw;
    }

    /**
     * Actualiza los datos de un documento especifico. ACTULIZA LOS CONCEPTOS
     *
     * @param entity
     * @param session
     * @return resultado default
     */
    public ResultadoWS update(ComprobanteCapturaVO entity, DBSessionTO session) {
        // Capture update: same flow as the generic update, but concepts are converted from
        // ConceptoCapturaVO. Unlike the capture insert, zero-quantity concepts are kept here.
        ResultadoWS rw = dao.update(entity, session);
        int id = entity.getIdDocumento();
        if (rw.getResultado() > 0) {
            List<ConceptoDTO> conceptos = entity.getConceptos().stream().map(ConceptoCapturaVO::toConceptoDTO).collect(Collectors.toList());
            conceptoBl.insert( id, conceptos, session);
        }
        return rw;
    }

    /**
     * Operación no soportada
     * @param entity
     * @param session
     * @return Resultado no soportado.
     */
    @Override
    public ResultadoWS delete(IDocumentoDTO entity, DBSessionTO session) {
        // Nothing is deleted; the result only carries the localized not-supported message from the
        // bundle and valor 0.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
        resultado.setValor(0);
        return resultado;
    }

    /**
     * Calcula el estatus del pago de una nota de crédito y regresa la información de pago del comprobante.
     * @param idDocumento
     * @param session
     * @return {@link ResultadoPagosVO}
     */
    public ResultadoPagosVO getPagosInfoByNota( Integer idDocumento, DBSessionTO session ){

        // For a credit note the status depends only on the payment list: any payment marks it
        // CONTADO and none marks it PENDIENTE. Compensations are loaded into the result but do not
        // change the status.
        ResultadoPagosVO result = new ResultadoPagosVO();
        PagoBL pagoBl = new PagoBLImp();
        CompensacionBLImp compBl = new CompensacionBLImp();
        result.setPagos(pagoBl.getPagosByidDocumento(idDocumento, session));
        result.setCompensaciones(compBl.getHistoricoByNotaCredito(idDocumento, true, session));

        if(result.getPagos().size()>0) {
            result.setEstatusPago(PagoComprobante.CONTADO);
        }else{
            result.setEstatusPago(PagoComprobante.PENDIENTE);
        }

        return result;
    }


    public ResultadoPagosVO getPagosInfoByComprobante(Integer idDocumento, DBSessionTO session){

        // Comprobante version of getPagosInfoByNota that also fills the pending balance and the
        // deleted payments. The status rule is the same, so a document with one partial payment
        // and a remaining balance still reports CONTADO.
        ResultadoPagosVO resultado = new ResultadoPagosVO();

        PagoBL pagoBl = new PagoBLImp();
        CompensacionBLImp compBl = new CompensacionBLImp();
        // The pending balance comes from the DAO and does not depend on the payment list read
        // next.
        resultado.setSaldoPendiente(getSaldoPendiente(idDocumento, session));
        resultado.setPagos(pagoBl.getPagosByidDocumento(idDocumento, session));
        resultado.setPagosEliminados(pagoBl.getPagosEliminadosByidDocumento(idDocumento, session));
        resultado.setCompensaciones(compBl.getHistoricoByComprobante(idDocumento, session));

        if(resultado.getPagos().size()>0) {
            resultado.setEstatusPago(PagoComprobante.CONTADO);
        }else{
            resultado.setEstatusPago(PagoComprobante.PENDIENTE);
        }

        return resultado;
    }

    public BigDecimal getSaldoPendiente(int idDocumento, DBSessionTO session){
        // Read directly from the DAO; getPagosInfoByComprobante uses it for the saldoPendiente
        // field.
        return dao.getSaldoPendiente(idDocumento, session);
    }


    public int getIdTipoComprobanteByIdDocumento(int idDocumento, DBSessionTO session) {
        return dao.getIdTipoComprobanteByIdDocumento(idDocumento, session);
    }


    public int getIdClienteByIdDocumento(int idDocumento, DBSessionTO session) {
        return dao.getIdClienteByIdDocumento(idDocumento, session);
    }

    /**
     * Obtiene UUID de un idDocumento
     * @param idDocumento
     * @param session
     * @return
     */
    public String getUUIDByIdDocumento(int idDocumento, DBSessionTO session){
        // Read directly from the DAO for the given document id.
        return dao.getUUIDByIdDocumento(idDocumento, session);
    }


    /**
     * Obtiene ComercioExterior11ComplementoVO de una factura en específico.
     * @param idDocumento
     * @param session
     * @return
     */
    @Deprecated
    public ComercioExterior11ComplementoVO getComplementoComercioExterior(int idDocumento, DBSessionTO session) {
        // Fallback when there is no stored data: if the map is null or lacks the comercio exterior
        // key, an empty VO is returned instead of null.
        ComercioExterior11ComplementoVO complemento = new ComercioExterior11ComplementoVO();

        InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
        InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
        filtro.setIdDocumento(idDocumento);
        Map<InfoExtraDocumento, String> mapInfos = infoExtraDocumentoBl.getByEntityMap(filtro, session);

        if(mapInfos!=null && mapInfos.containsKey(Complemento.COMERCIO_EXTERIOR.getInfoExtra())){
            // The stored JSON is deserialized directly into the comercio exterior VO and returned
            // in place of the fallback.
            return SerializerHelper.desearlizeSimple(mapInfos.get(Complemento.COMERCIO_EXTERIOR.getInfoExtra()), ComercioExterior11ComplementoVO.class);
        }

        return complemento;
    }

    public List<ComprobanteComplementoVO> getComplementosByIdDocumento(int idDocumento, DBSessionTO session){
        // Rebuilds the complements saved for a document from its extra info, in a fixed order:
        // comercio exterior, then pago, then leyendas, each only if its key is present.
        ArrayList<ComprobanteComplementoVO> complementos = new ArrayList<>();
        InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
        InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
        filtro.setIdDocumento(idDocumento);
        Map<InfoExtraDocumento, String> mapInfos = infoExtraDocumentoBl.getByEntityMap(filtro, session);
        ComprobanteComplementoVO vo;
        if(mapInfos.containsKey(Complemento.COMERCIO_EXTERIOR.getInfoExtra())) {
            // JSON-backed complements go through getComplementoFromJson, which wraps them in a
            // ComprobanteComplementoVO tagged with the enum.
            vo = getComplementoFromJson(Complemento.COMERCIO_EXTERIOR, mapInfos.get(Complemento.COMERCIO_EXTERIOR.getInfoExtra()));
            if (vo!=null) {
                complementos.add(vo);
            }
        }
        if(mapInfos.containsKey(Complemento.PAGO.getInfoExtra())) {
            vo = getComplementoFromJson(Complemento.PAGO, mapInfos.get(Complemento.PAGO.getInfoExtra()));
            if (vo!=null) {
                complementos.add(vo);
            }
        }
        if(mapInfos.containsKey(Complemento.LEYENDAS.getInfoExtra())) {
            // Leyendas are rebuilt by hand: the stored LeyendaFiscalComplementoVO is deserialized
            // and copied into a LeyendasFiscales object, so the complement carries that type
            // rather than the stored VO.
            ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
            ccVo.setComplementoEnum(Complemento.LEYENDAS);
            LeyendaFiscalComplementoVO leyendaFiscalComplementoVO = SerializerHelper.desearlizeSimple(mapInfos.get(Complemento.LEYENDAS.getInfoExtra()), LeyendaFiscalComplementoVO.class);
            LeyendasFiscales leyendas = new LeyendasFiscales();
            leyendas.setVersion(leyendaFiscalComplementoVO.getVersion());
            // Each stored legend maps leyenda to textoLeyenda and copies disposicionFiscal and
            // norma, keeping the stored order.
            leyendas.getLeyenda().addAll(leyendaFiscalComplementoVO.getLeyenda().stream().map(leyendaFiscalVO -> {
                LeyendasFiscales.Leyenda leyenda = new LeyendasFiscales.Leyenda();
                leyenda.setTextoLeyenda(leyendaFiscalVO.getLeyenda());
                leyenda.setDisposicionFiscal(leyendaFiscalVO.getDisposicionFiscal());
                leyenda.setNorma(leyendaFiscalVO.getNorma());
                return leyenda;
            }).collect(Collectors.toList()));
            ccVo.setComplemento(leyendas);
            complementos.add(ccVo);
        }

        return complementos;
    }


    /**
     * Deserializa una cadena json a un complemento
     * @param complemento
     * @param json
     * @return
     */
    @Deprecated
    public ComprobanteComplementoVO getComplementoFromJson(Complemento complemento, String json){
        // The result always carries the enum, but the complement body is set only for comercio
        // exterior and pago. For any other enum value, or when deserialization yields null, the
        // body stays unset, and in the null case the JSON is logged.
        ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
        ccVo.setComplementoEnum(complemento);
        if(Complemento.COMERCIO_EXTERIOR == complemento){
            // Dates in the JSON are parsed with DateUtils.FECHA_XML_CFDI; the pago branch below
            // uses the same format.
            ComercioExterior11ComplementoVO complementoVo = SerializerHelper.desearlizeSimple(json,  ComercioExterior11ComplementoVO.class, DateUtils.FECHA_XML_CFDI);
            if(complementoVo!=null) {
                ccVo.setComplemento(complementoVo);
            }else{
                logger.error("Error en json: "+json);
            }
        }else if(Complemento.PAGO == complemento){
            PagosComplementoVO complementoVo = SerializerHelper.desearlizeSimple(json,  PagosComplementoVO.class, DateUtils.FECHA_XML_CFDI);
            if(complementoVo!=null) {
                ccVo.setComplemento(complementoVo);
            }else{
                logger.error("Error en json: "+json);
            }
        }

        return ccVo;
    }




}
