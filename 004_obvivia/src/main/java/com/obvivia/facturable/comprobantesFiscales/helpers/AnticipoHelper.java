/*
 * Builds an advance-payment (ANTICIPO_33) receipt in memory, ready to be processed. The header
 * takes the branch, folio, client, regime, CFDI use, currency, exchange rate and the one payment
 * method given, and is marked as paid, pending and contado. It holds a single unprocessed line of
 * quantity one, priced at the given amount, carrying one IVA transfer tax created from a rate of
 * 16 and that amount.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.Collections;

public class AnticipoHelper {
	
	public ComprobanteCapturaVO armaComprobanteCaptura(SucursalTO sucursal, int folioId, ClienteBase cliente, 
			RegimenFiscalTO regimen, UsoCfdTO uso, Moneda moneda, BigDecimal tc, String usuario, MetodoDePagoTO mpago,
			BigDecimal monto, DBSessionTO session) {
		ComprobanteCapturaVO anti = new ComprobanteCapturaVO(sucursal);
		anti.setTipoComprobante(TiposComprobante.ANTICIPO_33);
		anti.setIdDocumento(0);
		anti.setIdFolio(folioId);
		anti.setIdCliente(cliente.getIdCliente());
		anti.setIdRegimen(regimen.getIdRegimen());
		anti.setCodigoUso(uso.getUsoCFDI());
		anti.setMoneda(moneda.toMonedaTO());
		anti.setTipoCambio(tc);
		anti.setMetodosDePago(Collections.singletonList(mpago));
		FormaDePagoBLImp bl = new FormaDePagoBLImp();
		// The payment form is looked up by the fixed key "PUE" through the session, so a database
		// session is needed; a null lookup result would throw NullPointerException here.
		anti.setIdFormaDePago(bl.getFormaDePagoByClave("PUE", session).getIdFormaDePago());
		anti.setTipoPago(TipoPago.CONTADO.getString());
		anti.setIdUsuario(session.getIdUsuario());
		anti.setDescripcion("Anticipo del cliente " + cliente.getRazonSocial());
		anti.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		anti.setPagada(true);
		anti.setIdUsuario(session.getIdUsuario());
		anti.setUsuario(usuario);
		anti.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		UnidadTO unidad = new UnidadTO();
		unidad.setCodigo("ACT"); unidad.setunidad("ACTIVIDAD");
		// The line uses a generic product with id 0 and a fixed product/service key, priced in the
		// receipt's own currency so that the line and header currencies match.
		ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(0);
		producto.setClaveProdServ("84111506");
		producto.setMoneda(anti.getMoneda());
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder().setProducto(producto.build(null))
				.setCantidad(BigDecimal.ONE)
				.setDescripcion("Anticipo del bien o servicio");
		ConceptoCapturaVO concepto = builder.build();
		// The tax goes into the concept's map under its own id, so a second tax with the same id
		// would replace this one.
		ImpuestoConceptoDTO imp = ImpuestoConceptoDTO.create(TipoImpuesto.TRASLADO, 
				TipoImpuestoSAT.IVA, BigDecimal.valueOf(16), monto, session);
		concepto.getImpuestos().put(imp.getIdImpuesto(), imp);
		// Unit and price are set on the built concept, after build(), not through the builder.
		concepto.setUnidad(unidad);
		concepto.setPrecio(monto);
		anti.addPartidaSinProcesar(concepto);
		return anti;
	}
}
