/*
 * Gathers the parameters and row data that a Jasper PDF of a fiscal document is filled from. The
 * add and obten methods look up data (the client or supplier, configuration flags, report add-ons,
 * the fiscal stamp) and then either write entries into the inherited parametros map or append
 * formatted rows to the inherited dataSource list, returning this so calls can be chained.
 * Parameter methods write fixed keys, so a later call replaces the values of an earlier one. Row
 * methods append, so the order of calls is the order of rows. addParametrosPersonalizados needs
 * "idReporte" already in parametros.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteCfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.empresa.utilities.AbstractJasperReportBuilder;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most cell and parameter text is wrapped in HTML font tags, so the template's text fields must
 * render styled HTML markup.
 */
public class JasperReportBuilder extends AbstractJasperReportBuilder{
	private final Logger logger = LoggerFactory.getLogger(JasperReportBuilder.class);
	
	/**
	 * Each builder starts with fresh, empty parameter, row and subreport collections, so nothing
	 * is shared between two builders.
	 */
	public JasperReportBuilder() {
		super();
		this.parametros = new HashMap<>();
		this.dataSource = new ArrayList<>();
		this.subReportes = new ArrayList<>();
	}
	
	/**
	 * Loads the client by id and fills the receptor keys. If no client is found, the map is left
	 * as it was. The credit days and credit limit are written twice, under the receptor-prefixed
	 * keys and under the plain "diasCredito" and "limiteCredito" keys, so templates can use either
	 * name.
	 */
	public JasperReportBuilder addParametrosCliente(int idCliente, DBSessionTO session) {
		ClienteBL clienteBl = new ClienteBLImp();
        ClienteEdicionVO clienteTO = clienteBl.getClienteById(idCliente, session);
        if (clienteTO != null) {
            parametros.put("RFC_Receptor", clienteTO.getRfc());
            parametros.put("RazonSocial_Receptor", clienteTO.getRazonSocial());
            parametros.put("receptorNumCliente", clienteTO.getCodigo());
            
            parametros.put("receptorCalle", clienteTO.getDireccion().getCalle());
            parametros.put("receptorNoExterior", clienteTO.getDireccion().getNumExterior());
            parametros.put("receptorNoInterior", clienteTO.getDireccion().getNumInterior());
            parametros.put("receptorColonia", clienteTO.getDireccion().getColonia());
            parametros.put("receptorLocalidad", clienteTO.getDireccion().getLocalidad());
            parametros.put("receptorReferencia", clienteTO.getDireccion().getReferencia());
            parametros.put("receptorCodigoPostal", clienteTO.getDireccion().getCodigoPostal());
            parametros.put("receptorTelefono1", clienteTO.getDireccion().getTelefono1());
            parametros.put("receptorTelefono2", clienteTO.getDireccion().getTelefono2());
            parametros.put("receptorEmail", clienteTO.getDireccion().getEmail());
            parametros.put("receptorLimiteCredito", clienteTO.getLimiteCredito());
            parametros.put("receptorDiasCredito", clienteTO.getDiasCredito());
            parametros.put("receptorNombreComercial", clienteTO.getNombreComercial());
            parametros.put("diasCredito", clienteTO.getDiasCredito());
            parametros.put("limiteCredito", clienteTO.getLimiteCredito());
            
            // A missing country, state or municipality object gives id 0. An id of 0 skips the
            // name lookup below, so that key is not written and any value left by an earlier call
            // stays in the map.
            int idPais = clienteTO.getDireccion().getPais() != null ? clienteTO.getDireccion().getPais().getidPais() : 0;
            int idEstado = clienteTO.getDireccion().getEstado() != null ? clienteTO.getDireccion().getEstado().getidEstado() : 0;
            int idMunicipio = clienteTO.getDireccion().getMunicipio() != null ? clienteTO.getDireccion().getMunicipio().getidMunicipio() : 0;
            
            if (idPais > 0) {
        		PaisBL paisBL = new PaisBLImp();
            	// The looked-up name is stored back into the client's address object as well as
            	// into the map. This way the address handed to addParametrosDireccion3Param at the
            	// end already carries the resolved names, which is why that call must stay after
            	// these lookups.
            	clienteTO.getDireccion().getPais().setpais(paisBL.getNombrePais(idPais, session));
            	parametros.put("receptorPais", clienteTO.getDireccion().getPais().getpais());
            }
            if (idEstado > 0) {
            	EstadoBL estadoBL = new EstadoBLImp();
            	clienteTO.getDireccion().getEstado().setestado(estadoBL.getNombreEstado(idEstado, session));
            	parametros.put("receptorEstado", clienteTO.getDireccion().getEstado().getestado());
            }
            if (idMunicipio > 0) {
            	MunicipioBL municipioBL = new MunicipioBLImp();
            	clienteTO.getDireccion().getMunicipio().setmunicipio(municipioBL.getNombreMunicipio(idMunicipio, session));
            	parametros.put("receptorMunicipio", clienteTO.getDireccion().getMunicipio().getmunicipio());
            }
            addParametrosDireccion3Param(clienteTO.getDireccion(), "receptorDireccion");
        }
		return this;		
	}
	
