/*
 * Declares the sales-side invoicing contract: catalog and client lookups, voucher capture and
 * issuing, cancellation, SAT status checks, payment collection (including multiple and factoring
 * payments), carta de porte catalogs, leasing pre-invoices and recurring scheduled invoices. Every
 * method that saves, deletes, generates, cancels, approves or collects returns a ResultadoWS. So
 * do some reads, such as getExcelCobros, descargaPdf and getIdDocumentoByIdCfd, while other
 * lookups return catalog or value objects directly. Records are keyed by plain int ids, and
 * document ids and CFD ids are separate keys, which getIdDocumentoByIdCfd maps between.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.RegeneraHistoricosRequest;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaMultipleVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.DevolucionFacturaVO;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fservices.domain.ventas.PagoMultiplePueVO;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.util.List;

public interface IFacturacionService {

	/**
	 * Both getUsos overloads key on the receiver RFC; this one and the next differ only in the
	 * extra clave string, and both return a list of UsoCfdTO.
	 */
	public List<UsoCfdTO> getUsos(String rfcReceptor);
	
	public List<UsoCfdTO> getUsos(String rfcReceptor, String clave);
	
	//Addendas
	public List<AddendaTO> getAddendas();

	/**
	 * Builds an Addenda for voucher idCfd from the given AddendaTO. The name says
	 * it is new; nothing here says it is saved.
	 */
	public Addenda getAddendaNueva(int idCfd, AddendaTO addenda );
	
	/**
	 * Returns one CfdAddendaEdicionVO for the voucher, not a list, even though the name is plural.
	 */
	public CfdAddendaEdicionVO getAddendasCfd(int idCfd);
	
	/**
	 * Takes both the voucher-addenda link and the Addenda body, whose type matches what
	 * getAddendaNueva returns, and answers with a ResultadoWS rather than the stored addenda.
	 */
	public ResultadoWS agregaComprobanteAdenda(CfdAddendaTO cfdAddenda, Addenda addenda);
	
	public Addenda getAddendaCfd(int idCfd, int idAddenda);
	
	//Clientes
	public List<ClienteBase> getClientesFacturacion();
	
	public List<ClienteBase> getClientesFacturacionBusqueda(String filtro);
	
	/**
	 * Two views of a client by the same id: invoicing data here, carta de porte data in the next
	 * method.
	 */
	public ClienteFacturaVO getClienteFacturacionById(int idCliente) ;
	
	public ClienteCartaPorteVO getClienteCartaPorteById(int idCliente);
	
	//Catalogos
	public List<RegimenFiscalTO> getRegimenesFacturacion();
	
	public RegimenFiscalTO getRegimenDefault();
	
	public List<MetodoDePagoTO> getMetodosPagoFacturacion();
	
	public List<MetodoDePagoTO> getMetodosPagoCobranza();
	
	/**
	 * Looks up a single payment form by its string clave, unlike the two payment-method lists
	 * above.
	 */
	public FormaDePagoTO getFormaPago(String clave);
	
	//Series
	public List<FolioTO> getSeriesFacturacion();
	
	public List<FolioTO> getSeriesNotaCredito();
	
	/**
	 * Anticipos and traslados each resolve to one FolioTO, while invoicing and credit-note series
	 * come back as lists.
	 */
	public FolioTO getSerieAnticipos();
	
	public FolioTO getSerieTraslados();
	
	//Comprobantes
	public CfdTO getFacturaByDocumento(int idDocumento);
	
	/**
	 * Same document id as getFacturaByDocumento, but returns the capture shape that saveFactura,
	 * vistaPreviaFactura and the generar methods accept.
	 */
	public ComprobanteCapturaVO getComprobanteCapturaByDocumento(int idDocumento);
	
	/**
	 * Both sending methods take a document id and a list of recipient addresses; the factoring
	 * variant differs only in name at this level.
	 */
	public ResultadoWS enviaCfdByEmail(int docId, List<String> emails);
	
	public ResultadoWS enviaCfdFactoraje(int docId, List<String> emails);
	
	public ResultadoWS saveFactura(ComprobanteCapturaVO comprobante);

	/**
	 * Besides the voucher, takes a tipo string, a CFD id, a partial flag and a series id.
	 */
	public ResultadoWS generarDevolucion(ComprobanteCapturaVO comprobante, String tipo, int idCfd, boolean parcial, int idSerie);

	public ResultadoWS generarNotaCredito(ComprobanteCapturaVO comprobante);
	
	public ResultadoWS generarAnticipo(ComprobanteCapturaVO comprobante);
	
	public ResultadoWS generarTraslado(ComprobanteCapturaVO comprobante);
	
	public ResultadoWS generarCartaPorte(ComprobanteCapturaVO comprobante);
	
	/**
	 * Issues an invoice from the captured data. The ReferenciaFacturacion and almacenId come in
	 * beside the voucher and are not taken from it.
	 */
	public ResultadoWS generarFactura(ComprobanteCapturaVO comprobante, ReferenciaFacturacion referencia, int almacenId);

	/**
	 * Checks SAT status from a search-result row of the type searchFacturas returns, not from an
	 * id.
	 */
	public ResultadoWS validarEstatusSATComprobante(ResultadoBusquedaComprobanteVO comprobante);
	
	public List<ResultadoBusquedaComprobanteVO> searchFacturas(FiltroBusquedaComprobanteVO busqueda);
	
	public ResultadoWS vistaPreviaFactura(ComprobanteCapturaVO comprobante);
	
	/**
	 * Returns a list of strings instead of a ResultadoWS, so several messages can come back from
	 * one call.
	 */
	public List<String> preValidaFactura(ReferenciaFacturacionVO referencia);
	
	public List<CfdErrorTO> getErroresTimbrado(int idCfd);
	
	public ResultadoWS cobrarFactura(PagoVO pago);
	
	public ResultadoWS cancelarFactura(CancelacionComprobanteVO cancelacion);

	public ResultadoPagosVO getSaldoFactura(int documentoId);
	
	public List<CuentaPagoTO> getCuentasCliente(int idCliente);
	
	public List<String> getEmailClienteByDocumento(int idDocumento);
	
	/**
	 * Payments can be removed several ways: cancelarPago and deletePagoIndividual by payment id,
	 * deletePagoByIdCfdPago by payment-voucher id, and deletePagoUnicoEmitido by a historic
	 * record.
	 */
	public ResultadoWS cancelarPago(int idPago);
	
	/**
	 * Vouchers of client clienteId and voucher type idTipoComprobante that may be related under the
	 * given relation type.
	 */
	public List<ReferenciaDocumentoVO> getComprobantesARelacionar(TiposRelacionCfdi tipo, int clienteId, int idTipoComprobante);
	
	public ResultadoWS cobrar(CobranzaMultipleVO cobranza);
	
	public ResultadoWS cobrarMultiplePue(PagoMultiplePueVO cobranza);
	
	/**
	 * deletePagoMultiple, regeneraComprobantePagoMultiple, getCobros and cobrar each have a
	 * factoring twin that takes the same parameter type.
	 */
	public ResultadoWS deletePagoMultiple(int idPagoMultiple);
	
	public ResultadoWS deletePagoMultipleFactoraje(int idPagoMultiple);
	
	/**
	 * Needs both the multiple-payment id and a document id.
	 */
	public ResultadoWS validarEstatusSATPagoMultiple(int idPagoMultiple, int idDocumento);
	
	public ResultadoWS deletePagoIndividual(int idPago);
	
	/**
	 * The only payment delete that takes an Integer, so a caller may pass null here, while passing
	 * a null Integer to the int methods fails on unboxing at the call.
	 */
	public ResultadoWS deletePagoByIdCfdPago(Integer idCfdPago);
	
	public ResultadoWS regeneraComprobantePagoMultiple(int idPagoMultiple);

	public ResultadoWS regeneraComprobantePagoMultipleFactoraje(int idPagoMultiple);
	
	/**
	 * getCobros, getCobrosFactoraje and getExcelCobros share FiltroPagoMultipleVO; the Excel
	 * variant returns a ResultadoWS instead of rows.
	 */
	public List<BusquedaPagoMultipleVO> getCobros(FiltroPagoMultipleVO filtro);
	
	public List<CobranzaVO> getFacturasACobrar(FiltroFacturasPorCobrar filtro);
	
	public ResultadoWS cobrarConFactoraje(CobranzaMultipleVO cobranza);
	
	public ResultadoWS getExcelCobros(FiltroPagoMultipleVO filtro);
	
	public CfdTO getCobranzaDetalle(int idDocumento);
	
	//Carta de Porte
	public List<ConceptoCapturaVO> getConceptosCartaPorte();
	
	public ResultadoWS saveConceptoCartaPorte(ConceptoCartaPorteTO concepto);
	
	public ResultadoWS deleteConceptoCartaPorte(ConceptoCartaPorteTO concepto);
	
	public List<PredioTO> getPredios();
	
	public ResultadoWS savePredio(PredioTO predio);
	
	public ResultadoWS deletePredio(int idPredio);
	
	public List<Arrendamiento> getArrendamientosByFiltro(FiltroArrendamiento filtro);
	
	public ResultadoWS saveArrendamiento(Arrendamiento arrendamiento);
	
	public ResultadoWS deleteArrendamiento(int idArrendamiento);
	
	/**
	 * Leasing and recurring programming mirror each other: drafts by parent id, search through the
	 * shared FiltroPrefactura, bulk approval from a list, cancel or update by pre-invoice id, and
	 * two no-argument calls that generate pre-invoices and approved invoices.
	 */
	public List<PrefacturaArrendamiento> getPrefacturasBorradorByArrendamiento(int idArrendamiento);
	
	public List<PrefacturaArrendamiento> getPrefactrasByFiltro(FiltroPrefactura filtro);
	
	public ResultadoWS marcarPrefacturasAprobadas(List<PrefacturaArrendamiento> prefacturas);
	
	public ResultadoWS cancelarPrefactura(int idPrefactura);
	
	/**
	 * Updates a pre-invoice from a full ComprobanteCapturaVO keyed by its id;
	 * actualizarPrefacturaProgramacion has the same shape.
	 */
	public ResultadoWS actualizarPrefactura(int idPrefactura, ComprobanteCapturaVO prefactura);
	
	/**
	 * Takes no parameters, so nothing in the call narrows which leases or pre-invoices it acts on.
	 */
	public ResultadoWS generaPreFacturas();
	
	public ResultadoWS generaFacturasAprobadas();
	
	public ResultadoWS generaExcelResultadoBusqueda(FiltroBusquedaComprobanteVO busqueda);
	
	public List<PagoTO> getPagosPagoMultiple(int idPagoMultiple);
	
	public List<PagoTO> getPagosDocumento(int idDocumento);
	
	/**
	 * PDF regeneration is keyed by document id while download is keyed by CFD id; for multiple
	 * payments both calls take the payment-voucher id.
	 */
	public ResultadoWS regeneraPdfByIdDocumento( int idDocumento);
	
	public ResultadoWS descargaPdf(int idCfd); 
	
	public ResultadoWS regeneraPdfPagosMultiples( int idCfdPago);
	
	public ResultadoWS descargaPdfPagoMultiple(int idCfdPago); 
	
	public ResultadoWS getAcuseCancelacion(int idDoc);
	
	public List<BusquedaPagoMultipleVO> getCobrosFactoraje(FiltroPagoMultipleVO filtro);
	
	public ComprobanteCapturaVO getComprobanteCapturaByDocumentoHistorico(int idDocumento); 
	
	/**************** PROGRAMACIÓN RECURRENTE ***************************/
	
	public List<ProgramacionFactura> searchProgramacionesByCliente(int idCliente);
	
	/**
	 * Takes one ProgramacionFactura despite the plural name; deletion works by programming id.
	 */
	public ResultadoWS saveProgramacionesFactura(ProgramacionFactura programas);
	
	public ResultadoWS deleteProgramacionesFactura(int idProgramacion);
	
	public List<PrefacturaProgramacion> getPrefacturasBorradorByCliente(int idCliente);
	
	public List<PrefacturaProgramacion> getPrefacturasProgramacionByFiltro(FiltroPrefactura filtro);
	
	public ResultadoWS marcarPrefacturasProgramacionAprobadas(List<PrefacturaProgramacion> prefacturas);
	
	public ResultadoWS cancelarPrefacturaProgramacion(int idPrefactura);
	
	public ResultadoWS actualizarPrefacturaProgramacion(int idPrefactura, ComprobanteCapturaVO prefactura);
	
	public ResultadoWS generaPreFacturasProgramacion();
	
	public ResultadoWS generaFacturasAprobadasProgramacion();

	public ResultadoWS deleteCompensacion(CompensacionTO compensacion);
	
	public ResultadoWS regeneraPdfOperadorComprobanteCP20(int idDocumento);

	/**
	 * Maps a CFD id to its document id, returned inside a ResultadoWS rather than as an int.
	 */
	public ResultadoWS getIdDocumentoByIdCfd(int idComprobante);
	
	public ResultadoWS deletePagoUnicoEmitido(HistoricoPagoComprobanteVO pagoUnico);
	
	public ResultadoWS recalcularHistoricos(RegeneraHistoricosRequest request);
	
	/**
	 * Declared without a modifier, yet public like every interface method.
	 */
	ResultadoWS recuperaComprobanteAsincrono(int idDocumento);
	
	ResultadoWS actualizarBorradorCancelado(int idDocumento);
	
	/**
	 * Takes the same filter type as searchFacturas and returns a DevolucionFacturaVO directly,
	 * with no ResultadoWS wrapper.
	 */
	DevolucionFacturaVO getDevolucionFacturaData(FiltroBusquedaComprobanteVO busqueda);
	
}
