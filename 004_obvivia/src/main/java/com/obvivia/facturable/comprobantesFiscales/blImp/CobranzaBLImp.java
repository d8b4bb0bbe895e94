package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CobranzaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.List;

/**
 * Clase que contiene la lógica para obtener las facturas para la cobranza de acuerdo al filtro especificado.
 */
public class CobranzaBLImp {

	/**
	 * Pure delegation; the client, date range and payment form are passed unchanged to the DAO,
	 * which applies the filter.
	 */
	public List<CfdTO> getFacturasCobranzaByFecha(int idCliente, RangoFechasVO rango, FormaDePagoTO mpago, DBSessionTO session) {
		CobranzaDAOImp dao = new CobranzaDAOImp();
		return dao.getFacturasCobranzaByFecha(idCliente, rango, mpago, session);
	}



}
