/*
 * Stores the line items of a programacion in programacion_detalle: product, description,
 * currencies, amount, payment method and form, comments and recurrence. Rows are inserted active
 * and are not physically removed; deleteByProgramacion clears activo on the lines of a
 * programacion, and getByProgramacion returns only lines that are still active.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente;

import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionDetalle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;

import java.util.List;

public class ProgramacionDetalleDaoImp extends AbstractDAO {
    private static final String SELECT = "id,programacion_id,producto_id,concepto_descripcion,moneda_base_id,moneda_facturacion_id,importe, activo,metodo_pago,forma_pago,comentarios,recurrencia ";

    public List<ProgramacionDetalle> getByProgramacion(int programacionId, DBSessionTO session) {
        String sql = "SELECT " + SELECT + " from programacion_detalle where programacion_id=? and activo=1 ";
        return getList(sql, getConnection(session), ps -> ps.setInt(1, programacionId), rs -> {
            ProgramacionDetalle to = new ProgramacionDetalle();
            to.setId(rs.getInt("id"));
            to.setProgramacionId(rs.getInt("programacion_id"));
            to.setProductoId(rs.getInt("producto_id"));
            to.setConceptoDescripcion(rs.getString("concepto_descripcion"));
            to.setMonedaBaseId(rs.getInt("moneda_base_id"));
            to.setMonedaFacturacionId(rs.getInt("moneda_facturacion_id"));
            to.setImporte(rs.getBigDecimal("importe"));
            to.setMetodoPagoId(rs.getInt("metodo_pago"));
            to.setFormaPagoId(rs.getInt("forma_pago"));
            to.setComentarios(rs.getString("comentarios"));
            // Recurrence is stored as a numeric id and mapped back through
            // TipoRecurrenciaFacturacion.fromId.
            to.setRecurrencia(TipoRecurrenciaFacturacion.fromId(rs.getInt("recurrencia")));
            return to;
        });
    }

    public ResultadoWS insert(ProgramacionDetalle to, DBSessionTO session) {
        // activo is fixed at 1 in the SQL rather than bound, so every new line starts active; the
        // ten placeholders are bound in column order below.
        String sql = "INSERT INTO programacion_detalle (programacion_id,producto_id,concepto_descripcion,moneda_base_id,moneda_facturacion_id,importe, metodo_pago,forma_pago,comentarios,recurrencia,activo) VALUES (?,?,?,?,?, ?,?,?,?,?,1) ";
        ResultadoWS response = insert(sql, getConnection(session), pstmt -> {
            int idx = 1;
            pstmt.setInt(idx++, to.getProgramacionId());
            pstmt.setInt(idx++, to.getProductoId());
            pstmt.setString(idx++, to.getConceptoDescripcion());
            pstmt.setInt(idx++, to.getMonedaBaseId());
            pstmt.setInt(idx++, to.getMonedaFacturacionId());
            pstmt.setBigDecimal(idx++, to.getImporte());
            pstmt.setInt(idx++, to.getMetodoPagoId());
            pstmt.setInt(idx++, to.getFormaPagoId());
            pstmt.setString(idx++, to.getComentarios());
            // The recurrence of to must not be null, since its id is read here.
            pstmt.setInt(idx, to.getRecurrencia().getId());
        });
        return response;
    }

    public ResultadoWS deleteByProgramacion(int programacionId, DBSessionTO session) {
        // Soft delete covering every line of the given programacion at once; the rows stay in the
        // table with activo=0 and only stop appearing in getByProgramacion.
        String sql = "UPDATE programacion_detalle set activo=0 where programacion_id=? ";
        return update(sql, getConnection(session), ps -> ps.setInt(1, programacionId));
    }
}
