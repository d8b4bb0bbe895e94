/*
 * Reads the active accounts of a base chart of accounts from tblCuentaContable and runs external
 * database scripts. Both readers follow one pattern: build the SQL, bind the catalog id, log the
 * statement, map each row, and close the result set, statement and connection in finally.
 * getCuentasCatalogoBase yields full CuentaContableTO rows, while getGridCuentasCatalogoBase joins
 * the heading description and adds display strings for a search grid. ejecutaScriptDb hands a
 * stored script to ExternalScript and does no JDBC work itself.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.enums.CuentaNivel;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.ExternalScript;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogoBaseDAOImp extends FAdminAbstractDAO {
		
	private static final Logger logger = LoggerFactory.getLogger(CatalogoBaseDAOImp.class);
	private static final String SCRIPT_FOLDER = "templates/";
	
	/**
	 * Obtiene las cuentas del catálogo base seleccionado
	 * @param idCatalogo id del catálogo seleccionado
	 */
	public ArrayList<CuentaContableTO> getCuentasCatalogoBase(Integer idCatalogo)
	{
        Connection conn 					= null;
        PreparedStatement pstmt 			= null;
        ResultSet rs 						= null;
        CuentaContableTO consulta 			= null;
        // Created up front so callers get an empty list, not null, when no rows match or the query
        // fails.
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        int index 							= 1;
        
		try 
		{
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre,  naturaleza, idCodigoAgrupadorSAT, rubro, nivel, afectable ");
			// The bound id matches accounts whose idCatalogoBase equals the id and also those stored
			// with 0, so shared rows come back with every catalog.
			sql.append("FROM tblCuentaContable WHERE idCatalogoBase IN (?,0) AND activo=1 ");
			sql.append(" ORDER BY noCuenta ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(index++, idCatalogo);
			
			// Logs the statement at info level on every call; what gets printed depends on the
			// JDBC driver's toString.
			logger.info(pstmt.toString());
			rs= pstmt.executeQuery();
						
	        while (rs.next()) 
	        {
	        	consulta = new CuentaContableTO();
	        	consulta.setIdCuenta(rs.getInt("idCuenta"));
	        	consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
	        	consulta.setNoCuenta(rs.getString("noCuenta"));
	        	consulta.setNombre(rs.getString("nombre"));
	        	consulta.setNaturaleza(rs.getInt("naturaleza"));
	        	consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
	        	consulta.setRubro(rs.getInt("rubro"));
	        	consulta.setNivel(rs.getInt("nivel"));
	        	consulta.setAfectable(rs.getBoolean("afectable"));
	        	

	        	resultado.add(consulta);
	        }
	        
		} catch (SQLException e) {
			logger.error(e.getMessage() +" - "+ pstmt, e);
			// Returning from the catch still runs finally, so resources are closed; rows mapped
			// before the failure remain in the returned list.
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	/**
	 * Obtiene las cuentas del catálogo base seleccionado con el formato de resultados de búsqueda de cuentas contables
	 * @param idCatalogo id del catálogo seleccionado
	 */
	public ArrayList<ResultadoBusquedaCuentaContableVO> getGridCuentasCatalogoBase(Integer idCatalogo, DBSessionTO dbSession)
	{
        Connection conn 					= null;
        PreparedStatement pstmt 			= null;
        ResultSet rs 						= null;
        // Left null until the query has run, so a SQLException makes this method return null
        // rather than an empty list, unlike getCuentasCatalogoBase.
        ArrayList<ResultadoBusquedaCuentaContableVO> resultado = null;
        ResultadoBusquedaCuentaContableVO consulta = new ResultadoBusquedaCuentaContableVO();
        Integer parameterIndex = 1;
        
		try 
		{
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT tcc.idCuenta, tcc.idCuentaPadre, tcc.noCuenta, tcc.nombre, tcc.naturaleza, tcc.idCodigoAgrupadorSAT, tcc.rubro, ")
				.append("tcc.nivel, tcc.afectable, trc.descripcion as rubroContable ")
					.append("FROM tblCuentaContable tcc ")
					.append("LEFT OUTER JOIN "+ dbSession.getDbNombre()+".tblRubroContable trc ON tcc.rubro = idRubroContable ")
				.append("WHERE tcc.idCatalogoBase IN (?,0) AND tcc.activo=1 ")
				.append("ORDER BY noCuenta ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(parameterIndex++, idCatalogo);
			
			logger.info(pstmt.toString());
			rs= pstmt.executeQuery();
			resultado = new ArrayList<ResultadoBusquedaCuentaContableVO>();
						
	        while (rs.next()) 
	        {
	        	consulta = new ResultadoBusquedaCuentaContableVO();
	        	consulta.setIdCuenta(rs.getInt("idCuenta"));
	        	consulta.setNoCuenta(rs.getString("noCuenta"));
	        	consulta.setNombre(rs.getString("nombre"));
	        	consulta.setRubro(rs.getString("rubroContable"));
	        	consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
	        	consulta.setIdNaturaleza(rs.getInt("naturaleza"));
	        	consulta.setIdNivel(rs.getInt("nivel"));
	        	consulta.setAfectable(rs.getBoolean("afectable"));
	        	// Builds the search label as number plus bracketed name: noCuenta 1101 and nombre
	        	// Bancos give "1101 [ Bancos ]".
	        	consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") +" [ "+ rs.getString("nombre")+" ]");
        		// The stored integers are turned into display names through the enums, while the
        		// raw ids are also kept in idNaturaleza and idNivel.
        		consulta.setNaturaleza(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre());
        		consulta.setNivel(CuentaNivel.fromInt(rs.getInt("nivel")).getNombre());
	        	resultado.add(consulta);
	        }
	        
		} catch (SQLException e) {
			// Only the message is logged, without the statement or the stack trace.
			logger.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	/**
	 * Ejecuta un script en la base de datos de la conexión recibida
	 * @param dbSession conexión a la base de datos
	 * @param scriptFile script a ejecutar
	 */
	
	public ResultadoWS ejecutaScriptDb(DBSessionTO dbSession, StorageRequest scriptFile) throws StorageException, IOException, SQLException {
		// A new ExternalScript is created per call; StorageException, IOException and SQLException
		// propagate to the caller instead of being logged here.
		ExternalScript es = new ExternalScript();
		return es.ejecutaScriptExterno(dbSession, scriptFile);
	}
	
	
}
