package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.junit.jupiter.api.Test;

/**
 * Which comprobantes the invoicing BL cancels: a draft (never stamped) only changes its status; a
 * stamped invoice with a stamped payment receipt is refused; a stamped invoice is not a draft for
 * the draft cancellation.
 */
class CancelacionComprobanteTest {

	/**
	 * Every cancellation uses motive 02; only the document changes.
	 */
	private static CancelacionComprobanteVO cancelacion(int idDocumento) {
		CancelacionComprobanteVO cancelacion = new CancelacionComprobanteVO();
		cancelacion.setIdDocumento(idDocumento);
		cancelacion.setMotivoSAT("02");
		return cancelacion;
	}

	@Test
	void estadosQuePermitenCancelar() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_cancelacion_test");
		// Document 1 has no CFD or stamp. Document 2 is stamped, and its active payment points at
		// CFD 3, the stamped receipt of document 3.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, IdComprobante, serie, folio, total, estatus, TipoReceptor) VALUES "
						+ "(1, 1, 5, 81, 'A', '1', 116, 1, 1), (2, 1, 5, 81, 'A', '2', 116, 2, 1), (3, 1, 5, 90, 'P', '1', 0, 2, 1)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, IdTipoComprobante, serie, folio, total, terminada) VALUES (2, 2, 1, 81, 'A', '2', 116, 1), (3, 3, 1, 90, 'P', '1', 0, 1)",
				"INSERT INTO tblTimbrado (idCfd, uuid, idEstatusTimbre) VALUES (2, '5FB2822E-396D-4725-8521-CDC4BDD20CCF', 1), (3, '6AC3933F-407E-4836-9632-DED5CEE31DD0', 1)",
				"INSERT INTO tblPago (IdDocumento, Fecha, Importe, idCfdPago, activo) VALUES (2, '2026-12-01 09:00:00', 116, 3, 1)");
		Cfdi33BLImp bl = new Cfdi33BLImp();
		DocumentoBLImp documentos = new DocumentoBLImp();

		// Cancelling the unstamped document returns 1 and sets it to CANCELADA.
		assertEquals(1, bl.cancelaCfdi33(cancelacion(1), session).getResultado());
		assertEquals(EstatusDocumento.CANCELADA, documentos.getEstatus(1, session));

		ResultadoWS conPagos = bl.cancelaCfdi33(cancelacion(2), session);
		assertEquals(0, conPagos.getResultado());
		assertTrue(conPagos.getMensaje().contains("contiene pagos"), conPagos.getMensaje());
		// The stamped invoice is no draft, so this returns 0. The refused calls leave its status
		// at PENDIENTE.
		assertEquals(0, bl.actualizarBorradorCancelado(2, session).getResultado());
		assertEquals(EstatusDocumento.PENDIENTE, documentos.getEstatus(2, session));
	}
}
