/*
 * Reads and writes rows of tblArchivoRepositorio, always limited to the company id carried by the
 * DBSessionTO. Each method opens its own connection through getConnection(session), builds the SQL
 * in a StringBuilder, binds parameters positionally, logs the bound statement and closes
 * ResultSet, statement and connection in finally. Reads return TOs or VOs, or null when an
 * SQLException is caught; writes report an affected-row count and a bundle message in a
 * ResultadoWS. delete only sets activo=0 and size=0, and every read here filters activo=1, so a
 * deleted row drops out of lookups and out of the space total.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ArchivoRepositorioDAO;
import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.vo.ArchivoRepositorioVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchivoRepositorioDAOImp  extends AbstractDAO implements ArchivoRepositorioDAO{

	private static final Logger log = LoggerFactory.getLogger(ArchivoRepositorioDAOImp.class);
	
	public ArchivoRepositorioDAOImp() {
	}

	/**
	 * Adds up the size of the company's active rows. An aggregate with no GROUP BY yields exactly
	 * one row, so the result is non-null unless an SQLException is caught. Example: active sizes
	 * 10 and 5 plus an inactive 7 give 15.
	 */
	public ArchivoRepositorioTO getTotalEspacioUtilizado(DBSessionTO session) {
	       Connection conn = null;
	       PreparedStatement pstmt = null; 
	       ResultSet rs = null;
		   ArchivoRepositorioTO consulta = null;
		   int index = 1;
		   
		   try{
			   StringBuilder sql = new StringBuilder();
			   sql.append("SELECT ");
			   // SUM over no rows is NULL; IFNULL turns that into 0, so a company with no active
			   // files gets size 0, not null.
			   sql.append("IFNULL(SUM(size),0) as size ");
			   sql.append("FROM tblArchivoRepositorio WHERE idEmpresa = ? AND activo=1 ");
			   
			   conn = getConnection(session);
			   pstmt = conn.prepareStatement(sql.toString());	
			   pstmt.setInt(index++, session.getIdEmpresa());
			   //LOG
			   log.info(pstmt.toString());

			   rs = pstmt.executeQuery();	
			   
			   if(rs.next()){
				   consulta = new ArchivoRepositorioTO();
				   consulta.setSize( rs.getBigDecimal("size") );
			   }
		   }catch(SQLException e){
			   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		   }finally{
			   try {
				   if (rs != null)
					   rs.close();
				   if (pstmt != null)
					   pstmt.close();
				   if (conn != null)
					   conn.close();
			   }catch (SQLException e) {
				   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			   }
	       }
		   return consulta;
	}	
	
	/**
	 * Stores a new active row and puts its generated idArchivo in valor. The column list has no
	 * size, so size is left to the table's default. A null idTipoArchivo or idUsuario fails on
	 * unboxing and lands in the NullPointerException branch with resultado 0.
	 */
	@Override
	public ResultadoWS insert(ArchivoRepositorioTO entity, DBSessionTO session) {

		   Connection conn = null;
		   PreparedStatement pstmt = null; 
		   ResultSet rs = null;
		   ResultadoWS resultadoWS = new ResultadoWS();
		   int parameterIndex = 1;
		   
		   try {
			   StringBuilder sql = new StringBuilder();
			   sql.append("INSERT INTO tblArchivoRepositorio ");
			   sql.append("(idTipoArchivo,idEjercicio,mes,idUsuario,fecha, ");
			   sql.append("nombre,archivo,descripcion,idEmpresa,legacy,");
			   sql.append("activo) ");
			   // Eleven placeholders, bound below in the same order as the column list; adding a
			   // column means changing both.
			   sql.append("VALUES (?,?,?,?,? ,?,?,?,?,?, ?) ");
				
			   conn = getConnection(session);
			   pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);	
			   pstmt.setInt(parameterIndex++, entity.getIdTipoArchivo());			   
			   
			   // Zero, negative or null idEjercicio is stored as SQL NULL, for example 0 becomes
			   // NULL; getById and getByEntity read NULL back as 0 through getInt.
			   if(entity.getIdEjercicio() != null && entity.getIdEjercicio() > 0)
				   pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			   else
				   pstmt.setNull(parameterIndex++, Types.INTEGER);
			   
			   if(entity.getMes() != null && entity.getMes() > 0)
				   pstmt.setInt(parameterIndex++, entity.getMes());
			   else
				   pstmt.setNull(parameterIndex++, Types.INTEGER );
			   
			   pstmt.setInt(parameterIndex++, entity.getIdUsuario());			   
			   // The timestamp is taken from the application clock at insert time, not from the
			   // entity.
			   pstmt.setObject(parameterIndex++,LocalDateTime.now());
			   // nombre is cut to 100 characters and archivo to 150; descripcion is bound as
			   // given.
			   pstmt.setString(parameterIndex++,StringUtilities.truncarPorNumeroCaracteres(entity.getNombre(),100));
			   pstmt.setString(parameterIndex++,StringUtilities.truncarPorNumeroCaracteres(entity.getArchivo(),150));
			   pstmt.setString(parameterIndex++, entity.getDescripcion());
			   pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			   // New rows always start with legacy false and activo true.
			   pstmt.setBoolean(parameterIndex++,false);
			   pstmt.setBoolean(parameterIndex++, true);
			   
			   //LOG
			   log.info(pstmt.toString());	
			   // resultado is set to the row count first, but a missing generated key throws
			   // inside this try, so the catch below resets it to 0 with the error message.
			   resultadoWS.setResultado(pstmt.executeUpdate());
			   resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			   
				rs = pstmt.getGeneratedKeys();
				if (!rs.next()) {
					log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
					throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
				}
				
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));

		   }catch(SQLException e){
				//LOG
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);	
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));	
		   }catch(NullPointerException e){
				//LOG
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));	
		   }finally{
			   try {
				   if (pstmt != null)
					   pstmt.close();
				   if (conn != null)
					   conn.close();
			   }catch (Exception e) {
					//LOG
				   log.error(e.getMessage(), e);
				   resultadoWS.setResultado(0);
				   resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));	
			   }
		   }
		   return resultadoWS;
	}

	/**
	 * Returns the first active row of the company whose idArchivo equals id, or null when none
	 * matches or an SQLException is caught. id is unboxed by setInt, so it must not be null.
	 */
	@Override
	public ArchivoRepositorioTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
	       PreparedStatement pstmt = null; 
	       ResultSet rs = null;
		   ArchivoRepositorioTO consulta = null;
		   int index = 1;
		   
		   try{
			   StringBuilder sql = new StringBuilder();
			   sql.append("SELECT ");
			   sql.append("idArchivo, idTipoArchivo, idEjercicio, mes, idUsuario, ");
			   sql.append("fecha, nombre, archivo, descripcion, idEmpresa, ");
			   sql.append("size,legacy, activo ");
			   // (?) IN (idArchivo,0) is true for an exact match, and also for every row when id
			   // is 0; with id 0 the method returns whichever active row the database yields
			   // first, since there is no ORDER BY.
			   sql.append("FROM tblArchivoRepositorio WHERE (?) IN (idArchivo,0) AND idEmpresa = ? AND activo=1 ");
			   
			   conn = getConnection(session);
			   pstmt = conn.prepareStatement(sql.toString());	
			   pstmt.setInt(index++, id);
			   pstmt.setInt(index++, session.getIdEmpresa());
			   //LOG
			   log.info(pstmt.toString());

			   rs = pstmt.executeQuery();	
			   
			   if(rs.next()){
				   consulta = new ArchivoRepositorioTO();
				   consulta.setIdArchivo( rs.getInt("idArchivo") );
				   consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
				   // getInt returns 0 for SQL NULL, so a NULL idEjercicio or mes reaches the TO as
				   // 0.
				   consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				   consulta.setMes(rs.getInt("mes"));
				   consulta.setIdUsuario(rs.getInt("idUsuario"));
				   consulta.setFecha(rs.getObject("fecha",LocalDateTime.class));
				   consulta.setNombre(rs.getString("nombre"));
				   consulta.setArchivo(rs.getString("archivo"));
				   consulta.setDescripcion(rs.getString("descripcion"));
				   consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				   consulta.setSize( rs.getBigDecimal("size") );
				   consulta.setLegacy(rs.getBoolean("legacy"));
				   consulta.setActivo(rs.getBoolean("activo"));
			   }
		   }catch(SQLException e){
			   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		   }finally{
			   try {
				   if (rs != null)
					   rs.close();
				   if (pstmt != null)
					   pstmt.close();
				   if (conn != null)
					   conn.close();
			   }catch (SQLException e) {
				   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			   }
	       }
		   return consulta;
	}

	/**
	 * Lists the company's active rows that match the entity's filters, where 0, null or empty
	 * means no filter. Returns an empty list when nothing matches; returns null if the failure
	 * comes before the query runs, and the rows read so far if it comes while reading.
	 */
	@Override
	public ArrayList<ArchivoRepositorioTO> getByEntity(ArchivoRepositorioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ArchivoRepositorioTO> resultado = null;
		ArchivoRepositorioTO consulta = null;
		
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idArchivo, idTipoArchivo, idEjercicio, mes, idUsuario, ");
			strSQL.append("fecha, nombre, archivo, descripcion, idEmpresa, ");
			strSQL.append("size, legacy, activo ");
			strSQL.append("FROM tblArchivoRepositorio ");
			strSQL.append("WHERE 1=1 ");
			// Each (?) IN (col,0) passes every row when 0 is bound and otherwise needs col to
			// equal the value. Example: idTipoArchivo 3 keeps only type 3. A row with NULL
			// idEjercicio still passes when 0 is bound, because 0 equals the second list item.
			strSQL.append("AND (?) IN (idTipoArchivo,0) ");
			strSQL.append("AND (?) IN (idEjercicio,0) ");
			strSQL.append("AND (?) IN (mes,0) ");
			// LIKE with "%%" matches any non-null text, but a row whose nombre or descripcion is
			// NULL never matches, even with no filter given.
			strSQL.append("AND nombre like ? ");
			strSQL.append("AND descripcion like ? ");
			strSQL.append("AND idEmpresa = ? ");
			strSQL.append("AND activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++, (entity.getIdTipoArchivo() != null && entity.getIdTipoArchivo() > 0 ? entity.getIdTipoArchivo() : 0));
			pstmt.setInt(index++, (entity.getIdEjercicio() != null && entity.getIdEjercicio() > 0 ? entity.getIdEjercicio() : 0));
			pstmt.setInt(index++, (entity.getMes() != null && entity.getMes() > 0 ? entity.getMes() : 0));
			// A given nombre becomes a contains pattern: "fac" is bound as "%fac%".
			pstmt.setString(index++, (entity.getNombre() != null && !entity.getNombre().isEmpty() ? "%" + entity.getNombre() + "%" : "%%"));
			pstmt.setString(index++,
					(entity.getDescripcion() != null && !entity.getDescripcion().isEmpty() ? "%" + entity.getDescripcion() + "%" : "%%"));
			pstmt.setInt(index++, session.getIdEmpresa());

			//LOG
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();

			while (rs.next()) {
				consulta = new ArchivoRepositorioTO();
				consulta.setIdArchivo(rs.getInt("idArchivo"));
				consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFecha(rs.getObject("fecha",LocalDateTime.class));				
				consulta.setNombre(rs.getString("nombre"));
				consulta.setArchivo(rs.getString("archivo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setSize(rs.getBigDecimal("size"));
				consulta.setLegacy(rs.getBoolean("legacy"));
				consulta.setActivo(rs.getBoolean("activo"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage()  + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}
	
	/**
	 * Search for display, joining the exercise and file-type tables into an ArchivoRepositorioVO.
	 * Unlike getByEntity, a null or 0 idEjercicio or mes does not mean any: it selects only rows
	 * where that column is NULL.
	 */
	public ArrayList<ArchivoRepositorioVO> getBySearch(ArchivoRepositorioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ArchivoRepositorioVO> resultado = null;
		ArchivoRepositorioVO consulta = null;
		
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("tr.idArchivo, tr.idTipoArchivo, tar.descripcion as tipoArchivo, tr.idEjercicio, te.ejercicio, tr.mes, tr.idUsuario, ");
			strSQL.append("tr.fecha, tr.nombre, tr.archivo, tr.descripcion, tr.idEmpresa, ");
			strSQL.append("tr.size,tr.legacy, tr.activo ");
			strSQL.append("FROM tblArchivoRepositorio tr ");
			// The exercise join also matches idEmpresa; when no exercise matches, getInt gives
			// ejercicio 0, and a missing type gives tipoArchivo null.
			strSQL.append("LEFT OUTER JOIN tblEjercicio te ON tr.idEjercicio = te.idEjercicio and tr.idEmpresa = te.idEmpresa ");
			strSQL.append("LEFT OUTER JOIN tblTipoArchivoRepositorio tar ON tr.idTipoArchivo = tar.idTipoArchivo ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND (?) IN (tr.idTipoArchivo,0) ");
			
			// The SQL text and the bindings below test the same condition, so the placeholder
			// count and the parameter indexes stay in step; changing one test without the other
			// shifts every later parameter.
			if(entity.getIdEjercicio() != null && entity.getIdEjercicio() != 0)
				strSQL.append("AND (?) IN (tr.idEjercicio,-1) ");
			else
				strSQL.append("AND tr.idEjercicio is NULL  ");
			
			if(entity.getMes() != null && entity.getMes() != 0)
				strSQL.append("AND (?) IN (tr.mes,-1) ");
			else
				strSQL.append("AND tr.mes is NULL  ");
			
			strSQL.append("AND tr.nombre like ? ");
			strSQL.append("AND tr.descripcion like ? ");
			strSQL.append("AND tr.idEmpresa = ? ");
			strSQL.append("AND tr.activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The type filter behaves as in getByEntity: 0 means any type.
			pstmt.setInt(index++, (entity.getIdTipoArchivo() != null && entity.getIdTipoArchivo() > 0 ? entity.getIdTipoArchivo() : 0));			
			
			if(entity.getIdEjercicio() != null && entity.getIdEjercicio() != 0)
				pstmt.setInt(index++, (entity.getIdEjercicio() != null && entity.getIdEjercicio() > -1 ? entity.getIdEjercicio() : -1));
			
			if(entity.getMes() != null && entity.getMes() != 0)
				pstmt.setInt(index++, (entity.getMes() != null && entity.getMes() > -1 ? entity.getMes() : -1));
			
			pstmt.setString(index++, (entity.getNombre() != null && !entity.getNombre().isEmpty() ? "%" + entity.getNombre() + "%" : "%%"));
			pstmt.setString(index++,
					(entity.getDescripcion() != null && !entity.getDescripcion().isEmpty() ? "%" + entity.getDescripcion() + "%" : "%%"));
			pstmt.setInt(index++, session.getIdEmpresa());

			//LOG
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();

			while (rs.next()) {
				consulta = new ArchivoRepositorioVO();
				consulta.setIdArchivo(rs.getInt("idArchivo"));
				consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
				consulta.setTipoArchivo(rs.getString("tipoArchivo"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFecha(rs.getObject("fecha",LocalDateTime.class));
				
				consulta.setNombre(rs.getString("nombre"));
				consulta.setArchivo(rs.getString("archivo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setSize(rs.getBigDecimal("size"));
				consulta.setLegacy(rs.getBoolean("legacy"));
				consulta.setActivo(rs.getBoolean("activo"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage()  + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}

	/**
	 * Overwrites all seven editable columns of one row of the session's company, active or not.
	 * Each field that is null, empty or not positive is written as NULL, so the entity must carry
	 * the full row; a TO with only the changed field would clear the rest. resultado is the
	 * affected-row count, so 0 means no row with that idArchivo belongs to the company.
	 */
	@Override
	public ResultadoWS update(ArchivoRepositorioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblArchivoRepositorio SET idTipoArchivo=?, idEjercicio=?, mes=?, nombre=?, archivo=?, descripcion=?, size=? ");
			strSQL.append("WHERE idArchivo=? and idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			if (entity.getIdTipoArchivo() != null && entity.getIdTipoArchivo() > 0)
				pstmt.setInt(param++, entity.getIdTipoArchivo());
			else
				pstmt.setNull(param++, Types.INTEGER);

			if (entity.getIdEjercicio() != null && entity.getIdEjercicio() > 0)
				pstmt.setInt(param++, entity.getIdEjercicio());
			else
				pstmt.setNull(param++, Types.INTEGER);
			
			if (entity.getMes() != null && entity.getMes() > 0)
				pstmt.setInt(param++, entity.getMes());
			else
				pstmt.setNull(param++, Types.INTEGER);

			if (entity.getNombre() != null && !entity.getNombre().isEmpty())
				pstmt.setString(param++, entity.getNombre());
			else
				pstmt.setNull(param++, Types.VARCHAR);

			if (entity.getArchivo() != null && !entity.getArchivo().isEmpty())
				pstmt.setString(param++, entity.getArchivo());
			else
				pstmt.setNull(param++, Types.VARCHAR);

			if (entity.getDescripcion() != null && !entity.getDescripcion().isEmpty())
				pstmt.setString(param++, entity.getDescripcion());
			else
				pstmt.setNull(param++, Types.VARCHAR);

			// size is compared through doubleValue; 0 or a negative size is stored as NULL, not 0.
			if (entity.getSize() != null && entity.getSize().doubleValue() > 0)
				pstmt.setBigDecimal(param++, entity.getSize());
			else
				pstmt.setNull(param++, Types.DECIMAL);
			
			// idArchivo is unboxed here; a null ends in the generic Exception branch with
			// resultado 0.
			pstmt.setInt(param++, entity.getIdArchivo());
			pstmt.setInt(param++, session.getIdEmpresa());

			//LOG
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			//LOG
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			//LOG
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				//LOG
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
	
	/**
	 * Soft-deletes one row of the session's company: activo becomes 0 and size 0, so the row
	 * leaves every read above and no longer counts in getTotalEspacioUtilizado. valor stays 0 and
	 * resultado is the affected-row count.
	 */
	@Override
	public ResultadoWS delete(ArchivoRepositorioTO entity, DBSessionTO session) {

	       Connection conn = null;
	       PreparedStatement pstmt = null;
	       ResultadoWS resultadoWS = new ResultadoWS();
	       resultadoWS.setValor(0);
	       
	       int parameterIndex = 1;
	       
		   try{       
	           StringBuilder sql = new StringBuilder();
	           sql.append("UPDATE tblArchivoRepositorio SET activo=0, size=0 WHERE idArchivo = ? AND idEmpresa = ? ");	           
	           
	           conn = getConnection(session);
	           pstmt = conn.prepareStatement(sql.toString());	
	           pstmt.setInt(parameterIndex++, entity.getIdArchivo());
	           pstmt.setInt(parameterIndex++, session.getIdEmpresa());	           
	           //LOG
               log.info(pstmt.toString());	           
               resultadoWS.setResultado(pstmt.executeUpdate());
               // The same UPDATE runs in both cases; getActivo only picks the message, and it is
               // read after the update has run, so it must not be null.
               if(!entity.getActivo())
            	   resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
               else
            	   resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));

	       }catch(SQLException e){
	            //LOG
	    	   log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	           // On failure only the message is set to the delete error; resultado is not assigned
	           // here.
	           resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
	       }finally{
	           try {
	               if (pstmt != null)
	                   pstmt.close();
	               if (conn != null)
	                   conn.close();
	           }catch (SQLException e) {
	               //LOG
	        	   log.error(e.getMessage(), e);
	               resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
	           }
	       }

	       return resultadoWS;
	}
		
}
