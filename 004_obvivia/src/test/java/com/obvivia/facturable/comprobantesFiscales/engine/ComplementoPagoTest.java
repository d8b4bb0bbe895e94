/*
 * Two tests, each on its own newly built company database. The first seeds a stamped PPD invoice
 * of 116 with one payment of 58 against it, a multiple payment and payment series P. It then runs
 * the CFDI 4.0 payment implementation and the payment BL in the order the application uses: build,
 * store, link, seal and stamp, store the seal, mark as generated. It checks the original strings,
 * the e-mail parameters and the rows read back. The second checks that the two multiple-payment
 * listings return only rows of the session's company, each listing its own kind of payment.
 */
package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33PagoMultipleBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.ParametrosEmailHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40Pago;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The payment receipt (CFDI 4.0 with the Pagos 2.0 complement) of a partial payment to an invoice
 * paid in installments (PPD), built from the captured payment, stored, sealed and stamped as the
 * payment BL does: the next folio of the payment series, the date of the PAC's time-zone service,
 * the related document with its UUID, installment number, balances and the VAT of the paid part,
 * and the stamped receipt stored with its multiple payment marked as generated.
 */
class ComplementoPagoTest {

	/**
	 * UUID of the seeded invoice. It is inserted into tblTimbrado and must come back unchanged in
	 * the related-document part of the receipt's original string, so both uses share this
	 * constant.
	 */
	private static final String UUID_FACTURA = "5FB2822E-396D-4725-8521-CDC4BDD20CCF";

	/**
	 * JUnit gives each test a fresh directory, which is handed to BaseDatosCfd.sellado.
	 */
	@TempDir
	Path folder;

