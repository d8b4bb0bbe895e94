/*
 * Builds and loads a payroll complement together with four child lists: concepts, incapacidades,
 * overtime hours and other payments. getById reads the complement row, then fills each list by
 * filtering the matching child BL on the complement's id. insert writes the complement first and
 * uses the id it gets back as the parent key for every child list. Child BLs are created fresh per
 * call, while the DAO and GeneralUtils are held in fields. Update goes straight to the DAO, and
 * delete is refused without reaching it.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.CfdNominaComplementoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.nomina.blImp.CfdOtroPagoBLImp;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdNominaComplementoBLImp implements GenericBL<CfdNominaComplementoTO> {

	private final static Logger logger = LoggerFactory.getLogger(CfdNominaComplementoBLImp.class);

	private CfdNominaComplementoDAOImp dao;
	private GeneralUtils generalUtils;

	public CfdNominaComplementoBLImp() {
		dao = new CfdNominaComplementoDAOImp();
		generalUtils = new GeneralUtils();
	}

	@Override
	public CfdNominaComplementoTO getById(Integer id, DBSessionTO session) {

		CfdNominaComplementoTO complemento = null;

		CfdHorasExtraBLImp horasExtraBL = new CfdHorasExtraBLImp();
		CfdIncapacidadBLImp incapacidadBL = new CfdIncapacidadBLImp();
		CfdConceptoBLImp conceptoBL = new CfdConceptoBLImp();
		CfdOtroPagoBLImp cfdOtroPagoBl = new CfdOtroPagoBLImp();

		ArrayList<CfdHorasExtraTO> horasExtra = new ArrayList<>();
		ArrayList<CfdIncapacidadTO> incapacidades = new ArrayList<>();
		ArrayList<CfdConceptoNominaTO> conceptos = new ArrayList<>();
		ArrayList<CfdOtroPagoTO> otrosPagos = new ArrayList<CfdOtroPagoTO>();

		// Children are only loaded when a row is found; null is returned unchanged.
		complemento = dao.getById(id, session);

		if (complemento != null) {

			CfdHorasExtraTO filtroHoras = new CfdHorasExtraTO();
			CfdIncapacidadTO filtroIncapacidad = new CfdIncapacidadTO();
			CfdConceptoNominaTO filtroConcepto = new CfdConceptoNominaTO();
			CfdOtroPagoTO filtroOtroPago = new CfdOtroPagoTO();

			// The filters key on the id read from the loaded row, not on the id argument; other
			// payments set the same key through a differently named setter.
			filtroHoras.setIdComplemento(complemento.getIdComplemento());
			filtroIncapacidad.setIdComplemento(complemento.getIdComplemento());
			filtroConcepto.setIdComplemento(complemento.getIdComplemento());
			filtroOtroPago.setIdCfdComplemento(complemento.getIdComplemento());

			// The first three of these calls return null when their DAO throws
			// NotSupportedOperation, so the complement may carry null lists.
			horasExtra = horasExtraBL.getByEntity(filtroHoras, session);
			incapacidades = incapacidadBL.getByEntity(filtroIncapacidad, session);
			conceptos = conceptoBL.getByEntity(filtroConcepto, session);
			otrosPagos = cfdOtroPagoBl.getByEntity(filtroOtroPago, session);

			complemento.setHorasExtra(horasExtra);
			complemento.setIncapacidades(incapacidades);
			complemento.setConceptos(conceptos);
			complemento.setOtrosPagos(otrosPagos);
		}

		return complemento;
	}

	@Override
	public ArrayList<CfdNominaComplementoTO> getByEntity(CfdNominaComplementoTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(CfdNominaComplementoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CfdConceptoBLImp conceptoBL = new CfdConceptoBLImp();
		CfdIncapacidadBLImp incapacidadBL = new CfdIncapacidadBLImp();
		CfdHorasExtraBLImp horasExtraBL = new CfdHorasExtraBLImp();
		CfdOtroPagoBLImp otroPagoBl = new CfdOtroPagoBLImp();

		Integer idComplemento = null;

		try {

			// The complement row must be inserted before its children, because the id it returns
			// in valor becomes their parent key.
			resultado = dao.insert(entity, session);

			// Any result of 0 or below is turned into an exception so that the catch block reports
			// it.
			if (resultado.getResultado() <= 0) {
				throw new Exception(resultado.getMensaje());
			}

			idComplemento = resultado.getValor();

			// When valor is null or not positive, no children are inserted, but the DAO's result
			// is still returned.
			if (idComplemento != null && idComplemento > 0) {

				if (!generalUtils.listIsEmpty(entity.getConceptos())) {
					// The concept, incapacidad and overtime list inserts throw on their first
					// failed element. That skips the lists after it, in the order concepts,
					// incapacidades, hours, other payments, and jumps to the catch.
					conceptoBL.insert(idComplemento, entity.getConceptos(), session);
				}
				if (!generalUtils.listIsEmpty(entity.getIncapacidades())) {
					incapacidadBL.insert(idComplemento, entity.getIncapacidades(), session);
				}
				if (!generalUtils.listIsEmpty(entity.getHorasExtra())) {
					horasExtraBL.insert(idComplemento, entity.getHorasExtra(), session);
				}

				if (!generalUtils.listIsEmpty(entity.getOtrosPagos())) {
					otroPagoBl.insert(idComplemento, entity.getOtrosPagos(), session);
				}
			}

			resultado.setValor(idComplemento);

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(CfdNominaComplementoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CfdNominaComplementoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
		return resultado;
	}
}
