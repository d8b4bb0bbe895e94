/*
 * Reads and writes rows of tblConfiguracionPatron through JDBC. Each method takes its own
 * connection from the session via getConnection and closes it in its finally block. Reads return
 * only rows with activo=1, and delete sets activo=0 instead of removing the row, so a deleted
 * configuration drops out of getById and getByEntity but stays in the table. Lookups log SQL
 * errors and return what they have (null or the list built so far). Writes report in a
 * ResultadoWS: the affected row count in resultado (0 on failure) and a bundle text in mensaje.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.ConfiguracionPatronDAO;
import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfiguracionPatronDAOImp extends AbstractDAO implements ConfiguracionPatronDAO {

	private static final Logger log = LoggerFactory.getLogger(ConfiguracionPatronDAOImp.class);
		
	/**
	 * Returns the first active row whose idConfiguracionPatron equals id, or null when none
	 * matches or a SQLException occurs. Because the filter is (?) IN (idConfiguracionPatron,0), an
	 * id of 0 matches every active row and the first row returned is mapped. A null id throws
	 * NullPointerException when setInt unboxes it.
	 */
	@Override
	public ConfiguracionPatronTO getById(Integer id, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ConfiguracionPatronTO consulta=null;
		try{
			StringBuilder sql=new StringBuilder();
			sql.append("SELECT idConfiguracionPatron, idTipoConfiguracionPatron, idPatron, parametro, valor, activo ");
			sql.append("FROM tblConfiguracionPatron WHERE (?) IN (idConfiguracionPatron,0) AND activo=1 ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			if(rs.next()){
				consulta=new ConfiguracionPatronTO();
				consulta.setIdConfiguracionPatron(rs.getInt("idConfiguracionPatron"));
				consulta.setIdTipoConfiguracionPatron(rs.getInt("idTipoConfiguracionPatron"));
				consulta.setIdPatron(rs.getInt("idPatron"));
				consulta.setParametro(rs.getInt("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
		}catch(SQLException e){
			log.error(e.getMessage() +" - "+pstmt, e);
		}finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() +" - "+pstmt, e);
			}
		}
		return consulta;
	}

	/**
	 * Each null field of the entity becomes a wildcard. Null ids are bound as 0, which the (?) IN
	 * (col,0) test accepts for any row, and a null parametro becomes the pattern %%. Example:
	 * idPatron=7 with the rest null binds (0,7,0,'%%') and returns all active rows of patron 7.
	 * Never returns null; after an error the list is empty or holds the rows read so far.
	 */
	@Override
	public ArrayList<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO entity, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ConfiguracionPatronTO consulta=null;
		ArrayList<ConfiguracionPatronTO> resultado=new ArrayList<ConfiguracionPatronTO>();
		int index=1;
		try{
			StringBuilder sql=new StringBuilder();
			sql.append("SELECT idConfiguracionPatron, idPatron, idTipoConfiguracionPatron, parametro, valor, activo ");
			sql.append("FROM tblConfiguracionPatron ");
			sql.append("WHERE (?) IN (idConfiguracionPatron,0) AND (?) IN (idPatron,0)  AND (?) IN (idTipoConfiguracionPatron,0) ");
			sql.append("AND parametro LIKE ? AND activo=1");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdConfiguracionPatron()!=null?entity.getIdConfiguracionPatron():0);
			pstmt.setInt(index++, entity.getIdPatron()!=null?entity.getIdPatron():0);
			pstmt.setInt(index++, entity.getIdTipoConfiguracionPatron()!=null?entity.getIdTipoConfiguracionPatron():0);
			// parametro is wrapped in % on both sides, so 5 becomes the pattern %5% and the column
			// is tested with LIKE rather than equality.
			pstmt.setString(index++, entity.getParametro()!=null?"%"+entity.getParametro()+"%":"%%");
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			while(rs.next()){
				consulta=new ConfiguracionPatronTO();
				consulta.setIdConfiguracionPatron(rs.getInt("idConfiguracionPatron"));
				consulta.setIdPatron(rs.getInt("idPatron"));
				consulta.setIdTipoConfiguracionPatron(rs.getInt("idTipoConfiguracionPatron"));
				consulta.setParametro(rs.getInt("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage() +" - "+pstmt, e);
		}finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() +" - "+pstmt, e);
			}
		}
		return resultado;
	}

	/**
	 * Inserts a row without naming activo, so that column takes the table default, and returns the
	 * generated idConfiguracionPatron in valor. A null getter here throws NullPointerException on
	 * unboxing, which is caught and reported with resultado 0 and the null-pointer message.
	 */
	@Override
	public ResultadoWS insert(ConfiguracionPatronTO entity, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		int parameterIndex=1;
		try{
			StringBuilder sql=new StringBuilder();
			sql.append("INSERT INTO tblConfiguracionPatron (idPatron, idTipoConfiguracionPatron, parametro, valor) VALUES (?,?,?,?) ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdPatron());
			pstmt.setInt(parameterIndex++, entity.getIdTipoConfiguracionPatron());
			pstmt.setInt(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is read. If no key comes back, the
			// SQLException thrown below sends control to the catch, which resets resultado to 0
			// and replaces the message even though executeUpdate has already run.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs=pstmt.getGeneratedKeys();
			if(!rs.next()){
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
			// The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
			// wraps to a negative value.
			resultadoWS.setValor((int)rs.getLong(1));
		}catch(SQLException e){
			log.error(e.getMessage() +" - "+pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try{
				pstmt.close();
				conn.close();
			}catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites idPatron, parametro and valor of the row with the given idConfiguracionPatron.
	 * idTipoConfiguracionPatron and activo stay unchanged, so an inactive row is updated too.
	 * resultado is the affected row count: 0 when the id matches no row or on any exception,
	 * including a null field failing on unboxing.
	 */
	@Override
	public ResultadoWS update(ConfiguracionPatronTO entity, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		int parameterIndex=1;
		try{
			StringBuilder sql=new StringBuilder();
			sql.append("UPDATE tblConfiguracionPatron SET idPatron=?, parametro=?, valor=? ");
			sql.append("WHERE idConfiguracionPatron=? ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, entity.getIdPatron());
			pstmt.setInt(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			pstmt.setInt(parameterIndex++, entity.getIdConfiguracionPatron());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage() +" - "+pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e){
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try{
				if(pstmt!=null) pstmt.close();
				conn.close();
			}catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Soft-deletes by setting activo=0 for the given id, which hides the row from both read
	 * methods. valor is set to 0 before the query. On success resultado is the affected row count;
	 * on a SQLException only mensaje changes, to the delete error text.
	 */
	@Override
	public ResultadoWS delete(ConfiguracionPatronTO entity, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		resultadoWS.setValor(0);
		try{
			StringBuilder sql=new StringBuilder();
			sql.append("UPDATE tblConfiguracionPatron SET activo=0 WHERE idConfiguracionPatron=? ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdConfiguracionPatron());
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		}catch(SQLException e){
			log.error(e.getMessage() +" - "+pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
			try{
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}
}
