/*
 * Reads and writes payroll concept rows in table tblconceptonom over JDBC, each method taking its
 * own connection from the session through getConnection and closing it before returning. Reads
 * only see rows with activo=1, and delete clears that flag instead of removing the row, so a
 * deleted concept drops out of getById and getByEntity while staying in the table. Both read
 * methods map each row into a ConceptoNOMTO the same way. Write methods report through a
 * ResultadoWS holding the affected row count, a bundle message and, for insert, the generated key.
 * Most failures are logged and returned as empty results or error messages rather than thrown.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.ConceptoNOMDAO;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase ConceptoNOMDAOImp extiende de AbstractDAO
 */
public class ConceptoNOMDAOImp extends AbstractDAO implements ConceptoNOMDAO {

    private static final Logger log = LoggerFactory.getLogger(ConceptoNOMDAOImp.class);

    @Override
    public ConceptoNOMTO getById(Integer id, DBSessionTO session){

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        StringBuilder sql;
        ConceptoNOMTO consulta = null;

        try {

            sql = new StringBuilder();
            sql.append("SELECT idConceptoNOM, idPerdedSAT, idCalculo, clave, nombre, descripcion, activo, idTipoAfectacion, sistema ");
            // The (?) IN (idConceptoNOM,0) test matches the row whose key equals the parameter,
            // and also every row when the parameter is 0: for id 0 the test becomes 0 IN (x,0),
            // which is true for any x.
            sql.append("FROM tblconceptonom WHERE (?) IN (idConceptoNOM,0) AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // A null id fails when unboxed to int and throws NullPointerException, which this
            // method does not catch; the finally block still runs before it leaves.
            pstmt.setInt(1, id);
            
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first row is mapped, so with id 0 the result is whichever active row the
            // database returns first; with no match, or after a SQLException, null is returned.
            if(rs.next()){
                consulta = new ConceptoNOMTO();
                consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
                consulta.setIdPerdedSAT(rs.getInt("idPerdedSAT"));
                consulta.setIdCalculo(rs.getInt("idCalculo"));
                consulta.setClave(rs.getString("clave"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
                consulta.setSistema(rs.getBoolean("sistema"));
            }
 
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            try {
                // Resources are closed in reverse order of opening, and the null checks cover a
                // failure before each one was created.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
            }
        }

        return consulta;
    }

    @Override
    public ArrayList<ConceptoNOMTO> getByEntity(ConceptoNOMTO entity, DBSessionTO session){

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder sql;
        ConceptoNOMTO consulta;
        ArrayList<ConceptoNOMTO> resultado = new ArrayList<>();
        int index = 1;

        try {

            sql = new StringBuilder();
            sql.append("SELECT idConceptoNOM, idPerdedSAT, idCalculo, clave, nombre, descripcion, activo, idTipoAfectacion, sistema ");
            sql.append("FROM tblconceptonom ");
            // Each parameter uses the same wildcard form as getById, so a 0 in either position
            // drops that filter.
            sql.append("WHERE (?) IN (idConceptoNOM,0) AND (?) IN (idPerdedSAT,0) AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // Null filter fields become 0, the wildcard. For example, idConceptoNOM null and
            // idPerdedSAT 5 yields every active concept with idPerdedSAT 5, and both null yields
            // every active concept. The order of these calls must follow the placeholders in the
            // WHERE clause.
            pstmt.setInt(index++, (entity.getIdConceptoNOM()!=null) ? entity.getIdConceptoNOM() : 0);
            pstmt.setInt(index++, (entity.getIdPerdedSAT()!=null) ? entity.getIdPerdedSAT() : 0);
            
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // No match and a SQLException both leave the list empty rather than null, so callers
            // cannot tell the two apart from the return value.
            while(rs.next()){
                consulta = new ConceptoNOMTO();
                consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
                consulta.setIdPerdedSAT(rs.getInt("idPerdedSAT"));
                consulta.setIdCalculo(rs.getInt("idCalculo"));
                consulta.setClave(rs.getString("clave"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
                consulta.setSistema(rs.getBoolean("sistema"));
                
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
            }
        }

        return resultado;
    }

    @Override
    public ResultadoWS insert(ConceptoNOMTO entity, DBSessionTO session){

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS;
        StringBuilder sql;
        int parameterIndex = 1;

        resultadoWS = new ResultadoWS();

        try {

            sql = new StringBuilder();
            sql.append("INSERT INTO tblconceptonom ");
            // activo is not in the column list, so its value on a new row comes from the table
            // itself.
            sql.append("(idPerdedSAT, idCalculo, clave, nombre, descripcion, idTipoAfectacion, sistema) ");
            sql.append("VALUES (?,?,?,?,?,?,?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to yield the new
            // idConceptoNOM.
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            // idCalculo is the only optional value. The other Integer and Boolean getters are
            // unboxed, so a null in any of them raises NullPointerException, which is caught below
            // and reported with resultado 0.
            pstmt.setInt(parameterIndex++, entity.getIdPerdedSAT());
            if(entity.getIdCalculo()!=null){
                pstmt.setInt(parameterIndex++, entity.getIdCalculo());
            }else {
                pstmt.setNull(parameterIndex++, Types.NULL);
            }
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getIdTipoAfectacion());
            pstmt.setBoolean(parameterIndex++, entity.getSistema());
            
            log.info(pstmt.toString());

            // resultado first holds the row count from executeUpdate and is reset to 0 if reading
            // the key fails.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();

            if(rs.next()){
                // The key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int)rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here sends a missing key to the SQLException handler, so the caller
                // gets resultado 0 and the insert error message even though the row may already
                // have been written.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        }catch(SQLException e){
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try{
                pstmt.close();
                conn.close();
            } catch (Exception e){
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    @Override
    public ResultadoWS update(ConceptoNOMTO entity, DBSessionTO session){

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS;
        StringBuilder sql;
        int parameterIndex = 1;

        resultadoWS = new ResultadoWS();

        try {

            sql = new StringBuilder();
            sql.append("UPDATE tblconceptonom ");
            // sistema and activo are not touched, so an update keeps the row's flags. Unlike
            // insert, idCalculo is required here because it is unboxed without a null check.
            sql.append("SET idPerdedSAT=?, idCalculo=?, clave=?, nombre=?, descripcion=?, idTipoAfectacion=?  ");
            sql.append("WHERE idConceptoNOM=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setInt(parameterIndex++, entity.getIdPerdedSAT());
            pstmt.setInt(parameterIndex++, entity.getIdCalculo());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getIdTipoAfectacion());
            // The key goes last to match the WHERE placeholder; a key with no matching row gives
            // resultado 0 together with the success message.
            pstmt.setInt(parameterIndex++, entity.getIdConceptoNOM());
            
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        }catch(SQLException e){
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }catch(Exception e){
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try{
                pstmt.close();
                conn.close();
            } catch (Exception e){
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

     /**
     * Recibe un ConceptoNOMTO para eliminar el registro en base de datos
     * <p>
     * Recibe un objeto {@link ConceptoNOMTO}, el cual con la Llave primaria
     * de dicho objeto se elimina el registro de base de datos.
     *
     * @param entity        Objeto {@link ConceptoNOMTO} con los datos a borrar
     * @param session       Objeto {@link DBSessionTO} con los datos de sesión de base de datos
     *
     * @return              Objeto {@link ResultadoWS} con los resultados de la actualización
     */
     @Override
     public ResultadoWS delete(ConceptoNOMTO entity, DBSessionTO session) {
 
         Connection conn = null;
         PreparedStatement pstmt = null;
         StringBuilder sql;
         ResultadoWS resultadoWS;
 
         resultadoWS = new ResultadoWS();
         // valor is set to 0 up front because delete produces no key.
         resultadoWS.setValor(0);
 
         try {
 
             sql = new StringBuilder();
             sql.append("UPDATE tblconceptonom ");
             // Deletion is logical: setting activo to 0 hides the row from both read methods,
             // which filter on activo=1.
             sql.append("SET activo=0 ");
             sql.append("WHERE idConceptoNOM=? ");
 
             conn = getConnection(session);
             pstmt = conn.prepareStatement(sql.toString());
 
             // A null idConceptoNOM throws NullPointerException here, which is not caught; the
             // connection is still closed in the finally block.
             pstmt.setInt(1, entity.getIdConceptoNOM());
             
             log.info(pstmt.toString());
 
             resultadoWS.setResultado(pstmt.executeUpdate());
             resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
 
         } catch (SQLException e) {
             log.error(e.getMessage() + " - " + pstmt, e);
             resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
         } finally {
             try {
                 if (pstmt != null) pstmt.close();
                 if (conn != null) conn.close();
             } catch (SQLException e) {
                 log.error(e.getMessage(), e);
                 resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
             }
         }
 
         return resultadoWS;
     }

}
