/*
 * Reads LCI entries through JDBC: one lookup by RFC in tblLCI, and two joins of active
 * tblproveedor rows against tbllci in the admin database, either for the session's company or
 * grouped by company. Each method opens its own connection from the inherited FAdminAbstractDAO,
 * builds and logs a prepared statement, maps the rows into transfer or value objects, and closes
 * the result set, statement and connection in finally. The only state shared between calls is the
 * static logger. An SQLException is logged and swallowed, so callers get null or a partial result
 * instead of an exception.
 */
package com.obvivia.facturable.proveedor.daoImp;

import com.obvivia.facturable.proveedor.dao.LCIDAO;
import com.obvivia.facturable.proveedor.to.LCITO;
import com.obvivia.facturable.proveedor.vo.EmpresaProveedorLCIVO;
import com.obvivia.facturable.proveedor.vo.ProveedorBaseVO;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LCIDAOImpl extends FAdminAbstractDAO implements LCIDAO{

	private static final Logger log = LoggerFactory.getLogger(LCIDAOImpl.class);
	
	/**
	 * Returns one LCITO per tblLCI row whose RFC equals the argument, or an empty list when none
	 * match. The list is created only after the query runs, so a failure while connecting,
	 * preparing or executing returns null.
	 */
	@Override
	public List<LCITO> getLCIByRFC(final String rfc) {
		PreparedStatement pstmt = null;
		ResultSet rs= null;
		Connection conn = null;
		ArrayList<LCITO> contribuyentesIncumplidos = null;
		LCITO item = null;

		try {
			final StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT rfc, idTipoLCI");
			strSQL.append(" FROM tblLCI WHERE RFC = ? ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			contribuyentesIncumplidos = new ArrayList<>();

			while (rs.next()) {
				item = new LCITO();
				item.setRfc(rs.getString("rfc"));
				item.setIdTipoLCI(rs.getInt("idTipoLCI"));
				contribuyentesIncumplidos.add(item);
			}
			
		} catch (final SQLException e) {
			log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
		} finally {
		  	// Each close has its own try, so a failure closing one resource still lets the next
		  	// ones close. The catches add the statement text for context.
		  	try {
		  		if (rs != null) rs.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		  	try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		  	try {
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return contribuyentesIncumplidos;
	}

    /**
     *Busca los proveedores de una empresa dada dentro del LCI 
     */
	@Override
	@Deprecated
	public ArrayList<ProveedorBaseVO> getProveedoresEnLciByEmpresa(DBSessionTO session){
		PreparedStatement pstmt = null;
		ResultSet rs= null;
		Connection conn = null;
		ProveedorBaseVO consulta = null;
		
		ArrayList<ProveedorBaseVO> resultado = null;
		
		try {
			 StringBuilder sql = new StringBuilder();
			 
			 // tbllci is qualified with the admin database name from FacturableProperties, so the
			 // join spans two schemas on the session's connection. Only active suppliers
			 // (activo=1) of the session's company are kept.
			 sql.append("SELECT p.idProveedor, p.rfc, p.razonSocial ")
			  		.append("FROM tblproveedor p ")
			 		.append("INNER JOIN ")
			 		.append(FacturableProperties.INSTANCE.DB_NAME_ADMIN)
			 		.append(".tbllci lci ON lci.rfc= p.rfc ")
			 		.append("WHERE p.activo=1 ")
			 		.append("AND p.idEmpresa=").append(session.getIdEmpresa());
			 
			 // Uses the session-taking getConnection overload rather than the no-argument one used
			 // for the tblLCI lookup.
			 conn = this.getConnection(session);
			 
			 pstmt = conn.prepareStatement(sql.toString());
			 log.info(pstmt.toString());
			 rs = pstmt.executeQuery();
			 // The result is a non-null empty list when no supplier matches, and null only if an
			 // SQLException happens before this point.
			 resultado = new ArrayList<>();
	         while (rs.next()) {
	        	 consulta = new ProveedorBaseVO();
	        	 consulta.setIdProveedor(rs.getInt("p.idProveedor"));
	        	 consulta.setRfc(rs.getString("p.rfc"));
	        	 consulta.setRazonSocial(rs.getString("p.razonSocial"));
	        	 resultado.add(consulta);
	         }
		} catch (final SQLException e) {
			log.error(e.getMessage());
		} finally {
		  	try {
		  		if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

    /**
     *Busca todos los proveedores de todas las empresas existentes dentro del LCI 
     */
	@Override
	@Deprecated
	public TreeMap<Integer, EmpresaProveedorLCIVO> getProveedoresEnLCIByCliente(DBSessionTO session) {
		PreparedStatement pstmt = null;
		ResultSet rs= null;
		Connection conn = null;
		EmpresaProveedorLCIVO consulta = null;
		ProveedorBaseVO prov = null;
		// Keyed by company id and filled in ascending key order. It stays null, and is returned as
		// null, when the query yields no rows.
		TreeMap<Integer, EmpresaProveedorLCIVO> resultado = null;	

		try {
			 StringBuilder sql = new StringBuilder();
			 // The ORDER BY on e.idEmpresa keeps each company's rows together, which the grouping
			 // loop relies on. The LEFT JOIN keeps suppliers with no company row; JDBC getInt
			 // reads their NULL idEmpresa as 0, so they group under key 0.
			 sql.append("SELECT p.idProveedor, p.rfc, p.razonSocial, e.idEmpresa, e.rfc AS rfcEmpresa, e.razonSocial AS razonSocialEmpresa, e.email AS emailEmpresa ")
			 		.append("FROM tblproveedor p ")
			 		.append("INNER JOIN ")
			 		.append(FacturableProperties.INSTANCE.DB_NAME_ADMIN)
			 		.append(".tbllci lci ON lci.rfc= p.rfc ")
			 		.append("LEFT JOIN ")
			 		.append(FacturableProperties.INSTANCE.DB_NAME_ADMIN)
			 		.append(".tblempresa e ON e.idEmpresa = p.idEmpresa ")
		 		
			 		.append("WHERE p.activo=1 ")
			 		
			 		.append("ORDER BY e.idEmpresa, p.idProveedor");
			 
			 conn = this.getConnection(session);
			 
			 pstmt = conn.prepareStatement(sql.toString());
			 log.info(pstmt.toString());
			 rs = pstmt.executeQuery();
			 
	         if (rs.isBeforeFirst()) {
	        	 resultado = new TreeMap<>();
	         }
	         
	         while (rs.next()) {
	        	 
        		 // Because of the ordering, a present key means the row belongs to the company
        		 // held in consulta. For example, rows (5,10), (5,11), (7,12) give put(5,null) and
        		 // add 11 to consulta for company 5. Then put(5,consulta) and put(7,null) run, and
        		 // the put after the loop yields {5:[10,11], 7:[12]}.
        		 if (resultado.containsKey(rs.getInt("e.idEmpresa"))) {
        			 //Ya existe registro y se encuentra en el mapa, por lo cual se sigue agregando proveedores
        			 prov = new ProveedorBaseVO();
        			 prov.setIdProveedor(rs.getInt("p.idProveedor"));
        			 prov.setRfc(rs.getString("p.rfc"));
        			 prov.setRazonSocial(rs.getString("p.razonSocial"));
        			 consulta.getProveedores().add(prov);
        			 
        		 } else {// No existe registro, se debe crear nueva consulta y agregar proveedores
        			 if (consulta != null) {
        				//Agrega el registro encontrado previamente
        				resultado.put(consulta.getIdEmpresa(), consulta);
        				consulta = null;
        			 }
        			 
        			 consulta = new EmpresaProveedorLCIVO();
		        	 consulta.setIdEmpresa(rs.getInt("e.idEmpresa"));
		        	 consulta.setRfcEmpresa(rs.getString("rfcEmpresa"));
		        	 consulta.setRazonSocialEmpresa(rs.getString("razonSocialEmpresa"));
		        	 consulta.setEmailEmpresa(rs.getString("emailEmpresa"));
        			 prov = new ProveedorBaseVO();
        			 prov.setIdProveedor(rs.getInt("p.idProveedor"));
        			 prov.setRfc(rs.getString("p.rfc"));
        			 prov.setRazonSocial(rs.getString("p.razonSocial"));
        			 consulta.getProveedores().add(prov);
		        	 // The null placeholder marks the company as seen so its later rows take the
		        	 // containsKey branch. The real value replaces it when the next company starts
		        	 // or after the loop.
		        	 resultado.put(consulta.getIdEmpresa(), null);
        		 }
	         }
	         
	         // The last company is never flushed by the else branch, because no later company
	         // follows it, so it is stored here.
	         if (consulta != null) {
	        	//Agrega el registro encontrado previamente
				resultado.put(consulta.getIdEmpresa(), consulta);
	         }
		} catch (final SQLException e) {
			log.error(e.getMessage());
		} finally {
		  	try {
		  		if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
}
