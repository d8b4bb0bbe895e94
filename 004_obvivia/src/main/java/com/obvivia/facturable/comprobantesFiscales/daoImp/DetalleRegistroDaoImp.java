/*
 * Reads and inserts records of tbldetalleregistro, which hold issuer and receiver names,
 * rfcReceptor, uuid, total, moneda, noCertificado, version, the expedition, stamping and
 * certificate validity dates, idTipoComprobante and a conceptos text. Only getById and insert do
 * work; getByEntity, update and delete always throw NotSupportedOperation with a bundle message.
 * Both working methods open a connection from the session through the inherited getConnection, run
 * one prepared statement and close what they opened in finally. Date columns travel as
 * LocalDateTime through setObject and getObject, and total travels as BigDecimal.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.DetalleRegistroDAO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetalleRegistroDaoImp extends AbstractDAO implements DetalleRegistroDAO{

	private static final Logger log = LoggerFactory.getLogger(DetalleRegistroDaoImp.class);
	
	/**
	 * Returns null when no row has the given idDetalleRegistro or when a SQLException is caught
	 * before the object is created. getInt yields 0 for a SQL NULL in idTipoComprobante, while
	 * null dates and strings stay null.
	 */
	@Override
	public DetalleRegistroTO getById(Integer id, DBSessionTO session) {
		Connection conn 			= null;
		PreparedStatement pstmt 	= null;
		ResultSet rs 				= null;
		DetalleRegistroTO consulta  = null;

		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idDetalleRegistro, razonSocialEmisor, rfcReceptor, razonSocialReceptor, uuid, fechaExpedicionComprobante, ");
			// fechaTimbrado is selected and copied into the result below.
			sql.append("total, noCertificado, moneda, version, fechaTimbrado, fechaInicioVigenciaCertificado, fechaFinVigenciaCertificado, idTipoComprobante, conceptos ");
			sql.append("FROM tbldetalleregistro WHERE idDetalleRegistro=? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, id);
			log.info( pstmt.toString() );

			rs = pstmt.executeQuery();

			if( rs.next() ) {
				consulta = new DetalleRegistroTO();

                consulta.setIdDetalleRegistro(rs.getInt("idDetalleRegistro"));
                consulta.setRazonSocialEmisor(rs.getString("razonSocialEmisor"));
                consulta.setRfcReceptor(rs.getString("rfcReceptor"));
                consulta.setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
                consulta.setUuid(rs.getString("uuid"));
                // getObject with LocalDateTime.class relies on the driver converting the column.
                // If it cannot, a SQLException is raised after consulta was already created, so
                // the caller receives a partly filled object rather than null.
                consulta.setFechaExpedicionComprobante(rs.getObject("fechaExpedicionComprobante",LocalDateTime.class));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setNoCertificado(rs.getString("noCertificado"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setVersion(rs.getString("version"));
                consulta.setFechaTimbrado(rs.getObject("fechaTimbrado",LocalDateTime.class));
                consulta.setFechaInicioVigenciaCertificado(rs.getObject("fechaInicioVigenciaCertificado",LocalDateTime.class));
                consulta.setFechaFinVigenciaCertificado(rs.getObject("fechaFinVigenciaCertificado",LocalDateTime.class));
                consulta.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
                consulta.setConceptos(rs.getString("conceptos"));
			}
		} catch(SQLException e) {
			// pstmt is null if getConnection or prepareStatement failed; it is logged as null then.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			// rs, pstmt or conn are null if the query never ran, so only the opened ones are closed.
			try{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch(SQLException ex) {
				log.error(ex.getMessage() + " - " + pstmt, ex);
			}
		}
		return consulta;
	}

	/**
	 * Always throws, so filtered searches over this table are not available through this DAO.
	 */
	@Override
    public ArrayList<DetalleRegistroTO> getByEntity(DetalleRegistroTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation( Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION) );
    }

    /**
     * Inserts the fourteen non-key columns and returns the generated idDetalleRegistro in
     * resultadoWS.valor. Placeholders are bound in the same order as the column list, so a column
     * added to one must be added to the other at the same position.
     */
    @Override
    public ResultadoWS insert(DetalleRegistroTO registroTO, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();
            
            // The fragment ends in a comma with no space, and the next fragment starts directly
            // with total, which SQL accepts.
            sql.append("INSERT INTO tbldetalleregistro (razonSocialEmisor, rfcReceptor, razonSocialReceptor, uuid, fechaExpedicionComprobante,");
            sql.append("total, noCertificado, moneda, version, fechaTimbrado, fechaInicioVigenciaCertificado, fechaFinVigenciaCertificado, idTipoComprobante, conceptos) ");
            sql.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            
            // A null registroTO fails here with a NullPointerException, which the null-pointer
            // branch reports as resultado 0.
            pstmt.setString(parameterIndex++, registroTO.getRazonSocialEmisor() );
            pstmt.setString(parameterIndex++, registroTO.getRfcReceptor() );
            pstmt.setString(parameterIndex++, registroTO.getRazonSocialReceptor() );
            pstmt.setString(parameterIndex++, registroTO.getUuid() );
            pstmt.setObject(parameterIndex++, registroTO.getFechaExpedicionComprobante() );
            pstmt.setBigDecimal(parameterIndex++, registroTO.getTotal() );
            pstmt.setString(parameterIndex++, registroTO.getNoCertificado() );
            pstmt.setString(parameterIndex++, registroTO.getMoneda() );
            pstmt.setString(parameterIndex++, registroTO.getVersion() );
            pstmt.setObject(parameterIndex++, registroTO.getFechaTimbrado() );
            pstmt.setObject(parameterIndex++, registroTO.getFechaInicioVigenciaCertificado() );
            pstmt.setObject(parameterIndex++, registroTO.getFechaFinVigenciaCertificado() );
            pstmt.setInt(parameterIndex++, registroTO.getIdTipoComprobante() );
            // The last placeholder, 14, is bound without incrementing because no parameter follows
            // it.
            pstmt.setString(parameterIndex, registroTO.getConceptos() );

            log.info( pstmt.toString() );

            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje( Bundle.get(DaosBundle.INSERT_OK_GENERIC) );
            
            rs = pstmt.getGeneratedKeys();
            // A missing generated key is raised as a SQLException after the row was already
            // written, so the result still ends as 0 with the insert error message.
            if (rs.next()) {
                // The long key is narrowed to int, so only keys up to 2147483647 pass unchanged.
                resultadoWS.setValor( (int)rs.getLong(1) );
            }
            else {
                log.error( Bundle.get(DaosBundle.INSERT_ERROR_GENERIC) );
                throw new SQLException( Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC) );
            }
        } catch(SQLException e) {
            // If the connection could not be obtained, pstmt is null here and is logged as null.
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( Bundle.get(DaosBundle.INSERT_ERROR_GENERIC) );
        } catch(NullPointerException npe){
            log.error( npe.getMessage(), npe);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC) );
        } finally{
            // A failure while closing overrides a successful result with resultado 0 and the
            // insert error message.
            try{
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e) {
                log.error( e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( Bundle.get(DaosBundle.INSERT_ERROR_GENERIC) );
            }
        }
        return resultadoWS;
    }

	/**
	 * Update and delete both throw unconditionally, so records in this table can only be added and
	 * read through this DAO.
	 */
	@Override
	public ResultadoWS update(DetalleRegistroTO detalleRegistroTO, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation( Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION) );
	}

	@Override
	public ResultadoWS delete(DetalleRegistroTO detalleRegistroTO, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation( Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION) );
	}


}
