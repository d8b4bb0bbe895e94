/*
 * Loads a stored fiscal receipt by id and assembles it, with its related records, into a transfer
 * object ready for display or capture. One path starts from the document tables: getDocumentoByid
 * fills an IDocumentoDTO, and the two capture methods wrap it. The other path starts from the CFD
 * row, keyed by document id: the getCfd* methods add currency, concepts, fiscal stamp and original
 * chain, and getCfdToByIdDocumento also attaches folio, addendas, references, compensations and
 * complements decoded from the document's extra-info map. The class has no fields, and each call
 * builds its own BL and DAO objects.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.blImp.DireccionesEntregaBLImp;
import com.obvivia.facturable.cliente.blImp.DireccionesOrigenEmpresaBLImp;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.MercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CartaPorteInfoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConceptoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReferenciaDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.addenda.CfdAddendaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior.MercanciaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.CfdNominaComplementoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.DocumentoNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoNomina12Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteOrigenDestinoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.folios.dao.FolioDAO;
import com.obvivia.facturable.folios.daoImp.FolioDAOImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class ComprobanteGetter {
    /**
     * The DTO returned by getById is used right away with no null check, so id must name an
     * existing document. The rest of the method enriches that same object in place and returns it.
     */
    public IDocumentoDTO getDocumentoByid(int id, DBSessionTO session) {
        //TODO: Aparentemente por este flujo no se está intentando cargar los complementos como nómina.
        DocumentoBLImp docBl = new DocumentoBLImp();
        IDocumentoDTO doc = docBl.getById(id, session);
        MetodoPagoMultipleHelper metodoPagoHelper = new MetodoPagoMultipleHelper();
        // Payment methods are loaded here for any payment-method id, with no positivity check. The
        // CFD paths below make that check first.
        ArrayList<MetodoDePagoTO> metodosDePagoMultiples = metodoPagoHelper.getMetodosDePagoDePagoMultiple(doc.getIdMetodoDePago(), session);
        doc.setMetodosDePago(metodosDePagoMultiples);
        
        ReferenciaDocumentoBLImp rbl = new ReferenciaDocumentoBLImp();
        // References are keyed by the id held in the loaded DTO, while the extra-info lookup below
        // uses the id argument.
        doc.setReferencias(rbl.getFoliosOriginales(doc.getIdDocumento(), session));
        
        InfoExtraDocumentoBLImp iebl = new InfoExtraDocumentoBLImp();
        // The extra-info map must be loaded before the type checks, because the Comercio Exterior
        // branch reads its complement from this map.
        doc.setInfoExtra(iebl.getMapByEntity(new InfoExtraDocumentoTO(id), session));

        if (TiposComprobante.isCartaPorte(doc.getIdTipoComprobante())) {
            DireccionesEntregaBLImp direccionEBL = new DireccionesEntregaBLImp();
            DireccionesOrigenEmpresaBLImp direccionOBL = new DireccionesOrigenEmpresaBLImp();

            // Both default addresses are looked up by the document's client id. Destination comes
            // from the delivery-address table and origin from the company-origin table.
            DireccionDTO destino = direccionEBL.getDireccionPredeterminada(doc.getIdCliente(), session);
            DireccionDTO origen = direccionOBL.getDireccionPredeterminada(doc.getIdCliente(), session);
            // The holder objects are created in this order so the chained getters on the next
            // lines find a non-null target to set into.
            doc.setInfoCartaPorte(new InfoCartaPorteDTO());
            doc.getInfoCartaPorte().setOrigenDestino(new CartaPorteOrigenDestinoTO());
            doc.getInfoCartaPorte().getOrigenDestino().setOrigen(origen);
            doc.getInfoCartaPorte().getOrigenDestino().setDestino(destino);
        }
        // Only CFD_COMERCIO_EXTERIOR documents get goods lines. Other types keep whatever
        // mercancias getById left.
        if (doc.getIdTipoComprobante() == TiposComprobante.CFD_COMERCIO_EXTERIOR.getTipo()) {
            MercanciaBL mercanciaBL = new MercanciaBLImp();
            doc.setMercancias(mercanciaBL.getByEntity(new MercanciaTO(doc.getIdDocumento()), session));
            // The complement is decoded as version 1.1 only when the map has its key. Otherwise
            // comercioExterior stays as loaded.
            if (doc.getInfoExtra().containsKey(Complemento.COMERCIO_EXTERIOR.getInfoExtra())) {
                doc.setComercioExterior(SerializerHelper.desearlizeSimple(doc.getInfoExtra().get(Complemento.COMERCIO_EXTERIOR.getInfoExtra()), ComercioExterior11ComplementoVO.class));
            }
        }
        return doc;
    }

    /**
     * Goes through getDocumentoByid and converts to a ComprobanteDTO before building. It differs
     * from the next method only in which ComprobanteCapturaVO factory it calls.
     */
    public ComprobanteCapturaVO getComprobanteCapturaByDocumento(int id, DBSessionTO session) {
        return ComprobanteCapturaVO.build(getDocumentoByid(id, session).toComprobanteDTO(), session);
    }

    /**
     * Same assembly as the method above, but uses the historical build.
     */
    public ComprobanteCapturaVO getComprobanteCapturaByDocumentoHistorico(int id, DBSessionTO session) {
        return ComprobanteCapturaVO.buildHistorico(getDocumentoByid(id, session).toComprobanteDTO(), session);
    }

    /**
     * An idCfd that maps to a document id of 0 or less yields null rather than an exception. A
     * mapped id whose CFD row is missing still throws from getCfdSinComplementos.
     */
    public CfdTO getCfdSinComplementosByIdCfd(int idCfd, DBSessionTO session) throws MissingDataException {
        int idDocumento = getIdDocumentoByIdCfd(idCfd, session);
        if (idDocumento > 0) {
            return this.getCfdSinComplementos(idDocumento, session);
        }
        return null;
    }

    /**
     * Builds the CFD without complements, addendas or folio. It throws MissingDataException,
     * tagged with the session's company id, when no CFD row exists for the document.
     */
    public CfdTO getCfdSinComplementos(int idDocumento, DBSessionTO session) throws MissingDataException{
        CfdDAOImp dao = new CfdDAOImp();
        CfdTO cfd = dao.getComprobanteByIdDocumento(idDocumento, session);
        if (cfd != null) {
            // The payment-method id must be positive, tested by compareTo(0) > 0. For example,
            // null or 0 skips the lookup and leaves metodosDePago unset.
            if (cfd.getIdMetodoDePago() != null && cfd.getIdMetodoDePago().compareTo(0) > 0) {
                MetodoPagoMultipleHelper metodoPagoHelper = new MetodoPagoMultipleHelper();
                ArrayList<MetodoDePagoTO> metodosDePagoMultiples = metodoPagoHelper.getMetodosDePagoDePagoMultiple(cfd.getIdMetodoDePago(), session);
                cfd.setMetodosDePago(metodosDePagoMultiples);
            }
            MonedaBLImp mbl = new MonedaBLImp();
            // The row's currency object carries only an id here. It is replaced by the full
            // currency record, so getMoneda() must be non-null.
            cfd.setMoneda(mbl.getMonedaById(cfd.getMoneda().getidMoneda(), session));

            CfdConceptoBLImp cfdConceptoBl = new CfdConceptoBLImp();
            // Concepts come from the CFD concept table, keyed by the comprobante id rather than
            // the document id.
            cfd.setConceptos(cfdConceptoBl.getConceptosById(cfd.getIdComprobante(), 0, session));

            CfdDAOImp cfdDAO = new CfdDAOImp();
            cfd.setTimbreFiscal(cfdDAO.getCfdiTimbrado(cfd.getIdComprobante(), session));

            // Runs last because it tests the original chain, status and recibido already loaded on
            // the row.
            this.getCadenaOriginalCfdImportacion(cfd, session);
        }
        
        // The not-found check comes after the enrichment block, so a null row skips every lookup
        // and goes straight to the exception.
        if(cfd == null)
            throw new MissingDataException(session.getIdEmpresa(), "No se encontró el comprobante id: " + idDocumento);

        return cfd;
    }

    /**
     * Same steps as getCfdSinComplementos, except that concepts are rebuilt from the editable
     * document concepts keyed by idDocumento. Each concept then gets its full unit record.
     */
    public CfdTO getCfdSinComplementosConceptosEditables(int idDocumento, DBSessionTO session) throws MissingDataException {
        CfdDAOImp dao = new CfdDAOImp();
        CfdTO cfd = dao.getComprobanteByIdDocumento(idDocumento, session);
        if (cfd != null) {
            if (cfd.getIdMetodoDePago() != null && cfd.getIdMetodoDePago().compareTo(0) > 0) {
                MetodoPagoMultipleHelper metodoPagoHelper = new MetodoPagoMultipleHelper();
                ArrayList<MetodoDePagoTO> metodosDePagoMultiples = metodoPagoHelper.getMetodosDePagoDePagoMultiple(cfd.getIdMetodoDePago(), session);
                cfd.setMetodosDePago(metodosDePagoMultiples);
            }
            MonedaBLImp mbl = new MonedaBLImp();
            cfd.setMoneda(mbl.getMonedaById(cfd.getMoneda().getidMoneda(), session));
            // A NullPointerException anywhere in this block skips setConceptos. The CFD then keeps
            // the concepts the DAO put on it, and the method goes on to the stamp and original
            // chain.
            try{
                ConceptoBLImp conceptoBl = new ConceptoBLImp();
                UnidadBLImp unidadBl = new UnidadBLImp();
                ArrayList<IConceptoDTO> iconceptos = conceptoBl.getByIdDocumento(idDocumento, session);
                ArrayList<ConceptoDTO> conceptos = new ArrayList<>();
                for (IConceptoDTO icon : iconceptos) {
                    // Each concept is copied into a ConceptoDTO, and its unit is fetched by
                    // idUnidad. That means one unit query per line item, in the order
                    // getByIdDocumento returned them.
                    ConceptoDTO convertido = new ConceptoDTO(icon);
                    convertido.setUnidadTO(unidadBl.getUnidadById(icon.getIdUnidad(), session));
                    conceptos.add(convertido);
                }
                cfd.setConceptos(conceptos);
            }catch(NullPointerException e) {}
            
            CfdDAOImp cfdDAO = new CfdDAOImp();
            cfd.setTimbreFiscal(cfdDAO.getCfdiTimbrado(cfd.getIdComprobante(), session));

            this.getCadenaOriginalCfdImportacion(cfd, session);
        }
        if(cfd == null)
            throw new MissingDataException(session.getIdEmpresa(), "No se encontró el comprobante id: " + idDocumento);
        
        return cfd;
    }

    /**
     * Unlike getCfdSinComplementosByIdCfd, this path never throws for a missing row. Both a
     * non-positive document id and an absent CFD give null.
     */
    public CfdTO getCfdByIdCfd(int idCfd, DBSessionTO session) {
        int idDocumento = getIdDocumentoByIdCfd(idCfd, session);
        if (idDocumento > 0) {
            return this.getCfdToByIdDocumento(idDocumento, session);
        }
        return null;
    }

    /**
     * Defaults to loading the line items, which the IEDU step of the full assembly pairs against.
     */
    public CfdTO getCfdToByIdDocumento(int idDocumento, DBSessionTO session) {
        return getCfdToByIdDocumento(idDocumento, true, session);
    }

    /**
     * Full assembly of a CFD for a document. It returns null when no CFD row exists. The steps run
     * in a fixed order: the stamp and original chain come from the row, then currency, folio,
     * optional concepts, addendas and extra info. After that it adds IEDU data per concept,
     * references and compensations, then one type-specific complement, then any independent
     * complements found in the map.
     */
    public CfdTO getCfdToByIdDocumento(int idDocumento, boolean incluirPartidas, DBSessionTO session) {
        DocumentoBLImp docBl = new DocumentoBLImp();
        CfdTO cfd = null;
        CfdDAOImp cfdDao = new CfdDAOImp();
        cfd = cfdDao.getComprobanteByIdDocumento(idDocumento, session);

        if (cfd != null) {
            cfd.setTimbreFiscal(cfdDao.getCfdiTimbrado(cfd.getIdComprobante(), session));
            this.getCadenaOriginalCfdImportacion(cfd, session);
            MonedaBLImp mbl = new MonedaBLImp();
            cfd.setMoneda(mbl.getMonedaById(cfd.getMoneda().getidMoneda(), session));
            FolioDAO folioDao = new FolioDAOImp();
            // An empty serie is looked up under the literal "Sin Serie", and the folio type is
            // derived from the receipt type. For example, serie "" searches "Sin Serie" and serie
            // "A" searches "A". getSerie() must be non-null.
            List<FolioTO> folios = folioDao.getFoliosBySerieYTipo(cfd.getSerie().isEmpty() ? "Sin Serie" : cfd.getSerie(), session, TipoFolio.fromTipoComprobante(cfd.getIdTipoComprobante()));
            if (folios != null && folios.size() > 0) {
                // The first matching folio supplies idFolio. With no match, idFolio is left as
                // loaded.
                FolioTO itemFolio = folios.get(0);
                cfd.setIdFolio(itemFolio.getidFolio());
            }
            if (incluirPartidas) {
                ConceptoBL conceptoBl = new CfdConceptoBLImp();
                cfd.setConceptos(conceptoBl.getConceptosById(cfd.getIdComprobante(), 0, session));
            }
            CfdAddendaBLImp cfdAddendaBl = new CfdAddendaBLImp();
            CfdAddendaTO find = new CfdAddendaTO();
            find.setIdCfd(cfd.getIdComprobante());

            List<CfdAddendaTO> addendas = cfdAddendaBl.getByEntity(find, session);
            if (addendas != null && addendas.size() > 0) {
                // Each addenda row contributes its getAdenda value, kept in the order returned. A
                // null or empty result leaves addendas unset.
                cfd.setAddendas(new ArrayList<>(addendas.stream().map(CfdAddendaTO::getAdenda).collect(Collectors.toList())));
            }

            InfoExtraDocumentoBLImp iebl = new InfoExtraDocumentoBLImp();
            cfd.setInfoExtra(iebl.getMapByEntity(new InfoExtraDocumentoTO(cfd.getIdDocumento()), session));
            // A null map is replaced with an empty one so every containsKey test below can run.
            if(cfd.getInfoExtra() == null){
                cfd.setInfoExtra(new HashMap<>());
            }
            if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.IEDU)) { // Codigo para agregar informacion compleentaria de la validacion de los IEDU
                FUnwrapperWorker worker = new FUnwrapperWorker();
                // The stored value is a JSON array with one IEDU entry per concept. It is attached
                // by position only when the counts match. For example, 3 concepts and 3 entries
                // give concept i entry i, while 2 entries for 3 concepts attach nothing. The
                // pairing uses cfd.getConceptos(), so it depends on incluirPartidas having loaded
                // them.
                IEDUComplementoVO[] reportes = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.IEDU), IEDUComplementoVO[].class);
                if (reportes != null) {
                    ArrayList<IEDUComplementoVO> iedus = new ArrayList<>(Arrays.asList(reportes));
                    if (iedus.size() == cfd.getConceptos().size()) {
                        for (ConceptoDTO concepto : cfd.getConceptos()) {
                            int index = cfd.getConceptos().indexOf(concepto);
                            concepto.setIedu(iedus.get(index));
                        }
                    }
                }
            }
            ReferenciaDocumentoBLImp refBL = new ReferenciaDocumentoBLImp();
            List<ReferenciaDocumentoVO> referencias = refBL.getFoliosOriginales(idDocumento, session);
            // A null result leaves references as the row had them.
            if (referencias != null) {
                cfd.setReferencias(referencias);
            }
            // Compensations apply to credit notes only and are set independently of the complement
            // chain below.
            if (TiposComprobante.NOTA_CREDITO_33.getTipo() == cfd.getIdTipoComprobante()) {
                cfd.setCompensaciones(obtieneCompensaciones(idDocumento, session));
            }
            // In this else-if chain only the first branch whose condition holds runs. Some
            // conditions also require a map key, so a document can fall through to a later branch.
            // For example, a PAGO_MULTIPLE document without the PAGO key skips the first payment
            // branch and is decoded as Pagos 2.0 if PAGO_20 is present. Plain carta porte 3.3 and
            // 4.0 types read their data from the carta porte tables rather than from JSON.
            if (TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == cfd.getIdTipoComprobante() ||
                    TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == cfd.getIdTipoComprobante()) {
                cfd.setInfoCartaPorte(obtieneCartaPorte(cfd.getIdComprobante(), session));
            } else if (TiposComprobante.RECIBO_NOMINA.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
                // Payroll types get their complement from obtieneComplentoNomina. That may also
                // set nominaComplementoVO on cfd as a side effect.
                cfd.setCfdNominaComplementoTO(obtieneComplentoNomina(cfd, session));
                if (TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
                    // Only the payroll 1.2 types have their regime id cleared to 0 after loading.
                    // RECIBO_NOMINA keeps the stored value.
                    cfd.setIdRegimen(0);
                }
            } else if(TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == cfd.getIdTipoComprobante()){
                if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.COMERCIO_EXTERIOR_20)) {
                    ComercioExterior20ComplementoVO complementoVO = null;
                    ObjectMapper mapper = new ObjectMapper();
                    // Enum strings outside the enum become null, and JSON fields the VO lacks are
                    // skipped, so older or newer payloads still decode. Dates use the CFDI XML
                    // format plus java.time support.
                    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                    mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                    
                    FUnwrapperWorker worker = new FUnwrapperWorker(mapper);

                    try {
                        // obtenRequestOriginal is tried first. Any exception falls back to the
                        // simple deserializer with the same date format, and whichever result is
                        // produced is stored.
                        complementoVO = worker.obtenRequestOriginal(cfd.getInfoExtra().get(InfoExtraDocumento.COMERCIO_EXTERIOR_20), ComercioExterior20ComplementoVO.class);
                    } catch (Exception e) {
                        complementoVO = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.COMERCIO_EXTERIOR_20), ComercioExterior20ComplementoVO.class, DateUtils.FECHA_XML_CFDI);
                    }
                    cfd.setComercioExterior20(complementoVO);
                }
            } else if ((TiposComprobante.DONATARIA_33.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.DONATARIA_40.getTipo() == cfd.getIdTipoComprobante()) && 
                    cfd.getInfoExtra().containsKey(InfoExtraDocumento.DONATARIA) && 
                    cfd.getInfoExtra().get(InfoExtraDocumento.DONATARIA) != null) {
                // Donataria is decoded only when the key is present and its value non-null. A
                // missing value falls through to the later branches.
                cfd.setDonatariaComplementoVO(SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.DONATARIA), DonatariaComplementoVO.class, DateUtils.FECHA_XML_CFDI));
            } else if ((TiposComprobante.CFDI_PAGO.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.PAGO_MULTIPLE.getTipo() == cfd.getIdTipoComprobante()) && 
                    cfd.getInfoExtra().containsKey(InfoExtraDocumento.PAGO)) {
                // The map itself is handed to the extra-info BL, which extracts the payment
                // complement from it.
                cfd.setRecepcionPagoComplementoVO(iebl.getComplementoRecepcionPagoJson(cfd.getInfoExtra()));
            } else if(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.TRASLADO_33_C10.getTipo() == cfd.getIdTipoComprobante()){
                if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_COMPLEMENTO)) {
                    // Carta porte 1.0 uses only the simple deserializer, with CFDI XML dates and
                    // no tolerant mapper.
                    cfd.setCartaPorteComplementoVO(SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_COMPLEMENTO), CartaPorteComplementoVO.class, DateUtils.FECHA_XML_CFDI) );
                }
            } else if(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.TRASLADO_33_C20.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()){
                // Covers both the carta porte and traslado types under CFDI 3.3 and 4.0. It
                // decodes with the same tolerant mapper and fallback as the Comercio Exterior 2.0
                // branch.
                if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO)) {
                    CartaPorte20ComplementoVO complementoVO = null;
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                    mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                    FUnwrapperWorker worker = new FUnwrapperWorker(mapper);

                    try {
                        complementoVO = worker.obtenRequestOriginal(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO), CartaPorte20ComplementoVO.class);
                    } catch (Exception e) {
                        complementoVO = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO), CartaPorte20ComplementoVO.class, DateUtils.FECHA_XML_CFDI);
                    }
                    cfd.setCartaPorte20ComplementoVO(complementoVO);
                }
            } else if(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante()){
                // Carta porte 3.0 for CFDI 4.0 uses the same two-step decoding under its own key.
                if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO)) {
                    CartaPorte30ComplementoVO complementoVO = null;
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                    mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                    FUnwrapperWorker worker = new FUnwrapperWorker(mapper);

                    try {
                        complementoVO = worker.obtenRequestOriginal(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO), CartaPorte30ComplementoVO.class);
                    } catch (Exception e) {
                        complementoVO = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO), CartaPorte30ComplementoVO.class, DateUtils.FECHA_XML_CFDI);
                    }

                    cfd.setCartaPorte30ComplementoVO(complementoVO);
                }
            } else if(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()){
                // Carta porte 3.1 uses the same two-step decoding under its own key.
                if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO)) {
                    CartaPorte31ComplementoVO complementoVO = null;
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                    mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

                    mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                    
                    FUnwrapperWorker worker = new FUnwrapperWorker(mapper);

                    try {
                        complementoVO = worker.obtenRequestOriginal(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO), CartaPorte31ComplementoVO.class);
                    } catch (Exception e) {
                        complementoVO = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO), CartaPorte31ComplementoVO.class, DateUtils.FECHA_XML_CFDI);
                    }

                    cfd.setCartaPorte31ComplementoVO(complementoVO);
                }
            } else if((TiposComprobante.PAGO_MULTIPLE.getTipo() == cfd.getIdTipoComprobante() || 
                    TiposComprobante.CFDI_40_PAGO_20.getTipo() == cfd.getIdTipoComprobante()) && 
                    cfd.getInfoExtra().containsKey(InfoExtraDocumento.PAGO_20)){
                // Reached for PAGO_MULTIPLE only when the earlier payment branch did not match,
                // meaning there was no PAGO key.
                cfd.setPagos20ComplementoVO(iebl.getComplementoRecepcionPago20Json(cfd.getInfoExtra())); 
            }
            // These checks run after the chain for every receipt type, so a document can carry one
            // of the typed complements above plus any of these four. They decode without a date
            // format.
            if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.CONSTRUCCION)) {
                cfd.setConstruccionComplementoVO(SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.CONSTRUCCION), ConstruccionComplementoVO.class));
            }
            if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.VEHICULO_USADO)) {
                cfd.setVehiculoUsadoComplementovo(SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.VEHICULO_USADO), VehiculoUsadoComplementoVO.class));
            }
            if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.INE)) {
                cfd.setIneComplementoVO(SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.INE), INEComplementoVO.class));
            }
            if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.IMPUESTOS_LOCALES)) {
                cfd.setImpuestosLocalesVO(SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.IMPUESTOS_LOCALES), ImpuestoLocalComplementoVO.class));
            }
        }
        return cfd;
    }

    
    /**
     * Finds compensation rows whose origin is this document. Each becomes a VO carrying the
     * destination document id, relation type and amount. For example, a credit note with two rows
     * yields two VOs. No rows, or a null result, gives null rather than an empty list.
     */
    private List<CompensacionVO> obtieneCompensaciones(int idDocumento, DBSessionTO session){
        CompensacionBLImp compensacionBL = new CompensacionBLImp();
        CompensacionTO filtro = new CompensacionTO();
        filtro.setIdDocOrigen(idDocumento);
        ArrayList<CompensacionTO>compensaciones = compensacionBL.getByEntity(filtro, session);
        ArrayList<CompensacionVO>compensacionesCFD = null;
        CompensacionVO vo = null;
        if(compensaciones != null && compensaciones.size()>0){
            compensacionesCFD = new ArrayList<>();
            for (CompensacionTO compensacion : compensaciones) {
                vo = new CompensacionVO();
                
                vo.setIdDocumento(compensacion.getIdDocDestino());
                vo.setTipoRelacion(compensacion.getTipoRelacion());
                vo.setImporte(compensacion.getImporte());
                compensacionesCFD.add(vo);
            }
            return compensacionesCFD;
            
        }
        return null;
    }
    
    /**
     * Carta porte data is read from its own tables by comprobante id, not from the extra-info map.
     */
    private InfoCartaPorteDTO obtieneCartaPorte(int idComprobante, DBSessionTO session){
        CartaPorteInfoBLImp cartaPorteBl = new CartaPorteInfoBLImp();
        return cartaPorteBl.getById(idComprobante, session);
    }
    
    /**
     * Takes one of two sources. When the map has a payroll key, the JSON complement is decoded
     * with the readable date format, unlike the CFDI XML format used for the other complements,
     * and turned into a version 1.2 transfer object. Otherwise the complement is read from the
     * payroll tables and completed with the period and the insured employee's daily salary.
     */
    private CfdNominaComplementoTO obtieneComplentoNomina(CfdTO cfd, DBSessionTO session){
        if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.NOMINA)) {
            NominaComplementoVO complementoVO = null;
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setDateFormat(DateUtils.READABLE_FORMAT).registerModule(new JavaTimeModule());
            FUnwrapperWorker worker = new FUnwrapperWorker(mapper);

            try {
                complementoVO = worker.obtenRequestOriginal(cfd.getInfoExtra().get(InfoExtraDocumento.NOMINA), NominaComplementoVO.class);
            } catch (Exception e) {
                complementoVO = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.NOMINA), NominaComplementoVO.class, DateUtils.READABLE_FORMAT);
            }
            // The decoded VO is also stored on the CFD, so callers get both the raw complement and
            // the converted transfer object.
            cfd.setNominaComplementoVO(complementoVO);
            CfdNominaComplementoTO cfdNominaComplementoTO = new CfdNominaComplementoTO(complementoVO, VersionComplemento.V_1_2.getVersion());
            ArrayList<CfdConceptoNominaTO> cfdConceptosNomina = new ArrayList<>();
            ArrayList<CfdHorasExtraTO> cfdHorasExtras = new ArrayList<>();
            ArrayList<CfdIncapacidadTO> cfdIncapacidades = new ArrayList<>();
            ArrayList<CfdOtroPagoTO> cfdOtrosPagos = new ArrayList<>();
            ComplementoNomina12Helper complementoNomina12Helper = new ComplementoNomina12Helper();
            // The helper fills the four lists passed to it in place. They must therefore exist
            // before the call and are attached to the transfer object only after it returns.
            complementoNomina12Helper.convertirArreglosDeNominaComplementoVOaCfdNominaComplementoTO(complementoVO, cfdConceptosNomina, cfdHorasExtras, cfdIncapacidades, cfdOtrosPagos, session);
            cfdNominaComplementoTO.setConceptos(cfdConceptosNomina);
            cfdNominaComplementoTO.setHorasExtra(cfdHorasExtras);
            cfdNominaComplementoTO.setIncapacidades(cfdIncapacidades);
            cfdNominaComplementoTO.setOtrosPagos(cfdOtrosPagos);
            return cfdNominaComplementoTO;
        } else {
            // The CFD's client id is used as the insured employee key. The employee and the
            // complement row are both used without null checks, so they must exist.
            EmpleadoAseguradoVO empleado = new AseguradoBLImp().getAseguradoEmpleado(cfd.getIdCliente(), session);
            CfdNominaComplementoBLImp bl = new CfdNominaComplementoBLImp();
            DocumentoNominaBLImp nomDocBL = new DocumentoNominaBLImp();
            String periodo = nomDocBL.getPeriodoNomina(cfd.getIdComprobante(), session);
            CfdNominaComplementoTO complemento = bl.getById(cfd.getIdComprobante(), session);
            // Period and daily salary are not part of the stored complement row and are set after
            // it is loaded.
            complemento.setPeriodo(periodo);
            complemento.setSalarioDiario(empleado.getAsegurado().getSalarioDiario());
            return complemento;
        }
    }
    
    private void getCadenaOriginalCfdImportacion(CfdTO cfd, DBSessionTO session){
        // Si la cadena original del cfd aún esta vacía y su estatus es CANCELADA, PENDIENTE, PAGADA o
        // PARCIAL y es una factura importada entonces se obtiene la cadena
        // original del registro de importación y se asigna
        if ((cfd.getcadenaOriginal() == null || cfd.getcadenaOriginal().length() <= 0)	
        && (cfd.getEstatusDocumento().equals(EstatusDocumento.CANCELADA) || 
            cfd.getEstatusDocumento().equals(EstatusDocumento.PENDIENTE) || 
            cfd.getEstatusDocumento().equals(EstatusDocumento.PARCIAL) || 
            cfd.getEstatusDocumento().equals(EstatusDocumento.PAGADA)) 
        && cfd.getRecibido() != null && cfd.getRecibido() > 0) {
            RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
            // recibido holds the id of the supplier import record. When that record is missing,
            // the original chain stays empty.
            RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(cfd.getRecibido(), session);
            if (registroImpTO != null) {
                cfd.setcadenaOriginal(registroImpTO.getCadenaOriginalCFDI());
            }
        }
    }
    
    //TODO: Estos metódos deberían de estar en su propia clase, son genéricos
    public int getIdDocumentoByIdCfd(Integer idCfd, DBSessionTO session){
        // Maps a CFD id to its document id. Callers in this class treat 0 or less as not found.
        CfdDAOImp dao = new CfdDAOImp();
        return dao.getIdDocumentoByIdCfd(idCfd, session);
    }

    public int getIdCfdByIdDocumento(int idDocumento, DBSessionTO session){
        // Reverse of the mapping above: it returns the CFD id stored for a document.
        CfdDAOImp dao = new CfdDAOImp();
        return dao.getIdComprobanteByIdDocumento(idDocumento, session);
    }
}
