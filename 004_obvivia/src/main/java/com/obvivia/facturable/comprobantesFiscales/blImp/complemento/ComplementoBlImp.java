/*
 * Business logic for complement configuration rows, which hold parameter/value pairs keyed by
 * complement id. It reads the active configurations of a complement, saves a submitted list as an
 * upsert per parameter, and builds the donataria value objects from those rows. All calls share
 * the single DAO held in a field.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.ComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.ConfiguracionComplementoDaoImpl;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplementoBlImp implements ComplementoBl {

	private final GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Shared by every method of the instance. Each call passes its own session.
	 */
	private final ConfiguracionComplementoDaoImpl dao = new ConfiguracionComplementoDaoImpl();
	private static final Logger log = LoggerFactory.getLogger(ComplementoBlImp.class);

	/**
	 * The filter sets only the active flag and the complement id. It sets no company id, so any
	 * scoping by company is left to the DAO and the session.
	 */
	@Override
	public List<ConfiguracionComplementoTO> getConfiguracionesByEmpresa(Complemento complemento, DBSessionTO session) {
		ConfiguracionComplementoTO configuracion = new ConfiguracionComplementoTO();
		configuracion.setActivo(true);
		configuracion.setIdComplemento(complemento.getId());
		return dao.getByEntity(configuracion, session);
	}

	/**
	 * The returned resultado is always 1. Only DONATARIA gets a message: the info message, which
	 * is replaced by the error message if any item failed. A null or empty list returns at once
	 * with that result.
	 */
	@Override
	public ResultadoWS configurarByEmpresa(Complemento complemento, List<ConfiguracionComplementoTO> configuraciones,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		if (Complemento.DONATARIA == complemento) {
			resultado.setMensaje(Bundle.get(DaosBundle.INFO_COMPLEMENTO_DONATARIA_CONFIGURAR));
		}
		log.debug("Complemento: " + complemento.getNombre());
		ResultadoWS resultadoInsertUpdate = null;
		boolean error = false;
		if (configuraciones == null || configuraciones.isEmpty() || generalUtils.listIsEmpty(configuraciones)) {
			return resultado;
		}
		for (ConfiguracionComplementoTO c : configuraciones) {
			// A row with a nonzero id is updated directly by id, with no lookup.
			if (null != c.getIdConfiguracionComplemento() && 0 != c.getIdConfiguracionComplemento()) {
				//movimiento de actualización
				resultadoInsertUpdate = dao.update(c, session);
			} else {
				// A new row is matched against active rows with the same complement, company and
				// parameter. Exactly one match becomes upd. More than one match flags an error and
				// leaves upd null, so an active item is then inserted as a further row.
				ArrayList<ConfiguracionComplementoTO> complementoTO = null;
				ConfiguracionComplementoTO filtro = new ConfiguracionComplementoTO();
				filtro.setIdComplemento(complemento.getId());
				filtro.setIdEmpresa(session.getIdEmpresa());
				filtro.setParametro(c.getParametro());
				filtro.setActivo(true);
				complementoTO = dao.getByEntity(filtro, session);
				ConfiguracionComplementoTO upd = null;
				if (complementoTO != null && !complementoTO.isEmpty()) {
					if ((1) == complementoTO.size()) {
						upd = complementoTO.get(0);
					} else {
						error = true;
						log.warn("No deberían haber varios complementos: " + c.toString());
					}
				}
				//Insert o Update dependiendo de si hay o no una configuración previa
				if (c.getActivo()) {
					if (upd != null) {
						//Ya hay una configuración activa
						upd.setValor(c.getValor());
						resultadoInsertUpdate = dao.update(upd, session);
					} else {
						//No hay una configuración previa
						resultadoInsertUpdate = dao.insert(c, session);
					}
				} else {
					//Se trata de desactivar una configuración
					if (upd != null) {
						upd.setValor(c.getValor());
						upd.setActivo(c.getActivo());
						resultadoInsertUpdate = dao.update(upd, session);
					}
				}
			}
			// A resultado of 0 counts as a failure: it is logged and flagged, and the loop goes on
			// with the remaining items.
			if (resultadoInsertUpdate != null && 0 == resultadoInsertUpdate.getResultado()) {
				log.warn(resultadoInsertUpdate.getMensaje() + " - " + c.toString());
				error = true;
			}
		}

		if (error && Complemento.DONATARIA == complemento) {
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_COMPLEMENTO_DONATARIA_CONFIGURAR));
		}

		return resultado;
	}

	/**
	 * Wraps the active DONATARIA configurations together with the given regime id and the
	 * complement id.
	 */
	@Override
	public ComplementoVO getDonataria(Integer idRegimen, DBSessionTO session) {
		List<ConfiguracionComplementoTO> configuraciones = getConfiguracionesByEmpresa(Complemento.DONATARIA, session);
		ComplementoVO donataria = new ComplementoVO();
		donataria.setIdRegimen(idRegimen);
		donataria.setIdComplemento(Complemento.DONATARIA.getId());
		donataria.setConfiguraciones(configuraciones);
		return donataria;
	}

	/**
	 * Each field is taken from the first row whose parametro matches. A missing parameter yields
	 * the valor of a new, empty TO. fechaAutorizacion goes through LocalDate.parse, which accepts
	 * only ISO-8601 dates and throws on any other text.
	 */
	public DonatariaComplementoVO getDonatariaComplementoVO(DBSessionTO session) {
		List<ConfiguracionComplementoTO> configuraciones = getConfiguracionesByEmpresa(Complemento.DONATARIA, session);
		DonatariaComplementoVO vo = new DonatariaComplementoVO();
		vo.setVersion(configuraciones.stream()
				.filter(x -> x.getParametro().equals("version")).findFirst()
				.orElse(new ConfiguracionComplementoTO()).getValor());
		vo.setFechaAutorizacion(LocalDate
				.parse(configuraciones.stream()
						.filter(x -> x.getParametro().equals("fechaAutorizacion"))
						.findFirst().orElse(new ConfiguracionComplementoTO()).getValor()));
		vo.setNoAutorizacion(configuraciones.stream()
				.filter(x -> x.getParametro()
						.equals("noAutorizacion"))
				.findFirst().orElse(new ConfiguracionComplementoTO()).getValor());
		vo.setLeyenda(configuraciones.stream()
				.filter(x -> x.getParametro().equals("leyenda"))
				.findFirst().orElse(new ConfiguracionComplementoTO()).getValor());
		return vo;
	}
}