	/**
	 * Supplier counterpart of addParametrosCliente. It writes the same receptor keys from the
	 * fiscal address, so whichever of the two runs last wins. Country, state and municipality
	 * names are read straight from the address objects, with no catalog lookup.
	 */
	public JasperReportBuilder addParametrosProveedor(int idProveedor, DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();
    	ProveedorVO proveedorTO = bl.getById(idProveedor, session);
        if (proveedorTO != null) {
            parametros.put("RFC_Receptor", proveedorTO.getRfc());
            parametros.put("RazonSocial_Receptor", proveedorTO.getRazonSocial());
            parametros.put("receptorNumCliente", proveedorTO.getCodigo());
            parametros.put("receptorCalle", proveedorTO.getDireccionFiscal().getCalle());
            parametros.put("receptorNoExterior", proveedorTO.getDireccionFiscal().getNumExterior());
            parametros.put("receptorNoInterior", proveedorTO.getDireccionFiscal().getNumInterior());
            parametros.put("receptorColonia", proveedorTO.getDireccionFiscal().getColonia());
            parametros.put("receptorLocalidad", proveedorTO.getDireccionFiscal().getLocalidad());
            parametros.put("receptorReferencia", proveedorTO.getDireccionFiscal().getReferencia());
            parametros.put("receptorCodigoPostal", proveedorTO.getDireccionFiscal().getCodigoPostal());
            parametros.put("receptorTelefono1", proveedorTO.getDireccionFiscal().getTelefono1());
            parametros.put("receptorTelefono2", proveedorTO.getDireccionFiscal().getTelefono2());
            parametros.put("receptorEmail", proveedorTO.getDireccionFiscal().getEmail());
            parametros.put("receptorLimiteCredito", proveedorTO.getLimiteCredito());
            parametros.put("receptorDiasCredito", proveedorTO.getDiasCredito());
            parametros.put("receptorNombreComercial", proveedorTO.getNombreComercial());
            parametros.put("diasCredito", proveedorTO.getDiasCredito());
            parametros.put("limiteCredito", proveedorTO.getLimiteCredito());
            parametros.put("receptorPais", proveedorTO.getDireccionFiscal().getPais().getpais());
            parametros.put("receptorEstado",proveedorTO.getDireccionFiscal().getEstado().getestado());
            parametros.put("receptorMunicipio", proveedorTO.getDireccionFiscal().getMunicipio().getmunicipio());
            addParametrosDireccion3Param(proveedorTO.getDireccionFiscal(), "receptorDireccion");            
        }
		return this;		
	}
	
