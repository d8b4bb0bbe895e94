/*
 * Implements the comprobante-service operations for one kind of comprobante, using the injected
 * DAO and concepto logic plus catalog and folio services it creates per call. After generation it
 * can email the comprobante and open its PDF, each enabled by a stored configuration flag. Two
 * query paths load a stored comprobante, attach its conceptos and resolve its folio id from the
 * serie and folio number. Cancelling only changes the document status. getDatosComprobante
 * assembles a new, unsaved CfdTO by merging captured data with company, branch, client, folio and
 * location catalog records.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dao.ComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.dao.FolioDAO;
import com.obvivia.facturable.folios.daoImp.FolioDAOImp;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ComprobanteServiceBundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deprecated service; the type parameter lets the DAO return the concrete comprobante type, which
 * the query methods then fill and return.
 */
@Deprecated
public class RemisionService<T extends ComprobanteDTO> extends ComprobanteService implements IComprobanteService
{

    /**
     * Source of stored comprobantes, queried by comprobante id or by document id; set once in the
     * constructor.
     */
    private ComprobanteDAO<T> dao;
    /**
     * Loads a comprobante's conceptos by comprobante id, always with 0 as the second argument in
     * this class.
     */
    private ConceptoBL conceptoBl;

    /**
     * Used only by getDatosComprobante to log the exception it swallows.
     */
    private static final Logger logger = LoggerFactory.getLogger(RemisionService.class);
    private static final RoundingMode RM = RoundingMode.HALF_UP;
    private static final int MAX_DEC_SAT = 6;

    /**
     * Neither collaborator is checked, so a null one fails only when a method first uses it.
     */
    public RemisionService(ComprobanteDAO<T> dao, ConceptoBL conceptoBl)
    {
        this.dao = dao;
        this.conceptoBl = conceptoBl;
    }

