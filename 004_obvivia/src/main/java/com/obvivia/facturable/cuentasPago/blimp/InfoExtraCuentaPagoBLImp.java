/*
 * Business layer for the extra details attached to a payment account, passing reads and writes to
 * a data-access object created on each call. The insertar path copies the extra fields out of an
 * account view object. It then updates when that object already carries an extra-info id, and
 * otherwise inserts only if the account type has the fields it needs.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.cuentasPago.bl.InfoExtraCuentaPagoBL;
import com.obvivia.facturable.cuentasPago.daoimp.InfoExtraCuentaPagoDAOImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.InfoExtraCuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class InfoExtraCuentaPagoBLImp implements InfoExtraCuentaPagoBL {

	@Override
	public InfoExtraCuentaPagoTO getById(Integer id, DBSessionTO session) {
		InfoExtraCuentaPagoDAOImp dao = new InfoExtraCuentaPagoDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<InfoExtraCuentaPagoTO> getByEntity(InfoExtraCuentaPagoTO entity, DBSessionTO session) {
		return null;
	}

	@Override
	public ResultadoWS insert(InfoExtraCuentaPagoTO entity, DBSessionTO session) {
		InfoExtraCuentaPagoDAOImp dao = new InfoExtraCuentaPagoDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	@Deprecated
	public ResultadoWS insertar(CuentaPagoVO cuentaPago, DBSessionTO session) {
		// Both branches below overwrite this preset result, so the value returned comes from
		// update or from the type-aware insert.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		InfoExtraCuentaPagoTO infoExtra = getInfoExtraCuentaPago(cuentaPago);
		// A null or non-positive id, for example 0, means no extra row exists yet, so the
		// type-aware insert is used.
		if(cuentaPago.getIdInfoExtraCuentaPago() != null && cuentaPago.getIdInfoExtraCuentaPago() > 0) {
			resultado = update(infoExtra, session);
		} else {
			resultado = insert(infoExtra,cuentaPago.getTipo(), session);
		}
		return resultado;
	}

	/**
	 * Inserts only when the account type has at least one meaningful field. Financing needs an
	 * opening date or a non-empty contract number, petty cash needs a cash limit or a non-empty
	 * responsible person, and general cash needs a non-empty responsible person. Any other type,
	 * or an entity lacking those fields, skips the database and returns the success result built
	 * here.
	 */
	public ResultadoWS insert(InfoExtraCuentaPagoTO entity, TipoCuentaPago tipoCuentaPago, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Los valores se insertaron correctamente");
		InfoExtraCuentaPagoDAOImp dao = new InfoExtraCuentaPagoDAOImp();
		if (TipoCuentaPago.FINANCIAMIENTO == tipoCuentaPago) {
			if (entity.getFechaApertura() != null
					|| (entity.getNumContrato() != null && !entity.getNumContrato().isEmpty())) {
				return dao.insert(entity, session);				
			}
		} else if (TipoCuentaPago.CAJA_CHICA == tipoCuentaPago) {
			if (entity.getLimiteEfectivo() != null
					|| (entity.getResponsable() != null && !entity.getResponsable().isEmpty())) {
				return dao.insert(entity, session);
			}
		} else if (TipoCuentaPago.CAJA_GENERAL == tipoCuentaPago) {
			if (entity.getResponsable() != null && !entity.getResponsable().isEmpty()) {
				return dao.insert(entity, session);
			}
		}
		return resultado;
	}

	@Deprecated
	private InfoExtraCuentaPagoTO getInfoExtraCuentaPago(CuentaPagoVO cuenta) {
		// Builds a new transfer object from the view, copying both ids and the four extra fields
		// as they are, without checks.
		InfoExtraCuentaPagoTO infoExtra = new InfoExtraCuentaPagoTO();
		infoExtra.setIdInfoExtraCuentaPago(cuenta.getIdInfoExtraCuentaPago());
		infoExtra.setIdCuentaPago(cuenta.getIdCuenta());
		infoExtra.setFechaApertura(cuenta.getFechaApertura());
		infoExtra.setNumContrato(cuenta.getNumContrato());
		infoExtra.setLimiteEfectivo(cuenta.getLimiteEfectivo());
		infoExtra.setResponsable(cuenta.getResponsable());
		return infoExtra;
	}

	@Override
	public ResultadoWS update(InfoExtraCuentaPagoTO entity, DBSessionTO session) {
		InfoExtraCuentaPagoDAOImp dao = new InfoExtraCuentaPagoDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(InfoExtraCuentaPagoTO entity, DBSessionTO session) {
		return null;
	}
 
	
}
