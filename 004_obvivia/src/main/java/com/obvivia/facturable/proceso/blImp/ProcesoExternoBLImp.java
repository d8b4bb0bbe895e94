/*
 * Business layer for external process records, mostly passing calls straight to one
 * ProcesoExternoDAOImp created per instance. Besides plain CRUD and query pass-throughs, it builds
 * new records with defaults in insertarProcesoExterno. guardarProcesoExternoProgramado uses that
 * method to schedule a process with status PROGRAMADO from a session's user, client and company.
 * existeProcesoExternoProgramado checks whether a PROVEEDORES_LCI run is already scheduled at
 * today's configured time. Some query methods discard DAO exceptions and return null instead.
 */
package com.obvivia.facturable.proceso.blImp;

import com.obvivia.facturable.proceso.dao.ProcesoExternoDAO;
import com.obvivia.facturable.proceso.daoImp.ProcesoExternoDAOImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.proceso.vo.ProcesoExternoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesoExternoBLImp implements GenericAdminBL<ProcesoExternoTO> {

	private final static Logger log = LoggerFactory.getLogger(ProcesoExternoBLImp.class);

	/**
	 * Used by every method except existeProcesoExternoProgramado, which creates its own DAO.
	 */
	private final ProcesoExternoDAOImp dao;

	public ProcesoExternoBLImp() {
		dao = new ProcesoExternoDAOImp();
	}

	public List<ProcesoExternoTO> getSiguienteProcesoPendiente() {
		return dao.getSiguienteProcesoPendiente();
	}

	public List<ProcesoExternoTO> getSiguientesProcesosPendientesByTipo(TipoProcesoExterno tipo) {
		return dao.getSiguientesProcesoPendientesByTipo(tipo);
	}

	@Override
	public ProcesoExternoTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<ProcesoExternoTO> getByEntity(ProcesoExternoTO entity) {
		// Any exception from the DAO is discarded, so a null return can mean a failure as well as
		// no result.
		ArrayList<ProcesoExternoTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity);
		} catch (Exception e) {
		}
		return resultado;
	}

	public ArrayList<ProcesoExternoTO> getProcesosExpirados() {
		// As in getByEntity, a DAO exception leaves the result null.
		ArrayList<ProcesoExternoTO> resultado = null;
		try {
			resultado = dao.getProcesosExpirados();
		} catch (Exception e) {
		}
		return resultado;
	}

	public ArrayList<ProcesoExternoTO> getProcesosImportacion() {
		// As in getByEntity, a DAO exception leaves the result null.
		ArrayList<ProcesoExternoTO> resultado = null;
		try {
			resultado = dao.getProcesosImportacion();
		} catch (Exception e) {
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ProcesoExternoTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(ProcesoExternoTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(ProcesoExternoTO entity) {
		return dao.delete(entity);
	}

	public ArrayList<ProcesoExternoVO> getProcesosPorDia(ProcesoExternoVO filtro) {
		return dao.getProcesosByDia(filtro);
	}

	public ResultadoWS insertarProcesoExterno(
			TipoProcesoExterno tipoProcesoExterno,
			Integer idUsuario,
			String parametros,
			Integer idCliente,
			Integer idEmpresa,
			LocalDateTime fechaInicioProceso,
			EstatusProcesoExterno estatusProcesoExterno) {
		ProcesoExternoTO proceso = new ProcesoExternoTO();
		proceso.setIdTipoProceso(tipoProcesoExterno.getId());
		// A null status defaults to PENDIENTE, and a null start time leaves fechaInicioProceso
		// unset.
		if (estatusProcesoExterno != null) {
			proceso.setIdEstatusProceso(estatusProcesoExterno.getId());
		} else {
			proceso.setIdEstatusProceso(EstatusProcesoExterno.PENDIENTE.getId());
		}
		proceso.setIdUsuario(idUsuario);
		if (fechaInicioProceso != null) {
			proceso.setFechaInicioProceso(fechaInicioProceso);
		}

		// The creation time is always the current moment and cannot be set by the caller.
		proceso.setFechaCreacion(LocalDateTime.now());
		proceso.setParametros(parametros);
		proceso.setIdCliente(idCliente);
		proceso.setIdEmpresa(idEmpresa);
		return dao.insert(proceso);
	}

	public ArrayList<ProcesoExternoTO> getProcesoExternoByParametro(String parametro, TipoProcesoExterno tipoProcesoExterno, ArrayList<EstatusProcesoExterno> estatus) {
		// Builds a comma-separated list of ids. If the statuses had ids 2 and 5, cadena becomes
		// "2,5," and deleteCharAt trims the trailing comma to give "2,5". The list must not be
		// empty, because deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		StringBuilder cadena = new StringBuilder();
		for (EstatusProcesoExterno es : estatus)
			cadena.append(es.getId()).append(",");
		return dao.getProcesoExternoByParametro(parametro, tipoProcesoExterno, cadena.deleteCharAt(cadena.length() - 1).toString());
	}

	public ResultadoWS updateEstatusProcesoExterno(Integer idProcesoExterno, EstatusProcesoExterno estatus) {
		return dao.updateEstatusProcesoExterno(idProcesoExterno, estatus);
	}

	/**
	 * Este metodo guarda un proceso externo con estatus PROGRAMADO, basado en los
	 * parametros
	 * que le mandemos
	 * 
	 * @param tipoProcesoExterno
	 * @param parametros
	 * @param session
	 * @return Resultado
	 */
	public ResultadoWS guardarProcesoExternoProgramado(TipoProcesoExterno tipoProcesoExterno, String parametros, DBSessionTO session) {
		DateUtils dtUtil = new DateUtils();
		ResultadoWS resultado = null;

		// Guardamos el proceso externo programado
		if (tipoProcesoExterno != TipoProcesoExterno.GENERA_POLIZA_NOMINA && tipoProcesoExterno != TipoProcesoExterno.GENERA_POLIZA_NOMINA_LECTOR) {
			// For types other than the two payroll ones, the parametros argument is ignored and
			// the parameters come from TipoProcesoExterno.getParametroByTipoProcesoExterno. Both
			// branches take the start time from the type and use status PROGRAMADO.
			resultado = insertarProcesoExterno(
					tipoProcesoExterno,
					session.getIdUsuario(),
					TipoProcesoExterno.getParametroByTipoProcesoExterno(tipoProcesoExterno.getId()),
					session.getidCliente(),
					session.getIdEmpresa(),
					TipoProcesoExterno.getFechaInicioProcesoProcesoProgramado(tipoProcesoExterno.getId()),
					EstatusProcesoExterno.PROGRAMADO);
		} else {
			// Los de nomina usan los parametros recibidos
			resultado = insertarProcesoExterno(
					tipoProcesoExterno,
					session.getIdUsuario(),
					parametros,
					session.getidCliente(),
					session.getIdEmpresa(),
					TipoProcesoExterno.getFechaInicioProcesoProcesoProgramado(tipoProcesoExterno.getId()),
					EstatusProcesoExterno.PROGRAMADO);
		}
		// Appends the id that the insert returned in getValor, giving for example the saved
		// message followed by " ID: 42". resultado must be non-null here, since both branches
		// assign it.
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_PROCESO_EXTERNO_GUARDADO) + " ID: " + resultado.getValor());

		return resultado;
	}

	public ResultadoWS existeProcesoExternoProgramado(TipoProcesoExterno tipoProcesoExterno, Integer idEmpresa) {
		ResultadoWS resultado = new ResultadoWS();
		// The result starts at 0. For any type other than PROVEEDORES_LCI it is returned as 0 with
		// no message and no query.
		resultado.setResultado(0);

		ProcesoExternoDAO dao = new ProcesoExternoDAOImp();

		DateUtils dtUtil = new DateUtils();

		/** para PROVEEDORES_LCI verificamos que no exista ya una programación a la misma hora del día de hoy */
		if (TipoProcesoExterno.PROVEEDORES_LCI == tipoProcesoExterno) {
			LocalDateTime programacion = TipoProcesoExterno.getFechaInicioProcesoProcesoProgramado(tipoProcesoExterno.getId());
			log.debug("programación: " + programacion);

			// Only the time of day is taken from the configured schedule and applied to today. The
			// window is then widened by one second on each side, so a 03:00:00 schedule gives the
			// window 02:59:59 to 03:00:01.
			LocalDateTime fInicio = LocalDate.now().atTime(programacion.toLocalTime());
			LocalDateTime fFin = LocalDate.now().atTime(programacion.toLocalTime());

			fInicio = fInicio.minusSeconds(1);
			fFin = fFin.plusSeconds(1);

			log.debug("fInicio: " + fInicio);
			log.debug("fFin: " + fFin );

			ProcesoExternoTO existente = dao.existeProcesoExternoProgramado(tipoProcesoExterno, idEmpresa, fInicio, fFin);
			// Result 0 with an error message means a run is already scheduled in that window, and
			// result 1 means none was found.
			if (existente != null) {
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PROCESO_EXTERNO_PROGRAMADO_ENCONTRADO));
			} else {
				resultado.setResultado(1);
				resultado.setMensaje("El proceso externo no se encuentra aún calendarizado");
			}
		}

		return resultado;
	}
}
