/*
 * Reads and writes warehouse rows of tblAlmacen over JDBC, turning each row into an AlmacenTO, or
 * into an AlmacenVO for the summary search. Every method gets a connection from its DBSessionTO,
 * builds SQL with positional placeholders, binds them in the same order, and maps the columns back
 * by name. Failures are logged, not rethrown: the hand-written lookups return null or an empty
 * list, and the writes return a ResultadoWS with resultado 0 and a bundle error message. Removal
 * is soft: delete clears activo, and most reads filter on activo = 1. Warehouses link to a parent
 * through idAlmacenR, a link that getByPadre, getAlmacenes, delete and searchAlmacenes follow.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.inventarios.vo.FiltroAlmacen;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on AbstractDAO for getConnection, closeResources and getList. The hand-written methods
 * open a connection for each call and close it in finally, so no connection is held between calls.
 */
public class AlmacenDAOImp extends AbstractDAO {
	private static final Logger log = LoggerFactory.getLogger(AlmacenDAOImp.class);
	
	/**
	 * Returns null when no active row has this id, and also when the query throws, because the
	 * SQLException is only logged. A NULL idAlmacenR, longitud or latitud column reads back as 0
	 * or 0.0 through the JDBC getters, the same value that insert and update treat as absent.
	 */
	public AlmacenTO getById(int id, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlmacenTO consulta=null;

		try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idAlmacen, codigo, nombre, direccion, bloqueado, idCuentaContable, idTipo, idAlmacenR, longitud, latitud ");
            strSQL.append(" FROM tblAlmacen ");
            // delete sets activo to 0, so this clause hides soft-deleted warehouses.
            strSQL.append(" WHERE idAlmacen = ? and activo =1");
			conn =  getConnection(session);        

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            log.info(pstmt.toString());        
			rs = pstmt.executeQuery();

            if(rs.next()) {
                consulta= new AlmacenTO();
                consulta.setIdAlmacen(rs.getInt("idAlmacen"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setDireccion(rs.getString("direccion"));
                consulta.setBloqueado(rs.getBoolean("bloqueado"));
                consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
                // TipoAlmacen.fromInt decides how an idTipo value maps to the enum. This
                // ten-column mapping is repeated in every reader below, so a new column must be
                // added to each one.
                consulta.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
                consulta.setIdAlmacenRelacionado(rs.getInt("idAlmacenR"));
                consulta.setLongitud(rs.getDouble("longitud"));
                consulta.setLatitud(rs.getDouble("latitud"));
            }
		} catch (SQLException  e) {
			log.error(e.getMessage());
		} finally {
		    closeResources(rs, pstmt, conn);
		}
		
		return consulta;
	}
	
	/**
	 * Finds the warehouse of the given type whose idAlmacenR points at padre. tipo must not be
	 * null, because its id is bound directly. If several active rows match, only the first one the
	 * database returns is used; null comes back when none match or on error.
	 */
	public AlmacenTO getByPadre(int padre, TipoAlmacen tipo, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlmacenTO consulta=null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idAlmacen, codigo, nombre, direccion, bloqueado, idCuentaContable, idTipo, idAlmacenR, longitud, latitud ");
			strSQL.append(" FROM tblAlmacen ");
			strSQL.append(" WHERE idAlmacenR = ? and idTipo = ? and activo =1");
			conn =  getConnection(session);        

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, padre);
			pstmt.setInt(2, tipo.getId());
			log.info(pstmt.toString());        
			rs = pstmt.executeQuery();

			if(rs.next()) {
				consulta= new AlmacenTO();
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDireccion(rs.getString("direccion"));
				consulta.setBloqueado(rs.getBoolean("bloqueado"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
				consulta.setIdAlmacenRelacionado(rs.getInt("idAlmacenR"));
				consulta.setLongitud(rs.getDouble("longitud"));
				consulta.setLatitud(rs.getDouble("latitud"));
			}
		} catch (SQLException  e) {
			log.error(e.getMessage());
		} finally {
		    closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Lists the active warehouses referenced by tblSucursal rows with this idSucursal. The list is
	 * empty when there are none and also when the query fails.
	 */
	public List<AlmacenTO> getBySucursal(int sucursal, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlmacenTO consulta=null;
		ArrayList<AlmacenTO> resultado = new ArrayList<>();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idAlmacen, codigo, nombre, direccion, bloqueado, idCuentaContable, idTipo, idAlmacenR, longitud, latitud ");
			strSQL.append(" FROM tblAlmacen ");
			// IN only tests membership, so a warehouse named by several tblSucursal rows still
			// appears once.
			strSQL.append(" WHERE idAlmacen IN (SELECT idAlmacen FROM tblSucursal WHERE idSucursal = ?) and activo =1");
			conn =  getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, sucursal);      
			log.info(pstmt.toString());    
			rs = pstmt.executeQuery();

			while(rs.next()) {
				consulta= new AlmacenTO();
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDireccion(rs.getString("direccion"));
				consulta.setBloqueado(rs.getBoolean("bloqueado"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
				consulta.setIdAlmacenRelacionado(rs.getInt("idAlmacenR"));
				consulta.setLongitud(rs.getDouble("longitud"));
				consulta.setLatitud(rs.getDouble("latitud"));
				resultado.add(consulta);
			}
		} catch (SQLException  e) {
			log.error(e.getMessage());
		} finally {
		    closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Narrows the branch lookup to one type and keeps only the first matching row. For example, a
	 * branch pointing at warehouses 3 and 7, where only 7 has the requested type, yields warehouse
	 * 7; no match gives null.
	 */
	public AlmacenTO getBySucursal(int sucursal, TipoAlmacen tipo, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlmacenTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idAlmacen, codigo, nombre, direccion, bloqueado, idCuentaContable, idTipo, idAlmacenR, longitud, latitud ");
			strSQL.append(" FROM tblAlmacen ");
			strSQL.append(" WHERE idAlmacen IN (SELECT idAlmacen FROM tblSucursal WHERE idSucursal = ?) and idTipo = ? and activo =1");
			conn =  getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, sucursal);
			pstmt.setInt(2, tipo.getId());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if(rs.next()) {
				consulta= new AlmacenTO();
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDireccion(rs.getString("direccion"));
				consulta.setBloqueado(rs.getBoolean("bloqueado"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
				consulta.setIdAlmacenRelacionado(rs.getInt("idAlmacenR"));
				consulta.setLongitud(rs.getDouble("longitud"));
				consulta.setLatitud(rs.getDouble("latitud"));
			}
		} catch (SQLException  e) {
			log.error(e.getMessage());
		} finally {
		    closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Placeholders are appended to the WHERE clause in the same order in which the binder below
	 * sets them, so a new filter must go in the same position in both places. The statement runs
	 * through getList with that binder and the row mapper.
	 */
	public List<AlmacenTO> getAlmacenes(AlmacenTO entity, boolean permitidos, Integer usuarioId, DBSessionTO session){
        // SQL
	    StringBuilder sql = new StringBuilder();
        sql.append("SELECT tblAlmacen.idAlmacen,codigo,nombre,direccion,bloqueado,idCuentaContable,idTipo,idAlmacenR,longitud,latitud ");
        sql.append("FROM tblAlmacen ");
        sql.append("WHERE activo = 1 ");
        // With permitidos, a warehouse passes if the user has an access entry of the warehouse
        // entity type for it, or for the warehouse it is linked to through idAlmacenR.
        if (permitidos) {
			sql.append("AND ( ");
			sql.append("tblAlmacen.idAlmacen IN (SELECT entidad_id FROM accesos_logicos WHERE tipo = ? AND usuario_id = ?) ");
			sql.append("OR tblAlmacen.idAlmacenR IN (SELECT entidad_id FROM accesos_logicos WHERE tipo = ? AND usuario_id = ?)");
			sql.append(") ");
		}
		if (entity.getCodigo() != null) sql.append("AND codigo like ? ");
        if (entity.getNombre() != null) sql.append("AND nombre like ? ");
        // The type filter is a single placeholder. Binding 0 makes 0 IN (0, idTipo) true for every
        // row, so no type filter applies; binding 2 keeps only rows whose idTipo is 2.
        sql.append(" AND (?) IN (0, idTipo) ");

        return getList(
                sql.toString(),
                getConnection(session),
                pstmt -> {
					int idx = 1;
					if (permitidos) {
						pstmt.setInt(idx++, EntidadAccesoLogico.ALMACEN.getId());
						// A null usuarioId falls back to the session's user, so a caller can check
						// another user's access by passing that user's id.
						pstmt.setInt(idx++, usuarioId == null ? session.getIdUsuario() : usuarioId);
						pstmt.setInt(idx++, EntidadAccesoLogico.ALMACEN.getId());
						pstmt.setInt(idx++, usuarioId == null ? session.getIdUsuario() : usuarioId);

					}
					// Only bind the filters that were added to the SQL
					if (entity.getCodigo() != null) pstmt.setString(idx++, "%" + entity.getCodigo() + "%");
					if (entity.getNombre() != null) pstmt.setString(idx++, "%" + entity.getNombre() + "%");
					// Binds 0 when the entity has no type, which switches off the type clause
					// built above.
					pstmt.setInt(idx++, entity.getTipo() != null ? entity.getTipo().getId() : 0);
				},
                rs -> {
                    AlmacenTO consulta = new AlmacenTO();
                    consulta.setIdAlmacen(rs.getInt("idAlmacen"));
                    consulta.setCodigo(rs.getString("codigo"));
                    consulta.setNombre(rs.getString("nombre"));
                    consulta.setDireccion(rs.getString("direccion"));
                    consulta.setBloqueado(rs.getBoolean("bloqueado"));
                    consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
                    consulta.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
                    consulta.setIdAlmacenRelacionado(rs.getInt("idAlmacenR"));
                    consulta.setLongitud(rs.getDouble("longitud"));
                    consulta.setLatitud(rs.getDouble("latitud"));
                    return consulta;
                });
    }

	/**
	 * Unlike getAlmacenes, both LIKE clauses are always present. A null filter binds "%%", which
	 * matches any non-NULL value, so rows whose codigo or nombre is NULL never appear. Results are
	 * sorted by codigo.
	 */
	public List<AlmacenTO> getByEntity(AlmacenTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlmacenTO consulta=null;
		ArrayList<AlmacenTO> resultado = new ArrayList<>();
	    int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idAlmacen, codigo, nombre, direccion, bloqueado, idCuentaContable, idTipo, idAlmacenR, longitud, latitud ");
			sql.append("FROM tblAlmacen WHERE codigo like ? AND nombre like ? and activo = 1 ");
	        sql.append(" ORDER BY codigo ");
			conn =  getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(index++, entity.getCodigo() != null ? "%" + entity.getCodigo() + "%" : "%%");
            pstmt.setString(index, entity.getNombre() != null ? "%" + entity.getNombre() + "%" : "%%");
			log.info(pstmt.toString());    
			rs = pstmt.executeQuery();

			while(rs.next()) {
				consulta= new AlmacenTO();
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDireccion(rs.getString("direccion"));
				consulta.setBloqueado(rs.getBoolean("bloqueado"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
				consulta.setIdAlmacenRelacionado(rs.getInt("idAlmacenR"));
				consulta.setLongitud(rs.getDouble("longitud"));
				consulta.setLatitud(rs.getDouble("latitud"));
				resultado.add(consulta);
			}
		} catch (SQLException  e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
		    closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	
	/**
	 * Inserts a new warehouse and puts the generated key into the result's valor. On success
	 * resultado holds the affected row count and the message is the generic insert-ok text.
	 */
	public ResultadoWS insert(AlmacenTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblalmacen ");
            sql.append("(codigo, nombre, direccion, bloqueado, idCUentaContable, idTipo, idAlmacenR, longitud, latitud ) ");
            sql.append("VALUES (?,?,?,?,?,?,?,?,?) ");
			conn =  getConnection(session);

			pstmt = conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getCodigo());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDireccion());
            pstmt.setBoolean(parameterIndex++, entity.isBloqueado());
            pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
            pstmt.setInt(parameterIndex++, entity.getTipo().getId());
            // A null or non-positive related id is stored as NULL, so a warehouse with no parent
            // can pass either 0 or null here.
            if(entity.getIdAlmacenRelacionado() != null && entity.getIdAlmacenRelacionado() > 0)
            	pstmt.setInt(parameterIndex++, entity.getIdAlmacenRelacionado());
            else
            	pstmt.setNull(parameterIndex++, Types.INTEGER);
            
            // A coordinate of exactly 0 is written as NULL, and a NULL reads back as 0.0, so 0
            // acts as the no-location value in both directions. The latitude bind uses
            // parameterIndex without incrementing because it fills the last placeholder.
            if(entity.getLongitud() != 0) {
            	pstmt.setDouble(parameterIndex++, entity.getLongitud());
        	} else {
        		pstmt.setNull(parameterIndex++, Types.NULL);
        	}
        	
        	if(entity.getLatitud() != 0) {
        		pstmt.setDouble(parameterIndex, entity.getLatitud());
    		} else {
    			pstmt.setNull(parameterIndex, Types.NULL);
    		}
            
            log.info(pstmt.toString());    
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            
            // Generated keys can be read only because the statement was prepared with
            // RETURN_GENERATED_KEYS, and only after executeUpdate has run.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // Recuperar el ID generado
                long generatedId = rs.getLong(1);
                resultadoWS.setValor((int)generatedId);
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // This throw lands in the SQLException handler below, which resets resultado to 0
                // and replaces the success message with the insert-error text.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
		}catch (SQLException  e) {
		    log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e){
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			// A failure while closing also turns the result into an insert error, replacing
			// whatever the try block had set.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
			    log.error(e.getMessage(), e);
			    resultadoWS.setResultado(0);
	            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Rewrites the editable columns of one warehouse by id. idTipo and idAlmacenR are not in the
	 * SET list, so a warehouse keeps the type and parent it was inserted with. The WHERE matches
	 * on id alone, so inactive rows are updated too; resultado 0 means either no row matched or an
	 * error occurred.
	 */
	public ResultadoWS update(AlmacenTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblAlmacen ");
            strSQL.append("SET codigo = ?, nombre = ?, direccion = ?, bloqueado = ?, idCuentaContable = ?, longitud = ?, latitud = ? ");
            strSQL.append("WHERE idAlmacen = ? ");
			conn =  getConnection(session);        

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(index++, entity.getCodigo());
            pstmt.setString(index++, entity.getNombre());
            pstmt.setString(index++, entity.getDireccion());
            pstmt.setBoolean(index++, entity.isBloqueado());
            pstmt.setInt(index++, entity.getIdCuentaContable());
            // Uses the same zero-as-NULL rule for coordinates as insert; the id then fills the
            // eighth and last placeholder.
            if(entity.getLongitud() != 0) {
            	pstmt.setDouble(index++, entity.getLongitud());
        	} else {
        		pstmt.setNull(index++, Types.NULL);
        	}
        	
        	if(entity.getLatitud() != 0) {
        		pstmt.setDouble(index++, entity.getLatitud());
    		} else {
    			pstmt.setNull(index++, Types.NULL);
    		}
            pstmt.setInt(index, entity.getIdAlmacen());
            
            log.info(pstmt.toString());    
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (Exception e) {
		    log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
			    log.error(e.getMessage());
			    resultadoWS.setResultado(0);
	            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Soft-deletes by clearing activo on the warehouse and on every row whose idAlmacenR equals
	 * it. For example, deleting warehouse 5 with linked warehouses 8 and 9 updates three rows, and
	 * resultado is 3. It does not call validacionPrevioBorrado itself.
	 */
	public ResultadoWS delete(int id, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblAlmacen ");
            strSQL.append("SET activo=0 ");
            strSQL.append("WHERE idAlmacen = ? or idAlmacenR = ? ");
			conn =  getConnection(session);
			
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, id);
            pstmt.setInt(index, id);
            log.info(pstmt.toString());        
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (Exception e) {
		    log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (Exception e) {
			    log.error(e.getMessage());
			    resultadoWS.setResultado(0);
	            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Starts from the deletable result and replaces it only when a blocking condition is found, so
	 * an unknown id or a query error also returns the deletable result. The branch check runs
	 * first, so a warehouse that is both assigned and in stock reports the branch message.
	 */
	public ResultadoWS validacionPrevioBorrado(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS(1, 0, "Almacén apto para borrado.");

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("select ta.idAlmacen,al.almacenes, ex.existencias ");
			strSQL.append("from tblAlmacen ta ");
			// This subquery counts tblSucursal rows for every warehouse without filtering on
			// activo, so any row that names the warehouse marks it as assigned.
			strSQL.append("left join (select idAlmacen, case when count > 0 then 1 else 0 end as almacenes from (select idAlmacen, count(*) as count from tblSUcursal group by idAlmacen) as a) as al on ta.idAlmacen = al.idAlmacen ");
			// Both subqueries are left-joined, so a warehouse with no tblSucursal row or no
			// tblExistencia row reads that flag as 0. Only the latest existence row by fecha is
			// checked, and stock > 0 counts as having stock.
			strSQL.append("left join (select idAlmacen, case when count > 0 then 1 else 0 end as existencias from (select idAlmacen, stock as count from tblExistencia where tblExistencia.idAlmacen = ? order by fecha desc limit 1 ) as a) as ex on ta.idAlmacen = ex.idAlmacen ");
			strSQL.append("where ta.idAlmacen = ? ");
			conn =  getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			// Parameter 1 belongs to the tblExistencia subquery and parameter 2 to the outer
			// WHERE, following the order of the placeholders in the text; both take the same id.
			pstmt.setInt(1, id);
			pstmt.setInt(2, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if(rs.next()) {
				if(rs.getInt("almacenes") > 0) {
					resultado = new ResultadoWS(0, 0, "Almacén asignado en sucursal no es posible Eliminarlo.");
				} else if(rs.getInt("existencias") > 0) {
					resultado = new ResultadoWS(0, 0, "Almacén tiene productos en existencia no es posible Eliminarlo.");
				}
			}
		} catch (SQLException  e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Lists active warehouses with idTipo 1, together with their branch name and summary flags.
	 * The branch join keeps only active tblSucursal rows, so sucursal is null when none matches,
	 * and a warehouse linked to two active branches appears once for each branch.
	 */
	public List<AlmacenVO> searchAlmacenes(FiltroAlmacen filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<AlmacenVO> resultado = new ArrayList<>();

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT a.idAlmacen, a.codigo, a.nombre, a.bloqueado, a.idTipo, ");
			// geolocalizado is true only when both coordinates are non-NULL. Under the
			// zero-as-NULL rule in insert and update, that means both were non-zero when saved.
			sql.append("s.sucursal, (CASE WHEN a.longitud IS NOT NULL AND a.latitud IS NOT NULL THEN true ELSE false END) AS geolocalizado, ");
			// Each flag tests for a row whose idAlmacenR is this warehouse, with idTipo 2, 3 or 4
			// respectively. These subqueries do not look at activo, so deactivated linked rows
			// still set the flag.
			sql.append("(CASE WHEN EXISTS (SELECT 1 FROM tblAlmacen WHERE idAlmacenR = a.idAlmacen AND idTipo = 2) THEN true ELSE false END) AS tieneTransito, " +
					"(CASE WHEN EXISTS (SELECT 1 FROM tblAlmacen WHERE idAlmacenR = a.idAlmacen AND idTipo = 3) THEN true ELSE false END) AS tieneTaller, " +
					"(CASE WHEN EXISTS (SELECT 1 FROM tblAlmacen WHERE idAlmacenR = a.idAlmacen AND idTipo = 4) THEN true ELSE false END) AS tieneProduccion ");
			sql.append("FROM tblAlmacen a left join tblsucursal s on a.idAlmacen = s.idAlmacen and s.activo = 1 ");
			sql.append("WHERE a.activo = 1 AND a.idTipo=1 ");
			if (filtro.getCodigo() != null) sql.append("AND a.codigo LIKE ? ");
			if (filtro.getNombre() != null) sql.append("AND a.nombre LIKE ? ");
			conn =  getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());
			int index = 1;
			// Placeholders exist only for non-null filters, so with no codigo the nombre pattern
			// takes index 1. The second bind needs no increment because nothing follows it.
			if (filtro.getCodigo() != null) pstmt.setString(index++, "%" + filtro.getCodigo() + "%");
			if (filtro.getNombre() != null) pstmt.setString(index, "%" + filtro.getNombre() + "%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while(rs.next()) {
				AlmacenVO almacen = new AlmacenVO();
				almacen.setAlmacenId(rs.getInt("idAlmacen"));
				almacen.setCodigo(rs.getString("codigo"));
				almacen.setNombre(rs.getString("nombre"));
				almacen.setBloqueado(rs.getBoolean("bloqueado"));
				almacen.setTipo(TipoAlmacen.fromInt(rs.getInt("idTipo")));
				almacen.setSucursal(rs.getString("sucursal"));
				almacen.setGeolocalizado(rs.getBoolean("geolocalizado"));
				almacen.setAlmacenTransito(rs.getBoolean("tieneTransito"));
				almacen.setAlmacenTaller(rs.getBoolean("tieneTaller"));
				almacen.setAlmacenProduccion(rs.getBoolean("tieneProduccion"));
				resultado.add(almacen);
			}
		} catch (SQLException  e) {
			log.error(e.getMessage(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}
}
