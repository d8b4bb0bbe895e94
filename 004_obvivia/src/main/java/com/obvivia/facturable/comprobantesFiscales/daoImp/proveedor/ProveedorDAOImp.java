/*
 * Maps supplier records in tblProveedor to and from ProveedorTO and related value objects through
 * plain JDBC, restricting most statements to the company id carried by the DBSessionTO. Each
 * database method gets a connection from the inherited getConnection, binds its parameters by
 * position, logs the statement and closes statement and connection in a finally block, so the
 * static logger is the only state the methods share. Lookups log SQL errors and return null, 0 or
 * a list, while writes report through a ResultadoWS holding a row count or 0 and a bundle message.
 * Deleting only clears activo, which the searches filter on.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.ProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.FiltroProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResultadoBusquedaProveedorVO;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProveedorDAOImp extends AbstractDAO implements ProveedorDAO {

    /**
     * Static logger shared by all methods; each database method logs its prepared statement at
     * info level before running it and logs any SQLException with the statement text appended, so
     * errors swallowed by these methods can only be traced through this log.
     */
    private static final Logger logger = LoggerFactory.getLogger(ProveedorDAOImp.class);

    /**
     * Este método regresa un proveedor por su id
     *
     * @param id Integer
     * @param session DBSessionTO
     * @return ProveedorTO
     */

    @Override
    public ProveedorTO getById(Integer id, DBSessionTO session) {

        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ProveedorTO consulta = null;

        // Returns null both when no row matches and when the query fails, because SQLException is
        // logged here instead of being thrown, so a caller cannot tell a missing supplier from a
        // database error by the return value alone.
        try {

            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idEmpresa, idCuenta, idTipoProveedor, razonSocial, rfc, codigo, calle, numExterior, numInterior, ");
            strSQL.append("codigoPostal, colonia, localidad, referencia, telefono1, telefono2, email, municipio, estado, pais, diasCredito, ");
            strSQL.append("limiteCredito, tasaDescuentoPP, tasaInteres, IdFormaDePago,  activo, "
                    + "nombreComercial, directorio, idCuentaGasto, idCuentaA, tipoProveedor, "
                    + "idCuentaC, idCuentaGC, idCuentaAC, idMetodoPago ");
            // Both keys are bound, so an idProveedor that belongs to another company gives no row
            // and the method returns null, the same as for an id that does not exist.
            strSQL.append("FROM tblProveedor WHERE idProveedor=? ");
            strSQL.append("AND IdEmpresa = ?");

            // A connection is obtained per call and closed in the finally block, so no connection
            // is shared between calls of this class and each method runs its statement on its own.
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first row is mapped; with the primary key and company in the WHERE clause
            // the result has at most that one row to read.
            if (rs.next()) {

                consulta = new ProveedorTO();
                // The id is copied from the argument because idProveedor is not in the SELECT
                // list; reading it from the result set would fail with an unknown column.
                consulta.setIdProveedor(id);
                // idCuenta fills both idCuentaContable and idCuenta; update tests idCuentaContable
                // before binding idCuenta, so an object loaded here and passed to update carries
                // the same value in both.
                consulta.setIdCuentaContable(rs.getInt("idCuenta"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaGasto(rs.getInt("idCuentaGasto"));
                consulta.setIdCuentaA(rs.getInt("idCuentaA"));
                consulta.setIdCuentaC(rs.getInt("idCuentaC"));
                consulta.setIdCuentaGC(rs.getInt("idCuentaGC"));
                consulta.setIdCuentaAC(rs.getInt("idCuentaAC"));
                consulta.setIdTipoProveedor(rs.getInt("idTipoProveedor"));
                consulta.setRazonSocial(rs.getString("razonSocial"));
                consulta.setRfc(rs.getString("rfc"));
                consulta.setCodigo(rs.getString("codigo"));
                // getDireccionFiscal and its municipio, estado and pais holders are dereferenced
                // with no null check, so ProveedorTO has to provide them already built; a null
                // holder throws NullPointerException, which this method's SQLException catch does
                // not handle.
                consulta.getDireccionFiscal().setCalle(rs.getString("calle"));
                consulta.getDireccionFiscal().setNumExterior(rs.getString("numExterior"));
                consulta.getDireccionFiscal().setNumInterior(rs.getString("numInterior"));
                consulta.getDireccionFiscal().setCodigoPostal(rs.getString("codigoPostal"));
                consulta.getDireccionFiscal().setColonia(rs.getString("colonia"));
                consulta.getDireccionFiscal().setLocalidad(rs.getString("localidad"));
                consulta.getDireccionFiscal().setReferencia(rs.getString("referencia"));
                consulta.getDireccionFiscal().setTelefono1(rs.getString("telefono1"));
                consulta.getDireccionFiscal().setTelefono2(rs.getString("telefono2"));
                consulta.getDireccionFiscal().setEmail(rs.getString("email"));
                consulta.getDireccionFiscal().getMunicipio().setmunicipio(rs.getString("municipio"));
                consulta.getDireccionFiscal().getEstado().setestado(rs.getString("estado"));
                consulta.getDireccionFiscal().getPais().setpais(rs.getString("pais"));
                // rs.getInt returns 0 for SQL NULL, so an empty credit-day count or payment id
                // reads back as 0; insert and update turn 0 in the id fields back into SQL NULL,
                // so loading and saving keep those columns empty.
                consulta.setDiasCredito(rs.getInt("DiasCredito"));
                // getBigDecimal returns null for SQL NULL, so the credit limit and the two rates
                // may be null on the returned object while the integer fields default to 0.
                consulta.setLimiteCredito(rs.getBigDecimal("limiteCredito"));
                consulta.setTasaDescuentoPP(rs.getBigDecimal("TasaDescuentoPP"));
                consulta.setTasaInteres(rs.getBigDecimal("TasaInteres"));
                consulta.setIdFormaDePago(rs.getInt("IdFormaDePago"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setNombreComercial(rs.getString("nombreComercial"));
                consulta.setDirectorio(rs.getString("directorio"));
                consulta.setTipoProveedor(rs.getInt("tipoProveedor"));
                consulta.setIdMetodoPago(rs.getInt("idMetodoPago"));

            }

        } catch (SQLException e) {
            // Only SQLException is caught; consulta keeps whatever state it had, so a failure
            // before the row is read leaves it null and the method returns null.
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            // Each resource is null-checked because the failure may have happened before it was
            // assigned; closing goes result set, statement, connection, the reverse of their
            // opening order.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
        
    }

    //--------------------------------------------------------------------------
    /**
     * Este método regresa el id del proveedor activo con el RFC que se recibe
     * como parámetro, es 0 si no hay coincidencias
     *
     * @param rfc String
     * @param session DBSessionTO
     * @return Integer
     */
    public Integer getByRFC(String rfc, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        Integer idProveedor = 0;

        // 0 means not found and is also what a failed query returns, since the initial value is
        // kept when SQLException is logged. Only active suppliers of the session company match,
        // with an exact comparison on rfc; when several rows match, the first one returned is
        // used.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdProveedor FROM tblProveedor p ")
                    .append("WHERE p.rfc = ? ")
                    .append("AND p.activo = 1 ")
                    .append("AND IdEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, rfc);
            pstmt.setInt(2, session.getIdEmpresa());

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {
                // JDBC column labels are case-insensitive, so asking for idProveedor reads the
                // IdProveedor column selected above.
                idProveedor = rs.getInt("idProveedor");
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return idProveedor;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método regresa un arreglo de cuentas con proveedores que coincida
     * con la razón social, rfc y cuenta contable de filtro
     *
     * @param filtro FiltroProveedorVO
     * @param session DBSessionTO
     * @return ArrayList\<ResultadoBusquedaProveedorVO\>
     */
    public ArrayList<ResultadoBusquedaProveedorVO> getBySearch(FiltroProveedorVO filtro, DBSessionTO session) {

        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ArrayList<ResultadoBusquedaProveedorVO> resultado = null;
        ResultadoBusquedaProveedorVO consulta = null;

        // Primer índice de sustitución
        Integer parameterIndex = 1;

        // The WHERE clause always has the company and an rfc LIKE; razon social and account number
        // conditions are added only when their filter text is non-empty, so the statement has
        // between 2 and 6 placeholders depending on the filter.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT p.idProveedor, p.razonSocial, p.rfc, p.email, p.tipoProveedor, ");
            strSQL.append("p.idCuenta, gasto.noCuenta AS cuentaGasto, proveedor.noCuenta AS cuentaProveedor, acreedor.noCuenta as cuentaAcreedor ");
            strSQL.append("FROM tblProveedor p ");
            // Three LEFT JOINs on tblCuentaContable under the aliases gasto, proveedor and
            // acreedor turn the expense, supplier and creditor account ids into account numbers; a
            // supplier with any of those ids unset still appears, with NULL for that number.
            strSQL.append("LEFT JOIN tblCuentaContable gasto ON gasto.idCuenta = p.idCuentaGasto ");
            strSQL.append("LEFT JOIN tblCuentaContable proveedor ON proveedor.idCuenta = p.idCuenta ");
            strSQL.append("LEFT JOIN tblCuentaContable acreedor ON acreedor.idCuenta = p.idCuentaA ");
            strSQL.append("WHERE p.idEmpresa = ? ");
            // The rfc filter is always applied and is wrapped in % on both sides below, so an
            // empty rfc text becomes '%%' and matches any non-null rfc.
            strSQL.append("AND p.rfc LIKE ? ");

            if (filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
                strSQL.append("AND p.razonSocial LIKE ? ");
            }
            if (filtro.getCuentaContable() != null && !filtro.getCuentaContable().isEmpty()) {
                // One account text is compared against all three joined account numbers, so a
                // supplier passes if any of its expense, supplier or creditor numbers contains it;
                // this needs three identical bound values.
                strSQL.append("AND (gasto.noCuenta LIKE ? OR proveedor.noCuenta LIKE ? OR acreedor.noCuenta like ?) ");
            }
            // Disabled suppliers are excluded, and results come back with the highest idProveedor
            // first.
            strSQL.append("AND p.activo = 1 ORDER BY idProveedor DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Binding has to follow exactly the conditions used to append the SQL. With
            // razonSocial 'ABC' and cuentaContable '101' the indexes run 1 company, 2 rfc, 3
            // '%ABC%', 4 to 6 '%101%'; with only cuentaContable set the three account values take
            // 3 to 5 instead.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setString(parameterIndex++, "%" + filtro.getRfc() + "%");
            if (filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getRazonSocial() + "%");
            }
            if (filtro.getCuentaContable() != null && !filtro.getCuentaContable().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getCuentaContable() + "%");
                pstmt.setString(parameterIndex++, "%" + filtro.getCuentaContable() + "%");
                pstmt.setString(parameterIndex++, "%" + filtro.getCuentaContable() + "%");
            }

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // isBeforeFirst is false when the result is empty, so the list stays null rather than
            // empty when nothing matches, and it is also null after an error; callers have to
            // check for null.
            if (rs.isBeforeFirst()) {
                resultado = new ArrayList<>();

                while (rs.next()) {
                    consulta = new ResultadoBusquedaProveedorVO();
                    consulta.setRazonSocial(rs.getString("razonSocial"));
                    consulta.setIdProveedor(rs.getInt("idProveedor"));
                    consulta.setRfc(rs.getString("rfc"));

                    // The numeric tipoProveedor is converted to its enum string and compared with
                    // each enum's string to choose which account number to show; a type that
                    // matches none of PROVEEDOR, ACREEDOR or AMBOS leaves cuenta unset.
                    consulta.setTipo(TipoProveedorAcreedorAmbos.fromInt(rs.getInt("tipoProveedor")).getString());
                    if (consulta.getTipo().equals(TipoProveedorAcreedorAmbos.PROVEEDOR.getString())) {
                        consulta.setCuenta(rs.getString("cuentaProveedor"));
                    }

                    if (consulta.getTipo().equals(TipoProveedorAcreedorAmbos.ACREEDOR.getString())) {
                        consulta.setCuenta(rs.getString("cuentaAcreedor"));
                    }

                    if (consulta.getTipo().equals(TipoProveedorAcreedorAmbos.AMBOS.getString())) {
                        // For AMBOS both numbers are shown as supplier/creditor, with the slash
                        // present when at least one of them exists: '2101' and '2105' give
                        // '2101/2105', '2101' and null give '2101/', null and '2105' give '/2105',
                        // and both null give an empty string.
                        consulta.setCuenta((rs.getString("cuentaProveedor") != null ? rs.getString("cuentaProveedor") : "")
                                + ((rs.getString("cuentaProveedor") != null || rs.getString("cuentaAcreedor") != null ? "/" : ""))
                                + ((rs.getString("cuentaAcreedor") != null ? rs.getString("cuentaAcreedor") : "")));
                    }

                    resultado.add(consulta);
                }
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método regresa un arreglo de proveedores que coincida con la razón
     * social y rfc, de la entidad como parámetro
     *
     * @param entity ProveedorTO
     * @param session DBSessionTO
     * @return ArrayList\<ProveedorTO\>
     */
    @Override
    public ArrayList<ProveedorTO> getByEntity(ProveedorTO entity, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ArrayList<ProveedorTO> resultado = null;
        ProveedorTO consulta = null;

        // Primer índice de sustitución
        Integer parameterIndex = 1;

        // Returns an empty list when nothing matches. It returns null if the query fails before
        // the list is created, and if a failure happens while rows are being read it returns the
        // suppliers mapped up to that point.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
            strSQL.append("p.rfc, p.codigo, p.calle, p.numExterior, p.numInterior, ");
            strSQL.append("p.codigoPostal, p.colonia, p.localidad, p.referencia, p.telefono1, ");
            strSQL.append("p.telefono2, p.email, p.municipio, p.estado, p.pais, ");
            strSQL.append("p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.IdFormaDePago, ");
            strSQL.append("p.NombreComercial, p.directorio, p.idCuentaGasto, p.idCuentaA, p.tipoProveedor, "
                    + "p.idCuentaC, p.idCuentaAC, p.idCuentaGC, p.activo, p.idMetodoPago, ");
            // Each related account becomes Moneda, '_', the subtype label from the CASE, '_', then
            // '_' or ' Comp_' for complementary accounts, then the account number; for example
            // currency M, subtype 1, not complementary, number 2101 gives 'M_PROVEEDOR__2101'.
            // GROUP_CONCAT joins one supplier's entries with commas, the layout
            // getCuentasRelacionadas splits.
            strSQL.append("GROUP_CONCAT(CONCAT(m.Moneda, '_', "
                    + "    CASE "
                    + "    WHEN rcc.idSubTipo=1 THEN 'PROVEEDOR' "
                    + "    WHEN rcc.idSubTipo=2 THEN 'ACREEDOR' "
                    + "    WHEN rcc.idSubTipo=3 THEN 'GASTOS' "
                    + "    ELSE '' "
                    + "    END, '_', "
                    + "    IF(rcc.complementaria=1,' Comp_','_'), gasto.noCuenta) ) AS cuentasRelacionadas ");

            strSQL.append("FROM tblProveedor p ");

            // The relation type id is spliced into the text as a constant instead of being bound,
            // so it takes no placeholder; only related rows of that type join, and a supplier with
            // none still appears through the outer join.
            strSQL.append("LEFT OUTER JOIN tblcuentacontablerelacionada rcc ON rcc.idPadre = p.idProveedor AND rcc.idTipo= " + TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR.getId() + " ");
            strSQL.append("LEFT JOIN tblCuentaContable gasto ON gasto.idCuenta = rcc.idCuenta ");
            strSQL.append("LEFT JOIN tblMoneda m on rcc.idMoneda = m.idMoneda ");
            // The company is always the first placeholder; each optional filter that follows adds
            // one placeholder, except the tipoProveedor branch, which adds one or two.
            strSQL.append("WHERE p.idEmpresa = ? AND p.activo=1 ");
            if (entity.getRazonSocial() != null && !entity.getRazonSocial().isEmpty()) {
                strSQL.append(" AND p.razonSocial LIKE ? ");
            }
            strSQL.append(" AND p.rfc LIKE ? ");

            // The form (?) IN (p.tipoProveedor,0) is true when the bound value equals the row's
            // type or is itself 0. With a requested type above 0, a row passes if its type is that
            // type or the AMBOS code bound second; otherwise a single 0 is bound, which makes the
            // condition true for every row and applies no type filter.
            if (entity.getTipoProveedor() != null && entity.getTipoProveedor() > 0) {
                strSQL.append("\tAND ((?) IN (p.tipoProveedor,0)");
                strSQL.append("\tOR (?) IN (p.tipoProveedor,0))");
            } else {
                strSQL.append("\tAND (?) IN (p.tipoProveedor,0)");
            }

            if (entity.getIdTipoProveedor() != null && entity.getIdTipoProveedor() > 0) {
                // TiposHelper produces the text of the IN list for the requested supplier
                // category; it is concatenated rather than bound, so it adds no placeholder and
                // does not shift the indexes below.
                strSQL.append(" AND p.idTipoProveedor in (" + TiposHelper.getFiltroTipoProveedor(entity.getIdTipoProveedor(), session) + ") ");

            }
            if (entity.getCodigo() != null && !entity.getCodigo().isEmpty()) {
                strSQL.append(" AND p.codigo LIKE ? ");
            }
            if (entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0) {
                // With a bound id above 0 only joined rows whose related account is that id
                // survive. The WHERE runs before GROUP BY, so the suppliers returned are those
                // linked to the account, and their cuentasRelacionadas list only that matching
                // relation instead of all of them.
                strSQL.append(" AND (?) IN (rcc.idCuenta,0) ");
            }
            // Grouping by idProveedor folds the one-row-per-related-account join back into one row
            // per supplier; the supplier columns are the same on every row of a group, and only
            // cuentasRelacionadas is aggregated.
            strSQL.append("group by p.idProveedor ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            if (entity.getRazonSocial() != null && !entity.getRazonSocial().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + entity.getRazonSocial() + "%");
            }

            // A null or empty rfc binds '%%', which matches any non-null rfc, so in that case this
            // condition only drops rows whose rfc is NULL.
            pstmt.setString(parameterIndex++, (entity.getRfc() != null && !entity.getRfc().isEmpty()) ? "%" + entity.getRfc() + "%" : "%%");

            if (entity.getTipoProveedor() != null && entity.getTipoProveedor() > 0) {
                pstmt.setInt(parameterIndex++, entity.getTipoProveedor());
                // Binding the AMBOS code as the second value lets suppliers stored with that code
                // appear in a search for any specific supplier type.
                pstmt.setInt(parameterIndex++, TipoProveedorAcreedorAmbos.AMBOS.getTipo());
            } else {
                pstmt.setInt(parameterIndex++, 0);
            }

            if (entity.getCodigo() != null && !entity.getCodigo().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + entity.getCodigo() + "%");
            }
            if (entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
            }

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // The list is created only after the query succeeds, which is why a query failure
            // returns null while an empty result returns an empty list.
            resultado = new ArrayList<>();

            while (rs.next()) {
                consulta = new ProveedorTO();
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdCuentaContable(rs.getInt("idCuenta"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaA(rs.getInt("idCuentaA"));
                consulta.setIdCuentaGasto(rs.getInt("idCuentaGasto"));
                consulta.setIdCuentaC(rs.getInt("idCuentaC"));
                consulta.setIdCuentaAC(rs.getInt("idCuentaAC"));
                consulta.setIdCuentaGC(rs.getInt("idCuentaGC"));
                consulta.setIdTipoProveedor(rs.getInt("idTipoProveedor"));
                consulta.setRazonSocial(rs.getString("razonSocial"));
                consulta.setRfc(rs.getString("rfc"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.getDireccionFiscal().setCalle(rs.getString("calle"));
                consulta.getDireccionFiscal().setNumExterior(rs.getString("numExterior"));
                consulta.getDireccionFiscal().setNumInterior(rs.getString("numInterior"));
                consulta.getDireccionFiscal().setCodigoPostal(rs.getString("codigoPostal"));
                consulta.getDireccionFiscal().setColonia(rs.getString("colonia"));
                consulta.getDireccionFiscal().setLocalidad(rs.getString("localidad"));
                consulta.getDireccionFiscal().setReferencia(rs.getString("referencia"));
                consulta.getDireccionFiscal().setTelefono1(rs.getString("telefono1"));
                consulta.getDireccionFiscal().setTelefono2(rs.getString("telefono2"));
                consulta.getDireccionFiscal().setEmail(rs.getString("email"));
                consulta.getDireccionFiscal().getMunicipio().setmunicipio(rs.getString("municipio"));
                consulta.getDireccionFiscal().getEstado().setestado(rs.getString("estado"));
                consulta.getDireccionFiscal().getPais().setpais(rs.getString("pais"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setNombreComercial(rs.getString("NombreComercial"));
                consulta.setDirectorio(rs.getString("Directorio"));
                consulta.setTipoProveedor(rs.getInt("tipoProveedor"));
                consulta.setIdMetodoPago(rs.getInt("idMetodoPago"));
                consulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                // The concatenated text is parsed for every row, together with the supplier's id
                // and company, because each rebuilt CuentaContableRelacionTO records both.
                consulta.setCuentasRelacionadas(this.getCuentasRelacionadas(consulta.getIdProveedor(), rs.getString("cuentasRelacionadas"), consulta.getIdEmpresa()));
                resultado.add(consulta);

            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Rebuilds related-account objects from the GROUP_CONCAT text built in getByEntity, one object
     * per comma-separated entry. MySQL's CONCAT gives NULL when any part is NULL and GROUP_CONCAT
     * skips NULLs, so a supplier with no complete related account arrives here as null and gets an
     * empty list.
     */
    private List<CuentaContableRelacionTO> getCuentasRelacionadas(int idPadre, String cuentasRelacionadas, int empresa) {
        List<CuentaContableRelacionTO> allCuentas = new ArrayList<>();

        if (cuentasRelacionadas != null) {
            // Splitting on commas relies on no currency or account number text containing a comma;
            // one that did would split an entry in two.
            String[] cuentas = cuentasRelacionadas.split(",");
            allCuentas.addAll(Arrays.stream(cuentas).map((x) -> {
                CuentaContableRelacionTO cuentaContableRelacionTO = new CuentaContableRelacionTO();
                // Split examples: 'M_PROVEEDOR__2101' gives [M, PROVEEDOR, '', 2101] and
                // 'M_ACREEDOR_ Comp_2101' gives [M, ACREEDOR, ' Comp', 2101]. Index 2 is empty
                // only for non-complementary accounts, and an underscore inside the currency or
                // account number would shift these positions.
                String[] tos = x.split("_");
                MonedaTO moneda = new MonedaTO();
                moneda.setmoneda(tos[0]);
                cuentaContableRelacionTO.setMoneda(moneda);
                // The relation type is fixed here because the query only joins related rows of
                // RELACIONADA_PROVEEDOR.
                cuentaContableRelacionTO.setTipoRelacion(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR);
                // The subtype comes back as the CASE label (PROVEEDOR for 1, ACREEDOR for 2,
                // GASTOS for 3, or empty for any other id) and is mapped back by
                // SubTipoCuentaContableRelacionada.fromTipo.
                cuentaContableRelacionTO.setSubTipo(SubTipoCuentaContableRelacionada.fromTipo(tos[1]));
                cuentaContableRelacionTO.setComplementaria((!tos[2].isEmpty()));
                CuentaContableTO cuentaContableTO = new CuentaContableTO();
                // The query returns only the account number, not its id, so idCuenta is set to 0
                // and the account can only be identified by noCuenta.
                cuentaContableTO.setIdCuenta(0);
                cuentaContableTO.setNoCuenta(tos[3]);
                cuentaContableRelacionTO.setCuentaContable(cuentaContableTO);
                cuentaContableRelacionTO.setIdPadre(idPadre);
                cuentaContableRelacionTO.setIdEmpresa(empresa);
                return cuentaContableRelacionTO;

            }).collect(Collectors.toList())
            );
        }

        return allCuentas;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método regresa un arreglo de los proveedores que tienen ese producto
     * asignado, también agrega información de equivalencias de codigos en caso
     * de que aplique
     *
     * @param idProducto Integer
     * @param session DBSessionTO
     * @return ArrayList\<ProveedorProductoEquivalenciaVO\>
     */
    public ArrayList<ProveedorProductoEquivalenciaVO> getProvedoresProducto(Integer idProducto, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ArrayList<ProveedorProductoEquivalenciaVO> resultado = null;
        ProveedorProductoEquivalenciaVO consulta = null;

        // Primer índice de sustitución
        Integer parameterIndex = 1;

        // The inner join with tblproveedorproducto keeps only suppliers assigned to the product.
        // The outer join adds that pair's active code equivalences within the same company, so a
        // supplier with several active equivalences appears once for each, and one with none
        // appears once with null equivalence fields.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.idProveedor, p.razonSocial, p.rfc, p.codigo, pp.pdefault as provDefault, ec.codigoAlterno, ec.cantidad, ec.precio, ec.idUnidadMedida, ec.pDefault as precioDefault, u.idUnidad, u.codigo as codigoUnidad, u.unidad ");
            strSQL.append("FROM tblProveedor p ");
            strSQL.append("join tblproveedorproducto pp on p.idProveedor = pp.idProveedor ");
            strSQL.append("left outer join tblequivalenciascodigo ec on ec.idPRoveedor = pp.idProveedor and ec.idProducto = pp.idProducto and p.IdEmpresa = ec.idEmpresa and ec.activo=1 ");
            strSQL.append("left outer join tblUnidad u on ec.IdUnidadMedida = u.IdUnidad ");
            // WHERE 1=1 lets every real condition that follows begin with AND.
            strSQL.append("WHERE 1=1 ");
            strSQL.append("AND p.idEmpresa = ? AND pp.idProducto = ? ");
            strSQL.append("and p.activo = 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idProducto);

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // The list exists as soon as the query succeeds, so no matching supplier gives an
            // empty list while a failed query gives null.
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new ProveedorProductoEquivalenciaVO();
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setRazonSocial(rs.getString("razonSocial"));
                consulta.setRfc(rs.getString("rfc"));
                consulta.setCodigo(rs.getString("codigo"));
                // getBoolean reads SQL NULL as false, so provDefault and precioDefault are false
                // when the flag is empty or, for precioDefault, when the supplier has no
                // equivalence row.
                consulta.setProvDefault(rs.getBoolean("provDefault"));
                consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                consulta.setPrecio(rs.getBigDecimal("precio"));
                consulta.setPecioDefault(rs.getBoolean("precioDefault"));
                // getInt returns 0 when there is no equivalence or it names no unit, so the
                // UnidadTO is only built when the equivalence carries a unit id above 0; if that
                // id has no row in tblUnidad the unit is built from NULL values.
                if (rs.getInt("idUnidadMedida") > 0) {
                    consulta.setUnidad(new UnidadTO(rs.getInt("idUnidad"), rs.getString("codigoUnidad"), rs.getString("unidad")));
                }
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método inserta un nuevo proveedor en la DB y regresa un objeto
     * \{@link com.obvivia.facturable.toolkit.to.ResultadoWS} con la información del
     * nuevo registro
     *
     * @param entity ProveedorTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS insert(ProveedorTO entity, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ResultadoWS resultadoWS = new ResultadoWS();

        // index
        int param = 1;

        // The column list has 34 columns and VALUES 34 placeholders (six groups of five plus
        // four); the setX calls below must follow the same column order, because param advances by
        // one per column.
        try {

            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblProveedor ");
            strSQL.append("(idEmpresa, idCuenta, idTipoProveedor, razonSocial, rfc, ");
            strSQL.append("codigo, calle, numExterior, numInterior, codigoPostal, ");
            strSQL.append("colonia, localidad, referencia, telefono1, telefono2, ");
            strSQL.append("email, municipio, estado, pais, diasCredito, ");
            strSQL.append("limiteCredito, tasaDescuentoPP, tasaInteres, IdFormaDePago, NombreComercial, ");
            strSQL.append("directorio, idCuentaGasto, tipoProveedor, idCuentaA, activo, "
                    + "idCuentaC, idCuentaGC, idCuentaAC, idMetodoPago) ");
            strSQL.append("VALUES (?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?)");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is required for getGeneratedKeys to return the new idProveedor
            // after the insert.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(param++, session.getIdEmpresa());

            // Optional id columns treat both null and 0 as absent and bind SQL NULL; setNull with
            // type 0 passes java.sql.Types.NULL as the type hint.
            if (entity.getIdCuenta() != null && entity.getIdCuenta() != 0) {
                pstmt.setInt(param++, entity.getIdCuenta());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdTipoProveedor() != null && entity.getIdTipoProveedor() != 0) {
                pstmt.setInt(param++, entity.getIdTipoProveedor());
            } else {
                pstmt.setNull(param++, 0);
            }
            pstmt.setString(param++, entity.getRazonSocial());
            pstmt.setString(param++, entity.getRfc());
            pstmt.setString(param++, entity.getCodigo());
            // Address texts go through truncarPorNumeroCaracteres with a per-column limit (200 for
            // street, colonia, localidad and referencia, 40 for the numbers, 10 for postal code,
            // 45 for phones) before binding.
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getCalle(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getNumExterior(), 40));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getNumInterior(), 40));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getCodigoPostal(), 10));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getColonia(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getLocalidad(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getReferencia(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getTelefono1(), 45));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getTelefono2(), 45));
            // Every space is removed from the email before the 200 limit is applied; a null email
            // is passed on as null instead of calling replace on it.
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getEmail() != null ? entity.getDireccionFiscal().getEmail().replace(" ", "") : null, 200));
            // A null municipio, estado or pais holder binds SQL NULL instead of throwing, unlike
            // updateInfoBasica, which dereferences them directly.
            if (entity.getDireccionFiscal().getMunicipio() != null) {
                pstmt.setString(param++, entity.getDireccionFiscal().getMunicipio().getmunicipio());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getDireccionFiscal().getEstado() != null) {
                pstmt.setString(param++, entity.getDireccionFiscal().getEstado().getestado());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getDireccionFiscal().getPais() != null) {
                pstmt.setString(param++, entity.getDireccionFiscal().getPais().getpais());
            } else {
                pstmt.setNull(param++, 0);
            }

            // diasCredito and tipoProveedor are bound with setInt with no null check; if either
            // getter returns a null wrapper, unboxing throws NullPointerException, which the
            // second catch reports.
            pstmt.setInt(param++, entity.getDiasCredito());
            pstmt.setBigDecimal(param++, entity.getLimiteCredito());
            pstmt.setBigDecimal(param++, entity.getTasaDescuentoPP());
            pstmt.setBigDecimal(param++, entity.getTasaInteres());
            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() != 0) {
                pstmt.setInt(param++, entity.getIdFormaDePago());
            } else {
                pstmt.setNull(param++, 0);
            }
            pstmt.setString(param++, entity.getNombreComercial());

            // The directory is stored upper-cased; a null directory throws NullPointerException
            // here and the call ends with NULL_POINTER_ERROR_GENERIC and resultado 0.
            pstmt.setString(param++, entity.getDirectorio().toUpperCase());
            if (entity.getIdCuentaGasto() != null && entity.getIdCuentaGasto() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaGasto());
            } else {
                pstmt.setNull(param++, 0);
            }

            pstmt.setInt(param++, entity.getTipoProveedor());

            if (entity.getIdCuentaA() != null && entity.getIdCuentaA() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaA());
            } else {
                pstmt.setNull(param++, 0);
            }

            // New suppliers are always inserted active, whatever activo holds on the entity.
            pstmt.setBoolean(param++, true);
            if (entity.getIdCuentaC() != null && entity.getIdCuentaC() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaC());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdCuentaGC() != null && entity.getIdCuentaGC() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaGC());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdCuentaAC() != null && entity.getIdCuentaAC() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaAC());
            } else {
                pstmt.setNull(param++, 0);
            }

            if (entity.getIdMetodoPago() != null && entity.getIdMetodoPago() != 0) {
                pstmt.setInt(param++, entity.getIdMetodoPago());
            } else {
                pstmt.setNull(param++, 0);
            }

            logger.info(pstmt.toString());

            // resultado receives the insert count reported by executeUpdate and the success
            // message is set before the generated key is read; both are overwritten if no key
            // comes back.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();

            // The new idProveedor is read from the first key column as a long and narrowed to int
            // into valor. No generated key is treated as a failure: the thrown SQLException
            // reaches the catch below, which sets resultado to 0 and INSERT_ERROR_GENERIC.
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // pstmt and conn are closed without null checks; they are only null when an earlier
            // step already failed, and the resulting exception is caught here and leaves resultado
            // 0 with INSERT_ERROR_GENERIC.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método actualiza un proveedor en la DB y regresa un objeto
     * \{@link com.obvivia.facturable.toolkit.to.ResultadoWS} con la información del
     * registro
     *
     * @param entity ProveedorTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS update(ProveedorTO entity, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;

        // Objetos
        ResultadoWS resultadoWS = new ResultadoWS();

        // index
        int param = 1;

        // Rewrites every editable column of one supplier of the session company; directorio and
        // activo are not in the SET list, so this method never changes them.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblProveedor SET ");
            // 31 SET placeholders plus idProveedor and idEmpresa in the WHERE clause make 33
            // bindings, in exactly the order of the setX calls below.
            strSQL.append("idCuenta=?, idTipoProveedor=?, razonSocial=?, rfc=?, codigo=?, ");
            strSQL.append("calle=?, numExterior=?, numInterior=?, codigoPostal=?, colonia=?, ");
            strSQL.append("localidad=?, referencia=?, telefono1=?, telefono2=?, email=?, ");
            strSQL.append("municipio=?, estado=?, pais=?, diasCredito=?, limiteCredito=?, ");
            strSQL.append("tasaDescuentoPP=?, tasaInteres=?, IdFormaDePago=?, nombreComercial=?, ");
            strSQL.append("idCuentaGasto = ?, tipoProveedor=?, idCuentaA= ?, idCuentaC = ?, "
                    + "idCuentaGC = ?, idCuentaAC = ?, idMetodoPago=  ? ");
            strSQL.append("WHERE idProveedor=? ");
            strSQL.append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // As in insert, null or 0 becomes SQL NULL. The test reads getIdCuentaContable while
            // the value bound is getIdCuenta; the getters of this class load both from idCuenta,
            // so they arrive equal.
            if (entity.getIdCuentaContable() != null && entity.getIdCuentaContable() != 0) {
                pstmt.setInt(param++, entity.getIdCuenta());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdTipoProveedor() != null && entity.getIdTipoProveedor() != 0) {
                pstmt.setInt(param++, entity.getIdTipoProveedor());
            } else {
                pstmt.setNull(param++, 0);
            }
            pstmt.setString(param++, entity.getRazonSocial());
            pstmt.setString(param++, entity.getRfc());
            pstmt.setString(param++, entity.getCodigo());
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getCalle(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getNumExterior(), 40));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getNumInterior(), 40));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getCodigoPostal(), 10));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getColonia(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getLocalidad(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getReferencia(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getTelefono1(), 45));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getTelefono2(), 45));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getEmail() != null ? entity.getDireccionFiscal().getEmail().replace(" ", "") : null, 200));
            if (entity.getDireccionFiscal().getMunicipio() != null) {
                pstmt.setString(param++, entity.getDireccionFiscal().getMunicipio().getmunicipio());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getDireccionFiscal().getEstado() != null) {
                pstmt.setString(param++, entity.getDireccionFiscal().getEstado().getestado());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getDireccionFiscal().getPais() != null) {
                pstmt.setString(param++, entity.getDireccionFiscal().getPais().getpais());
            } else {
                pstmt.setNull(param++, 0);
            }
            pstmt.setInt(param++, entity.getDiasCredito());
            pstmt.setBigDecimal(param++, entity.getLimiteCredito());
            pstmt.setBigDecimal(param++, entity.getTasaDescuentoPP());
            pstmt.setBigDecimal(param++, entity.getTasaInteres());

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() != 0) {
                pstmt.setInt(param++, entity.getIdFormaDePago());
            } else {
                pstmt.setNull(param++, 0);
            }
            pstmt.setString(param++, entity.getNombreComercial());

            if (entity.getIdCuentaGasto() != null && entity.getIdCuentaGasto() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaGasto());
            } else {
                pstmt.setNull(param++, 0);
            }

            pstmt.setInt(param++, entity.getTipoProveedor());

            if (entity.getIdCuentaA() != null && entity.getIdCuentaA() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaA());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdCuentaC() != null && entity.getIdCuentaC() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaC());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdCuentaGC() != null && entity.getIdCuentaGC() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaGC());
            } else {
                pstmt.setNull(param++, 0);
            }
            if (entity.getIdCuentaAC() != null && entity.getIdCuentaAC() != 0) {
                pstmt.setInt(param++, entity.getIdCuentaAC());
            } else {
                pstmt.setNull(param++, 0);
            }

            if (entity.getIdMetodoPago() != null && entity.getIdMetodoPago() != 0) {
                pstmt.setInt(param++, entity.getIdMetodoPago());
            } else {
                pstmt.setNull(param++, 0);
            }
            // The WHERE keys are bound last, matching their place at the end of the statement.
            pstmt.setInt(param++, entity.getIdProveedor());
            pstmt.setInt(param++, session.getIdEmpresa());

            logger.info(pstmt.toString());

            // resultado is the row count reported by the driver, 0 when no row has this id in the
            // session company; the success message is set in that case too.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método actualiza solo la razón social y la dirección fiscal del
     * proveedor
     *
     * @param entity ProveedorTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS updateInfoBasica(ProveedorTO entity, DBSessionTO session) {

        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;

        // Objetos
        ResultadoWS resultadoWS = new ResultadoWS();

        // index
        int param = 1;

        // Changes only razonSocial and the address fields; email, rfc, code, credit terms and
        // account columns keep their stored values.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblProveedor SET ");
            strSQL.append("razonSocial=?, ");
            strSQL.append("calle=?, numExterior=?, numInterior=?, codigoPostal=?, colonia=?, ");
            strSQL.append("localidad=?, referencia=?, telefono1=?, telefono2=?, ");
            strSQL.append("municipio=?, estado=?, pais=? ");
            strSQL.append("WHERE idProveedor=? ");
            strSQL.append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setString(param++, entity.getRazonSocial());
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getCalle(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getNumExterior(), 40));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getNumInterior(), 40));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getCodigoPostal(), 10));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getColonia(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getLocalidad(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getReferencia(), 200));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getTelefono1(), 45));
            pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getDireccionFiscal().getTelefono2(), 45));
            // municipio, estado and pais holders are dereferenced without null checks here, so a
            // null holder throws and the generic catch returns UPDATE_ERROR_GENERIC with resultado
            // 0.
            pstmt.setString(param++, entity.getDireccionFiscal().getMunicipio().getmunicipio());
            pstmt.setString(param++, entity.getDireccionFiscal().getEstado().getestado());
            pstmt.setString(param++, entity.getDireccionFiscal().getPais().getpais());
            pstmt.setInt(param++, entity.getIdProveedor());
            pstmt.setInt(param++, session.getIdEmpresa());

            logger.info(pstmt.toString());

            // The affected-row count is not used: resultado is set to 1 whenever the statement
            // runs without error, including when no row of this company has that id.
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método elimina un proveedor por su ID, realmente el registro no es
     * eliminado sino deshabilitado
     *
     * @param entity ProveedorTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS delete(ProveedorTO entity, DBSessionTO session) {

        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;

        // Objetos
        ResultadoWS resultadoWS = new ResultadoWS();

        // Soft delete: activo becomes 0 and the row stays. getById, getProveedorByRfc and
        // getProveedorByIdCfd still return it, while getByRFC, getBySearch, getByEntity,
        // getProvedoresProducto and getProveedoresByBancaElectronicaEmpresa no longer do. Only
        // idProveedor is read from the entity.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblProveedor SET activo=0 ")
                    .append("WHERE idProveedor=? ")
                    .append("AND idEmpresa = ?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getIdProveedor());
            pstmt.setInt(2, session.getIdEmpresa());

            logger.info(pstmt.toString());

            // resultado is 0 when the id does not belong to the session company, with the success
            // message still set.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método actualiza el campo email en la DB
     *
     * @param idProveedor Integer
     * @param email String
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS updateEmailById(Integer idProveedor, String email, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;

        // Objetos
        ResultadoWS resultadoWS = new ResultadoWS();

        // Stores the email exactly as given, without the space removal and 200-character limit
        // that insert and update apply to the same column.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblProveedor SET email = ? ")
                    .append("WHERE idProveedor = ? ")
                    .append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, email);
            // setInt unboxes idProveedor, so a null id throws NullPointerException, caught by the
            // generic catch as UPDATE_ERROR_GENERIC.
            pstmt.setInt(2, idProveedor);
            pstmt.setInt(3, session.getIdEmpresa());

            logger.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método actualiza el idCuentaContable y/o idCuentaAcreedor según
     * convenga de un proveedor específico
     *
     * @param idProveedor Integer
     * @param idCuenta Integer
     * @param idCuentaC Integer
     * @param tipoCuentaGenerar Integer
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS updateCuentaContable(Integer idProveedor, Integer idCuenta, Integer idCuentaC, Integer tipoCuentaGenerar, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;

        // Objetos
        ResultadoWS resultadoWS = new ResultadoWS();

        // tipoCuentaGenerar selects the column pair: PROVEEDOR or NINGUNO writes idCuenta and
        // idCuentaC, ACREEDOR writes idCuentaA and idCuentaAC, and any other code leaves strSQL
        // empty. Both statements have the same four placeholders in the same order, so one set of
        // bindings serves either.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();
            if (tipoCuentaGenerar.intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || tipoCuentaGenerar.intValue() == TipoProveedorAcreedorAmbos.NINGUNO.getTipo()) {
                strSQL.append("UPDATE tblProveedor SET idCuenta = ?, idCuentaC = ? ")
                        .append("WHERE idProveedor = ? ")
                        .append("AND idEmpresa = ? ");
            }
            if (tipoCuentaGenerar.intValue() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()) {
                strSQL.append("UPDATE tblProveedor SET idCuentaA = ?, idCuentaAC = ? ")
                        .append("WHERE idProveedor = ? ")
                        .append("AND idEmpresa = ? ");
            }

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // idCuenta and idCuentaC are unboxed by setInt, so null arguments throw
            // NullPointerException, reported by the generic catch; unlike insert and update, 0 is
            // written as 0 instead of SQL NULL.
            pstmt.setInt(1, idCuenta);
            pstmt.setInt(2, idCuentaC);
            pstmt.setInt(3, idProveedor);
            pstmt.setInt(4, session.getIdEmpresa());

            logger.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método regresa el campo como string email, directorio, etc. de un
     * proveedor específico
     *
     * @param idProveedor Integer
     * @param campo String
     * @param session DBSessionTO
     * @return String
     */
    public String getCampoById(Integer idProveedor, String campo, DBSessionTO session) {

        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        String id = null;

        // El nombre de la columna se concatena al SQL, solo se aceptan identificadores simples
        if (campo == null || !campo.matches("\\w+")) {
            logger.error("Campo no valido: " + campo);
            return id;
        }

        // Returns the column as text from the first row for the idProveedor, or null when there is
        // no row, the column is NULL, the name was rejected above, or the query fails.
        try {
            conn = getConnection(session);
            // Only the name that passed the check is concatenated, while the id stays bound; a
            // name that passes but is not a column of tblProveedor fails at execution, is logged,
            // and gives null.
            pstmt = conn.prepareStatement("SELECT " + campo + " FROM tblProveedor WHERE idProveedor = ? ");
            pstmt.setInt(1, idProveedor);

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {
                // The plain column name is its own label in the result, so reading by campo finds
                // the single selected column.
                id = rs.getString(campo);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return id;
    }

    //--------------------------------------------------------------------------
    /**
     * Este método obtiene un proveedor por el idCfd relacionado con tblCfdProveedor
     * 
     * @param idCfd Integer
     * @param session DBSessionTO
     * @return ProveedorTO
     */
    @Override
    public ProveedorTO getProveedorByIdCfd(Integer idCfd, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ProveedorTO consulta = null;

        // The query starts at tblcfdproveedor, filtered by idCfd and that table's idEmpresa, and
        // outer-joins the supplier. When the link exists but the supplier row does not, the row
        // still returns with NULL supplier columns, so the result is a ProveedorTO with
        // idProveedor 0 and null texts rather than null.
        try {

            // SQL
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, p.rfc, p.codigo, p.calle, p.numExterior, p.numInterior, ");
            strSQL.append("p.codigoPostal, p.colonia, p.localidad, p.referencia, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, p.pais, ");
            strSQL.append("p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.IdFormaDePago, p.activo, ");
            // Unlike getById, idCuentaC, idCuentaGC and idCuentaAC are not selected, so the
            // returned object does not have those fields filled from the database.
            strSQL.append("p.nombreComercial, p.directorio, p.idCuentaGasto, p.idCuentaA, p.tipoProveedor, p.idMetodoPago ");
            strSQL.append("FROM tblcfdproveedor cfd ");
            strSQL.append("LEFT JOIN tblproveedor p ON p.idProveedor = cfd.idProveedor ");
            strSQL.append("WHERE cfd.idCfd=? and cfd.idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCfd);
            pstmt.setInt(2, session.getIdEmpresa());

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first row is mapped; null is returned when the CFD has no supplier link in
            // this company or when the query fails.
            if (rs.next()) {

                consulta = new ProveedorTO();
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdCuentaContable(rs.getInt("idCuenta"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaGasto(rs.getInt("idCuentaGasto"));
                consulta.setIdCuentaA(rs.getInt("idCuentaA"));
                consulta.setIdTipoProveedor(rs.getInt("idTipoProveedor"));
                consulta.setRazonSocial(rs.getString("razonSocial"));
                consulta.setRfc(rs.getString("rfc"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.getDireccionFiscal().setCalle(rs.getString("calle"));
                consulta.getDireccionFiscal().setNumExterior(rs.getString("numExterior"));
                consulta.getDireccionFiscal().setNumInterior(rs.getString("numInterior"));
                consulta.getDireccionFiscal().setCodigoPostal(rs.getString("codigoPostal"));
                consulta.getDireccionFiscal().setColonia(rs.getString("colonia"));
                consulta.getDireccionFiscal().setLocalidad(rs.getString("localidad"));
                consulta.getDireccionFiscal().setReferencia(rs.getString("referencia"));
                consulta.getDireccionFiscal().setTelefono1(rs.getString("telefono1"));
                consulta.getDireccionFiscal().setTelefono2(rs.getString("telefono2"));
                consulta.getDireccionFiscal().setEmail(rs.getString("email"));
                consulta.getDireccionFiscal().getMunicipio().setmunicipio(rs.getString("municipio"));
                consulta.getDireccionFiscal().getEstado().setestado(rs.getString("estado"));
                consulta.getDireccionFiscal().getPais().setpais(rs.getString("pais"));
                consulta.setDiasCredito(rs.getInt("DiasCredito"));
                consulta.setLimiteCredito(rs.getBigDecimal("limiteCredito"));
                consulta.setTasaDescuentoPP(rs.getBigDecimal("TasaDescuentoPP"));
                consulta.setTasaInteres(rs.getBigDecimal("TasaInteres"));
                consulta.setIdFormaDePago(rs.getInt("IdFormaDePago"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setNombreComercial(rs.getString("nombreComercial"));
                consulta.setDirectorio(rs.getString("directorio"));
                consulta.setTipoProveedor(rs.getInt("tipoProveedor"));
                consulta.setIdMetodoPago(rs.getInt("idMetodoPago"));

            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
        
    }
    
    //--------------------------------------------------------------------------
    /**
     * Este método obtiene el directorio de un proveedor por el idCfd relacionado con tblCfdProveedor
     * 
     * @param idCfd Integer
     * @param session DBSessionTO
     * @return String
     */
    @Override
    public String getDirectorioProveedorByIdCfd(Integer idCfd, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        String directorio = null;

        // Reads only the directory of the supplier linked to the CFD from the first row; the
        // result is null when there is no link, when the joined supplier is missing or has no
        // directory, and on error.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.directorio ");
            strSQL.append("FROM tblcfdproveedor cfd ");
            strSQL.append("LEFT JOIN tblproveedor p ON p.idProveedor = cfd.idProveedor ");
            strSQL.append("WHERE cfd.idCfd=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCfd);

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {
                directorio = rs.getString("directorio");
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return directorio;
    }
    
    //--------------------------------------------------------------------------
    /**
     * Este método obtiene un proveedor por su RFC
     * 
     * @param rfc String
     * @param session DBSessionTO
     * @return ProveedorTO
     */
    @Override
    public ProveedorTO getProveedorByRfc(String rfc, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ProveedorTO consulta = null;

        // Exact rfc match within the company with no activo filter, so unlike getByRFC this can
        // return a disabled supplier; with several rows only the first is mapped, and rfc on the
        // result is the argument.
        try {
            // SQL
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idProveedor, idEmpresa, idCuenta, idTipoProveedor, razonSocial, rfc, codigo, calle, numExterior, numInterior, ");
            strSQL.append("codigoPostal, colonia, localidad, referencia, telefono1, telefono2, email, municipio, estado, pais, diasCredito, ");
            strSQL.append("limiteCredito, tasaDescuentoPP, tasaInteres, IdFormaDePago,  activo, ");
            // As in getProveedorByIdCfd, the complementary account columns are not selected and
            // stay unfilled on the result.
            strSQL.append("nombreComercial, directorio, idCuentaGasto, idCuentaA, tipoProveedor, idMetodoPago ");
            strSQL.append("FROM tblProveedor WHERE rfc=? ");
            strSQL.append("AND IdEmpresa = ?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, rfc);
            pstmt.setInt(2, session.getIdEmpresa());

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {

                consulta = new ProveedorTO();
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdCuentaContable(rs.getInt("idCuenta"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaGasto(rs.getInt("idCuentaGasto"));
                consulta.setIdCuentaA(rs.getInt("idCuentaA"));
                consulta.setIdTipoProveedor(rs.getInt("idTipoProveedor"));
                consulta.setRazonSocial(rs.getString("razonSocial"));
                consulta.setRfc(rfc);
                consulta.setCodigo(rs.getString("codigo"));
                consulta.getDireccionFiscal().setCalle(rs.getString("calle"));
                consulta.getDireccionFiscal().setNumExterior(rs.getString("numExterior"));
                consulta.getDireccionFiscal().setNumInterior(rs.getString("numInterior"));
                consulta.getDireccionFiscal().setCodigoPostal(rs.getString("codigoPostal"));
                consulta.getDireccionFiscal().setColonia(rs.getString("colonia"));
                consulta.getDireccionFiscal().setLocalidad(rs.getString("localidad"));
                consulta.getDireccionFiscal().setReferencia(rs.getString("referencia"));
                consulta.getDireccionFiscal().setTelefono1(rs.getString("telefono1"));
                consulta.getDireccionFiscal().setTelefono2(rs.getString("telefono2"));
                consulta.getDireccionFiscal().setEmail(rs.getString("email"));
                consulta.getDireccionFiscal().getMunicipio().setmunicipio(rs.getString("municipio"));
                consulta.getDireccionFiscal().getEstado().setestado(rs.getString("estado"));
                consulta.getDireccionFiscal().getPais().setpais(rs.getString("pais"));
                consulta.setDiasCredito(rs.getInt("DiasCredito"));
                consulta.setLimiteCredito(rs.getBigDecimal("limiteCredito"));
                consulta.setTasaDescuentoPP(rs.getBigDecimal("TasaDescuentoPP"));
                consulta.setTasaInteres(rs.getBigDecimal("TasaInteres"));
                consulta.setIdFormaDePago(rs.getInt("IdFormaDePago"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setNombreComercial(rs.getString("nombreComercial"));
                consulta.setDirectorio(rs.getString("directorio"));
                consulta.setTipoProveedor(rs.getInt("tipoProveedor"));
                consulta.setIdMetodoPago(rs.getInt("idMetodoPago"));

            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
    }   

    //--------------------------------------------------------------------------
    /**
     * Este método obtiene los proveedores que no están relacionados con la 
     * empresa Banca Electrónica indicada (idBancaElectronicaEmpresa)
     * 
     * @param idBancaElectronicaEmpresa Integer
     * @param session DBSessionTO
     * @return ArrayList\<ProveedorVO\>
     */
    @Override
    public ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa, DBSessionTO session) {
        // Variables Jdbc
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Objetos
        ArrayList<ProveedorVO> resultado = null;
        ProveedorVO consulta = null;

        // Lists the company's active suppliers that have no row in tblbancaelectronicaproveedor
        // for the given banca electronica company, ordered by razonSocial; the list is empty when
        // all are linked and null when the query fails before it is created.
        try {
            // SQL
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT p.idProveedor, p.idEmpresa, p.razonSocial, p.rfc ");
            sql.append("FROM tblproveedor p ");
            sql.append("WHERE p.idProveedor NOT IN (SELECT bp.idProveedor FROM tblbancaelectronicaproveedor bp WHERE bp.idBancaElectronicaEmpresa = ?) ");
            sql.append("AND p.activo=1 ");
            // The company id is appended as a number taken from the session instead of being
            // bound, so the statement keeps a single placeholder, the one in the subquery.
            sql.append("AND p.idEmpresa=").append(session.getIdEmpresa()).append(" ");
            sql.append(" ORDER BY p.razonSocial ASC");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, idBancaElectronicaEmpresa);

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new ProveedorVO();
                consulta = new ProveedorVO();
                consulta.setIdProveedor(rs.getInt("p.idProveedor"));
                consulta.setRazonSocial(rs.getString("p.razonSocial"));
                consulta.setRfc(rs.getString("p.rfc"));
                // idEmpresa is taken from the session instead of the selected column, which holds
                // the same value because of the filter above; selected starts false on every
                // entry.
                consulta.setIdEmpresa(session.getIdEmpresa());
                consulta.setSelected(false);
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return resultado;

    }
    
   
}
