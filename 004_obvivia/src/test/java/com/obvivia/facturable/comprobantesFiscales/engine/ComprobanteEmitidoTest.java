/*
 * Tests of the DAOs and BLs for issued comprobantes, their addendas and their predial numbers, all
 * on one database created once before the tests. Because the rows persist between tests, each test
 * writes under its own keys: document 10, cfd 20 and concept 70. The first test follows one
 * invoice from insert through sealing, stamp and termination. It checks the lookups by document,
 * folio and UUID, then which of them still find the invoice after each of the two cancellation
 * steps.
 */
package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.blImp.CfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConceptoPredialBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.addenda.CfdAddendaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An issued comprobante through its life in the company database: stored, sealed, stamped,
 * found by document, folio and UUID, then cancelled.
 */
class ComprobanteEmitidoTest {

	/**
	 * Created once in baseDeDatos and shared by every test, so rows one test writes stay visible
	 * to the others.
	 */
	private static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosCfd.empresa("obvivia_cfd_test");
	}

	/**
	 * An unsaved invoice in series A for the given document and folio: 100.00 + 16.00 = 116.00,
	 * currency id 1, version 4.0. No comprobante id is set; insert assigns it.
	 */
	private static CfdTO factura(int idDocumento, String folio) {
		CfdTO cfd = new CfdTO();
		cfd.setIdDocumento(idDocumento);
		cfd.setIdTipoComprobante(1);
		cfd.setSerie("A");
		cfd.setFolio(folio);
		cfd.setFecha(LocalDateTime.of(2026, 12, 1, 10, 0));
		cfd.setSubtotal(new BigDecimal("100.00"));
		cfd.settotalImpuestosTrasladados(new BigDecimal("16.00"));
		cfd.setTotal(new BigDecimal("116.00"));
		MonedaTO moneda = new MonedaTO();
		moneda.setidMoneda(1);
		cfd.setMoneda(moneda);
		cfd.setRfcEmisor("EKU9003173C9");
		cfd.setRfcReceptor("XAXX010101000");
		cfd.setversion("4.0");
		return cfd;
	}

	@Test
	void emitirTimbrarYCancelar() {
		CfdDAOImp dao = new CfdDAOImp();
		CfdTO cfd = factura(10, "15");
		// insert writes the generated id back onto the same TO, and every later call uses it.
		assertTrue(dao.insert(cfd, session).isSuccess());
		assertTrue(cfd.getIdComprobante() > 0);

		// Only the seal is read back below; the other sealing fields just have to be stored.
		cfd.setsello("SELLO");
		cfd.setnoCertificado("30001000000500003416");
		cfd.setcertificado("CERT");
		cfd.setcadenaOriginal("||4.0|A|15||");
		assertTrue(dao.updateDatosSelladoCfd(cfd, session).isSuccess());
		// The stamp row is tied to the cfd by its id with status 1; its UUID is the key of the BL
		// lookups below.
		CfdiTimbradoTO timbre = new CfdiTimbradoTO();
		timbre.setIdCfd(cfd.getIdComprobante());
		timbre.setUuid("5FB2822E-396D-4725-8521-CDC4BDD20CCF");
		timbre.setFechaTimbrado("2026-12-01T10:00:05");
		timbre.setNumeroCertificadoSAT("30001000000500003456");
		timbre.setSelloSAT("SELLOSAT");
		timbre.setIdStatusTimbre(1);
		assertTrue(dao.insertCfdiTimbrado(timbre, session).isSuccess());
		assertTrue(dao.setComprobanteTerminada(cfd.getIdComprobante(), session).isSuccess());

		// The read by document id brings back the seal, the total and the joined stamp.
		CfdTO leido = dao.getComprobanteByIdDocumento(10, session);
		assertEquals(cfd.getIdComprobante(), leido.getIdComprobante());
		assertEquals("SELLO", leido.getsello());
		// compareTo ignores scale, so the stored total matches whether it is read as 116 or
		// 116.00.
		assertEquals(0, new BigDecimal("116.00").compareTo(leido.getTotal()));
		assertEquals("5FB2822E-396D-4725-8521-CDC4BDD20CCF", leido.getTimbreFiscal().getUuid());
		assertEquals(cfd.getIdComprobante().intValue(), dao.getIdComprobanteByFolio("A", "15", session));
		// A folio in another series yields 0, not an exception.
		assertEquals(0, dao.getIdComprobanteByFolio("B", "15", session));
		assertEquals(10, dao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));

		CfdBLImp bl = new CfdBLImp();
		// Before any cancellation the status-checked UUID lookup finds the stamp.
		assertNotNull(bl.getCfdiTimbradoByUUIDValidaEstatus(timbre.getUuid(), session));

		CancelacionComprobanteVO cancelacion = new CancelacionComprobanteVO();
		cancelacion.setIdDocumento(10);
		cancelacion.setMotivoSAT("02");
		// Once the document is only in the cancellation process, the status-checked lookup already
		// returns null.
		assertTrue(dao.setComprobanteProcesoCancelacion(cancelacion, session).isSuccess());
		assertNull(bl.getCfdiTimbradoByUUIDValidaEstatus(timbre.getUuid(), session));
		// After the final cancellation the comprobante is no longer current.
		assertTrue(dao.setComprobanteCancelada(cancelacion, session).isSuccess());
		assertFalse(dao.isVigente(cfd.getIdComprobante(), session));
		// the stamp is still found by UUID (an import of it is a duplicate), only not as current
		assertNotNull(bl.getCfdiTimbradoByUUID(timbre.getUuid(), session));
	}

	/** The addenda stored for a comprobante is read back by the comprobante and the addenda. */
	@Test
	void addendaDelComprobante() {
		// The addenda is keyed by cfd id 20 and addenda id 3; insert reports success as resultado
		// 1.
		CfdAddendaDAOImp dao = new CfdAddendaDAOImp();
		CfdAddendaTO addenda = new CfdAddendaTO();
		addenda.setIdCfd(20);
		addenda.setIdAdenda(3);
		addenda.setAdenda("Pedido");
		addenda.setAddendaValores("20_3.xml");
		assertEquals(1, dao.insert(addenda, session).getResultado());

		// getById takes both keys; the values file name comes back as stored.
		CfdAddendaTO leida = dao.getById(20, 3, session);
		assertNotNull(leida);
		assertEquals("20_3.xml", leida.getAddendaValores());
	}

	/** The property-record (predial) numbers of a line are all removed with the line's id. */
	@Test
	void borraLosPredialesDeUnConcepto() {
		// Two predial numbers go on concept 70, and deleteAllByConcepto must remove both.
		ConceptoPredialBLImp bl = new ConceptoPredialBLImp();
		for (String numero : new String[] { "01-001-002", "01-001-003" }) {
			CfdPredialTO predial = new CfdPredialTO();
			predial.setidCfdConcepto(70);
			predial.setnumero(numero);
			assertTrue(bl.insert(predial, session).isSuccess());
		}
		assertTrue(bl.deleteAllByConcepto(70, session).isSuccess());
		// getByConcepto returns an empty list, not null, once the numbers are gone.
		assertTrue(bl.getByConcepto(70, session).isEmpty());
	}
}
