/*
 * Thin query layer over the payroll DAO for payroll documents. It returns a document's period
 * text, document ids for a period and employer, and search results by filter or by policy id. The
 * filter search widens the requested voucher type into a list of types before querying. The three
 * policy lookups share one DAO method and differ only in which ids they pass.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.daoImp.nomina.NominaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class DocumentoNominaBLImp {

	private NominaDAOImp dao;

	public DocumentoNominaBLImp() {
		dao = new NominaDAOImp();
	}

	public String getPeriodoNomina(Integer idCfd, DBSessionTO session) {
		return dao.getPeriodoNomina(idCfd, session);
	}

	public ArrayList<ResultadoBusquedaNominaVO> getNominasByFiltro(FiltroBusquedaComprobanteVO filtro,
			DBSessionTO session) {

		// The type list starts with the filter's type. If that type is CFDI_40_NOMINA_12,
		// NOMINA_12 is appended, giving a two-element list so both are searched; any other type
		// yields a one-element list.
		ArrayList<Integer> tipos = new ArrayList<>();
		tipos.add(filtro.getIdTipoComprobante());

		if (TiposComprobante.CFDI_40_NOMINA_12.getTipo() == filtro
				.getIdTipoComprobante()) {
			tipos.add(TiposComprobante.NOMINA_12.getTipo());
		}

		return dao.getNominasByFiltro(filtro, tipos, session);
	}

	public ArrayList<ResultadoBusquedaNominaVO> getNominasByIdPoliza(Integer idPoliza, DBSessionTO session) {
		// Passes 0 as the egreso policy id. The egreso variant below passes 0 as the policy id,
		// and getNominasByIdPolizaCualquiera passes both ids as given.
		return dao.getNominasByIdPoliza(idPoliza, 0, session);
	}

	public ArrayList<ResultadoBusquedaNominaVO> getNominasByIdPolizaEgreso(Integer idPolizaEgreso,
			DBSessionTO session) {
		return dao.getNominasByIdPoliza(0, idPolizaEgreso, session);
	}

	public ArrayList<ResultadoBusquedaNominaVO> getNominasByIdPolizaCualquiera(Integer idPoliza, Integer idPolizaEgreso,
			DBSessionTO session) {
		return dao.getNominasByIdPoliza(idPoliza, idPolizaEgreso, session);
	}

	public ArrayList<Integer> getIdDocumentosByIdPeriodo(Integer idPeriodo, Integer idPatron, DBSessionTO session) {
		return dao.getIdDocumentosByIdPeriodo(idPeriodo, idPatron, session);
	}

}
