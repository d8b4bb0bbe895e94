/*
 * Reads and maintains municipality rows in tblMunicipio for a database session, returning
 * MunicipioTO objects or a ResultadoWS with the affected row count and a bundle message. The code
 * lookup goes through the inherited get helper with a binder lambda and a row-mapper lambda. The
 * other methods bind a prepared statement on getConnection(session), log it, and close statement
 * and connection in finally. SQL errors are logged and become null, a list, or an error message
 * rather than thrown. Deleting only clears activo, which most reads filter on.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.MunicipioDAO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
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
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MunicipioDAOImp extends AbstractDAO implements MunicipioDAO {

	private static Logger log = LoggerFactory.getLogger(MunicipioDAOImp.class);
	/**
	 * Column list used only by getMunicipioById; the trailing space lets a FROM clause be appended
	 * directly.
	 */
	private static final String SELECT = "SELECT idMunicipio, idEstado, idPais, municipio, codigoMunicipio, activo ";
	
	/**
	 * Finds the active municipality with this codigoMunicipio inside the active state with this
	 * codigoEstado, joining tblestado to tblmunicipio on IdEstado. The first lambda binds estado,
	 * then municipio, in placeholder order; the second lambda maps one row.
	 */
	public MunicipioTO getMunicipioByCodigo(String estado, String municipio, DBSessionTO session){
		StringBuilder strSQL=new StringBuilder();
		strSQL.append("SELECT m.idMunicipio, m.idEstado, m.idPais, municipio, codigoMunicipio, m.activo ");
		strSQL.append("FROM tblestado e, tblmunicipio m ");
		strSQL.append("WHERE e.IdEstado=m.IdEstado and codigoEstado=? and codigoMunicipio=?  and e.activo = 1 and m.activo = 1 ");
		
		return get(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setString(1, estado);
			pstmt.setString(2, municipio);
		}, rs -> {
			// Column getters throw the checked SQLException, which this mapping lambda cannot
			// declare, so the exception is passed out unchanged through rethrow.
			try {
				MunicipioTO municipioConsulta = new MunicipioTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipioConsulta.setCodigo(rs.getString("codigoMunicipio"));
				municipioConsulta.setActivo(rs.getBoolean("activo"));
				return municipioConsulta;
			} catch(Throwable e) { throw rethrow(e); }
		});
	}
	
	/**
	 * Returns the first row with this id in municipio order, or null when nothing matches or the
	 * query fails.
	 */
	@Override
	public MunicipioTO getMunicipioById(int municipio, DBSessionTO session) {
		// Id 0 returns null at once. This also keeps the (?) IN (idMunicipio, 0) test from
		// matching every row, because a parameter of 0 satisfies it for any idMunicipio.
		if(municipio == 0) {
			return null;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MunicipioTO municipioConsulta = null;
		MunicipioTO municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(SELECT);
			strSQL.append("FROM tblMunicipio ");
			// With a non-zero parameter this reduces to idMunicipio = ?. Unlike the other reads,
			// inactive rows are returned too.
			strSQL.append("WHERE (?) IN (idMunicipio, 0) ");
			strSQL.append("ORDER BY municipio ASC");
			
			conn=getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				municipioConsulta = new MunicipioTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipioConsulta.setCodigo(rs.getString("codigoMunicipio"));
				municipioConsulta.setActivo(rs.getBoolean("activo"));
				municipios = municipioConsulta;
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return municipios;
	}

	/**
	 * Each id filter treats 0 as a wildcard through the (?) IN (column, 0) pattern, so a null id,
	 * rewritten to 0, drops that filter. For example, idEstado 5, idPais 0 and text "san" return
	 * active rows of state 5 in any country whose name matches %san%.
	 */
	@Override
	public List<MunicipioTO> getMunicipiosBySearch(MunicipioTO municipio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MunicipioTO municipioConsulta = null;
		ArrayList<MunicipioTO> municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio, codigoMunicipio ");
			strSQL.append("FROM tblMunicipio ");
			strSQL.append("WHERE (?) IN (idMunicipio, 0) ");
			strSQL.append("AND (?) IN (idEstado, 0) ");
			strSQL.append("AND (?) IN (idPais, 0) ");
			strSQL.append("AND Municipio LIKE LOWER(?) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY Municipio ASC");
			
			conn=getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Null fields are replaced on the caller's MunicipioTO itself, so that object comes
			// back holding 0 or an empty name where it had null.
			if(municipio.getidMunicipio() == null) {
				municipio.setidMunicipio(0);
			}
			pstmt.setInt(1, municipio.getidMunicipio());
			
			if(municipio.getidEstado() == null) {
				municipio.setidEstado(0);
			}
			pstmt.setInt(2, municipio.getidEstado());
			
			if(municipio.getidPais() == null) {
				municipio.setidPais(0);
			}
			pstmt.setInt(3, municipio.getidPais());
			
			if(municipio.getmunicipio() == null) {
				municipio.setmunicipio("");
			}
			// The text is wrapped in % on both sides and lowercased by LOWER in SQL, while the
			// Municipio column is compared as stored. An empty name gives %%, which matches any
			// non-null name.
			pstmt.setString(4, "%"+municipio.getmunicipio()+"%");
						
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failure before this point
			// returns null rather than an empty list.
			municipios = new ArrayList<MunicipioTO>();
			while (rs.next()) {
				municipioConsulta = new MunicipioTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipioConsulta.setCodigo(rs.getString("codigoMunicipio"));
				municipios.add(municipioConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return municipios;
	}
	
	/**
	 * Same shape as getMunicipiosBySearch, but estado and pais are compared with plain equality. A
	 * null id therefore becomes 0 and matches only rows stored with 0, not all rows. There is no
	 * idMunicipio filter.
	 */
	@Override
	public List<MunicipioTO> getMunicipiosByEntity(MunicipioTO municipio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MunicipioTO municipioConsulta = null;
		ArrayList<MunicipioTO> municipios = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMunicipio, idEstado, idPais, municipio, codigoMunicipio ");
			strSQL.append("FROM tblMunicipio ");
			strSQL.append("WHERE  ");
			strSQL.append("idEstado = ? ");
			strSQL.append("AND idPais = ? ");
			strSQL.append("AND Municipio LIKE LOWER(?) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY Municipio ASC");
			
			conn=getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			if(municipio.getidEstado() == null) {
				municipio.setidEstado(0);
			}
			pstmt.setInt(1, municipio.getidEstado());
			
			if(municipio.getidPais() == null) {
				municipio.setidPais(0);
			}
			pstmt.setInt(2, municipio.getidPais());
			
			if(municipio.getmunicipio() == null) {
				municipio.setmunicipio("");
			}
			pstmt.setString(3, "%"+municipio.getmunicipio()+"%");
						
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			municipios = new ArrayList<MunicipioTO>();
			while (rs.next()) {
				municipioConsulta = new MunicipioTO();
				municipioConsulta.setidMunicipio(rs.getInt("idMunicipio"));
				municipioConsulta.setidEstado(rs.getInt("idEstado"));
				municipioConsulta.setidPais(rs.getInt("idPais"));
				municipioConsulta.setmunicipio(rs.getString("municipio"));
				municipioConsulta.setCodigo(rs.getString("codigoMunicipio"));
				municipios.add(municipioConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return municipios;
	}
	
	/**
	 * Inserts estado, pais and name and asks the driver for the generated key; activo is not set
	 * here. Both ids are unboxed by setInt, so a null one throws NullPointerException, which the
	 * SQLException handler does not catch.
	 */
	@Override
	public ResultadoWS insertMunicipio(MunicipioTO municipio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblMunicipio (idEstado, idPais, municipio) VALUES (?,?,?) ");
			
			conn=getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, municipio.getidEstado());
			pstmt.setInt(2, municipio.getidPais());
			pstmt.setString(3, municipio.getmunicipio());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			
			// On success resultado holds the row count and valor the new id, for example 1 and 42;
			// the key is read as a long and narrowed to int. With no key row, the thrown
			// SQLException lands in the catch below. That catch swaps in the insert error message,
			// while resultado keeps the count.
			if (rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			}else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}finally {
			try {
				if(pstmt!=null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites estado, pais and name of the row with this idMunicipio and leaves activo
	 * unchanged. Resultado is the number of rows changed, which is 0 when the id does not exist.
	 * All three ids must be non-null for setInt.
	 */
	@Override
	public ResultadoWS updateMunicipio(MunicipioTO municipio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblMunicipio SET idEstado=?,idPais=?,municipio=? WHERE idMunicipio=?");
			
			conn=getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidEstado());
			pstmt.setInt(2, municipio.getidPais());
			pstmt.setString(3, municipio.getmunicipio());
			pstmt.setInt(4, municipio.getidMunicipio());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try {
				if(pstmt!=null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Sets Activo = 0 so the row drops out of the reads that filter on activo, though
	 * getMunicipioById still returns it. Only idMunicipio is read from the argument, and resultado
	 * is 0 when no row has that id.
	 */
	@Override
	public ResultadoWS deleteMunicipio(MunicipioTO municipio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblMunicipio set Activo = 0 WHERE idMunicipio=?");
			
			conn=getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, municipio.getidMunicipio());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally {
			try {
				if(pstmt!=null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	// Rethrows a checked exception unchanged from inside a lambda that cannot declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime and T is inferred as an unchecked type at the call site,
		// so the original checked exception propagates without wrapping. The RuntimeException
		// return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
