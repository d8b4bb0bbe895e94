/*
 * Reads and writes rows of tblEjercicio, the fiscal-year records, and every query and insert here
 * is scoped to the company id carried by the DBSessionTO. Some methods pass SQL, a
 * parameter-binding lambda and a row-mapping lambda to AbstractDAO helpers (getList, get, insert,
 * update); the others open the connection, bind, iterate and hand the resources to closeResources
 * themselves. Lookups use the pattern "? IN (column, 0)" so that binding 0 switches that filter
 * off. Deletion clears activo instead of removing the row, and every read except the backup
 * listing keeps only active rows. Most writes pass an Auditoria entry tagged with the EJERCICIOS
 * submodule and the action performed.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.enums.TipoCierreEjercicio;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EjercicioDAOImp extends AbstractDAO implements GenericDAO<EjercicioTO> {
	
	private static final Logger log = LoggerFactory.getLogger(EjercicioDAOImp.class);
	
	/**
	 * Lists all fiscal years of the session's company ordered by year, without filtering on
	 * activo, so soft-deleted years are included. It is the only mapper here that also fills
	 * idEmpresa.
	 */
	public List<EjercicioTO> geEjercicioContableRespaldo(DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT idEjercicio, ejercicio, mesesActivos, mesesConsulta, idEstatus, idPolizaCierre, idCuentaCierre, idEmpresa, activo  ");
		strSQL.append("FROM tblEjercicio WHERE idEmpresa = ? ");
		strSQL.append("ORDER BY ejercicio ");
		
		// The connection from getConnection is passed to getList, together with a binder that sets
		// the company id and a mapper that is called once per row.
		return getList(strSQL.toString(),getConnection(session), pstmt->{
				pstmt.setInt(1, session.getIdEmpresa());
			}, rs->{
				try {
					EjercicioTO consulta;
					
					consulta = new EjercicioTO();
					consulta.setIdEjercicio(rs.getInt("idEjercicio"));
					consulta.setIdEmpresa(rs.getInt("idEmpresa"));
					consulta.setEjercicio(rs.getInt("ejercicio"));
					consulta.setMesesActivos(rs.getString("mesesActivos"));
					consulta.setMesesConsulta(rs.getString("mesesConsulta"));
					consulta.setIdEstatus(rs.getInt("idEstatus"));
					consulta.setIdPolizaCierre(rs.getInt("idPolizaCierre"));
					consulta.setIdCuentaCierre(rs.getInt("idCuentaCierre"));
					consulta.setActivo(rs.getBoolean("activo"));
					
					return consulta;
				} catch (SQLException e) {
					// The mapping lambda cannot declare SQLException, so the exception is rethrown
					// unchanged through sneakyThrow instead of being wrapped.
					throw sneakyThrow(e);
				}
			});
	}

	@Override
	public EjercicioTO getById(Integer id, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT idEjercicio, ejercicio, mesesActivos, mesesConsulta, idEstatus, idPolizaCierre, idCuentaCierre ");
		// "0 in (idEjercicio, 0)" is true for every row, so id 0 matches any active year of the
		// company, while id 7 matches only the row whose idEjercicio is 7.
		strSQL.append("FROM tblEjercicio WHERE (?) in (idEjercicio,0) and activo = 1 and idEmpresa = ? ");
		
		return get(strSQL.toString(), getConnection(session), pstmt-> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
		}, rs->{
			try {
				EjercicioTO consulta;
				
				consulta = new EjercicioTO();
				// idEmpresa and activo are not read here, so those fields stay unset on the
				// returned object.
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMesesActivos(rs.getString("mesesActivos"));
				consulta.setMesesConsulta(rs.getString("mesesConsulta"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setIdPolizaCierre(rs.getInt("idPolizaCierre"));
				consulta.setIdCuentaCierre(rs.getInt("idCuentaCierre"));
				
				return consulta;
			} catch (SQLException e) {
				throw sneakyThrow(e);
			}
		});
	}
	
	public EjercicioTO getByYear(Integer year, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		EjercicioTO consulta = null;
		
		StringBuilder strSQL;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idEjercicio, ejercicio, mesesActivos, mesesConsulta, idEstatus, idPolizaCierre, idCuentaCierre ");
			// The same wildcard applies to the year: 0 matches any active year, and 2023 matches
			// only rows whose ejercicio is 2023.
			strSQL.append("FROM tblEjercicio WHERE (?) in (ejercicio,0) and activo = 1 and idEmpresa = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, year); pstmt.setInt(2, session.getIdEmpresa());
			 
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first row is mapped. When nothing matches, or when a SQLException is caught
			// and logged, null is returned.
			if(rs.next()) {
				consulta = new EjercicioTO();
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMesesActivos(rs.getString("mesesActivos"));
				consulta.setMesesConsulta(rs.getString("mesesConsulta"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setIdPolizaCierre(rs.getInt("idPolizaCierre"));
				consulta.setIdCuentaCierre(rs.getInt("idCuentaCierre"));
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage());
		}finally {
			// The result set, statement and connection go to closeResources on both the success
			// path and the error path.
			closeResources(rs, pstmt, conn);
		}
		
		return consulta;
	}

	@Override
	public ArrayList<EjercicioTO> getByEntity(EjercicioTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		EjercicioTO consulta = null;
		ArrayList<EjercicioTO> resultado = new ArrayList<EjercicioTO>();
		
		StringBuilder strSQL;
		
		int index = 1;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idEjercicio, ejercicio, mesesActivos, mesesConsulta, idEstatus, ");
			strSQL.append("idPolizaCierre, idCuentaCierre, activo  ");
			strSQL.append("FROM tblEjercicio ");
			strSQL.append("WHERE (?) in (idEjercicio,0) ");
			strSQL.append("and (?) in (ejercicio,0) ");
			strSQL.append("and activo = 1 and idEmpresa = ? ");
			strSQL.append("ORDER BY ejercicio ");
			
			conn = this.getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// A null id or year is bound as 0, which the IN (col, 0) pattern treats as no filter.
			// For example, an entity with only ejercicio 2024 set returns the active rows for
			// 2024, and an empty entity returns every active year of the company.
			pstmt.setInt(index++, (entity.getIdEjercicio() != null)?entity.getIdEjercicio():0);
			pstmt.setInt(index++, (entity.getEjercicio() != null)?entity.getEjercicio():0);
			pstmt.setInt(index++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			while(rs.next()) {
				consulta = new EjercicioTO();
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMesesActivos(rs.getString("mesesActivos"));
				consulta.setMesesConsulta(rs.getString("mesesConsulta"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setIdPolizaCierre(rs.getInt("idPolizaCierre"));
				consulta.setIdCuentaCierre(rs.getInt("idCuentaCierre"));
				consulta.setActivo(rs.getBoolean("activo"));
				
				resultado.add(consulta);
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}
		
		// If a SQLException occurs partway through, the list holds the rows mapped before the
		// failure, which may be none.
		return resultado;
	}

	/**
	 * Only the entity's idEjercicio is bound as a filter. The permitted years narrow the result by
	 * their ejercicio values.
	 */
	public List<EjercicioTO> getByEntityConFiltroEjercicios(EjercicioTO entity, List<EjercicioTO> ejerciciosPermitidosContador, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		EjercicioTO consulta = null;
		ArrayList<EjercicioTO> resultado = new ArrayList<EjercicioTO>();
		
		StringBuilder strSQL;
		
		int index = 1;
		
		GeneralUtils generalUtils = new GeneralUtils();
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idEjercicio, ejercicio, mesesActivos, mesesConsulta, idEstatus, idPolizaCierre, idCuentaCierre  ");
			strSQL.append("FROM tblEjercicio ");
			// This method has no year placeholder. Any year restriction is appended as literal
			// values below, so only two placeholders exist.
			strSQL.append("WHERE ? IN (idEjercicio,0) and idEmpresa = ? ");
			// Sin ejercicios permitidos no se filtra por ejercicio
			
			if(!generalUtils.listIsEmpty(ejerciciosPermitidosContador)) {
				strSQL.append("AND ejercicio IN (");
				String prefix = "";

				// prefix is empty before the first value and a comma after it, so the years 2022
				// and 2023 produce "AND ejercicio IN (2022,2023) ".
				for (EjercicioTO e : ejerciciosPermitidosContador) {
					strSQL.append(prefix);
					prefix = ",";
					strSQL.append(e.getEjercicio());
				}
				strSQL.append(") ");
			}
			
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY ejercicio ");
			
			
			conn = this.getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, (entity.getIdEjercicio() != null)?entity.getIdEjercicio():0);
			// The company id goes to the second placeholder. index has already reached 2 here,
			// which matches the literal.
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			while(rs.next()) {
				consulta = new EjercicioTO();
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMesesActivos(rs.getString("mesesActivos"));
				consulta.setMesesConsulta(rs.getString("mesesConsulta"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setIdPolizaCierre(rs.getInt("idPolizaCierre"));
				consulta.setIdCuentaCierre(rs.getInt("idCuentaCierre"));
				
				resultado.add(consulta);
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(EjercicioTO entity, DBSessionTO session) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblEjercicio (ejercicio, idEmpresa, activo) ");
		strSQL.append("VALUES (?,?,?)");
		
		// Only the year, the company and activo=true are written; the months, status and closing
		// columns are not set by this statement. The audit record carries the year formatted with
		// %d, for example "2024".
		return insert(strSQL.toString(), session, pstmt->{
			
			int param = 1;
			
			pstmt.setInt(param++, entity.getEjercicio());
			pstmt.setInt(param++, session.getIdEmpresa());
			pstmt.setBoolean(param, true);
			
		}, new Auditoria(Submodulo.EJERCICIOS, String.format("%d", entity.getEjercicio()), Accion.ALTA));
	}

	@Override
	public ResultadoWS update(EjercicioTO entity, DBSessionTO session) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblEjercicio SET mesesActivos=?, mesesConsulta=?, idEstatus=?, idPolizaCierre=?, idCuentaCierre=? ");
		strSQL.append("WHERE idEjercicio=? and idEmpresa = ? ");
		
		// The Auditoria argument pairs idEjercicio with the year as text, for example 15 with
		// "2024", and records the action as CAMBIO.
		return update(strSQL.toString(), session, pstmt->{
			
			int param = 1;
			
			pstmt.setString(param++, entity.getMesesActivos());
			pstmt.setString(param++, entity.getMesesConsulta());
			
			// A status that is null or not positive is stored as 0. In the same case the closing
			// policy and closing account below become SQL NULL, so an idPolizaCierre of 0 writes
			// NULL, not 0.
			if (entity.getIdEstatus() != null && entity.getIdEstatus() > 0) {
				pstmt.setInt(param++, entity.getIdEstatus());
			} else {
				pstmt.setInt(param++, 0);
			}
			
			if (entity.getIdPolizaCierre() != null && entity.getIdPolizaCierre() > 0) {
				pstmt.setInt(param++, entity.getIdPolizaCierre());
			} else {
				pstmt.setNull(param++, Types.INTEGER);
			}
			
			if (entity.getIdCuentaCierre() != null && entity.getIdCuentaCierre() > 0) {
				pstmt.setInt(param++, entity.getIdCuentaCierre());
			} else {
				pstmt.setNull(param++, Types.INTEGER);
			}
			
			// The WHERE placeholders come last and both must match, so an idEjercicio that belongs
			// to another company updates no row.
			pstmt.setInt(param++, entity.getIdEjercicio());
			pstmt.setInt(param, session.getIdEmpresa());
			
		}, new Auditoria(Submodulo.EJERCICIOS, new AbstractMap.SimpleEntry<Integer, String>(entity.getIdEjercicio(), String.format("%d", entity.getEjercicio())), Accion.CAMBIO));
	}
	
	/**
	 * Sets only the closing status from the enum's id. Unlike the other writes, it calls the
	 * update overload that takes a Connection from getConnection and records no Auditoria.
	 */
	public ResultadoWS updateEstatusCierre(TipoCierreEjercicio estatus, int idEjercicio, DBSessionTO session) {
				
		return update("UPDATE tblEjercicio SET idEstatus=? WHERE idEjercicio=? and idEmpresa = ? ", getConnection(session), pstmt->{
			
			int param = 1;
			
			pstmt.setInt(param++, estatus.getId());
			pstmt.setInt(param++, idEjercicio);
			pstmt.setInt(param, session.getIdEmpresa());
		});
	}
	
	/**
	 * Rewrites only mesesActivos and leaves mesesConsulta, the status and the closing references
	 * untouched. updateConsultas does the same for mesesConsulta alone.
	 */
	public ResultadoWS updateCierres(EjercicioTO entity, DBSessionTO session) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblEjercicio SET mesesActivos=? ");
		strSQL.append("WHERE idEjercicio=? and idEmpresa = ? ");
		
		return update(strSQL.toString(), session, pstmt->{
			
			int param = 1;
			
			pstmt.setString(param++, entity.getMesesActivos());
			pstmt.setInt(param++, entity.getIdEjercicio());
			pstmt.setInt(param, session.getIdEmpresa());
			
		}, new Auditoria(Submodulo.EJERCICIOS, new AbstractMap.SimpleEntry<Integer, String>(entity.getIdEjercicio(), String.format("%d", entity.getEjercicio())), Accion.CAMBIO));
	}
	
	public ResultadoWS updateConsultas(EjercicioTO entity, DBSessionTO session) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblEjercicio SET mesesConsulta=? ");
		strSQL.append("WHERE idEjercicio=? and idEmpresa = ? ");
		
		return update(strSQL.toString(), session, pstmt->{
			
			int param = 1;
			
			pstmt.setString(param++, entity.getMesesConsulta());
			pstmt.setInt(param++, entity.getIdEjercicio());
			pstmt.setInt(param, session.getIdEmpresa());
			
		}, new Auditoria(Submodulo.EJERCICIOS, new AbstractMap.SimpleEntry<Integer, String>(entity.getIdEjercicio(), String.format("%d", entity.getEjercicio())), Accion.CAMBIO));
	}

	/**
	 * Soft delete: the row stays but activo becomes 0. getById, getByYear and both getByEntity
	 * variants then stop returning it, while geEjercicioContableRespaldo still lists it. The
	 * action is audited as BAJA.
	 */
	@Override
	public ResultadoWS delete(EjercicioTO entity, DBSessionTO session) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblEjercicio SET activo=0 ");
		strSQL.append("WHERE idEjercicio=? and idEmpresa = ? ");
		
		return update(strSQL.toString(), session, pstmt->{
			
			pstmt.setInt(1, entity.getIdEjercicio());
			pstmt.setInt(2, session.getIdEmpresa());
			
		}, new Auditoria(Submodulo.EJERCICIOS, new AbstractMap.SimpleEntry<Integer, String>(entity.getIdEjercicio(), String.format("%d", entity.getEjercicio())), Accion.BAJA));
	}
	
	// Relanza una excepción comprobada sin declararla, para los mapeos dentro de lambdas
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site and the cast is erased at runtime,
		// so the original checked exception propagates unchanged. The RuntimeException return type
		// only lets callers write "throw sneakyThrow(e)", so the compiler treats the lambda as
		// ending there.
		throw (T) thrown;
	}
}
