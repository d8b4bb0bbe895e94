/*
 * Reads and writes rows of tblAuditoria over JDBC, using the connection that
 * AbstractDAO.getConnection gives for the session. insert, getByEntity and getByFiltro hand their
 * SQL to AbstractDAO's insert and getList helpers, together with a lambda that binds parameters
 * and, for reads, one that maps a row. The other queries open, use and close the connection
 * themselves, log the statement, and on SQLException log it and return whatever they had built,
 * often null. Most filters take the form (?) IN (column,0), so binding 0 turns that condition into
 * a match-all.
 */
package com.obvivia.facturable.toolkit.auditoria;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AuditoriaDAOImp extends AbstractDAO 
{
	private static final Logger log = LoggerFactory.getLogger(AuditoriaDAOImp.class);
	
	public ResultadoWS insert(AuditoriaTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder().append("INSERT INTO tblAuditoria ")
				.append("(idUsuario, idModulo, idSubmodulo, accion, fecha, llave, entidad, idEmpresa) ")
				.append("VALUES (?,?,?,?,?,?,?,?)");

		// The lambda binds the eight values in the order of the column list. User, module,
		// submodule and action go through setInt, which unboxes them, so they must be non-null. A
		// null llave is stored as 0, and entidad passes through
		// StringUtilities.truncarPorNumeroCaracteres with a limit of 299.
		return this.insert(strSQL.toString(),getConnection(session), (PreparedStatement pstmt) -> {
			int param = 1;
			pstmt.setInt(param++, entity.getIdUsuario());
			pstmt.setInt(param++, entity.getIdModulo());
			pstmt.setInt(param++, entity.getIdSubmodulo());
			pstmt.setInt(param++, entity.getAccion());
			pstmt.setObject(param++, entity.getFecha());
			pstmt.setInt(param++, entity.getLlave()!=null?entity.getLlave().intValue():0);
			pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getEntidad(),299));
			pstmt.setInt(param, entity.getIdEmpresa());
		});
	}
	
	public AuditoriaTO getById(Integer id,DBSessionTO session)
	{
		
		Connection conn = null;		
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    AuditoriaTO consulta = null;
	    int parameterIndex = 1;
	    
	    try
		{		    		    
	        StringBuilder sql = new StringBuilder(); 
	        sql.append("SELECT idAuditoria, idUsuario, idModulo, idSubmodulo, accion, fecha, llave,entidad, idEmpresa "); 
	        // With id 0 the test 0 IN (idAuditoria,0) holds for every row, and only the first row
	        // the database returns is mapped. No company filter applies here. id must be non-null
	        // because setInt unboxes it.
	        sql.append("FROM tblAuditoria WHERE (?) IN (idAuditoria,0)");	        	        	       	       
	        
	        conn = getConnection(session); 	        
			
			pstmt = conn.prepareStatement(sql.toString());	  	          
			pstmt.setInt(parameterIndex, id);			
			log.info(pstmt.toString());			
			
			rs = pstmt.executeQuery();

			// consulta stays null when no row matches or when a SQLException was logged, so
			// callers get null in both cases.
			if(rs.next()) 
	    	{
				consulta = new AuditoriaTO();
				consulta.setId(rs.getInt("idAuditoria"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setIdModulo(rs.getInt("idModulo"));
				consulta.setIdSubmodulo(rs.getInt("idSubmodulo"));
				consulta.setAccion(rs.getInt("accion"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setLlave(rs.getInt("llave"));
				consulta.setEntidad(rs.getString("entidad"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
	    	}
	        
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt.toString(),e);
		}finally
		{	        	          
			// Closes in the reverse order of opening; each close runs only for a resource that was
			// actually created.
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(),e);
			}
			
		}				
		
		return consulta;
	}
	
	public List<AuditoriaTO> getByEntity(AuditoriaTO entity, DBSessionTO session)
	{
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT idAuditoria, idUsuario, idModulo, idSubmodulo, accion, fecha, llave,entidad, idEmpresa "); 
		// Each null filter field is bound as 0, which makes its condition a wildcard. For example,
		// llave 15 with every other field null returns all audit rows of entity 15 in the
		// session's company, whatever user, module or action wrote them. The company always comes
		// from the session, not from the entity, and is matched exactly.
		sql.append("FROM tblAuditoria WHERE (?) IN (llave,0) AND (?) IN (idUsuario,0) AND (?) IN (idModulo,0) "
				+ "AND (?) IN (idSubmodulo,0) AND (?) IN (accion,0) AND idEmpresa=? ");
		
		return getList(sql.toString(),getConnection(session), (PreparedStatement pstmt) ->{
			// The six values must be set in the same order as their placeholders appear in the
			// SQL.
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getLlave()!=null?entity.getLlave().intValue():0);
			pstmt.setInt(parameterIndex++, entity.getIdUsuario()!=null?entity.getIdUsuario().intValue():0);
			pstmt.setInt(parameterIndex++, entity.getIdModulo()!=null?entity.getIdModulo().intValue():0);
			pstmt.setInt(parameterIndex++, entity.getIdSubmodulo()!=null?entity.getIdSubmodulo().intValue():0);
			pstmt.setInt(parameterIndex++, entity.getAccion()!=null?entity.getAccion().intValue():0);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		}, (ResultSet rs) ->{
			AuditoriaTO consulta = new AuditoriaTO();
			consulta.setId(rs.getInt("idAuditoria"));
			consulta.setIdUsuario(rs.getInt("idUsuario"));
			consulta.setIdModulo(rs.getInt("idModulo"));
			consulta.setIdSubmodulo(rs.getInt("idSubmodulo"));
			consulta.setAccion(rs.getInt("accion"));
			consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
			// rs.getInt returns 0 for SQL NULL, so a missing llave reads back as 0, the same value
			// insert stores for a null one.
			consulta.setLlave(rs.getInt("llave"));
			consulta.setEntidad(rs.getString("entidad"));
			consulta.setIdEmpresa(rs.getInt("idEmpresa"));
			return consulta;
		});
	}
	
	public List<AuditoriaTO> getByFiltro(FiltroAuditoriaVO filtro, DBSessionTO session)
	{
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT idAuditoria, idUsuario, idModulo, idSubmodulo, accion, fecha, llave,entidad, idEmpresa ");
		// 1>0 is always true; it only lets every condition that follows begin with AND.
		sql.append("FROM tblAuditoria WHERE 1>0 ");
		// The date range is added only when both ends are set, so with one end missing no date
		// filter applies at all.
		if(filtro.getFechaInicial()!=null && filtro.getFechaFinal()!=null) {
			sql.append("AND fecha BETWEEN ? AND ? ");
		}
		sql.append("AND (?) IN (idUsuario,0) AND (?) IN (idModulo,0) "
				+ "AND (?) IN (idSubmodulo,0) AND (?) IN (accion,0) AND idEmpresa=? ");
		
		
		return getList(sql.toString(),getConnection(session), (PreparedStatement pstmt) ->{
			int parameterIndex = 1;
			// This must repeat the exact test used when the SQL was built; otherwise the two date
			// values would be missing or extra and shift every later parameter index by two.
			if(filtro.getFechaInicial()!=null && filtro.getFechaFinal()!=null) 
			{
				// Widens the dates to whole days, from 00:00:00 of the first day to 23:59:59 of
				// the last.
				pstmt.setObject(parameterIndex++,filtro.getFechaInicial().atStartOfDay());
				pstmt.setObject(parameterIndex++,filtro.getFechaFinal().atTime(23,59,59));
			}
				pstmt.setInt(parameterIndex++, filtro.getIdUsuario()!=null?filtro.getIdUsuario().intValue():0);
				// Uses the same getInt and getSubmodulo accessors that Auditoria.toTO uses when it
				// stores module and submodule.
				pstmt.setInt(parameterIndex++, filtro.getModulo()!=null?filtro.getModulo().getInt():0);
				pstmt.setInt(parameterIndex++, filtro.getSubmodulo()!=null?filtro.getSubmodulo().getSubmodulo():0);
				pstmt.setInt(parameterIndex++, filtro.getAccion()!=null?filtro.getAccion().intValue():0);
				pstmt.setInt(parameterIndex, session.getIdEmpresa());
					
				
			
		}, (ResultSet rs) ->{
			AuditoriaTO consulta = new AuditoriaTO();
			consulta.setId(rs.getInt("idAuditoria"));
			consulta.setIdUsuario(rs.getInt("idUsuario"));
			consulta.setIdModulo(rs.getInt("idModulo"));
			consulta.setIdSubmodulo(rs.getInt("idSubmodulo"));
			consulta.setAccion(rs.getInt("accion"));
			consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
			consulta.setLlave(rs.getInt("llave"));
			consulta.setEntidad(rs.getString("entidad"));
			consulta.setIdEmpresa(rs.getInt("idEmpresa"));
			return consulta;
		});
	}
	
	@Deprecated
	public ArrayList<UsuarioAuditoriaTO> getUsuariosAuditoria(DBSessionTO session)
	{
		
		Connection conn = null;		
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    UsuarioAuditoriaTO consulta = null;
	    ArrayList<UsuarioAuditoriaTO> resultado=null;
	    int parameterIndex = 1;
	    
	    try
		{		    		    
	        StringBuilder sql = new StringBuilder(); 
	        // Lists each user who has audit rows, with the name taken from
	        // facturable_admin.tblusuario. The LEFT JOIN keeps users that have no row there, and
	        // their name reads as null. DISTINCT applies to the whole selected row, so when the
	        // company filter is off a user appears once per company.
	        sql.append("SELECT DISTINCT(a.idUsuario), u.usuario, idEmpresa ");
	        sql.append("FROM tblAuditoria a ");
	        sql.append("LEFT JOIN facturable_admin.tblusuario u ON u.idUsuario = a.idUsuario ");
	        sql.append("WHERE (?) IN (idEmpresa,0) ");	        	        	       	       
	        
	        conn = getConnection(session); 	        
			
			pstmt = conn.prepareStatement(sql.toString());
			// A null or non-positive session company is bound as 0, which drops the company filter
			// and spans every company.
			pstmt.setInt(parameterIndex++, (session.getIdEmpresa()!=null && session.getIdEmpresa().intValue()>0)?session.getIdEmpresa().intValue():0);
			
			log.info(pstmt.toString());			
			
			rs = pstmt.executeQuery();

			// The list is created only if the query returned at least one row, so an empty result
			// gives null rather than an empty list.
			if(rs.isBeforeFirst()) 
	    	{
				resultado=new ArrayList<UsuarioAuditoriaTO>();
	    	}
			
			while(rs.next()) 
	    	{			    
			    consulta = new UsuarioAuditoriaTO();			    		
			    consulta.setIdUsuario(rs.getInt("IdUsuario"));
			    consulta.setUsuario(rs.getString("usuario"));
			    
			    resultado.add(consulta);
	    	}	        
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt.toString(),e);
		}finally
		{	        	          
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(),e);
			}
			
		}				
		
		return resultado;
	}

	@Deprecated
	public ArrayList<ResultadoAuditoriaTO> getReportePolizas(FiltroAuditoriaVO filtro, DBSessionTO session)
	{
		Connection conn = null;		
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    ResultadoAuditoriaTO consulta = null;
	    ArrayList<ResultadoAuditoriaTO> resultado=null;
	    int parameterIndex = 1;
	    
	    try
		{		    		    
	        StringBuilder sql = new StringBuilder(); 
	        
	        // The first half covers actions 1–6 of module 10, submodule 2, and describes each row
	        // by the number and description of the tblPoliza row whose id equals llave. The second
	        // half covers actions 10–12 and describes each row from tblmovimiento. Each half holds
	        // five placeholders.
	        sql.append("(SELECT a.IdUsuario, CONCAT(p.numero,' | ', p.descripcion) AS detalle , ");
	        sql.append("u.usuario, a.idModulo, a.idSubModulo, a.accion, a.fecha, a.llave, a.idEmpresa ");
	        sql.append("FROM tblauditoria a ");
	        sql.append("LEFT JOIN facturable_admin.tblusuario u ON u.idUsuario = a.IdUsuario ");
	        sql.append("LEFT JOIN tblPoliza p ON a.llave = p.idPoliza ");
	        sql.append("WHERE idModulo = 10 AND idSubModulo = 2 AND accion IN (1,2,3,4,5,6) ");
	        sql.append("AND a.fecha BETWEEN ? AND ? ");
	        sql.append("AND (?) IN (a.idUsuario,0) ");
	        sql.append("AND (?) IN (accion,0) ");
	        sql.append("AND a.idEmpresa = ? ");
	        sql.append(") ");
	        // UNION also drops rows that are identical in every selected column.
	        sql.append("UNION ");
	        sql.append("(SELECT a.IdUsuario, CONCAT(m.noMovimiento,' | ', m.referencia) AS detalle, ");
	        sql.append("u.usuario, a.idModulo, a.idSubModulo, a.accion, a.fecha, a.llave, a.idEmpresa ");
	        sql.append("FROM tblauditoria a ");
	        sql.append("LEFT JOIN facturable_admin.tblusuario u ON u.idUsuario = a.IdUsuario ");
	        sql.append("LEFT JOIN tblmovimiento m ON a.llave = m.idMovimiento ");
	        sql.append("WHERE idModulo = 10 AND idSubModulo = 2 AND accion IN (10,11,12) ");
	        sql.append("AND a.fecha BETWEEN ? AND ? ");
	        sql.append("AND (?) IN (a.idUsuario,0) ");
	        sql.append("AND (?) IN (accion,0) ");
	        sql.append("AND a.idEmpresa = ? ");
	        sql.append(") ");
	                
	        
	        conn = getConnection(session); 	        
			
			pstmt = conn.prepareStatement(sql.toString());
			// Both halves need the same five values in the same order, so they are bound twice, at
			// positions 1–5 and 6–10. Both dates, the user and the action must be non-null; a user
			// or action of 0 means any.
			pstmt.setObject(parameterIndex++,filtro.getFechaInicial().atStartOfDay());
			pstmt.setObject(parameterIndex++,filtro.getFechaFinal().atTime(23,59,59));
			pstmt.setInt(parameterIndex++, filtro.getIdUsuario());
			pstmt.setInt(parameterIndex++, filtro.getAccion());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++,filtro.getFechaInicial().atStartOfDay());
			pstmt.setObject(parameterIndex++,filtro.getFechaFinal().atTime(23,59,59));
			pstmt.setInt(parameterIndex++, filtro.getIdUsuario());
			pstmt.setInt(parameterIndex++, filtro.getAccion());
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			
			log.info(pstmt.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.isBeforeFirst()) 
	    	{
				resultado=new ArrayList<ResultadoAuditoriaTO>();
	    	}
			
			while(rs.next()) 
	    	{			    
			    consulta = new ResultadoAuditoriaTO();			    		
			    consulta.setUsuario(rs.getString("usuario"));
			    consulta.setAccion(rs.getInt("accion"));
			    consulta.setDetalle(rs.getString("detalle"));
			    // fecha is read as text, in whatever form the driver renders it.
			    consulta.setFecha(rs.getString("fecha"));
			    
			    resultado.add(consulta);
	    	}	        
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt.toString(),e);
		}finally
		{	        	          
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(),e);
			}
			
		}				
		
		return resultado;
	}
	
	
	@Deprecated
	public ArrayList<ResultadoAuditoriaTO> getReporteSaldos(FiltroAuditoriaVO filtro, DBSessionTO session)
	{
		Connection conn = null;		
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    ResultadoAuditoriaTO consulta = null;
	    ArrayList<ResultadoAuditoriaTO> resultado=null;
	    int parameterIndex = 1;
	    
	    try
		{		    		    
	        StringBuilder sql = new StringBuilder(); 
	        
	        sql.append("SELECT a.IdUsuario, a.llave AS detalle , ");
	        sql.append("u.usuario, a.idModulo, a.idSubModulo, a.accion, a.fecha, a.llave, a.idEmpresa ");
	        sql.append("FROM tblauditoria a ");
	        sql.append("LEFT JOIN facturable_admin.tblusuario u ON u.idUsuario = a.IdUsuario ");
	        // Only action 2 of module 10, submodule 4 is read, and detalle is just the llave
	        // value. A filter action other than 0 or 2 therefore returns nothing: with action 3 a
	        // row would need accion to be both 2 and 3.
	        sql.append("WHERE idModulo = 10 AND idSubModulo = 4 AND accion IN (2) ");
	        sql.append("AND a.fecha BETWEEN ? AND ? ");
	        sql.append("AND (?) IN (a.idUsuario,0) ");
	        sql.append("AND (?) IN (accion,0) ");
	        sql.append("AND a.idEmpresa = ? ");
	        
	        conn = getConnection(session); 	        
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setObject(parameterIndex++,filtro.getFechaInicial().atStartOfDay());
			pstmt.setObject(parameterIndex++,filtro.getFechaFinal().atTime(23,59,59));
			// As in getReportePolizas, both dates, the user and the action must be non-null, and 0
			// for user or action means any.
			pstmt.setInt(parameterIndex++, filtro.getIdUsuario());
			pstmt.setInt(parameterIndex++, filtro.getAccion());
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.isBeforeFirst()) 
	    	{
				resultado=new ArrayList<ResultadoAuditoriaTO>();
	    	}
			
			while(rs.next()) 
	    	{			    
			    consulta = new ResultadoAuditoriaTO();			    		
			    consulta.setUsuario(rs.getString("usuario"));
			    consulta.setAccion(rs.getInt("accion"));
			    consulta.setDetalle(rs.getString("detalle"));
			    consulta.setFecha(rs.getString("fecha"));
			    
			    resultado.add(consulta);
	    	}	        
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt.toString(),e);
		}finally
		{	        	          
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(),e);
			}
			
		}				
		
		return resultado;
	}

}
