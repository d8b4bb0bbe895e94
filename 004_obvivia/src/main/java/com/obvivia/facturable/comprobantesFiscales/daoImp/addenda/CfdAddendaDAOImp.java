/*
 * Stores and reads tblCfdAddenda rows, each tying a CFD to an addenda with its addenda text and a
 * flattened string of values, and builds that string from a tree of addenda fields. Each database
 * method opens its own connection through getConnection(session), binds parameters by position
 * with a running index, logs the statement, and closes the statement and connection in finally.
 * The write methods report the outcome in a ResultadoWS (row count and bundle message) instead of
 * throwing SQLException, and the reads return null or an empty list when the query fails. delete
 * does not remove rows; it only sets the activo flag.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.addenda;

import com.obvivia.facturable.comprobantesFiscales.dao.addenda.CfdAddendaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaPropiedadVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdAddendaDAOImp extends AbstractDAO implements CfdAddendaDAO {
    private static final Logger logger = LoggerFactory.getLogger(CfdAddendaDAOImp.class);
    /**
     * Used in this class only for the listIsEmpty checks in agregaComprobanteAdendaValores.
     */
    public GeneralUtils generalUtils= new GeneralUtils();

    /**
     * Flattens one field and its dependencies into a comma-separated string: each own property
     * becomes nombre~propiedad=valor, then the dependencies follow. session is only passed down
     * the recursion. For example, field A with properties x=1 and y=2 gives "A~x=1,A~y=2".
     */
    @Deprecated
    public String agregaComprobanteAdendaValores(AddendaCampoVO addendaMain, DBSessionTO session)
    {
        String valoresAddenda= new String();
        String separador="";
        if(!generalUtils.listIsEmpty(addendaMain.getPropiedades())) {
            for (AddendaPropiedadVO propiedad : addendaMain.getPropiedades()) {
                // Commas, brackets and semicolons are removed from values because they are the
                // delimiters of this format, so "1,000" is stored as "1000".
                valoresAddenda += separador + addendaMain.getNombre() + '~' + propiedad.getNombre() + '=' + propiedad.getValor().replace(",","").replace("[","").replace("]","").replace(";","");
                // The separator is empty only before the first entry, so no leading comma is
                // written.
                if (separador.isEmpty())
                    separador = ",";

            }
        }
        // The dependency part gets a leading comma only if own properties were already written, so
        // a field with no properties does not start with a comma.
        if (valoresAddenda.isEmpty())
            separador="";
        else
            separador=",";
        if (!generalUtils.listIsEmpty(addendaMain.getDependencias())) {
            // Grid dependencies are serialized as nombre=[p1=v1;p2=v2|p1=v1;...]
            if (addendaMain.getDependencias().get(0).getNombre().contains("|registro"))
            {
                // Only the first dependency's name is checked for "|registro", and the whole list
                // is then treated as grid rows. Two rows with a=1,b=2 and a=3 under grid G give
                // "G=[a=1;b=2|a=3]".
                String commaDep="";
                String valoresGrid="";
                for (AddendaCampoVO dependencia : addendaMain.getDependencias()) {
                    String commaProp="";
                    String propiedades= "";
                    for(AddendaPropiedadVO propiedad : dependencia.getPropiedades()) {

                            propiedades+= commaProp + propiedad.getNombre() + '=' + propiedad.getValor().replace(",","").replace("[","").replace("]","").replace(";","");
                             if(commaProp=="")
                                commaProp=";";
                    }
                    // Rows with no properties are skipped, so no empty segment appears between
                    // pipes; if every row is empty the result is "G=[]".
                    if(!propiedades.isEmpty()) {
                        valoresGrid += commaDep + propiedades;
                        if (commaDep=="")
                            commaDep="|";
                    }
                }
                valoresAddenda+=separador+addendaMain.getNombre() +"=["+valoresGrid+"]";
            }
            else {
                for (AddendaCampoVO dependencia : addendaMain.getDependencias()) {
                    // Each dependency is flattened in full by recursion, so its properties carry
                    // the dependency's own name before the tilde, not the parent's.
                    valoresAddenda += separador + agregaComprobanteAdendaValores(dependencia, session);
                    if (separador.isEmpty())
                        separador = ",";
                }
            }
        }
        return valoresAddenda;
    }

    @Override
    public CfdAddendaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
        // Returns null for any id; rows here are keyed by both idCfd and idAddenda, which the
        // two-argument getById uses.
        return null;
    }

    @Override
    public ResultadoWS insert(CfdAddendaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try{
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblCfdAddenda ");
            sql.append("(idCfd, idAddenda, addenda, addendaValores, activo) ");
            sql.append("VALUES (?, ?, ?, ?, ?) ");

            conn = getConnection(session);
            // On success resultado holds executeUpdate's affected row count, normally 1 for this
            // single-row insert.
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, entity.getIdCfd());
            pstmt.setInt(parameterIndex++, entity.getIdAdenda());
            pstmt.setString(parameterIndex++, entity.getAdenda());
            pstmt.setString(parameterIndex++, entity.getAddendaValores());
            // New rows are always stored as active, whatever the entity carries.
            pstmt.setBoolean(parameterIndex++, true);
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
        }
        catch(SQLException ex){
            // If getConnection or prepareStatement throws, pstmt is still null and is logged as
            // "null".
            logger.error(ex.getMessage()+" - "+pstmt,ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        }
        catch(NullPointerException ex){
            // Reached for example when getIdCfd or getIdAdenda returns null, since setInt unboxes
            // the Integer.
            logger.error(ex.getMessage(),ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }
        finally {
            try{
                // pstmt and conn can be null here if setup failed, so each is closed only when set.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch (Exception ex){
                // A failure while closing overwrites even a successful insert with resultado 0 and
                // the error message.
                logger.error(ex.getMessage(),ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public CfdAddendaTO getById(Integer idCfd, Integer idAddenda, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays null when no row matches or the query throws, so callers must check for null.
        CfdAddendaTO consulta = null;
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCfd, idAddenda, addenda, addendaValores ");
            // Parameters are bound as idAddenda first, then idCfd, matching the WHERE order rather
            // than the method's argument order.
            sql.append("FROM tblCfdAddenda WHERE idAddenda = ? and idCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(parameterIndex++, idAddenda);
            pstmt.setInt(parameterIndex++, idCfd);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if (rs.next()) {
                consulta = new CfdAddendaTO();
                consulta.setIdCfd(rs.getInt("idCfd"));
                consulta.setIdAdenda(rs.getInt("idAddenda"));
                consulta.setAdenda(rs.getString("addenda"));
                consulta.setAddendaValores(rs.getString("addendaValores"));
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage()+" - "+pstmt,ex);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    @Override
    public ArrayList<CfdAddendaTO> getByEntity(CfdAddendaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdAddendaTO consulta = null;
        ArrayList<CfdAddendaTO> resultado = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            // The query has no activo condition, so inactive rows are returned as well as active
            // ones.
            sql.append("SELECT idAddenda, idCfd, addenda, addendaValores ");
            sql.append("FROM tblcfdaddenda ");
            // A bound value of 0 makes "0 IN (column, 0)" true for every row, so 0 works as a
            // wildcard. With idCfd 5 and idAdenda 0, every addenda of CFD 5 is returned.
            sql.append("WHERE (?) IN (idCfd,0) AND (?) IN (idAddenda,0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // A null, zero or negative id is bound as 0, which turns that filter into the wildcard
            // described above.
            pstmt.setInt(index++,(entity.getIdCfd()!=null && entity.getIdCfd()>0)?entity.getIdCfd():0);
            pstmt.setInt(index++,(entity.getIdAdenda()!=null && entity.getIdAdenda()>0)?entity.getIdAdenda():0);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new CfdAddendaTO();
                consulta.setIdAdenda(rs.getInt("idAddenda"));
                consulta.setIdCfd(rs.getInt("idCfd"));
                consulta.setAdenda(rs.getString("addenda"));
                consulta.setAddendaValores(rs.getString("addendaValores"));
                resultado.add(consulta);
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage()+" - "+pstmt,ex);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(CfdAddendaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblcfdaddenda SET ");
            // Only the addenda text and values change; activo is left as is and the two ids pick
            // the row.
            sql.append("addenda=?, addendaValores =? ");
            sql.append("WHERE idCfd= ? AND idAddenda=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(parameterIndex++, entity.getAdenda());
            pstmt.setString(parameterIndex++, entity.getAddendaValores());
            // A null id unboxes here into a NullPointerException, which the generic Exception
            // catch turns into resultado 0 and the update error message.
            pstmt.setInt(parameterIndex++, entity.getIdCfd());
            pstmt.setInt(parameterIndex++, entity.getIdAdenda());
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt,ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception ex){
            logger.error(ex.getMessage(),ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try{
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch (Exception ex){
                logger.error(ex.getMessage(),ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(CfdAddendaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // valor is set to 0 up front and is not changed anywhere else in this method.
        resultadoWS.setValor(0);
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            // Soft delete: the row stays and only activo is set, with parameters bound in the
            // order activo, idAddenda, idCfd.
            sql.append("UPDATE tblcfdaddenda SET activo=? WHERE idAddenda=? AND idcfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // getActivo is unboxed here, so a null activo throws NullPointerException, which this
            // method's catch blocks do not handle.
            pstmt.setBoolean(parameterIndex++, entity.getActivo());
            pstmt.setInt(parameterIndex++, entity.getIdAdenda());
            pstmt.setInt(parameterIndex++, entity.getIdCfd());
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The message depends on the flag: false reports a deletion, true reports an update,
            // since the same call can also reactivate a row.
            if(entity.getActivo() == false)
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
            else
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
        } catch (SQLException ex) {
            // Only the message is set on failure, so the ResultadoWS keeps resultado unset and
            // valor 0.
            logger.error(ex.getMessage() + " - " + pstmt,ex);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }
}
