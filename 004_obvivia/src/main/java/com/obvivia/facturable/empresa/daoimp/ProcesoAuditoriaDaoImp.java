/*
 * Records and queries audit entries in auditoria_procesos. Every write and query is bound to the
 * company from the session, so one company never sees another's entries. Insert and the list
 * queries hand their SQL, a fresh connection, a parameter-binding lambda and, for reads, a row
 * mapper to helpers in AbstractDAO. Results from the queries are ordered by fecha.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

public class ProcesoAuditoriaDaoImp extends AbstractDAO {
	
	/**
	 * Ends with a space so that the FROM clause appended by each query joins correctly. idEmpresa
	 * is selected but getBinder does not read it.
	 */
	private static final String SELECT = new StringBuilder()
		.append("SELECT id,identificador,tipo_proceso,tipo_documento,folio,fecha,documento_id,estatus,usuario_id,idEmpresa ")
		.toString();
	
	/**
	 * Maps one row to a ProcesoAuditoria. UUID.fromString throws if identificador is NULL or not a
	 * valid UUID text, and the tipo columns go through the enums' fromInt lookups.
	 */
	private ProcesoAuditoria getBinder(ResultSet rs) throws SQLException {
		ProcesoAuditoria entity = new ProcesoAuditoria();
		entity.setId(rs.getLong("id"));
		entity.setIdentificador(UUID.fromString(rs.getString("identificador")));
		entity.setTipoProceso(ProcesoAuditoria.TipoProceso.fromInt(rs.getInt("tipo_proceso")));
		entity.setTipoDocumento(TiposComprobante.fromInt(rs.getInt("tipo_documento")));
		entity.setFolio(rs.getString("folio"));
		entity.setFecha(rs.getObject("fecha",LocalDateTime.class));
		entity.setDocumentoId(rs.getInt("documento_id"));
		entity.setEstatus(rs.getString("estatus"));
		entity.setUsuarioId(rs.getInt("usuario_id"));
		return entity;
	}
	
	public ResultadoWS insert(ProcesoAuditoria entity, DBSessionTO session){
		String sql = new StringBuilder()
			.append("INSERT INTO auditoria_procesos ( ")
			.append("identificador,tipo_proceso,tipo_documento,folio,fecha,documento_id,estatus,usuario_id,idEmpresa")
			.append(") VALUES (?,?,?,?,?, ?,?,?,?)")
			.toString();
		
		return insert(sql,getConnection(session),ps->{
			int idx=1;
			ps.setString(idx++, entity.getIdentificador().toString());
			ps.setInt(idx++, entity.getTipoProceso().getId());
			ps.setInt(idx++, entity.getTipoDocumento().getTipo());
			ps.setString(idx++, entity.getFolio());
			ps.setObject(idx++, entity.getFecha());
			ps.setInt(idx++, entity.getDocumentoId());
			ps.setString(idx++, entity.getEstatus());
			// User and company come from the session, not from the entity, so any usuarioId set on
			// the entity is ignored when writing.
			ps.setInt(idx++, session.getIdUsuario());
			// No increment here, since this binds the ninth and final parameter.
			ps.setInt(idx, session.getIdEmpresa());
		});
	}
	
	/**
	 * Returns all steps that share one process identifier, for example every entry written by a
	 * single run, oldest first.
	 */
	public List<ProcesoAuditoria> getByIdentificador(String identificador, DBSessionTO session){
		String sql = new StringBuilder()
			.append(SELECT)
			.append("FROM auditoria_procesos WHERE identificador=? AND idEmpresa=? order by fecha")
			.toString();
		
		return getList(sql, getConnection(session), ps->{
			ps.setString(1, identificador);
			ps.setInt(2, session.getIdEmpresa());
		}, this::getBinder);
	}
	
	public List<ProcesoAuditoria> getByDocumentoIdentificador(String identificador, TiposComprobante tipoDocumento, DBSessionTO session){
		String sql = new StringBuilder()
			.append(SELECT)
			.append("FROM auditoria_procesos WHERE identificador=? and tipo_documento = ? AND idEmpresa=? order by fecha")
			.toString();
		
		return getList(sql, getConnection(session), ps->{
			ps.setString(1, identificador);
			ps.setInt(2, tipoDocumento.getTipo());
			ps.setInt(3, session.getIdEmpresa());
		}, this::getBinder);
	}
	
	public List<ProcesoAuditoria> getByDocumento(TiposComprobante tipoDocumento, int idDocumento, DBSessionTO session){
		String sql = new StringBuilder()
			.append(SELECT)
			.append("FROM auditoria_procesos WHERE tipo_documento=? AND documento_id=? AND idEmpresa=? order by fecha")
			.toString();
		
		return getList(sql, getConnection(session), ps->{
			ps.setInt(1, tipoDocumento.getTipo());
			ps.setInt(2, idDocumento);
			ps.setInt(3, session.getIdEmpresa());
		}, this::getBinder);
	}
	
	/**
	 * Lists each distinct process identifier that touched the given document. Each one can then be
	 * expanded with getByIdentificador.
	 */
	public List<UUID> getByIdsByDocumento(TiposComprobante tipoDocumento, int idDocumento, DBSessionTO session){
		String sql = new StringBuilder()
			.append("SELECT DISTINCT identificador FROM auditoria_procesos WHERE tipo_documento=? AND documento_id=? AND idEmpresa=? order by fecha")
			.toString();
		
		return getList(sql, getConnection(session), ps->{
			ps.setInt(1, tipoDocumento.getTipo());
			ps.setInt(2, idDocumento);
			ps.setInt(3, session.getIdEmpresa());
		}, rs->UUID.fromString(rs.getString("identificador")));
	}
	
}
