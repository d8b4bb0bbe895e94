/*
 * Reads and writes work-centre rows in tblCentroTrabajo over JDBC, and every statement binds the
 * company id taken from the DBSessionTO. Each method opens its own connection through the
 * inherited getConnection and binds parameters with a running index in placeholder order. It runs
 * one statement and closes what it opened in a finally block. Lookups copy each row, column by
 * column, into a CentroTrabajoTO, while writes report through a ResultadoWS holding the
 * affected-row count and a bundle message. Deletion clears Activo instead of removing rows; the
 * filtered search honours that flag but the lookup by id does not.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.CentroTrabajoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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

/**
 * Implements the generic DAO contract for work centres and adds deleteByIdPatron, which lies
 * outside that contract; apart from the logger it keeps no fields, so calls share no state.
 */
public class CentroTrabajoDAOImp extends AbstractDAO implements GenericDAO<CentroTrabajoTO> {

	/**
	 * Each method logs its prepared statement at info level before running it, and logs only the
	 * message of any exception it catches.
	 */
	private final static Logger logger = LoggerFactory.getLogger(CentroTrabajoDAOImp.class);
	
	@Override
	public CentroTrabajoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CentroTrabajoTO consulta = null;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            //Se establece la consulta
            
            strSQL.append("SELECT IdCentroTrabajo, IdPatron, Nombre, Calle, NumExterior, NumInterior, CodigoPostal, Colonia, Localidad, ");
            strSQL.append("Referencia, Telefono1, Telefono2, Email, IdMunicipio, IdEstado, IdPais, idEmpresa FROM tblCentroTrabajo WHERE IdCentroTrabajo = ? AND idEmpresa = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());

            // What toString prints for a prepared statement, with or without bound values, depends
            // on the JDBC driver.
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Only the first row is read; when no row matches, consulta stays null and null is
            // returned.
            if (rs.next()) {
                consulta = new CentroTrabajoTO();
                //Informacion del centro de trabajo
                consulta.setIdCentroTrabajo(rs.getInt("IdCentroTrabajo"));
                consulta.setIdPatron(rs.getInt("IdPatron"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setCalle(rs.getString("Calle"));
                consulta.setNumInterior(rs.getString("NumInterior"));
                consulta.setNumExterior(rs.getString("NumExterior"));
                consulta.setCodigoPostal(rs.getString("CodigoPostal"));
                consulta.setColonia(rs.getString("Colonia"));
                consulta.setEmail(rs.getString("Email"));
                consulta.setLocalidad(rs.getString("Localidad"));
                consulta.setReferencia(rs.getString("Referencia"));
                consulta.setTelefono1(rs.getString("Telefono1"));
                consulta.setTelefono2(rs.getString("Telefono2"));
                //id de Municipio, Estado y Pais
                consulta.setIdEstado(rs.getInt("IdEstado"));
                consulta.setIdMunicipio(rs.getInt("IdMunicipio"));
                consulta.setIdPais(rs.getInt("IdPais"));
            }

        } catch (SQLException e) {
            // The failure is only logged, and the method falls through to return null, the same
            // result as a missing row.
            logger.error(e.getMessage());
        } finally {
            try {
                // These closes run in order; a resource that was never created is skipped.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return consulta;
	}

	@Override
	public ArrayList<CentroTrabajoTO> getByEntity(CentroTrabajoTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CentroTrabajoTO consulta = null;
        ArrayList<CentroTrabajoTO> resultado = null;
        int index = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            //Se establece la consulta
            
            strSQL.append("SELECT IdCentroTrabajo, IdPatron, Nombre, Calle, NumExterior, NumInterior, CodigoPostal, Colonia, Localidad, ");
            strSQL.append("Referencia, Telefono1, Telefono2, Email, IdMunicipio, IdEstado, IdPais, Activo, idEmpresa FROM tblCentroTrabajo ");
            // The (?) IN (column,0) form lets a zero parameter switch the filter off: binding 0
            // gives 0 IN (IdCentroTrabajo,0), true for every row, while binding 12 keeps only rows
            // whose IdCentroTrabajo is 12. The next clause applies the same rule to IdPatron.
            strSQL.append("WHERE (?) IN (IdCentroTrabajo,0) ");
            strSQL.append("AND (?) IN (IdPatron,0) ");
            // A blank name or email becomes the pattern %%, which matches any non-null value, and
            // a value such as ana becomes %ana% and matches it anywhere in the column; under SQL
            // LIKE rules a row whose column is NULL does not match either way.
            strSQL.append("AND Nombre LIKE ? ");
            strSQL.append("AND Email LIKE ? ");
            strSQL.append("AND Activo = 1 ");
            strSQL.append("AND idEmpresa = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Bindings follow the running index, so they must stay in clause order: 1 centre id, 2
            // patron id, 3 name pattern, 4 email pattern, 5 company.
            pstmt.setInt(index++, entity.getIdCentroTrabajo());
            pstmt.setInt(index++, entity.getIdPatron());
            pstmt.setString(index++,"%"+ ((entity.getNombre() != null && !entity.getNombre().isEmpty())? entity.getNombre() : "") +"%");
            pstmt.setString(index++,"%"+ ((entity.getEmail() != null && !entity.getEmail().isEmpty())? entity.getEmail() : "") + "%");
            pstmt.setInt(index++, session.getIdEmpresa());

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // The list is created only after the query has run, so a failure before this point
            // returns null and no matching rows return an empty list; an error while reading rows
            // returns the rows mapped so far.
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new CentroTrabajoTO();
                //Informacion del centro de trabajo
                consulta.setIdCentroTrabajo(rs.getInt("IdCentroTrabajo"));
                consulta.setIdPatron(rs.getInt("IdPatron"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setCalle(rs.getString("Calle"));
                consulta.setNumInterior(rs.getString("NumInterior"));
                consulta.setNumExterior(rs.getString("NumExterior"));
                consulta.setCodigoPostal(rs.getString("CodigoPostal"));
                consulta.setColonia(rs.getString("Colonia"));
                consulta.setEmail(rs.getString("Email"));
                consulta.setLocalidad(rs.getString("Localidad"));
                consulta.setReferencia(rs.getString("Referencia"));
                consulta.setTelefono1(rs.getString("Telefono1"));
                consulta.setTelefono2(rs.getString("Telefono2"));
                //id de Municipio, Estado y Pais
                consulta.setIdEstado(rs.getInt("IdEstado"));
                consulta.setIdMunicipio(rs.getInt("IdMunicipio"));
                consulta.setIdPais(rs.getInt("IdPais"));
                // Only this query selects Activo, and because of the Activo = 1 filter it is true
                // for every row returned.
                consulta.setActivo(rs.getBoolean("activo"));
                //Se agrega al ArrayList
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return resultado;
	}

	@Override
	public ResultadoWS insert(CentroTrabajoTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int index = 1;
        
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();
            //Se establece la consulta
            strSQL.append("INSERT INTO tblCentroTrabajo (IdPatron, Nombre, Calle, NumExterior, NumInterior, CodigoPostal, Colonia, Localidad, ");
            strSQL.append("Referencia, Telefono1, Telefono2, Email, IdMunicipio, IdEstado, IdPais, idEmpresa) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

            conn = this.getConnection(session);
            // RETURN_GENERATED_KEYS makes the new IdCentroTrabajo readable through
            // getGeneratedKeys after executeUpdate.
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
            //Informacion del centro de trabajo
            pstmt.setInt(index++, entity.getIdPatron());
            pstmt.setString(index++, entity.getNombre());
            pstmt.setString(index++, entity.getCalle());
            pstmt.setString(index++, entity.getNumExterior());
            pstmt.setString(index++, entity.getNumInterior());
            pstmt.setString(index++, entity.getCodigoPostal());
            pstmt.setString(index++, entity.getColonia());
            pstmt.setString(index++, entity.getLocalidad());
            pstmt.setString(index++, entity.getReferencia());
            pstmt.setString(index++, entity.getTelefono1());
            pstmt.setString(index++, entity.getTelefono2());
            pstmt.setString(index++, entity.getEmail());
            pstmt.setInt(index++, entity.getIdMunicipio());
            pstmt.setInt(index++, entity.getIdEstado());
            pstmt.setInt(index++, entity.getIdPais());
            pstmt.setInt(index++, session.getIdEmpresa());

            logger.info(pstmt.toString());
            // resultado and the success message are set before the key is read, so when no key
            // comes back the SQLException handler below overwrites them with 0 and the
            // insert-error message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            
            rs = pstmt.getGeneratedKeys();
            if(rs.next()){
            	// The key is read as a long and narrowed to int for valor.
            	resultadoWS.setValor( (int) rs.getLong(1));
            }else{
            	logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            	// Throwing here sends a missing key through the same SQLException handler as a
            	// failed statement, so the caller gets one error shape for both.
            	throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing also sets resultado to 0 and the insert-error message,
            // replacing the result of an insert that had succeeded.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
	}

	@Override
	public ResultadoWS update(CentroTrabajoTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        int index = 1;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();
            //Se establece la consulta
            strSQL.append("UPDATE tblCentroTrabajo SET IdPatron=?, Nombre=?, Calle=?, NumExterior=?, NumInterior=?, CodigoPostal=?, Colonia=?, Localidad=?, ");
            strSQL.append("Referencia=?, Telefono1=?, Telefono2=?, Email=?, IdMunicipio=?, IdEstado=?, IdPais=?, activo = ? ");
            strSQL.append("WHERE IdCentroTrabajo = ? AND idEmpresa=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            //Informacion del centro de trabajo
            pstmt.setInt(index++, entity.getIdPatron());
            pstmt.setString(index++, entity.getNombre());
            pstmt.setString(index++, entity.getCalle());
            pstmt.setString(index++, entity.getNumExterior());
            pstmt.setString(index++, entity.getNumInterior());
            pstmt.setString(index++, entity.getCodigoPostal());
            pstmt.setString(index++, entity.getColonia());
            pstmt.setString(index++, entity.getLocalidad());
            pstmt.setString(index++, entity.getReferencia());
            pstmt.setString(index++, entity.getTelefono1());
            pstmt.setString(index++, entity.getTelefono2());
            pstmt.setString(index++, entity.getEmail());
            pstmt.setInt(index++, entity.getIdMunicipio());
            pstmt.setInt(index++, entity.getIdEstado());
            pstmt.setInt(index++, entity.getIdPais());
            pstmt.setBoolean(index++, entity.getActivo());
            // The WHERE values take indexes 17 and 18 after the sixteen SET values; adding a SET
            // column shifts both.
            pstmt.setInt(index++, entity.getIdCentroTrabajo());
            pstmt.setInt(index++, session.getIdEmpresa());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
	}

	@Override
	public ResultadoWS delete(CentroTrabajoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
        PreparedStatement pstmt = null;
        int index = 1;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();
            //Se establece la consulta
            strSQL.append("UPDATE tblCentroTrabajo SET Activo = 0 ");
            strSQL.append("WHERE IdCentroTrabajo = ? AND idEmpresa=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdCentroTrabajo());
            pstmt.setInt(index++, session.getIdEmpresa());

            logger.info(pstmt.toString());
            // resultado is the row count the driver reports, 0 when nothing matched, and the
            // message is the generic update-success text whenever the statement runs.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
	}
	/*
	 * Eliminar los Centros de Trabajo por IdPatron
	 */
	public ResultadoWS deleteByIdPatron(Integer idPatron, DBSessionTO session) {
		// Outside the GenericDAO contract, this deactivates every centre of the given patron in
		// the session's company with one statement instead of calling delete per centre.
		Connection conn = null;
        PreparedStatement pstmt = null;
        int index = 1;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();
            //Se establece la consulta
            strSQL.append("UPDATE tblCentroTrabajo SET Activo = 0 ");
            strSQL.append("WHERE IdPatron = ? AND idEmpresa=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idPatron);
            pstmt.setInt(index++, session.getIdEmpresa());

            logger.info(pstmt.toString());
            // resultado holds the row count the driver reports for that single statement, not one
            // entry per centre.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                // As in the other write methods, a close failure turns the result into 0 with the
                // update-error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;	
    }
}