	/**
	 * Builds two parallel HTML columns, one with labels and one with amounts. Every label line
	 * gets exactly one matching amount line, each ending in a br tag, so the rows line up side by
	 * side. Example: with subtotal 90, discount 10 and desglosarDescuentos on, the first column
	 * reads Importe, Descuento, Subtotal, then taxes, then Total. The second column shows 100
	 * (subtotal plus discount), 10, 90 and so on, each prefixed by the currency symbol.
	 */
	public JasperReportBuilder addParametrosTotales(IVenta documento, DBSessionTO session) {
		StringBuilder totalColumna1 = new StringBuilder();
		totalColumna1.append("<font size='1'>");
		StringBuilder totalColumna2 = new StringBuilder();
		totalColumna2.append("<font size='1'>");
		MonedaTO moneda = documento.getMoneda();
		ConfiguracionBLImp configBl = new ConfiguracionBLImp();
		// This flag is only consulted when there is a positive total discount. When it is off, a
		// discounted document shows just the net subtotal, the same as an undiscounted one.
		Boolean configTO = configBl.getConfiguracionBool("desglosarDescuentos", session);
		if (documento.getDescuentoTotal() != null && documento.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0 ) {
			if(configTO){
				totalColumna1.append("Importe ").append ("<br>");
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getSubtotal().add(documento.getDescuentoTotal()))).append("<br>");
				totalColumna1.append("Descuento ").append ("<br>");
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getDescuentoTotal())).append("<br>");
			}
			totalColumna1.append("Subtotal ").append ("<br>");
			totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getSubtotal())).append("<br>");
		}else {
			totalColumna1.append("Subtotal ").append ("<br>");
			totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getSubtotal())).append("<br>");
		}
		// The retained-tax and transferred-tax lines are added only for amounts above zero, so a
		// document without taxes goes straight from Subtotal to Total.
		if (documento.getImpuestosRetenidos().compareTo(BigDecimal.ZERO) > 0) {
			totalColumna1.append("Imp. Retenidos: ").append ("<br>");
			totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getImpuestosRetenidos())).append("<br>");
		}
		if (documento.getImpuestosTrasladados().compareTo(BigDecimal.ZERO) > 0) {
			totalColumna1.append("Imp. Trasladados: ").append ("<br>");
			totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getImpuestosTrasladados())).append("<br>");
		}
		totalColumna1.append("Total ").append ("<br>");
		totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(documento.getTotal())).append("<br>");
		parametros.put("totalColumna1", totalColumna1.toString());
		parametros.put("totalColumna2", totalColumna2.toString());
		// The total is also written out in words, using the currency's description and suffix, and
		// wrapped in parentheses for the template.
		parametros.put("total_letra", "( " + UtilsOSS.convierteNumeroALetra(documento.getTotal(),moneda.getdescripcion(), moneda.getSufijo()) + " )");
		return this;
	}
	
	/**
	 * Always sets both "regimenFiscalCliente" and "exportacion", so the template never finds them
	 * missing. The regime label is resolved from the key stored in the document's extra info, and
	 * is empty when that entry is absent or the key matches no regime. Exportacion is printed as
	 * the stored key, a space, then the text of the enum it maps to.
	 */
	public JasperReportBuilder addParametrosFiscales40 (CfdTO cfd, DBSessionTO session) {
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.REGIMEN_CLIENTE)) {
			RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE), session);
			parametros.put("regimenFiscalCliente", regimenFiscal != null? regimenFiscal.getLabel() : "");
		}else {
			parametros.put("regimenFiscalCliente", "");
		}
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.EXPORTACION)) {
			parametros.put("exportacion", 
					cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION) != null
					? String.format("%s %s", 
							cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION), 
							Exportacion.fromString(cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION)).toString()) 
					: "");
		}else {
			parametros.put("exportacion", "");
		}
		return this;
	}
	
	/**
	 * Does nothing for a null document. For a stamped document it generates the QR image stream
	 * from the issuer RFC, receiver RFC, total, UUID and CFD seal, then copies each stamp field,
	 * using an empty string for any null. For an unstamped document, only an empty "folioFiscal"
	 * is set and no "qrcode" entry is added.
	 */
	public JasperReportBuilder obtenParametrosFiscalesCFDI(CfdTO cfd, DBSessionTO session) {
		if(cfd != null) {
			InputStream codigoQr = null;
			if(cfd.getTimbreFiscal() != null) {
				CodigoQR codigoQR = new CodigoQR();
				String uuid = cfd.getTimbreFiscal().getUuid();
				codigoQr = codigoQR.generaCodigoQRV33(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getTotal(), uuid, cfd.getTimbreFiscal().getSelloCFD());
				parametros.put("qrcode", codigoQr);
				parametros.put("folioFiscal", cfd.getTimbreFiscal().getUuid() != null ? cfd.getTimbreFiscal().getUuid() : "");
		        parametros.put("noCertificadoSAT", cfd.getTimbreFiscal().getNumeroCertificadoSAT() != null ? cfd.getTimbreFiscal().getNumeroCertificadoSAT() : "");
		        parametros.put("fechaHoraTimbrado", cfd.getTimbreFiscal().getFechaTimbrado() != null ? cfd.getTimbreFiscal().getFechaTimbrado() : "");
		        parametros.put("selloDelSAT", cfd.getTimbreFiscal().getSelloSAT() != null ? cfd.getTimbreFiscal().getSelloSAT() : "");
		        parametros.put("cadenaOriginalSAT", cfd.getTimbreFiscal().getCadenaOriginalSAT() != null ? cfd.getTimbreFiscal().getCadenaOriginalSAT() : "");
			}else {
				parametros.put("folioFiscal", "");
			}
		}
		return this;
	}
	
	/**
	 * Adds the configured extra fields for this document type and report. The report id is parsed
	 * from the "idReporte" parameter, so that parameter must already be set to an integer string.
	 * If it is missing, toString fails with a NullPointerException.
	 */
	public JasperReportBuilder addParametrosPersonalizados(int idTipoComprobante, DBSessionTO session) throws StorageException {
		ReporteCfdDAOImp reporteCfdDAO = new ReporteCfdDAOImp();
        ArrayList<ReporteAgregadosTO> reporteAgregadosTO = new ArrayList<ReporteAgregadosTO>(reporteCfdDAO.getReporteAgregados(Integer.valueOf(idTipoComprobante),Integer.parseInt(parametros.get("idReporte").toString()), session));
        if(reporteAgregadosTO != null && !reporteAgregadosTO.isEmpty()) {
        	for(ReporteAgregadosTO agregadoTO : reporteAgregadosTO) {
        		if(agregadoTO != null) {
        			// Add-ons typed "String" are passed to the template as-is. Add-ons typed
        			// "InputStream" hold a file name in the REPORTS repository, and the opened
        			// stream is passed instead. Any other type is skipped.
        			if(agregadoTO.getTipoDato().equals("String")) {
        				parametros.put(agregadoTO.getNombreCampo(), agregadoTO.getValor());
        			}else if(agregadoTO.getTipoDato().equals("InputStream")) {
        				InputStream imageStream = null;
        				try {
        					imageStream = Storage.getInstance().getFile(new StorageRequest(session,Repository.REPORTS).setFileName(agregadoTO.getValor()));
        				}catch(StorageException e) {
        					// The storage failure is replaced by a new StorageException that names
        					// the missing file. The first failing add-on stops the loop, and any
        					// parameters added before it stay in the map.
        					throw new StorageException("No se encontró el archivo de reporte agregado " + agregadoTO.getValor());
        				}
        				parametros.put(agregadoTO.getNombreCampo(), imageStream);
        			}
        		}
        	}
        }
		return this;
	}
	
	/**
	 * Turns sale line items into formatted rows, one per item. When the desglosarComponentes flag
	 * is on, each item is followed by one extra row per component of its product. All rows are
	 * collected locally and appended to the shared list only at the end.
	 */
	public JasperReportBuilder addDataSourcePartidas(List<? extends IVPartida> partidas, MonedaTO monedaComprobante, DBSessionTO session) {
		List<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<>();
		ConceptoFormateadoPdfDTO formateado;
		String simboloMoneda = "";
		String tamanioLetra = "1";
		// Without a document currency, amounts are rounded to the two places they are printed with.
		int decimales = 2;
		for (IVPartida partida : partidas) {
			formateado = new ConceptoFormateadoPdfDTO();
			// The document currency, when given, sets both the symbol and the decimals. Otherwise
			// the symbol comes from the product's currency and decimals stay at 2. Because
			// simboloMoneda is not reset for each item, an item whose product has no currency
			// keeps the symbol of the previous item.
			if(monedaComprobante != null) {
				simboloMoneda = monedaComprobante.getsimbolo();
				decimales = monedaComprobante.getDecimales();
			}
			if(monedaComprobante == null) {
				if(partida.getProducto().getMoneda() != null) {
					simboloMoneda = partida.getProducto().getMoneda().getsimbolo();
				}
			}
			formateado.setDescripcion("<font size='" + tamanioLetra + "'>" + (partida.getDescripcion() != null ? partida.getDescripcion().replaceAll("\n", "<br>") : "") + "</font>");
			// A zero quantity is shown as an empty cell rather than as 0.
			if(partida.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			}else {
				formateado.setCantidadFormato("<font size='" + tamanioLetra + "'>" + FormatUtilities.FORMATO_DECIMAL.format(partida.getCantidad()) +  "</font>");
			}
			if (partida.getProducto() instanceof ProductoVentaVO) {
				if(((ProductoVentaVO)partida.getProducto()).getClaveProdServ() != null && !((ProductoVentaVO)partida.getProducto()).getClaveProdServ().isEmpty()) {
					formateado.setClaveProdServ("<font size='" + tamanioLetra + "'>" + ((ProductoVentaVO)partida.getProducto()).getClaveProdServ() + "</font>");
				}
			}
			if (partida.getProducto() instanceof ProductoVentaVO) {
				if(((ProductoVentaVO)partida.getProducto()).getCodigoBarras() != null && !((ProductoVentaVO)partida.getProducto()).getCodigoBarras().isEmpty()) {
					formateado.setCoodigoBarras("<font size='" + tamanioLetra + "'>" + ((ProductoVentaVO)partida.getProducto()).getCodigoBarras() + "</font>");
				}
			}
			if (partida.getProducto() instanceof ProductoVentaVO) {
				if(((ProductoVentaVO)partida.getProducto()).getUbicacion() != null && !((ProductoVentaVO)partida.getProducto()).getUbicacion().isEmpty()) {
					formateado.setUbicacion("<font size='" + tamanioLetra + "'>" + ((ProductoVentaVO)partida.getProducto()).getUbicacion() + "</font>");
				}
			}
			// The discount is the manual plus the policy discount, rounded half-up to the
			// currency's decimals after each addition. Example with 2 decimals: manual 1.005 gives
			// 1.01, then adding policy 0.5 gives 1.51. The discount cell is filled only when at
			// least one of the two is non-null.
			BigDecimal descuentoTotal = BigDecimal.ZERO.setScale(decimales,RoundingMode.HALF_UP);
			if(partida.getDescuentoManual() != null || partida.getDescuentoPolitica() != null) {
				if(partida.getDescuentoManual() != null) {
					descuentoTotal = descuentoTotal.add(partida.getDescuentoManual()).setScale(decimales, RoundingMode.HALF_UP);
				}
				if(partida.getDescuentoPolitica() != null) {
					descuentoTotal = descuentoTotal.add(partida.getDescuentoPolitica()).setScale(decimales, RoundingMode.HALF_UP);
				}
				String descuento = FormatUtilities.FORMATO_DINERO.format(descuentoTotal);
				formateado.setDescuento("<font size='" + tamanioLetra + "'>" + simboloMoneda + " "+ descuento +  "</font>");
			}
			ConfiguracionBLImp config = new ConfiguracionBLImp();
			// This flag is read again for every item. Its Boolean value is unboxed in the
			// unit-price check below.
			Boolean configTO = config.getConfiguracionBool("desglosarDescuentos", session);
			if (partida.getPrecio() != null) {
				String valorUnitario = FormatUtilities.FORMATO_DINERO.format(partida.getPrecio().setScale(decimales,RoundingMode.HALF_UP));
				// When the item has a discount and discounts are not broken out, the unit price is
				// shown net of getDescuentoOriginal rather than of the summed discount. For
				// example, price 100 with an original discount of 10 shows 90. With the flag on,
				// the gross price is shown and the discount appears in its own cell.
				if(descuentoTotal.compareTo(BigDecimal.ZERO) > 0 && !configTO){
					valorUnitario = FormatUtilities.FORMATO_DINERO.format(partida.getPrecio().subtract(partida.getDescuentoOriginal()).setScale(decimales,RoundingMode.HALF_UP));
				}
				formateado.setValorUnitarioFormato("<font size='" + tamanioLetra + "'>" + simboloMoneda + " "+ valorUnitario +  "</font>");
			}
			
			if (partida.getProducto().getCodigo() != null) {
				formateado.setNoIdentificacion("<font size='" + tamanioLetra + "'>" + partida.getProducto().getCodigo() +  "</font>");
			}
			if(partida.getMonto() != null) {
				String importe = FormatUtilities.FORMATO_DINERO.format(partida.getMonto().setScale(decimales,RoundingMode.HALF_UP));
				formateado.setImporteFormato("<font size='" + tamanioLetra + "'>" + simboloMoneda + " "+ importe +  "</font>");
			}
			// The unit cells are filled only when the unit exists and its name is not empty.
			// Otherwise only the combined unit cell is cleared, and the key and description cells
			// stay unset.
			if (partida.getProducto().getUnidad() != null && !partida.getProducto().getUnidad().getunidad().isEmpty()) {
				formateado.setUnidad("<font size='" + tamanioLetra + "'>" + "(" + partida.getProducto().getUnidad().getCodigo() + ") " + partida.getProducto().getUnidad().getunidad() +  "</font>");
				formateado.setUnidad("<font size='" + tamanioLetra + "'>" + "(" + partida.getProducto().getUnidad().getCodigo() + ") " + partida.getProducto().getUnidad().getunidad() +  "</font>");
				formateado.setClaveUnidad("<font size='" + tamanioLetra + "'>" + partida.getProducto().getUnidad().getCodigo() +"</font>");
				formateado.setDescUnidad("<font size='" + tamanioLetra + "'>" + partida.getProducto().getUnidad().getunidad() + "</font>");
			} else {
				formateado.setUnidad("");
			}
			dataSource.add(formateado);
			// Component rows are added only for ProductoVentaVO items with a positive product id
			// whose stored product has components. Each component is reloaded by id to get its
			// code and name.
			configTO = new ConfiguracionBLImp().getConfiguracionBool("desglosarComponentes", session);
			if(configTO) {
				ProductoBLImp productoBLImp = new ProductoBLImp();
				ProductoTO producto = null;
				if (partida.getProducto() instanceof ProductoVentaVO && partida.getProducto().getIdProducto() > 0) {
					producto = productoBLImp.getProductoById(partida.getProducto().getIdProducto(), session);
				} 
				if (producto != null && producto.getidProducto() > 0 && producto.getComponentes() != null && producto.getComponentes().size() > 0) {
					for (ProductoRelacionadoVO componente : producto.getComponentes()) {
						ProductoTO componenteDB = productoBLImp.getProductoById(componente.getProducto().getidProducto(), session);
						ConceptoFormateadoPdfDTO descuento = new ConceptoFormateadoPdfDTO();
						// The component quantity is the component factor times the item quantity,
						// rounded half-up to 2 places whatever the currency. For example, factor
						// 0.5 with quantity 3 gives 1.50.
						descuento.setCantidadFormato("<font size='" + tamanioLetra + "'>" + FormatUtilities.FORMATO_DECIMAL.format(componente.getFactor().multiply(partida.getCantidad()).setScale(2,RoundingMode.HALF_UP)) + "</font>");
						descuento.setDescripcion(String.format("[%s] %s",
								componenteDB.getcodigo() != null ? componenteDB.getcodigo().replaceAll("\n", "<br>") : "",
								componenteDB.getproducto() != null ? componenteDB.getproducto().replaceAll("\n", "<br>") : ""));
						// Every other cell of a component row is set to an empty string, so the
						// row shows only the quantity and the bracketed code and name.
						descuento.setValorUnitarioFormato("");
						descuento.setImporteFormato("");
						descuento.setClaveProdServ("");
						descuento.setCoodigoBarras("");
						descuento.setUnidad("");
						descuento.setUbicacion("");
						descuento.setNoIdentificacion("");
						dataSource.add(descuento);
					}
				}
			}
		}
		// The rows are added after all existing rows, so calling this method more than once
		// concatenates the item lists.
		this.dataSource.addAll(new ArrayList<ConceptoFormateadoPdfDTO>(dataSource));
		return this;
	}
	
	/**
	 * Simpler row builder for document line items. It uses no currency lookup, no configuration
	 * flags and no component rows. Amounts always get a "$ " prefix and the maximum-decimals money
	 * format, and a non-zero quantity is printed with BigDecimal.toString, unformatted.
	 */
	public JasperReportBuilder addDataSourceDocPartidas(List<? extends IDocPartida> partidas) {
		List<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<>();
		ConceptoFormateadoPdfDTO formateado;
		String tamanioLetra = "1";
		for (IDocPartida partida : partidas) {
			formateado = new ConceptoFormateadoPdfDTO();
			formateado.setDescripcion("<font size='" + tamanioLetra + "'>" + partida.getDescripcion() + "</font>");
			if(partida.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			}else {
				formateado.setCantidadFormato("<font size='" + tamanioLetra + "'>" + partida.getCantidad().toString() +  "</font>");
			}
			if (partida.getValorUnitario() != null) {
				String valorUnitario = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getValorUnitario());
				formateado.setValorUnitarioFormato("<font size='" + tamanioLetra + "'>" + "$ "+ valorUnitario +  "</font>");
			}
			if(partida.getImporte() != null) {
				String importe = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getImporte());
				formateado.setImporteFormato("<font size='" + tamanioLetra + "'>" + "$ "+ importe +  "</font>");
			}
			// As with sale items, the unit key and description are only set when the unit has a
			// non-empty name.
			if (partida.getUnidadTO() != null && !partida.getUnidadTO().getunidad().isEmpty()) {
				formateado.setUnidad("<font size='" + tamanioLetra + "'>" + "(" + partida.getUnidadTO().getCodigo() + ") " + partida.getUnidadTO().getunidad() +  "</font>");
				formateado.setClaveUnidad("<font size='" + tamanioLetra + "'>" + partida.getUnidadTO().getCodigo() +"</font>");
				formateado.setDescUnidad("<font size='" + tamanioLetra + "'>" + partida.getUnidadTO().getunidad() + "</font>");
			} else {
				formateado.setUnidad("");
			}
			dataSource.add(formateado);
		}
		this.dataSource.addAll(new ArrayList<ConceptoFormateadoPdfDTO>(dataSource));
		return this;
	}
	
	/**
	 * Appends rows that the caller has already formatted, unchanged and after any existing rows.
	 */
	public JasperReportBuilder addDataSourceRaw(List<ConceptoFormateadoPdfDTO> dataSource) {
		this.dataSource.addAll(new ArrayList<ConceptoFormateadoPdfDTO>(dataSource));
		return this;
	}
	
	/**
	 * Accepts rows of any type through a raw list. The objects' properties must match the field
	 * names the template reads, since no formatting or type check is applied here.
	 */
	public JasperReportBuilder addDataSource(List<?> dataSource) {
		this.dataSource.addAll(new ArrayList(dataSource));
		return this;
	}

}
