/*
 * Shared bookkeeping for asynchronous report jobs, delegated to ReporteAsincronicoBLImp, plus JSON
 * storage of job payloads. Subclasses usually call actualizaReporte, which purges expired jobs,
 * refuses a job whose type and filter are already in progress, inserts a new one and moves it to
 * GENERANDO. After the work they pass the returned uuid to actualizaReporteAsincronoGenerado.
 * guardarSerializado and obtenerSerializado write and read an object under that same uuid. Each
 * helper creates its own ReporteAsincronicoBLImp and the class keeps no state between calls.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReporteAsincronicoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReporteAsincronoAbstract extends AbstractBL {

	private static final Logger log = LoggerFactory.getLogger(ReporteAsincronoAbstract.class);

	protected ResultadoWS deleteProcesosVencidos(DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return bl.deleteVencidos(session);
	}

	/**
	 * True means no job of this type is in progress for this filter, the inverse of
	 * reporteEstaEnProceso; callers proceed only on true.
	 */
	protected <T> boolean validaReporteAsincrono(T filtro, TipoReporteAsincrono tipo, DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return !bl.reporteEstaEnProceso(tipo, filtro, session);
	}

	protected <T> String getReporteAsincronoExistente(T filtro, TipoReporteAsincrono tipo, String uuid,
			DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return bl.getReporteExistente(tipo, filtro, uuid, session);
	}

	protected <T> ResultadoWS insertaReporteAsincrono(T filtro, TipoReporteAsincrono tipo, DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return bl.insertReporteAsincrono(tipo, filtro, session);
	}

	/**
	 * GENERANDO marks a job as started; actualizaReporte sets it right after the insert.
	 */
	protected ResultadoWS actualizaReporteAsincronoGenerando(String uuid, DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return bl.updateByUuid(uuid, EstatusReporteAsincrono.GENERANDO, session);
	}

	/**
	 * GENERADO marks a job as finished and is set after the work, whatever its outcome.
	 */
	protected ResultadoWS actualizaReporteAsincronoGenerado(String uuid, DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return bl.updateByUuid(uuid, EstatusReporteAsincrono.GENERADO, session);
	}

	protected ResultadoWS actualizaReporteAsincronoArchivoSalida(String uuid, String archivoSalida,
			DBSessionTO session) {
		ReporteAsincronicoBLImp bl = new ReporteAsincronicoBLImp();
		return bl.updateArchivoByUuid(uuid, archivoSalida, session);
	}

	/**
	 * Expired jobs are deleted before the in-progress check, so the check sees only what
	 * deleteVencidos left. The insert result is returned as is, and its transport object is the
	 * uuid that later status updates and the serialized file are keyed by.
	 */
	protected <T> ResultadoWS actualizaReporte(T filtro, TipoReporteAsincrono tipo, DBSessionTO session) {
		deleteProcesosVencidos(session);
		if (validaReporteAsincrono(filtro, tipo, session)) {
			ResultadoWS resultado = insertaReporteAsincrono(filtro, tipo, session);
			String uuid = resultado.getTransportObject().toString();
			actualizaReporteAsincronoGenerando(uuid, session);
			return resultado;
		}
		// Reached when a matching job is running: nothing is inserted and the caller gets only
		// this message.
		return new ResultadoWS(0, 0, "Mismo Proceso ya esta en generación.");
	}

	/**
	 * Writes the object as JSON to the TMP repository at reportes/<uuid>.txt, remote only. An
	 * IOException or StorageException is swallowed, so the caller cannot tell whether the file was
	 * stored.
	 */
	protected <T> void guardarSerializado(String uuid, T object, DBSessionTO session) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		// Same mapper setup as obtenerSerializado, so java.util.Date values use the FECHA_XML_CFDI
		// pattern and java.time values go through JavaTimeModule in both directions.
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
		try {
			String json = mapper.writeValueAsString(object);
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.TMP).setSubFolder("reportes")
					.setFileName(String.format("%s%s", uuid, ".txt")).setRemoteOnly(true);
			Storage.getInstance().putFile(
					new StoragePutRequest(sr, IOUtils.toInputStream(json, "UTF-8")));
		} catch (IOException | StorageException e) {
			// Saving is best effort; failures are ignored
		}
	}

	/**
	 * Reads back the file guardarSerializado wrote for the same uuid and binds it to tipo. Unknown
	 * JSON properties are skipped and unrecognised enum constants become null instead of failing.
	 * Jackson parse errors are IOExceptions, so a missing file, a read failure or malformed JSON
	 * all yield null, which callers must handle.
	 */
	protected <T> T obtenerSerializado(String uuid, Class<T> tipo, DBSessionTO session) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
		T resultado = null;
		try {
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.TMP).setSubFolder("reportes")
					.setFileName(String.format("%s%s", uuid, ".txt")).setRemoteOnly(true);
			String jason = IOUtils.toString(Storage.getInstance().getFile(sr), StandardCharsets.UTF_8);
			resultado = mapper.readValue(jason, tipo);
		} catch (IOException | StorageException e) {
			// On failure null is returned
		}
		return resultado;
	}

}
