/*
 * Runs a per-service listing of workshop vehicle services for one branch, ordered by folio, with
 * no grouping or sums. generaReporteServiciosPendientes appends optional clauses for plate, folio,
 * date range and client. Its binding lambda must set values in the same order, which here places
 * the folio before the dates. getBinder maps each row to a ReporteServicioVehiculoVO and assembles
 * the contact name from its parts. No cfd table is joined, so this query cannot filter by billing
 * date.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos.reportes;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

public class ReporteServiciosPendientesDaoImp extends AbstractDAO {
    public List<ReporteServicioVehiculoVO> generaReporteServiciosPendientes(FiltroServicioVehiculoVO filtro,
                                                                            DBSessionTO session) {
        // A 0 in any of the three leading filters turns it off; any other value requires equality.
        // total is read directly from the service row rather than summed.
        String strSQL = "select s.id, s.folio, rfc,RazonSocial, co.nombre, co.apellidoPaterno, " +
                "s.tipoServicio_id, ts.nombre as servicio, co.apellidoMaterno, v.placas, fecha_captura, " +
                "estatus, total,mv.nombre as marca , mov.nombre as modelo, s.sucursal_id, " +
                "s.cliente_id, s.contacto_id, s.vehiculo_id, s.vendedor_id, s.comentarios " +
                "from servicios_vehiculo s left join tblcliente c on s.cliente_id=c.IdCliente " +
                "left join tblcontacto co on s.contacto_id=co.IdContacto " +
                "left join tipo_servicio_vehiculo ts on ts.id = s.tipoServicio_id " +
                "left join cliente_vehiculos v on s.vehiculo_id=v.id " +
                "left join marcas_vehiculo mv ON v.marca_id = mv.id " +
                "left join modelos_vehiculo mov ON v.modelo_id = mov.id " +
                "where (?) in (s.tipoServicio_id, 0) AND " +
                "(?) in (s.estatus, 0) AND " +
                "(?) in (s.vendedor_id,0) " ;
        if(filtro.getPlaca() != null && !filtro.getPlaca().isEmpty()){
            strSQL += "AND v.placas like ? ";
        }
        // In this query the folio clause is appended before the date clause, so its bind also
        // comes before the date pair.
        if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()){
            strSQL += "AND s.folio like ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_CAPTURA)){
            strSQL += " AND s.fecha_captura BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_INICIO)){
            strSQL += " AND s.fecha_inicio BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FIN)){
            strSQL += " AND s.fecha_fin BETWEEN ? AND ? ";
        }
        // There is no billing-date option in this query; with FECHA_FACTURACION no date clause is
        // added and the binder sets no date values.
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_ENTREGA)){
            strSQL += " AND s.fecha_entrega BETWEEN ? AND ? ";
        }
        // The branch placeholder is always present, after the optional folio and date values.
        strSQL += " AND sucursal_id = ? ";
        if(filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) {
            strSQL += " and (c.rfc like ? or c.RazonSocial like ?) ";
        }
        // There is no group by or aggregate, so each joined row is returned as-is.
        strSQL += " order by s.folio";

        return getList(strSQL, getConnection(session), ps -> {
            int idx=1;
            ps.setInt(idx++, filtro.getTipoServicioId());
            ps.setInt(idx++, filtro.getEstatus());
            ps.setInt(idx++, filtro.getVendedorId());

            if(filtro.getPlaca() != null && !filtro.getPlaca().isEmpty()){
                ps.setString(idx++, "%"+filtro.getPlaca()+"%");
            }
            if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
                ps.setString(idx++, "%" + filtro.getFolio() + "%");
            }
            // The extra FECHA_FACTURACION check keeps the binds in step with the SQL. That value
            // appended no clause, so binding two dates for it would shift the branch and client
            // values onto the wrong placeholders.
            if (filtro.getTipoFecha() != null && filtro.getTipoFecha() != TipoFechaServicio.FECHA_FACTURACION) {
                // When either date is missing, both are bound as SQL NULL, and the date clause
                // then matches no row.
                if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                    ps.setObject(idx++, filtro.getFechaInicio());
                    ps.setObject(idx++, filtro.getFechaFin());
                } else {
                    ps.setNull(idx++, Types.NULL);
                    ps.setNull(idx++, Types.NULL);
                }
            }
            ps.setInt(idx++, filtro.getSucursal_id());
            if (filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) {
                ps.setString(idx++, "%" + filtro.getClienteNombre() + "%");
                ps.setString(idx++, "%" + filtro.getClienteNombre() + "%");
            }
        }, getBinder());
    }

    /**
     * Maps one row to a ReporteServicioVehiculoVO. getInt gives 0 for SQL NULL, while getString
     * and getBigDecimal give null.
     */
    private QueryBinder<ReporteServicioVehiculoVO> getBinder() {
        return rs -> {
            try {
                ReporteServicioVehiculoVO consulta = new ReporteServicioVehiculoVO();
                consulta.setId(rs.getInt("id"));
                consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                consulta.setEstatus(EstatusServicio.fromId(rs.getInt("estatus")));
                consulta.setSucursalId(rs.getInt("sucursal_id"));
                consulta.setClienteId(rs.getInt("cliente_id"));
                consulta.setContactoId(rs.getInt("contacto_id"));
                consulta.setVehiculoId(rs.getInt("vehiculo_id"));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setVendedorId(rs.getInt("vendedor_id"));
                consulta.setTipoServicioId(rs.getInt("tipoServicio_id"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setPlacas(rs.getString("placas"));
                consulta.setCliente(rs.getString("razonSocial"));
                consulta.setTipoServicio(rs.getString("servicio"));
                String nombre="";
                String apellidoP ="";
                String apellidoM ="";
                // Missing name parts stay empty strings, so the contact always has two separating
                // spaces, even when parts are null.
                if(rs.getObject("nombre")!=null){
                    nombre=rs.getString("nombre");
                }
                if(rs.getObject("apellidoPaterno")!=null){
                    apellidoP=rs.getString("apellidoPaterno");
                }
                if(rs.getObject("apellidoMaterno")!=null){
                    apellidoM=rs.getString("apellidoMaterno");
                }
                consulta.setContacto(String.format("%s %s %s",nombre,apellidoP,apellidoM));
                return consulta;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    // Rethrows checked exceptions from the binder without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the caught throwable is rethrown as is. The RuntimeException
        // return type only lets the lambda write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
