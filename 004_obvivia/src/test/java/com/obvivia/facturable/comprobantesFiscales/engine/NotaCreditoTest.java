package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A credit note (CFDI 4.0 of type E) for a stamped invoice: stored by the invoicing BL with the
 * compensation of the invoice's balance, related to the invoice's UUID, sealed and stamped.
 */
class NotaCreditoTest {

	private static final String UUID_FACTURA = "5FB2822E-396D-4725-8521-CDC4BDD20CCF";

	@TempDir
	Path folder;

	@Test
	void notaDeCreditoDeUnaFactura() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_nc_test");
		BaseDatosCfd.sellado(session, folder);
		// Seeds the invoice being credited: document 1, series A folio 15, total 116, stamped with
		// UUID_FACTURA at status 1. Also seeds the report for comprobante 82 and customer 5.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblComprobante (IdComprobante, Comprobante) VALUES (82, 'Nota de crédito')",
				"INSERT INTO tblReporte (IdReporte, IdComprobante, Reporte, Activo) VALUES (1, 82, 'notaCredito.jasper', 1)",
				"INSERT INTO tblEmpresaReporte (IdEmpresa, IdComprobante, IdReporte, idRegimen, Activo) VALUES (1, 82, 1, 0, 1)",
				"INSERT INTO tblimpuesto (IdImpuesto, descripcion, impuesto, tasa) VALUES (1, 'IVA 16%', 'IVA', 16)",
				"INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial) VALUES (5, 1, 'XAXX010101000', 'PUBLICO EN GENERAL')",
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdComprobante, serie, folio, total, estatus, TipoReceptor) VALUES (1, 1, 81, 'A', '15', 116, 2, 1)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, IdTipoComprobante, serie, folio, total, terminada) VALUES (1, 1, 1, 81, 'A', '15', 116, 1)",
				"INSERT INTO tblTimbrado (idCfd, uuid, idEstatusTimbre) VALUES (1, '" + UUID_FACTURA + "', 1)");

		CfdTO nota = FacturaCfdi40Test.factura();
		// Zero ids make guardarComprobante store a new document instead of reusing the ids of
		// factura().
		nota.setIdComprobante(0);
		nota.setIdDocumento(0);
		nota.setSerie("NC");
		nota.setFolio("1");
		nota.setIdTipoComprobante(TiposComprobante.NOTA_CREDITO_40.getTipo());
		nota.setIdSucursal(1);
		nota.setIdCliente(5);
		nota.setTipoReceptor(1);
		nota.setIdRegimen(1);
		// Points the IVA at the seeded tblimpuesto row 1.
		nota.getConceptos().get(0).getImpuestos().get(0).setIdImpuesto(1);
		nota.setEstatusDocumento(EstatusDocumento.INCOMPLETA);
		nota.getInfoExtra().put(InfoExtraDocumento.PAGADA, "false");
		nota.setTipoDeComprobanteSAT("E");
		nota.getInfoExtra().put(InfoExtraDocumento.CFDIS_RELACIONADOS, UUID_FACTURA);
		nota.getInfoExtra().put(InfoExtraDocumento.TIPO_RELACION, "01");
		CompensacionVO compensacion = new CompensacionVO();
		compensacion.setIdDocumento(1);
		// 116.00 is the invoice's whole balance, so applying it leaves 116 - 116 = 0 and the
		// invoice paid.
		compensacion.setImporte(new BigDecimal("116.00"));
		compensacion.setTipoRelacion("01");
		List<CompensacionVO> compensaciones = new ArrayList<>();
		compensaciones.add(compensacion);
		nota.setCompensaciones(compensaciones);
		ComprobanteFiscalCFDI40 impl = new ComprobanteFiscalCFDI40();
		// Totals are set before saving, so the stored note and the cadena both carry 116.00.
		impl.setTotales(nota, 2);

		Cfdi33BLImp bl = new Cfdi33BLImp();
		// guardarComprobante returns the new id, and generation and processing below are keyed on
		// it.
		nota.setIdComprobante(bl.guardarComprobante(nota, null, session).getValor());
		assertTrue(nota.getIdComprobante() > 0);
		Resultado resultado = BaseDatosCfd.conPac(() -> impl.generarComprobante(impl.generaComprobanteData(nota, null, session), session));

		assertTrue(resultado.isResultado());
		String cadena = resultado.getCadenaOriginalCfdi();
		assertTrue(cadena.startsWith("||4.0|NC|1|"), cadena);
		// Type E, with relation 01 to the invoice's UUID, placed after the postal code of issue.
		assertTrue(cadena.contains("|116.00|E|01|PUE|64000|01|" + UUID_FACTURA + "|EKU9003173C9|"), cadena);

		// the compensation counts only once the stamped note is stored: then it settles the invoice
		DocumentoBLImp documentos = new DocumentoBLImp();
		assertEquals(0, new BigDecimal("116").compareTo(documentos.getSaldoPendiente(1, session)));
		ComprobanteCapturaVO captura = new ComprobanteCapturaVO(new SucursalTO());
		captura.setIdCliente(5);
		// Stores the stamped result; the seal read back next must be the stamped one.
		bl.procesaComprobanteTimbrado(captura, resultado, nota, session);
		assertEquals(resultado.getComprobante40().getSello(), new CfdDAOImp().getComprobanteById(nota.getIdComprobante(), session).getsello());
		assertEquals(0, BigDecimal.ZERO.compareTo(documentos.getSaldoPendiente(1, session)));
		assertEquals(EstatusDocumento.PAGADA, documentos.getEstatus(1, session));
	}
}
