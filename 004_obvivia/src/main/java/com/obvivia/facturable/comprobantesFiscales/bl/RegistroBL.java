/*
 * Declares operations on RegistroTO records: lookups by id, by example entity, by filter, by file
 * name and by StorageRequest, then insert, update, delete and targeted updates of detail, status,
 * file name request, path and Rfc, plus a notification and an existence check on a file name.
 * Every method takes a DBSessionTO last.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface RegistroBL {
	
	/**
	 * Returns a RegistroTO, while getByIdRegistro below returns a ResultadoRegistroVO for the same
	 * kind of Integer id.
	 */
	public abstract RegistroTO getById(Integer idRegistro, DBSessionTO session);

	public abstract List<RegistroTO> getByEntity(RegistroTO registro, DBSessionTO session);

	public abstract List<ResultadoRegistroVO> getByFiltro(FiltrosRegistroVO filtros, DBSessionTO session);
	
	public abstract RegistroTO getByArchivo(String archivo, DBSessionTO session);

	public abstract ResultadoRegistroVO getByIdRegistro(Integer idRegistro, DBSessionTO session);

	public abstract RegistroTO buscarRegistroTOValido(StorageRequest request, DBSessionTO session);

	public abstract ResultadoWS insert(RegistroTO registro, DBSessionTO session);

	public abstract ResultadoWS update(RegistroTO registro, DBSessionTO session);

	public abstract ResultadoWS delete(Integer idRegistro, DBSessionTO session);

	/**
	 * Overload of delete that also takes idUsuarioNombreInicializar alongside the record id.
	 */
	public abstract ResultadoWS delete(Integer idRegistro, Integer idUsuarioNombreInicializar, DBSessionTO session);

	public abstract ResultadoWS enviarNotificacionComprobanteInvalido(String rfcReceptor, Integer idRegistro, DBSessionTO session);

	public abstract ResultadoWS updateDetalleRegistro(RegistroTO registroTO, DBSessionTO session);

	public abstract ResultadoWS updateEstatus(RegistroTO registroTO, DBSessionTO session);

	public abstract ResultadoWS updatePeticionNombreArchivo(RegistroTO registroTO, DBSessionTO session);

	public abstract ResultadoWS updateRutaArchivo(RegistroTO registroTO, DBSessionTO session);

	public abstract ResultadoWS updateRfc(RegistroTO registroTO, DBSessionTO session);

	/**
	 * Answers through a ResultadoWS rather than a boolean, taking the candidate file name as a
	 * String.
	 */
	public abstract ResultadoWS existe(String nuevoArchivo, DBSessionTO session);
}