    @Override
    public ResultadoWS generaComprobante(ComprobanteDTO comprobante, DBSessionTO session)
    {
        // Both flags come from the inherited confBl; only a value equal to "true", ignoring case,
        // enables a step, so a missing (null) or other value leaves it off.
        String open = confBl.getConfiguracionValor(Configuracion.OPEN_ON_GENERATION_REMISION.getConfiguracion(), session);
        String send = confBl.getConfiguracionValor(Configuracion.SEND_ON_GENERATION_REMISION.getConfiguracion(), session);
        ResultadoWS rwAux;
        ResultadoWS resultadoWS = new ResultadoWS();
        // The result code stays 1 even when sending or opening fails; only the message carries the
        // failure text.
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje(Bundle.get(ComprobanteServiceBundle.getComprobanteExito(comprobante.getIdTipoComprobante())));
        rwAux = new ResultadoWS();
        rwAux.setResultado(0);

        if (Boolean.toString(true).equalsIgnoreCase(send))
        {
            rwAux = enviarComprobante(comprobante, session);
            if (rwAux.getResultado() == 0)
            {
                resultadoWS.setMensaje(rwAux.getMensaje() + ResourceBundleUtil.getString(ComprobanteServiceBundle.ERROR_EMAIL));
            }
            else
            {
                resultadoWS.setMensaje(rwAux.getMensaje());
            }
        }

        // Runs after the send step, so when both are enabled and the PDF step returns 0 or 1, its
        // message replaces the one set by sending; other PDF result codes keep the earlier
        // message.
        if (Boolean.toString(true).equalsIgnoreCase(open))
        {
            rwAux = imprimePDF(comprobante, false, session);
            if (rwAux.getResultado() == 0)
            {
                resultadoWS.setMensaje(rwAux.getMensaje() + ResourceBundleUtil.getString(ConstantesBundle.ERROR_PDF));
            }
            else if (rwAux.getResultado() == 1)
            {
                resultadoWS.setMensaje(rwAux.getMensaje());
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS recuperarAcuseComprobante(Integer idDocumento, DBSessionTO session)
    {
        return null;
    }

    /**
     * The folio lookup needs the stored folio text to parse as an integer, or
     * NumberFormatException is thrown, and needs at least one folio to match; otherwise get(0)
     * throws IndexOutOfBoundsException. With several matches, the first one's id is used.
     */
    public ComprobanteDTO consultaComprobante(Integer idComprobante, DBSessionTO session)
    {
        T itemCFD = dao.getComprobanteById(idComprobante, session);
        FolioDAO folioDAO = new FolioDAOImp();
        FolioTO folio = new FolioTO();
        folio.setserie(itemCFD.getSerie());
        folio.setfolioActual(Integer.parseInt(itemCFD.getFolio()));
        List<FolioTO> folios = folioDAO.getFoliosByFolio(folio, session);
        FolioTO itemFolio = folios.get(0);
        itemCFD.setIdFolio(itemFolio.getidFolio());

        itemCFD.setConceptos(conceptoBl.getConceptosById(idComprobante, 0, session));
        return itemCFD;
    }

    /**
     * Comprobantes of type REMISION_33 take their conceptos and codigoUso from the document read
     * through ComprobanteGetter; every other type loads conceptos by comprobante id. Both paths
     * then resolve the folio id the same way consultaComprobante does, with the same parse and
     * empty-list failures.
     */
    @Override
    public ComprobanteDTO consultaComprobanteByIdDocumento(Integer idDocumento, DBSessionTO session)
    {
        T itemCFD = dao.getComprobanteByIdDocumento(idDocumento, session);
        if (itemCFD.getIdTipoComprobante() == TiposComprobante.REMISION_33.getTipo())
        {
            ComprobanteGetter bl = new ComprobanteGetter();
            ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
            IDocumentoDTO doc = bl.getDocumentoByid(idDocumento, session);

            for (ConceptoDTO concepto : doc.getConceptos())
            {
                BigDecimal valorUnitarioConcepto = concepto.getValorUnitario();
                BigDecimal cantidadConcepto = concepto.getCantidad();
                // Importe is recomputed, not read back: cantidad 3 times valorUnitario 12.50 gives
                // 37.50, and BigDecimal multiply adds the scales (0 + 2), so no rounding is
                // applied.
                BigDecimal importeConcepto = cantidadConcepto.multiply(valorUnitarioConcepto);

                concepto.setImporte(importeConcepto);
                // Conceptos with no taxes keep only the recomputed importe.
                if (!generalUtils.listIsEmpty(concepto.getImpuestos()))
                {
                    for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos())
                    {
                        // Each tax costs one catalog query, and its description and rate are
                        // copied onto the concepto's tax.
                        ImpuestoTO impuestoConsulta = impuestoBL.getById(impuesto.getIdImpuesto(), session);
                        impuesto.setDescripcion(impuestoConsulta.getDescripcion());
                        impuesto.setImpuesto(impuestoConsulta.getImpuesto());
                    }
                }
            }

            // Only codigoUso and conceptos come from the document; every other field stays as the
            // DAO loaded it.
            itemCFD.setCodigoUso(doc.getCodigoUso());
            itemCFD.setConceptos(doc.getConceptos());
        }
        else
        {
            itemCFD.setConceptos(conceptoBl.getConceptosById(itemCFD.getIdComprobante(), 0, session));
        }

        FolioDAO folioDAO = new FolioDAOImp();
        FolioTO folio = new FolioTO();
        folio.setserie(itemCFD.getSerie());
        folio.setfolioActual(Integer.parseInt(itemCFD.getFolio()));
        List<FolioTO> folios = folioDAO.getFoliosByFolio(folio, session);
        FolioTO itemFolio = folios.get(0);
        itemCFD.setIdFolio(itemFolio.getidFolio());

        return itemCFD;
    }

    @Override
    public ResultadoWS cancelaComprobante(CancelacionComprobanteVO cancelacion, DBSessionTO session)
    {
        DocumentoBLImp docBl = new DocumentoBLImp();
        // Cancellation only sets the document status to CANCELADA, and the status service's result
        // is returned unchanged.
        return docBl.setEstatus(cancelacion.getIdDocumento(), EstatusDocumento.CANCELADA, session);
    }

    /**
     * Builds an unsaved comprobante from captured data. Any exception is logged and swallowed, so
     * callers may receive null and must check it.
     */
    @Override
    public ComprobanteDTO getDatosComprobante(ComprobanteCapturaVO captura, DBSessionTO session)
    {
        ComprobanteDTO cfd = null;
        try
        {
            EmpresaFullBL empresaBl = new EmpresaFullBlImp();
            EmpresaEdicionVO empresaConsulta = new EmpresaEdicionVO(empresaBl.getEmpresasById(session));
            // fillFromCaptura must run before the folio lookup below, because that lookup reads
            // the folio id it copies from the capture.
            cfd = new CfdTO();

            // Llenar información de la captura
            cfd.fillFromCaptura(captura);


            /*********************************************
             **************  DATOS GENERALES ************
             *********************************************/
            // Datos Generales.
            cfd.setFolio("0");
            FolioBL folioBL = new FolioBLImp();
            FolioTO folioTo = new FolioTO(folioBL.getFoliosById(cfd.getIdFolio(), session));

            //Se obtiene un único método de pago a partir de la lista de métodos de pago capturada.
            MetodoPagoMultipleHelper mpmHelper = new MetodoPagoMultipleHelper();
            // The captured list of payment methods is reduced to one method, and only its id is
            // stored.
            MetodoDePagoTO metodoPago = mpmHelper.getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(captura.getMetodosDePago(), session);
            cfd.setIdMetodoDePago(metodoPago.getIdMetodoDePago());

            // Datos del Emisor.
            cfd.setSerie(folioTo.getserie());
            // Emisor data comes from the company record loaded from the session; the address is
            // copied one field at a time, and its country, state and municipio objects are
            // replaced by catalog records further down.
            cfd.setRfcEmisor(empresaConsulta.getRfc());
            cfd.setrazonSocialEmisor(empresaConsulta.getRazonSocial());
            cfd.getDireccionFiscalEmisor().setCalle(empresaConsulta.getDireccion().getCalle());
            cfd.getDireccionFiscalEmisor().setNumExterior(empresaConsulta.getDireccion().getNumExterior());
            cfd.getDireccionFiscalEmisor().setNumInterior(empresaConsulta.getDireccion().getNumInterior());
            cfd.getDireccionFiscalEmisor().setColonia(empresaConsulta.getDireccion().getColonia());
            cfd.getDireccionFiscalEmisor().setLocalidad(empresaConsulta.getDireccion().getLocalidad());
            cfd.getDireccionFiscalEmisor().setReferencia(empresaConsulta.getDireccion().getReferencia());
            cfd.getDireccionFiscalEmisor().setCodigoPostal(empresaConsulta.getDireccion().getCodigoPostal());
            cfd.getDireccionFiscalEmisor().setPais(empresaConsulta.getDireccion().getPais());
            cfd.getDireccionFiscalEmisor().setEstado(empresaConsulta.getDireccion().getEstado());
            cfd.getDireccionFiscalEmisor().setMunicipio(empresaConsulta.getDireccion().getMunicipio());

            // Datos del Receptor
            cfd.setCodigoUso(captura.getCodigoUso());
            // The branch address goes into the billing address; country, state and municipio
            // receive only ids, set on objects the billing address already holds, so those must
            // not be null.
            SucursalTO sucursalConsulta = captura.getSucursal();
            cfd.getDireccionFacturacion().setCalle(sucursalConsulta.getDireccion().getCalle());
            cfd.getDireccionFacturacion().setNumExterior(sucursalConsulta.getDireccion().getNumExterior());
            cfd.getDireccionFacturacion().setNumInterior(sucursalConsulta.getDireccion().getNumInterior());
            cfd.getDireccionFacturacion().setColonia(sucursalConsulta.getDireccion().getColonia());
            cfd.getDireccionFacturacion().setLocalidad(sucursalConsulta.getDireccion().getLocalidad());
            cfd.getDireccionFacturacion().setReferencia(sucursalConsulta.getDireccion().getReferencia());
            cfd.getDireccionFacturacion().setCodigoPostal(sucursalConsulta.getDireccion().getCodigoPostal());
            cfd.getDireccionFacturacion().getPais().setidPais(sucursalConsulta.getDireccion().getPais().getidPais());
            cfd.getDireccionFacturacion().getEstado().setidEstado(sucursalConsulta.getDireccion().getEstado().getidEstado());
            cfd.getDireccionFacturacion().getEstado().setidPais(sucursalConsulta.getDireccion().getEstado().getidPais());
            cfd.getDireccionFacturacion().getMunicipio().setidMunicipio(sucursalConsulta.getDireccion().getMunicipio().getidMunicipio());
            cfd.getDireccionFacturacion().getMunicipio().setidEstado(sucursalConsulta.getDireccion().getMunicipio().getidEstado());
            // The municipio's country id comes from the branch address's country, not from the
            // branch municipio's own field.
            cfd.getDireccionFacturacion().getMunicipio().setidPais(sucursalConsulta.getDireccion().getPais().getidPais());

            ClienteBL clienteBl = new ClienteBLImp();
            // Receptor RFC, name and address come from the stored client named by the capture, not
            // from captured text.
            ClienteEdicionVO clienteConsulta = clienteBl.getClienteById(captura.getIdCliente(), session);

            cfd.setRfcReceptor(clienteConsulta.getRfc());
            cfd.setrazonSocialReceptor(clienteConsulta.getRazonSocial());
            cfd.getDireccionReceptor().setCalle(clienteConsulta.getDireccion().getCalle());
            cfd.getDireccionReceptor().setNumExterior(clienteConsulta.getDireccion().getNumExterior());
            cfd.getDireccionReceptor().setNumInterior(clienteConsulta.getDireccion().getNumInterior());
            cfd.getDireccionReceptor().setColonia(clienteConsulta.getDireccion().getColonia());
            cfd.getDireccionReceptor().setLocalidad(clienteConsulta.getDireccion().getLocalidad());
            cfd.getDireccionReceptor().setReferencia(clienteConsulta.getDireccion().getReferencia());
            cfd.getDireccionReceptor().setCodigoPostal(clienteConsulta.getDireccion().getCodigoPostal());
            cfd.getDireccionReceptor().setPais(clienteConsulta.getDireccion().getPais());
            cfd.getDireccionReceptor().setEstado(clienteConsulta.getDireccion().getEstado());
            cfd.getDireccionReceptor().setMunicipio(clienteConsulta.getDireccion().getMunicipio());

            //Transforma los nombres de claves a su valor descriptivo.
            PaisBL paisBL = new PaisBLImp();
            // Country, state and municipio of the emisor and receptor addresses are replaced by
            // catalog records. Country is looked up by id, state and municipio by passing the
            // current object. The billing address keeps only the ids set above.
            cfd.getDireccionFiscalEmisor().setPais(paisBL.getPaisById(cfd.getDireccionFiscalEmisor().getPais().getidPais(), session));
            cfd.getDireccionReceptor().setPais(paisBL.getPaisById(cfd.getDireccionReceptor().getPais().getidPais(), session));

            EstadoBL estadoBL = new EstadoBLImp();
            cfd.getDireccionFiscalEmisor().setEstado(estadoBL.getEstadoById(cfd.getDireccionFiscalEmisor().getEstado(), session));
            cfd.getDireccionReceptor().setEstado(estadoBL.getEstadoById(cfd.getDireccionReceptor().getEstado(), session));

            MunicipioBL municipioBL = new MunicipioBLImp();
            cfd.getDireccionFiscalEmisor().setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFiscalEmisor().getMunicipio(), session));
            cfd.getDireccionReceptor().setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionReceptor().getMunicipio(), session));

            // Line breaks become HTML breaks for rendering; a null observation throws here and,
            // through the catch, makes the result null.
            cfd.setObservaciones(cfd.getObservaciones().replaceAll("\n", "<br>"));
            // The date is the server's local time when the data is assembled.
            cfd.setFecha(LocalDateTime.now());

            cfd.setMoneda(captura.getMoneda());
            cfd.setTipoCambio(captura.getTipoCambio());

            // Only a positive comprobante id reloads conceptos from storage, replacing any set
            // earlier; a null or non-positive id leaves them as they were.
            if (cfd.getIdComprobante() != null && cfd.getIdComprobante() > 0)
            {
                cfd.setConceptos(conceptoBl.getConceptosById(cfd.getIdComprobante(), 0, session));
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing branch or client or a catalog miss, is logged with
            // its stack trace and turns the result into null.
            logger.error(e.getMessage(), e);
            cfd = null;
        }
        return cfd;
    }
}