	@Test
	void reciboDePagoParcialDeFacturaPPD() throws Exception {
		// The database name differs from those of the other tests, so the rows seeded here are
		// seen by no other test.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_pago_test", "/db/accounting-company.sql");
		BaseDatosCfd.sellado(session, folder);
		// Worked numbers: invoice subtotal 100 plus VAT 16 gives total 116; the payment of 58 is
		// exactly half of it. FolioControl holds 7 for series P, and the receipt is expected to
		// take folio 7. The branch's postal code 64000 decides the time zone of the date of issue.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblMoneda (IdMoneda, moneda, decimales) VALUES (1, 'MXN', 2), (2, 'XXX', 0)",
				"INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal) VALUES (5, 1, 'XAXX010101000', 'PUBLICO EN GENERAL', '64000')",
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa, idTipoImpuestoSAT, idTipoFactor, tasaSAT) VALUES (1, 1, 2, 'IVA 16%', 'IVA', 16, 2, 1, 0.16)",
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, IdComprobante, serie, folio, total, estatus, TipoReceptor) VALUES (1, 1, 5, 81, 'A', '15', 116, 2, 1)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, IdCliente, IdTipoComprobante, serie, folio, fecha, subtotal, total, totalImpuestosTrasladados, IdMoneda, formaDePago, metodoDePago, terminada) "
						+ "VALUES (1, 1, 1, 5, 81, 'A', '15', '2026-11-01 10:00:00', 100, 116, 16, 1, 'PPD', '99', 1)",
				"INSERT INTO tblCfdConcepto (IdCfd, Tipo, cantidad, descripcion, valorUnitario, importe, importeNeto, claveProdServ, claveUnidad, objeto_impuestos) VALUES (1, 1, 1, 'Venta', 100, 100, 100, '01010101', 'H87', '02')",
				"INSERT INTO tblCfdImpuesto (IdCfdConcepto, IdImpuesto, Tasa, Importe, base) VALUES (1, 1, 16, 16, 100)",
				"INSERT INTO tblTimbrado (idCfd, uuid, idEstatusTimbre) VALUES (1, '" + UUID_FACTURA + "', 1)",
				"INSERT INTO tblPago (IdPago, IdDocumento, Fecha, Importe, activo) VALUES (1, 1, '2026-12-01 09:00:00', 58, 1)",
				"INSERT INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT) VALUES (5, 'pago', 'P')",
				"INSERT INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES (68, 'Comprobante Pago Múltiple', 5)",
				"INSERT INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, Calle, numExterior, codigoPostal, idPais, idEstado, idMunicipio, activo) VALUES (1, 1, 'Matriz', 'Av. Constitución', '100', '64000', 1, 19, 1, 1)",
				"INSERT INTO tblRegimenFiscal (idRegimen, nombre, descripcion, personaMoral) VALUES (1, '601', 'General de Ley Personas Morales', 1)",
				"INSERT INTO tblPagosMultiples (idPagosMultiples, IdEmpresa, IdCliente, Fecha, Monto, idEstatusDocumentoPago, idMonedaPago, idSucursal) VALUES (1, 1, 5, '2026-12-01', 58, 1, 1, 1)",
				"INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (1, 1, 'P', 9, 1)",
				"INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'P', 7, 1)");
		// The payment of 58 against a balance of 116 before it, at exchange rate one in currency
		// 1. This gives the balances 116.00 before, 58.00 paid and 116 − 58 = 58.00 remaining in
		// the related document.
		PagoTO pago = new PagoTO();
		pago.setIdPago(1);
		pago.setIdDocumento(1);
		pago.setImporte(new BigDecimal("58"));
		pago.setTipoCambio(BigDecimal.ONE);
		pago.setIdMonedaPago(1);
		pago.setImporteComprobanteAntesPago(new BigDecimal("116"));
		pago.setImporteRecibidoCuentaBancaria(new BigDecimal("58"));
		PagoVO pagoVO = new PagoVO();
		pagoVO.setPago(pago);
		PagosMultiplesTO pagoMultiple = new PagosMultiplesTO();
		pagoMultiple.setIdPagosMultiples(1);
		pagoMultiple.setIdCliente(5);
		pagoMultiple.setIdSucursal(1);
		pagoMultiple.setIdRegimenFiscalEmisor(1);
		pagoMultiple.setIdMonedaPago(1);
		// The capture ties the seeded multiple payment 1, client 5 and branch 1 to its one
		// payment, with a total to pay equal to that payment's 58.
		PagoMultipleVO captura = new PagoMultipleVO();
		captura.setPagoMultiple(pagoMultiple);
		captura.setPagos(List.of(pagoVO));
		captura.setFechaPago(LocalDate.of(2026, 12, 1));
		captura.setClaveFormaDePagoDelPago("03");
		captura.setTotalAPagar(new BigDecimal("58"));
		captura.setTipoComprobante(TiposComprobante.CFDI_40_PAGO_20);
		captura.setRegimenCliente("616");

		// The calls below must stay in this order. The receipt is built, stored, linked to
		// multiple payment 1, sealed and stamped, its seal stored, then its multiple payment
		// marked generated. Each final assertion reads what one of these steps wrote.
		ComprobanteFiscalCFDI40Pago impl = new ComprobanteFiscalCFDI40Pago();
		Cfdi33PagoMultipleBLImp bl = new Cfdi33PagoMultipleBLImp();
		// Runs inside BaseDatosCfd.conPac because building the data takes the date of issue from
		// the PAC's time-zone service.
		DatosCfdVO datos = BaseDatosCfd.conPac(() -> impl.getDatosComprobantePagoMultiple(captura, true, session));
		// guardarComprobante returns the new comprobante id. It is set on the cfd here because
		// every later step and assertion finds the stored receipt through
		// datos.getCfd().getIdComprobante().
		datos.getCfd().setIdComprobante(bl.guardarComprobante(datos, captura, session).getValor());
		// Stores the new comprobante id on multiple payment 1; the last assertion expects it as
		// idCfdPago.
		new PagosMultiplesBLImp().updateIdCfdPago(1, datos.getCfd().getIdComprobante(), session);
		// generaComprobanteData turns the stored cfd and its complements into the data that
		// generarComprobante seals and stamps.
		Resultado resultado = BaseDatosCfd.conPac(() -> impl.generarComprobante(impl.generaComprobanteData(datos.getCfd(), datos.getComplementos(), session), session));
		// Writes the seal of the stamped result onto the stored comprobante; the seal comparison
		// below reads it back.
		new Cfdi33Helper().actualizarSello(resultado, datos.getCfd(), session);
		// Marks the multiple payment as generated, which the status assertion checks.
		bl.actualizarComprobanteGeneradoExitosamente(datos.getCfd(), session);

		// The result's message is the failure text, so a refusal by the PAC or the schema shows
		// its reason.
		assertTrue(resultado.isResultado(), resultado.getMensaje());
		// Fields of the original string are pipe-separated in schema order. The related-document
		// part expected below reads UUID, series A, folio 15, currency, 1, installment 1, then
		// balances 116.00, 58.00, 58.00, and the tax entry with base 50.00 (58 / 1.16) and amount
		// 8.00 (50.00 × 0.16).
		String cadena = resultado.getCadenaOriginalCfdi();
		// Version 4.0, then series P from tblFolio and folio 7 from FolioControl.
		assertTrue(cadena.startsWith("||4.0|P|7|"), cadena);
		// the date of issue is the local time of the branch's postal code (64000, central time)
		LocalDateTime fecha = LocalDateTime.parse(cadena.split("\\|")[5]);
		// Splitting "||4.0|P|7|…" on the pipe gives "", "", "4.0", "P", "7", then the date at
		// index 5. The two-minute window covers the time between building the receipt and this
		// check.
		assertTrue(Math.abs(Duration.between(LocalDateTime.now(ZoneId.of("America/Mexico_City")), fecha).toMinutes()) < 2, cadena);
		// half of the invoice is paid: half of its VAT, on half of its base
		assertTrue(cadena.contains("|" + UUID_FACTURA + "|A|15|MXN|1|1|116.00|58.00|58.00|02|50.00|002|Tasa|0.160000|8.00|"), cadena);
		// The stamp's original string starts with its version, so the receipt came back stamped.
		assertTrue(resultado.getCadenaOriginalTimbreFiscalDigital().startsWith("||1.1|"));
		// the e-mail of the receipt shows the amount paid, not the receipt's zero total
		List<String> email = new ParametrosEmailHelper().obtenParametros(resultado).stream().map(Tupla::getValor).toList();
		// Only the values of the tuples are kept, so the amount may appear under any parameter
		// name and in any position.
		assertTrue(email.contains("$58.00 MXN"), String.valueOf(email));
		// the stamped receipt is stored and its multiple payment marked as generated
		assertEquals(resultado.getComprobante40().getSello(), new CfdDAOImp().getComprobanteById(datos.getCfd().getIdComprobante(), session).getsello());
		// Read back fresh from the database, so the status and link come from the stored row.
		PagosMultiplesTO generado = new PagosMultiplesBLImp().getPagosMultiplesById(1, session);
		assertEquals(EstatusDocumentoPagoMultiple.GENERADO, generado.getEstatusDocumentoPago());
		assertEquals(datos.getCfd().getIdComprobante().intValue(), generado.getIdCfdPago());
	}

	@Test
	void busquedaDePagosMultiplesSoloDeLaEmpresa() throws Exception {
		// Only the database is needed here: no sealing setup and no PAC.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_pago_busqueda_test", "/db/accounting-company.sql");
		// Rows 1 and 3 have IdEmpresa 1, rows 2 and 4 IdEmpresa 2; tipoPagoMultiple is 1 for rows
		// 1 and 2 and 2 for rows 3 and 4.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblPagosMultiples (idPagosMultiples, IdEmpresa, IdCliente, Fecha, Monto, idEstatusDocumentoPago, tipoPagoMultiple) "
						+ "VALUES (1, 1, 5, '2026-12-01', 58, 1, 1), (2, 2, 9, '2026-12-01', 70, 1, 1), (3, 1, 7, '2026-12-01', 20, 1, 2), (4, 2, 8, '2026-12-01', 30, 1, 2)");
		FiltroPagoMultipleVO filtro = new FiltroPagoMultipleVO();
		filtro.setIdCliente(0);
		// with every client or supplier, only the payments of the session's company are listed
		List<BusquedaPagoMultipleVO> clientes = new PagosMultiplesBLImp().getPagosMultiples(filtro, session);
		// Of the two rows with tipoPagoMultiple 1, only row 1 of company 1 is listed for clients.
		assertEquals(1, clientes.size());
		assertEquals(1, clientes.get(0).getIdPagosMultiples());
		List<BusquedaPagoMultipleVO> proveedores = new PagosMultiplesBLImp().getPagosMultiplesProveedores(filtro, session);
		// Of the two rows with tipoPagoMultiple 2, only row 3 of company 1 is listed for
		// suppliers.
		assertEquals(1, proveedores.size());
		assertEquals(3, proveedores.get(0).getIdPagosMultiples());
	}
}
