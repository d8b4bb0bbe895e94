/*
 * generaFacturaGlobal gathers the same pending sale notes that the scheduled check looks for and
 * takes the first folio of type INDISTINTO or FACTURA. It fills a ComprobanteCapturaVO for the
 * head branch with fixed values: client 1, use S01, MXN at exchange rate one, receiver regime 616,
 * daily periodicity and the current year and month. Each sale becomes one concept line, totals are
 * recalculated, and the flag decides whether the capture is stamped asynchronously or only stored
 * as a document. The four business-logic fields are created once per service instance and reused
 * across calls.
 */
package com.obvivia.facturable.interempresa.services;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.MesesFacturacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Periodicidad;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one CFDI 4.0 global invoice from the cut or finished sale notes of user 1 that no global
 * invoice includes yet.
 */
public class FacturacionService {
    private final VentaPosBlImp posbl = new VentaPosBlImp();
    private final SucursalBLImp sucursalBl = new SucursalBLImp();
    private final Cfdi33BLImp facturacionBL = new Cfdi33BLImp();
    private final DocumentoBLImp documentoBL = new DocumentoBLImp();

    /**
     * Needs at least one pending sale and at least one matching folio, since both are read with
     * get(0); an empty search throws IndexOutOfBoundsException before anything is stored. With
     * procesada true the result comes from generaComprobanteAsincrono, and with false it comes
     * from almacenaDocumento with a null second argument.
     */
    public ResultadoWS generaFacturaGlobal(boolean procesada, DBSessionTO session) {
        PosVentaSearchRequest request = new PosVentaSearchRequest();
        request.addEstatus(EstatusVenta.CORTADA);
        request.addEstatus(EstatusVenta.TERMINADA);
        request.setTipo(TipoVentaPos.NOTA_VENTA);
        request.setUsuarioVentaId(1);
        request.setFacturaGlobal(false);
        List<PosVentaVO> ventas = posbl.searchVentas(request, session);

        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        filtro.getIdTipoFolio().add(TipoFolio.INDISTINTO.getTipo());
        filtro.getIdTipoFolio().add(TipoFolio.FACTURA.getTipo());
        // Because both folio types are in the filter, whichever folio the search lists first
        // supplies the id and the series written into the folio field.
        FolioTO folio = bl.getFoliosBySearch(filtro, session).get(0);

        ComprobanteCapturaVO capturaVO = new ComprobanteCapturaVO(sucursalBl.getSucursalMatriz(session));
        // Clears the line list so the document holds only the sale concepts added in the loop
        // below.
        capturaVO.eliminarPartidas();
        capturaVO.setIdComprobante(0);
        capturaVO.setIdDocumento(0);
        capturaVO.setIdFolio(folio.getidFolio());
        capturaVO.setFolio(folio.getserie());
        capturaVO.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
        capturaVO.setExportacion(Exportacion.NO_APLICA);
        capturaVO.setIdCliente(1);
        capturaVO.setCodigoUso("S01");
        capturaVO.setTipoPago(TipoPago.CREDITO.getString());
        capturaVO.setMoneda(new MonedaBLImp().getMonedaByCodigo("MXN", session));
        capturaVO.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave("PUE", session).getIdFormaDePago());
        capturaVO.setMetodosDePago(new ArrayList<>());
        //TODO: si hay mÃ¡s de 1 forma de pago no va a funcionar.
        capturaVO.getMetodosDePago().add(ventas.get(0).getFormasPago().get(0).getFormaPago());
        capturaVO.setTipoCambio(BigDecimal.ONE);
        capturaVO.setEstatus(EstatusDocumento.PENDIENTE);
        capturaVO.setEstatusDocumento(EstatusDocumento.PENDIENTE);
        capturaVO.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
        capturaVO.setIdUsuario(1);
        capturaVO.setPagada(false);
        capturaVO.setInformacionGlobal(new InformacionGlobal());
        capturaVO.getInformacionGlobal().setAnio(LocalDateTime.now().getYear());
        // Year and month come from the clock at run time, not from the sale dates. The month is
        // zero-padded before the lookup, so March gives 3, then "03", then
        // MesesFacturacion.fromString("03").
        capturaVO.getInformacionGlobal().setMes(MesesFacturacion.fromString(String.format("%02d",LocalDateTime.now().getMonth().getValue())));
        capturaVO.getInformacionGlobal().setPeriodicidad(Periodicidad.DIARIO);
        capturaVO.setRegimenCliente("616");
        // The regime comes from the configuration key regimenFiscalDefault; a non-numeric value
        // makes parseInt throw NumberFormatException.
        capturaVO.setIdRegimen(Integer.parseInt(new ConfiguracionBLImp().getConfiguracionValor("regimenFiscalDefault", session)));

        for (IDocumento venta : ventas) {
            ConceptoCapturaVO cvo = ArmadoComprobanteHelper.armarConceptoGenerico(venta);
            capturaVO.addPartidaSinProcesar(cvo);
        }
        // Runs once after the loop, so the totals are computed from the complete set of sale
        // lines.
        capturaVO.recalcularTotalesBasePartidas();
        if (procesada) {
            return facturacionBL.generaComprobanteAsincrono(capturaVO, session);
        } else {
            return documentoBL.almacenaDocumento(capturaVO, null, session);
        }
    }
}
