package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ReporteAsincronoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteAsincronoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

/**
 * Clase para la entidad de negocio para el ReporteAsincrono
 *
 *
 *
 */
public class ReporteAsincronicoBLImp extends AbstractBL {
	/**
	 * One DAO instance is created per BL object and shared by every method of that instance.
	 */
	private ReporteAsincronoDAOImp dao = new ReporteAsincronoDAOImp();

	/**
	 * getByUuid
	 * @param uuid {@link String}
	 * @param session {@link DBSessionTO}
	 * @return {@link ReporteAsincronoTO}
	 */
	public ReporteAsincronoTO getByUuid(String uuid, EstatusReporteAsincrono estatus, DBSessionTO session) {
		return dao.getByUuid(uuid, session);
	}

	/**
	 * getByFiltro
	 * @param entidad {@link ReporteAsincronoTO}
	 * @param session {@link DBSessionTO}
	 * @return List de {@link ReporteAsincronoTO}
	 */
	public List<ReporteAsincronoTO> getByFiltro(ReporteAsincronoTO entidad, DBSessionTO session) {
		return dao.getByFiltro(entidad, session);
	}

	/**
	 * insertReporteAsincrono
	 * @param tipo {@link TipoReporteAsincrono}
	 * @param session {@link DBSessionTO}
	 * @return {@link ResultadoWS}
	 */
	public <T> ResultadoWS insertReporteAsincrono(TipoReporteAsincrono tipo, T param, DBSessionTO session) {
		// A new row is only inserted when no report of the same type with equal parameters is
		// currently in GENERANDO status; a PENDIENTE duplicate is not detected here.
		if (!reporteEstaEnProceso(tipo, param, session)) {
			ReporteAsincronoTO entidad = new ReporteAsincronoTO();
			entidad.setParametros(tipo.serialize(param));
	        entidad.setIdReporte(tipo.getReporte());
	        entidad.setEstatus(EstatusReporteAsincrono.PENDIENTE);
	        // The random UUID is the handle returned to the caller and used later by updateByUuid,
	        // updateArchivoByUuid and deleteByUuid.
	        entidad.setUuid(UUID.randomUUID().toString());
	        entidad.setFecha(LocalDateTime.now());
			
	        // The UUID is attached to the result after the insert, so the caller receives it even
	        // when the insert result reports a failure.
	        ResultadoWS rws = insert(entidad, session);
			rws.setTransportObject(entidad.getUuid());
			return rws;
		}
		
		// A duplicate request still gets a ResultadoWS, with zeros and no UUID, so callers must
		// check the result instead of expecting null.
		return new ResultadoWS(0, 0, "Mismo Proceso ya esta en generación.");
	}

	public <T> boolean reporteEstaEnProceso(TipoReporteAsincrono tipo, T param, DBSessionTO session) {
		ReporteAsincronoTO filtro = new ReporteAsincronoTO();
		filtro.setIdReporte(tipo.getReporte());
		filtro.setEstatus(EstatusReporteAsincrono.GENERANDO);
		// Only rows in GENERANDO status count as in process; a null or empty list means nothing is
		// running.
		List<ReporteAsincronoTO> listaEnProceso = getByFiltro(filtro, session);
		
		if (listaEnProceso == null || listaEnProceso.size() <= 0)
			return false;
		
		for (ReporteAsincronoTO reporte : listaEnProceso) {
			// Rows without a UUID or without serialized parameters cannot be compared and are
			// skipped instead of failing the check.
			if (reporte.getUuid() == null || reporte.getUuid().length() <= 0 || reporte.getParametros() == null || reporte.getParametros().length() <= 0)
				continue;
			
			// The type is rebuilt from each stored row, and compare decides whether that row
			// matches the new request.
			TipoReporteAsincrono enumValue = TipoReporteAsincrono.fromInt(reporte.getIdReporte());
			enumValue.deserialize(reporte.getParametros(), enumValue.getTipo());
			if (enumValue.compare(enumValue.deserialize(reporte.getParametros(), enumValue.getTipo()), param))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the UUID of an already GENERADO report whose parameters equal param, or null when
	 * none matches.
	 */
	public <T> String getReporteExistente(TipoReporteAsincrono tipo, T param, String uuid, DBSessionTO session) {
		ReporteAsincronoTO filtro = new ReporteAsincronoTO();
		filtro.setIdReporte(tipo.getReporte());
		filtro.setEstatus(EstatusReporteAsincrono.GENERADO);
		// An empty or null uuid widens the search to every generated report of this type.
		if (uuid != null && uuid.length() > 0)
			filtro.setUuid(uuid);
		List<ReporteAsincronoTO> listaEnProceso = getByFiltro(filtro, session);
		
		// This loop has no null check on the list or on stored parameters, unlike
		// reporteEstaEnProceso.
		for (ReporteAsincronoTO reporte : listaEnProceso) {
			TipoReporteAsincrono enumValue = TipoReporteAsincrono.fromInt(reporte.getIdReporte());
			if (enumValue.compare(enumValue.deserialize(reporte.getParametros(), enumValue.getTipo()), param))
				return reporte.getUuid();
		}
		
		return null;
	}
	
	/**
	 * insert
	 * @param entidad {@link ReporteAsincronoTO}
	 * @param session {@link DBSessionTO}
	 * @return {@link ResultadoWS}
	 */
	private ResultadoWS insert(ReporteAsincronoTO entidad, DBSessionTO session) {
		return dao.insert(entidad, session);
	}

	/**
	 * updateByUuid
	 * @param uuid {@link String}
	 * @param session {@link DBSessionTO}
	 * @return {@link ResultadoWS}
	 */
	public ResultadoWS updateByUuid(String uuid, EstatusReporteAsincrono estatus, DBSessionTO session) {
		// The status given here replaces the stored one; this method does not check which
		// transitions are allowed.
		return dao.updateByUuid(uuid, estatus, session);
	}

	/**
	 * updateArchivoByUuid
	 * @param uuid {@link String}
	 * @param archivoSalida {@link String}
	 * @param session {@link DBSessionTO}
	 * @return {@link ResultadoWS}
	 */
	public ResultadoWS updateArchivoByUuid(String uuid, String archivoSalida, DBSessionTO session) {
		return dao.updateArchivoByUuid(uuid, archivoSalida, session);
	}

	/**
	 * deleteByUuid
	 * @param uuid {@link String}
	 * @param session {@link DBSessionTO}
	 * @return {@link ResultadoWS}
	 */
	public ResultadoWS deleteByUuid(String uuid, DBSessionTO session) {
		return dao.deleteByUuid(uuid, session);
	}

	/**
	 * deleteVencidos
	 * @param session {@link DBSessionTO}
	 * @return {@link ResultadoWS}
	 */
	public ResultadoWS deleteVencidos(DBSessionTO session) {
		return dao.deleteVencidos(session);
	}
}
