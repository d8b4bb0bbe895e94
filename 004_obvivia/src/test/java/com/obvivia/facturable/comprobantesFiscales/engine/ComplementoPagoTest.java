package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40Pago;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The related document of the Pagos 2.0 complement for a partial payment to an invoice paid in
 * installments (PPD): its UUID, installment number, balances and the VAT of the paid part.
 */
class ComplementoPagoTest {

	private static final String UUID_FACTURA = "5FB2822E-396D-4725-8521-CDC4BDD20CCF";

	@Test
	void pagoParcialDeFacturaPPD() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_pago_test", "/db/accounting-company.sql");
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblMoneda (IdMoneda, moneda, decimales) VALUES (1, 'MXN', 2)",
				"INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial) VALUES (5, 1, 'XAXX010101000', 'PUBLICO EN GENERAL')",
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa, idTipoImpuestoSAT, idTipoFactor, tasaSAT) VALUES (1, 1, 2, 'IVA 16%', 'IVA', 16, 2, 1, 0.16)",
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, IdComprobante, serie, folio, total, estatus, TipoReceptor) VALUES (1, 1, 5, 81, 'A', '15', 116, 2, 1)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, IdCliente, IdTipoComprobante, serie, folio, fecha, subtotal, total, totalImpuestosTrasladados, IdMoneda, formaDePago, metodoDePago, terminada) "
						+ "VALUES (1, 1, 1, 5, 81, 'A', '15', '2026-11-01 10:00:00', 100, 116, 16, 1, 'PPD', '99', 1)",
				"INSERT INTO tblCfdConcepto (IdCfd, Tipo, cantidad, descripcion, valorUnitario, importe, importeNeto, claveProdServ, claveUnidad, objeto_impuestos) VALUES (1, 1, 1, 'Venta', 100, 100, 100, '01010101', 'H87', '02')",
				"INSERT INTO tblCfdImpuesto (IdCfdConcepto, IdImpuesto, Tasa, Importe, base) VALUES (1, 1, 16, 16, 100)",
				"INSERT INTO tblTimbrado (idCfd, uuid, idEstatusTimbre) VALUES (1, '" + UUID_FACTURA + "', 1)",
				"INSERT INTO tblPago (IdPago, IdDocumento, Fecha, Importe, activo) VALUES (1, 1, '2026-12-01 09:00:00', 58, 1)");
		PagoTO pago = new PagoTO();
		pago.setIdPago(1);
		pago.setIdDocumento(1);
		pago.setTipoCambio(BigDecimal.ONE);
		pago.setIdMonedaPago(1);
		pago.setImporteComprobanteAntesPago(new BigDecimal("116"));
		pago.setImporteRecibidoCuentaBancaria(new BigDecimal("58"));
		PagoVO pagoVO = new PagoVO();
		pagoVO.setPago(pago);

		ComprobanteFiscalCFDI40Pago impl = new ComprobanteFiscalCFDI40Pago();
		MonedaTO pesos = new MonedaBLImp().getMonedaById(1, session);
		List<?> relacionados = impl.getDocumentosRelacionadosComprobante(pesos, pagoVO, false, session);

		assertEquals(1, relacionados.size());
		DoctoRelacionadoRecepcionPago20ComplementoVO docto = (DoctoRelacionadoRecepcionPago20ComplementoVO) relacionados.get(0);
		assertEquals(UUID_FACTURA, docto.getIdDocumento());
		assertEquals("1", docto.getNumParcialidad());
		assertEquals(new BigDecimal("116.00"), docto.getImpSaldoAnt());
		assertEquals(new BigDecimal("58.00"), docto.getImpPagado());
		assertEquals(new BigDecimal("58.00"), docto.getImpSaldoInsoluto());
		// half of the invoice is paid: half of its VAT, on half of its base
		assertEquals(1, docto.getTraslados().size());
		assertEquals(0, new BigDecimal("50").compareTo(docto.getTraslados().get(0).getBase()));
		assertEquals(0, new BigDecimal("8").compareTo(docto.getTraslados().get(0).getImporte()));
	}
}
