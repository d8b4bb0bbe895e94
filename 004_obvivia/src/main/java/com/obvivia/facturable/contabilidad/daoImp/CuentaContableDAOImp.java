/*
 * Reads and writes a company's chart of accounts in tblCuentaContable over JDBC, where each
 * account points to its parent through idCuentaPadre and is retired by clearing activo instead of
 * being removed. Each method opens its own connection with getConnection(session), runs its
 * statements, maps rows into transfer objects and closes everything in finally, so calls share no
 * state beyond the static logger. Most statements are limited to the company id carried by the
 * session. SQL errors are logged and absorbed: reads return the rows collected so far, null or a
 * default string, and writes return a ResultadoWS with resultado 0 and a bundle message.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.CuentaContableDAO;
import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.enums.CuentaNivel;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuentaContableDAOImp extends AbstractDAO implements CuentaContableDAO
{
    /**
     * Static logger shared by all instances. The JDBC methods log each prepared statement at info
     * level just before executing it and log SQL failures at error level.
     */
    private static final Logger log = LoggerFactory.getLogger(CuentaContableDAOImp.class);
    
    /**
     * Returns every account of the session's company, active or not, ordered by idCuenta.
     * idCatalogoBase, idCuentaAnterior and activo are included, so the selected columns cover
     * every column that insertCompleto writes.
     */
    public ArrayList<CuentaContableTO> getCuentaContableRespaldo(DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();

        // Placeholder counter. The query has a single placeholder, which is bound with the company
        // id.
        int index = 1;

        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, ");
            sql.append("naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, ");
            sql.append("nivel, idCatalogoBase, idCuentaAnterior, afectable, activo ");
            sql.append("FROM tblCuentaContable ");
            // The constant true condition lets every following filter begin with AND.
            sql.append("WHERE 1=1 ");
            sql.append("AND idEmpresa=? ");
            sql.append(" ORDER BY idCuenta");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                // ResultSet.getInt returns 0 for SQL NULL. A root account, whose parent insert
                // stores as NULL, therefore comes back with idCuentaPadre 0, and the same holds
                // for idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro and the other optional
                // ids.
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setIdCatalogoBase(rs.getInt("idCatalogoBase"));
                consulta.setIdCuentaAnterior(rs.getInt("idCuentaAnterior"));
                // getBoolean likewise turns a NULL flag into false.
                consulta.setAfectable(rs.getBoolean("afectable"));   
                consulta.setActivo(rs.getBoolean("activo"));
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            // The exception is not rethrown, so the caller receives whatever rows were added
            // before the failure, or an empty list. The ternary keeps the log call from
            // dereferencing a null statement when prepareStatement itself failed.
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                // Resources are closed in reverse order of creation. Each one may still be null if
                // the try block stopped early.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }
    
    /**
     * Reads a stored snapshot of accounts from tblcuentacontableexportacionsat for one
     * idExportacion and the session's company, ordered by account number. cuentaNivel is an
     * optional depth cap: null or 0 returns every level, while 2 returns only rows whose nivel is
     * 1 or 2.
     */
    public ArrayList<CatalogoCuentaTO> getCatalogoCompletoExportacion(Integer idExportacion,Integer cuentaNivel, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CatalogoCuentaTO consulta = null;
        ArrayList<CatalogoCuentaTO> arrCatalogoCuentas = new ArrayList<>();

        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, noCuenta, noCuentaPadre, nombre, naturaleza, ");
            sql.append("nivel, codigoAgrupadorSAT, rubroContable, idEmpresa ");
            sql.append("FROM tblcuentacontableexportacionsat ");
            sql.append("WHERE idExportacion = ? AND idEmpresa = ? ");
            // This test and the one before binding parameter 3 must stay identical. Otherwise the
            // statement ends up with either an unbound placeholder or an index that does not
            // exist.
            if (cuentaNivel != null && cuentaNivel > 0)
            {
                sql.append("and nivel <= ? ");
            }
            sql.append("order by noCuenta ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // idExportacion is unboxed here, so it must not be null. The resulting
            // NullPointerException is not among the caught exceptions.
            pstmt.setInt(1, idExportacion);
            pstmt.setInt(2, session.getIdEmpresa());
            
            if (cuentaNivel != null && cuentaNivel > 0)
            {
                pstmt.setInt(3, cuentaNivel);
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                consulta = new CatalogoCuentaTO();
                
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                // In the snapshot table, noCuentaPadre and codigoAgrupadorSAT are held as text,
                // whereas tblCuentaContable holds numeric ids.
                consulta.setNoCuentaPadre(rs.getString("noCuentaPadre"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setCodigoAgrupadorSAT(rs.getString("codigoAgrupadorSAT"));
                consulta.setRubroContable(rs.getString("rubroContable"));
                consulta.setNivel(rs.getInt("nivel"));
                arrCatalogoCuentas.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return arrCatalogoCuentas;
    }
    
    /**
     * Returns the active accounts of the session's company ordered by account number. Left joins
     * resolve the parent's account number, the SAT grouping code and the rubro description, so an
     * account without a parent, code or rubro still appears, with null text in those fields.
     */
    public ArrayList<CatalogoCuentaTO> getCatalogoCompleto(DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CatalogoCuentaTO consulta = null;
        ArrayList<CatalogoCuentaTO> arrCatalogoCuentas = new ArrayList<>();

        try
        {
            StringBuilder sql = new StringBuilder();
            // The self-join to tccp also matches idEmpresa, so a parent is resolved only within
            // the same company. The aliases noCuentaPadre, codigoAgrupadorSAT and rubroContable
            // are the column names read in the loop below.
            sql.append("SELECT tcc.idCuenta, tcc.idCuentaPadre, tcc.noCuenta, tccp.noCuenta as noCuentaPadre, tcc.nombre, tcc.idEmpresa, tcc.naturaleza, tcc.idBanco, tcc.idCodigoAgrupadorSAT, cas.codigo as codigoAgrupadorSAT, tcc.idDeduccion, tcc.rubro, tcc.nivel, tcc.afectable, rc.descripcion as rubroContable ")
                    .append("FROM tblCuentaContable tcc ")
                    .append("left outer join tblCuentaContable tccp on tcc.idCuentaPadre = tccp.idCuenta and tcc.idEmpresa = tccp.idEmpresa ")
                    .append("left outer join tblCodigoAgrupadorSAT cas on tcc.idCodigoAgrupadorSAT = cas.idCodigoAgrupadorSAT ")
                     .append("left outer join tblRubroContable rc on tcc.rubro = rc.idRubroContable ")
                    .append("WHERE tcc.activo=1 and tcc.idEmpresa = ? order by tcc.noCuenta ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            
            pstmt.setInt(1, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                consulta = new CatalogoCuentaTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                // Null for root accounts, because the outer join finds no parent row.
                consulta.setNoCuentaPadre(rs.getString("noCuentaPadre"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setCodigoAgrupadorSAT(rs.getString("codigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setRubroContable(rs.getString("rubroContable"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setAfectable(rs.getBoolean("afectable"));
                arrCatalogoCuentas.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return arrCatalogoCuentas;
    }
    
    /**
     * Builds report rows for the active accounts of the session's company. When
     * filtro.getCuentaNivel() is positive, rows are limited to levels up to that value. The
     * database turns afectable into the text Si or No, and the numeric naturaleza is turned into
     * its display name through CuentaNaturaleza.
     */
    public ArrayList<CuentaContableVO> getCatalogoCuentaContable(FiltroReportesContablesVO filtro, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableVO consulta = null;
        ArrayList<CuentaContableVO> arrCatalogoCuentas = new ArrayList<>();

        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("select tcc.idCUenta, tcc.noCuenta, tcc.nombre, tcc.naturaleza, ");
            sql.append("tcc.nivel, case when tcc.afectable then 'Si' else 'No' END as Afectable, ");
            sql.append("trc.descripcion as rubroContable, tcc2.noCuenta as cuentaPadre, tca.codigo as ");
            sql.append("agrupadorCodigo , tca.descripcion as agrupadorNombre ");
            sql.append("from tblCuentaContable tcc ");
            sql.append("left outer join tblRubroContable trc on tcc.rubro = trc.idRubroContable ");
            // The parent is joined on both id and company, and only its account number is exposed,
            // under the alias cuentaPadre.
            sql.append("left outer join tblCUentaContable tcc2 on tcc.idCuentaPadre = tcc2.idCUenta and tcc.idEmpresa = tcc2.idEmpresa ");
            sql.append("left outer join tblCodigoAgrupadorSAT tca on tcc.idCodigoAgrupadorSAT = tca.idCodigoAgrupadorSAT ");
            sql.append("where tcc.activo = 1 and tcc.idEmpresa = ? ");
            // Both checks on getCuentaNivel() must agree, so that placeholder 2 exists exactly
            // when it is bound.
            if (filtro.getCuentaNivel() > 0)
            {
                sql.append("and tcc.nivel<=? ");
            }
            sql.append("Order by noCuenta ");
                    
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            
            pstmt.setInt(1, session.getIdEmpresa());
            if (filtro.getCuentaNivel() > 0)
            {
                pstmt.setInt(2, filtro.getCuentaNivel());
            }
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                consulta = new CuentaContableVO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setCuentaPadre(rs.getString("cuentaPadre"));
                consulta.setNombre(rs.getString("nombre"));
                // The display name comes from the CuentaNaturaleza enum. The raw code is kept next
                // to it in intNaturaleza.
                consulta.setNaturaleza(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre());
                consulta.setIntNaturaleza(rs.getInt("naturaleza"));
                consulta.setCodigoAgrupadorSAT(rs.getString("agrupadorCodigo"));
                consulta.setRubroContable(rs.getString("rubroContable"));
                consulta.setNivel(rs.getInt("nivel"));
                // Reads the Si or No text produced by the CASE expression. JDBC matches column
                // labels without regard to case, so the label Afectable is found under this
                // lower-case name.
                consulta.setAfectable(rs.getString("afectable"));
                consulta.setNombreAgrupador(rs.getString("agrupadorNombre"));
                arrCatalogoCuentas.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return arrCatalogoCuentas;
    }
    
    /**
     * Returns only the active accounts that are afectable, ordered by number. Each row has cargo
     * and abono set to BigDecimal.ZERO and both display strings set to zero formatted with
     * FORMATO_DINERO_SIGNO, so numeric and text amounts are already filled in.
     */
    public ArrayList<SaldosInicialesRecordVO> getCatalogoCompletoImportacion(DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        SaldosInicialesRecordVO consulta = null;
        ArrayList<SaldosInicialesRecordVO> arrCatalogoCuentas = new ArrayList<>();

        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT tcc.idCuenta, tcc.noCuenta, tcc.nombre from tblcuentacontable tcc ");
            sql.append("where tcc.activo = 1 and tcc.afectable = 1 and tcc.idEmpresa = ? ");
            sql.append("ORDER BY tcc.noCuenta");
                    
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            
            pstmt.setInt(1, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                consulta = new SaldosInicialesRecordVO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                // BigDecimal.ZERO is an immutable shared constant, so every row can hold the same
                // instance.
                consulta.setCargo(BigDecimal.ZERO);
                consulta.setAbono(BigDecimal.ZERO);
                consulta.setStrCargo(FormatUtilities.FORMATO_DINERO_SIGNO.format(0));
                consulta.setStrAbono(FormatUtilities.FORMATO_DINERO_SIGNO.format(0));
                arrCatalogoCuentas.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return arrCatalogoCuentas;
    }

    /**
     * Walks up the parent chain of entity and appends each ancestor to the caller's list, which is
     * both filled and returned; the nearest parent comes first. Recursion stops when a parent has
     * no parent, or when the list has reached the nivel of the account being examined. Example: an
     * account at nivel 3 whose parent is at nivel 2, under a root at nivel 1, yields [parent,
     * root], because the root's idCuentaPadre reads back as 0.
     */
    public ArrayList<CuentaContableTO> getTodasMayorCuentaContable(CuentaContableTO entity, ArrayList<CuentaContableTO> resultado, DBSessionTO session)
    {
       
        if(entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()>0)
        {
            // getById is scoped to the company and ignores activo, so an inactive parent is still
            // collected.
            CuentaContableTO cuentaPadre = this.getById(entity.getIdCuentaPadre(), session);
            
            // Only a parent that was found and has a positive id is added.
            if(cuentaPadre!=null && cuentaPadre.getIdCuenta()!=null && cuentaPadre.getIdCuenta()>0)
            {
                resultado.add(cuentaPadre);
            }
            
            // The size limit uses the nivel of the account currently examined. The recursive call
            // passes cuentaPadre as the new entity, so the next step compares against the parent's
            // nivel.
            if(cuentaPadre.getIdCuentaPadre()!=null && cuentaPadre.getIdCuentaPadre()>0 && cuentaPadre.getIdCuenta() != cuentaPadre.getIdCuentaPadre() && resultado.size()<entity.getNivel())
            {
                this.getTodasMayorCuentaContable(cuentaPadre, resultado, session);
            }
        }
        
        
        return resultado;
    }
    
    /**
     * Collects every descendant of entity. Its direct active children come first; then, for each
     * child in order, that child's own descendants are appended after the whole child list.
     * Example: A has children B and C, and B has child D, which yields [B, C, D]. Each account
     * visited costs one query through getDependencias.
     */
    public ArrayList<CuentaContableTO> getTodasDependencias(CuentaContableTO entity, DBSessionTO session)
    {
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        
        ArrayList<CuentaContableTO> dependencias = null;
        
        // If entity has no id, getDependencias binds 0, and the query matches every active account
        // of the company.
        dependencias = this.getDependencias(entity, session);
        
        if(dependencias.size()>0)
        {
            resultado.addAll(dependencias);
        }
        
        for(CuentaContableTO subCuenta : dependencias)
        {
            // A child whose parent id equals its own id is not descended into, which stops a
            // self-referencing row from recursing forever. Children whose parent reads as 0 are
            // skipped as well.
            if(subCuenta.getIdCuentaPadre()!=null && subCuenta.getIdCuentaPadre()>0 && !subCuenta.getIdCuentaPadre().equals(subCuenta.getIdCuenta()))
            {
                resultado.addAll(this.getTodasDependencias(subCuenta, session));
            }
        }
        
        return resultado;
    }
    
    /**
     * Returns the direct active children of entity within the session's company, ordered by
     * number. The condition (?) IN (idCuentaPadre, 0) is true when the bound id equals the row's
     * idCuentaPadre, and also true for every row when the bound value is 0. A null or zero
     * idCuenta therefore returns all active accounts of the company.
     */
    public ArrayList<CuentaContableTO> getDependencias(CuentaContableTO entity, DBSessionTO session) 
    {   
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, nivel, afectable ");
            sql.append("FROM tblCuentaContable WHERE (?) IN (idCuentaPadre,0) AND activo=1 AND idEmpresa = ? ");
            sql.append(" ORDER BY noCuenta ");   
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            // A null idCuenta is bound as 0, which disables the parent filter.
            pstmt.setInt(index++, (entity.getIdCuenta()!=null?entity.getIdCuenta():0));
            pstmt.setInt(index++, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setAfectable(rs.getBoolean("afectable"));
                
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }
    
    /**
     * Selects the ids of active accounts whose numbers lie between two bounds. The lower bound is
     * the smallest number starting with noCuenta1; the upper bound is the largest number starting
     * with noCuenta2. Example: noCuenta1 101 and noCuenta2 105 run from the first account starting
     * with 101 to the last starting with 105, so subaccounts of 105 are included. The ids are
     * appended in account order to the initial string "0". An empty or null noCuenta1 matches no
     * row and returns "0".
     */
    public String generarFiltroCuentasAuxiliar(String noCuenta1, String noCuenta2, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starts as "0", so the caller never receives an empty string.
        String resultado = "0";
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta ");
            sql.append("FROM tblCuentaContable WHERE activo=1 AND idEmpresa=? ");
            if (noCuenta1 != null && noCuenta1.length() > 0)
            {
                // When no active account starts with noCuenta1, MIN yields NULL, the comparison is
                // never true, and no rows come back. The comparison is textual, so account numbers
                // are ordered character by character.
                sql.append("and noCuenta >= (select min(noCuenta) from tblCuentaContable where activo = 1 and idEmpresa = ? and noCuenta like ?) ");
            } else
            {
                // The always-false condition empties the result when no start account is given.
                // The upper-bound placeholders below are still present and bound.
                sql.append(" and 1=0 ");
            }
            // sin cuenta final se toma como limite superior la cuenta inicial
            sql.append("and noCuenta <= (select max(noCuenta) from tblCuentaContable where activo = 1 and idEmpresa = ? and noCuenta like ?) ");
            sql.append(" ORDER BY noCuenta ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Placeholders are bound in the order they appear in the SQL: company, then the
            // optional lower-bound pair, then the upper-bound pair. That gives five parameters
            // with a start account and three without one.
            pstmt.setInt(index++, session.getIdEmpresa());
            if (noCuenta1 != null && noCuenta1.length() > 0)
            {
                pstmt.setInt(index++, session.getIdEmpresa());
                pstmt.setString(index++, noCuenta1 + "%");
            }
            pstmt.setInt(index++, session.getIdEmpresa());
            if (noCuenta2 != null && noCuenta2.length() > 0)
            {
                pstmt.setString(index++, noCuenta2 + "%");
            } else
            {
                // When noCuenta1 is empty, this branch binds "%" or "null%". That has no effect,
                // because 1=0 already excludes every row.
                pstmt.setString(index++, noCuenta1 + "%");
            }
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            String comma = "";
            while(rs.next())
            {
                resultado += comma + rs.getString("idCuenta");
                comma = ",";
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }
    
    /**
     * Returns the ids of inactive accounts that still have a balance or movement in
     * tblCuentaContableSaldo for idEjercicio. The ids are comma-joined in account-number order, or
     * the result is "0" when there are none.
     */
    public String getFiltroCuentasInactivas(Integer idEjercicio, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String resultado = "";
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta ");
            sql.append("FROM tblCuentaContable WHERE activo = 0 ");
            // A saldo row qualifies when saldoInicial plus Cargos plus Abonos is non-zero, or when
            // either movement is non-zero on its own. Example: saldoInicial 0, Cargos 100 and
            // Abonos -100 sum to 0, yet the row qualifies through abs(Cargos). GROUP BY collapses
            // several saldo rows of one account into a single id.
            sql.append("AND idCuenta in (select idCUenta from tblCuentaContableSaldo where (abs(saldoInicial+Cargos+Abonos) > 0 or abs(Cargos) > 0 or abs(Abonos) > 0) and idEjercicio = ? GROUP BY idCuenta) ");            
            sql.append(" ORDER BY noCuenta ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // A non-positive idEjercicio is bound as 0. A null one fails when it is unboxed for
            // the comparison.
            pstmt.setInt(index++, (idEjercicio>0?idEjercicio:0));
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            // Both the separator and the result start empty, so ids 12 and 15 come out as 12,15.
            String comma = "";
            while(rs.next())
            {
                resultado += comma + rs.getString("idCuenta");
                comma = ",";
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        // An empty result becomes "0", so the returned list always holds at least one value.
        if(resultado.length()<=0)
        {
            resultado ="0";
        }
        return resultado;
    }

    /**
     * Inserts a new active account for the session's company. The returned ResultadoWS holds the
     * inserted row count as resultado and the generated id as valor. Optional foreign ids that are
     * null or 0 are stored as SQL NULL, a missing or zero nivel becomes 1, and a null afectable
     * becomes false. The company comes from the session, not from entity.
     */
    @Override
    public ResultadoWS insert(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblCuentaContable ");
            sql.append("(idCuentaPadre,noCuenta,nombre,idEmpresa,naturaleza, ");
            sql.append("idBanco,idCodigoAgrupadorSAT,idDeduccion,rubro,nivel, ");
            sql.append("idCatalogoBase,idCuentaAnterior,afectable,activo) ");
            sql.append("VALUES (?,?,?,?,? ,?,?,?,?,?, ?,?,?,?) ");
            
            conn = getConnection(session);              
            // RETURN_GENERATED_KEYS makes getGeneratedKeys below return the id assigned by the
            // database.
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            
            //idCuentaPadre
            if( entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaPadre());
            }else{
                // Zero is treated like null here, so a caller may pass 0 to create a root account.
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //noCuenta
            pstmt.setString(parameterIndex++, entity.getNoCuenta());
            //nombre
            pstmt.setString(parameterIndex++, entity.getNombre());
            //idEmpresa
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            //naturaleza
            pstmt.setInt(parameterIndex++, entity.getNaturaleza());
            //idBanco
            if( entity.getIdBanco()!=null && entity.getIdBanco()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdBanco());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //idCodigoAgrupadorSAT
            if( entity.getIdCodigoAgrupadorSAT()!=null && entity.getIdCodigoAgrupadorSAT()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCodigoAgrupadorSAT());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //idDeduccion
            if( entity.getIdDeduccion()!=null && entity.getIdDeduccion()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdDeduccion());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //rubro
            if( entity.getRubro()!=null && entity.getRubro()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getRubro());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //nivel
            if( entity.getNivel()!=null && entity.getNivel()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getNivel());
            }else{
                // nivel defaults to 1 when it is absent. insertCompleto and update bind it as
                // given, with no default.
                pstmt.setInt(parameterIndex++, 1 );
            }
            //idCatalogoBase
            if( entity.getIdCatalogoBase()!=null && entity.getIdCatalogoBase()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCatalogoBase());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //idCuentaAnterior
            if( entity.getIdCuentaAnterior()!=null && entity.getIdCuentaAnterior()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaAnterior());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            //afectable
            if( entity.getAfectable() == null){
                // A null afectable is written as false.
                pstmt.setBoolean(parameterIndex++, false);
            }else{
                pstmt.setBoolean(parameterIndex++, entity.getAfectable());
            }

            //activo
            pstmt.setBoolean(parameterIndex++, true);
            
            log.info(pstmt.toString());
            // executeUpdate returns the number of inserted rows, 1 on success, and that count
            // becomes resultado.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            
            // The key is read after executeUpdate. When none comes back, the SQLException thrown
            // below is handled by the first catch, which reports resultado 0 and the generic
            // insert error.
            rs = pstmt.getGeneratedKeys();
            if(rs.next()) 
            {
                // The key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } 
            else
            {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        }
        catch (SQLException e)
        {
            // Any SQL failure, including a constraint violation, is reported as resultado 0 with
            // INSERT_ERROR_GENERIC rather than propagated to the caller.
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        }
        catch(NullPointerException e)
        {
            // Reached, for example, when naturaleza is null, because setInt unboxes it.
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (Exception e)
            {
                // A failure while closing replaces the outcome with resultado 0 and the insert
                // error message, even after a successful insert.
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Same insert as insert, but it also writes idCuenta, so an account can be stored under a
     * given id. A null or zero idCuenta is bound as NULL, which leaves the id to the database.
     * Unlike insert, nivel has no default: a null nivel raises a NullPointerException on unboxing,
     * and the call returns NULL_POINTER_ERROR_GENERIC.
     */
    public ResultadoWS insertCompleto(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblCuentaContable ");
            sql.append("(idCuenta, idCuentaPadre,noCuenta,nombre,idEmpresa,naturaleza, ");
            sql.append("idBanco,idCodigoAgrupadorSAT,idDeduccion,rubro,nivel,");
            sql.append("idCatalogoBase,idCuentaAnterior,afectable,activo) ");
            // Fifteen placeholders, one per listed column, bound in column order below.
            sql.append("VALUES (?, ?,?,?,?,? ,?,?,?,?,?, ?,?,?,?) ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            
            if( entity.getIdCuenta()!=null && entity.getIdCuenta()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            
            if( entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaPadre());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            
            pstmt.setString(parameterIndex++, entity.getNoCuenta());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getNaturaleza());
            if( entity.getIdBanco()!=null && entity.getIdBanco()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdBanco());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getIdCodigoAgrupadorSAT()!=null && entity.getIdCodigoAgrupadorSAT()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCodigoAgrupadorSAT());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getIdDeduccion()!=null && entity.getIdDeduccion()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdDeduccion());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            
            if( entity.getRubro()!=null && entity.getRubro()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getRubro());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            pstmt.setInt(parameterIndex++, entity.getNivel());
            if( entity.getIdCatalogoBase()!=null && entity.getIdCatalogoBase()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCatalogoBase());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getIdCuentaAnterior()!=null && entity.getIdCuentaAnterior()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaAnterior());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getAfectable() == null){
                pstmt.setBoolean(parameterIndex++, false);
            }else{
                pstmt.setBoolean(parameterIndex++, entity.getAfectable());
            }

            // activo is always true for inserted rows. Only delete and deleteAll change it
            // afterwards.
            pstmt.setBoolean(parameterIndex++, true);
            
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            
            rs = pstmt.getGeneratedKeys();
            if(rs.next()) 
            {
                resultadoWS.setValor((int) rs.getLong(1));
            } 
            else
            {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        }
        catch(NullPointerException e)
        {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }
        finally 
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Computes the next free account number under idCuentaPadre from the configured format
     * formatoCuentaContable, whose dash-separated segments set each level's width. It takes the
     * highest active child number, extracts the segment at the index equal to the parent's nivel,
     * increments it according to that segment's mask and rebuilds the full number. Any failure
     * inside the try, including a parent that is not found, is logged, and the method returns an
     * empty string.
     */
    public String siguienteNumeroCuenta(Integer idCuentaPadre, DBSessionTO session)
    {
        String noCuentaResult = "";
        String ultimaCuenta = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int parameterIndex=1;
        // Defaults to a single empty segment when no format is configured.
        String strConfig[] = {""};

        ConfiguracionBLImp cbl = new ConfiguracionBLImp();
        String configTO = cbl.getConfiguracionValor("formatoCuentaContable", session);
      
        if(configTO != null && !configTO.isEmpty())
        {
            // Example: a format of ###-### gives two segments, each of width 3.
            strConfig = configTO.split("-");
        }

        String strCuentaVaciaDefault = "";
        // Builds a zero template with one all-zero segment per format segment, each as wide as its
        // mask: ###-### gives 000-000. The template is the fallback number when the parent has no
        // children.
        for(String strNivel : strConfig)
        {
            strCuentaVaciaDefault += (strCuentaVaciaDefault.length()>0? "-" : "")+String.format("%0"+ strNivel.length() +"d", 0);
        }
        // The parent's nivel is used below as a 0-based index into the segments, so it points at
        // the child's own level. Children of a nivel 1 parent differ in segment 1.
        CuentaContableTO cuentaPadre = getById(idCuentaPadre, session);
        
        try
        {
            // MAX compares account numbers as text. That yields the highest child because segments
            // are zero-padded to fixed widths. IFNULL substitutes the zero template when the
            // parent has no active child.
            StringBuilder sql = new StringBuilder("select ifnull(max(noCuenta),'"+strCuentaVaciaDefault+"') as noCuenta from tblCuentaContable where idCuentaPadre = ? and Activo = 1 AND idEmpresa=").append(session.getIdEmpresa()).append(" ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            
            //WHERE idCuentaPadre=
            pstmt.setInt(parameterIndex++, (idCuentaPadre!=null)?idCuentaPadre:0);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            if(rs.next())
            {
                // A blank result, or one of three characters or fewer, is read from the zero
                // template instead of the stored number. With a one-segment format such as ###,
                // the template 000 itself has three characters and takes this branch.
                if(rs.getString("noCuenta").trim().isEmpty() || rs.getString("noCuenta").length()<=3){
                    // Tomo el nivel correspondiente de la cuenta vacia
                    if(strCuentaVaciaDefault.split("-").length > cuentaPadre.getNivel()){
                        // Takes the child's level from the template, falling back to segment 0
                        // when the format has too few segments for this depth.
                        ultimaCuenta = strCuentaVaciaDefault.split("-")[cuentaPadre.getNivel()];
                    } else {
                        ultimaCuenta = strCuentaVaciaDefault.split("-")[0];
                    }
                } else {
                    // Tomo el nivel correspondiente de la ultima cuenta registrada
                    if(rs.getString("noCuenta").split("-").length > cuentaPadre.getNivel()){
                        // Example: the highest child 101-004 under a nivel 1 parent gives segment
                        // 004.
                        ultimaCuenta = rs.getString("noCuenta").split("-")[cuentaPadre.getNivel()];
                    } else {
                        ultimaCuenta = strCuentaVaciaDefault.split("-")[0];
                    }
                }
            }
            // Keeps only the digit characters of the chosen segment, and an empty result counts as
            // 0, so Integer.parseInt below receives only digits.
            String digitos = "";
            for(String caracter : ultimaCuenta.split("")){
                if(caracter.matches("[0-9]")){
                    digitos = digitos.concat(caracter);
                }
            }
            ultimaCuenta = digitos.concat("");
            if(ultimaCuenta.length()==0){
                ultimaCuenta="0";
            }

            // Set once the child's level mask contains a 0. It then pads every deeper level with
            // zeros and changes how the final number is assembled.
            Boolean rellenarTodos = false;
            // Starts at the child's level. Only that index is incremented; deeper indexes are used
            // solely for zero padding.
            for(int i = cuentaPadre.getNivel(); i<strConfig.length; i++){
                String currNivel = strConfig[i];
                if(i == cuentaPadre.getNivel()){
                    //validar cada digito
                    String incremento = "";
                    // The increment is built from the mask characters. A character other than 0 or
                    // # contributes 1, and every 0 or # after the first such character adds a
                    // further 0. Example: a mask whose first character is neither, followed by two
                    // #, gives an increment of 100. A mask made only of # or 0 gives an empty
                    // increment, which is replaced by 1.
                    for (int j=0; j<currNivel.length();j++) {
                        String currChar = currNivel.substring(j, j+1);
                        if(currChar.contains("0") || currChar.contains("#")){
                            if(!incremento.isEmpty()){
                                // las posiciones posteriores al digito incremental suman 0
                                incremento+="0";
                            }
                            if(!rellenarTodos && currChar.contains("0")){
                                // Cuando la cuenta es 0, autoincrementa rellenando de 0 a todos los niveles inferiores
                                rellenarTodos = true;
                            }
                        } else {
                            incremento+="1";
                        }
                    }
                    if(incremento.isEmpty()){
                        incremento="1";
                    }
                    // Example: last segment 004, mask ###, increment 1 gives 005, padded to the
                    // mask width.
                    String cuentaFormateada = String.format("%0"+ currNivel.length() +"d", Integer.parseInt(ultimaCuenta)+Integer.parseInt(incremento));
                    // Example: 995 plus an increment of 10 gives 1005, wider than three digits, so
                    // the step falls back to 1 and gives 996.
                    if(cuentaFormateada.length() > currNivel.length()){
                        // si excede el ancho del nivel, incrementa de uno en uno
                        incremento = "1";
                        cuentaFormateada = String.format("%0"+ currNivel.length() +"d", Integer.parseInt(ultimaCuenta)+Integer.parseInt(incremento));
                    }
                    // If even a step of 1 overflows, as 999 plus 1 does, the segment restarts at
                    // all zeros.
                    if(cuentaFormateada.length() > currNivel.length()){
                        // si aun excede, reinicia el nivel en ceros
                        ultimaCuenta = String.format("%0"+ currNivel.length() +"d", 0);
                    } else {
                        ultimaCuenta = cuentaFormateada;
                    }
                } else {
                    if(rellenarTodos){
                        String cuentaComplemento ="";
                        for (int j=0; j<currNivel.length();j++) {
                            cuentaComplemento+="0";
                        }
                        // Each deeper level is appended as a dash and zeros of its width. With
                        // format 00-00-00, a new level-1 segment 04 becomes 04-00.
                        ultimaCuenta+="-"+cuentaComplemento;
                    }
                }
            }
            if(rellenarTodos){
                // With padding, the result is the parent's segments before the child's level,
                // followed by the new segment and its zero tail. Example: format 00-00-00, parent
                // 01-00-00 at nivel 1 and highest child 01-03-00 produce 01-04-00.
                String[] cuentaPadreSplit = cuentaPadre.getNoCuenta().split("-");
                for(int i =0; i< strConfig.length+1; i++){
                    if(i == cuentaPadre.getNivel()){
                        noCuentaResult += (noCuentaResult.length()>0? "-" : "")+ultimaCuenta;
                        break;
                    }
                    if(i<cuentaPadreSplit.length){
                        noCuentaResult += (noCuentaResult.length()>0? "-" : "")+cuentaPadreSplit[i];
                    }
                }
            } else {
                // Without padding, the new segment is simply appended to the parent's full number:
                // parent 101 and segment 005 give 101-005.
                noCuentaResult = cuentaPadre.getNoCuenta()+"-"+ultimaCuenta;
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        } catch (Exception e)
        {
            // The broad catch also absorbs runtime exceptions such as NumberFormatException and
            // NullPointerException from the steps above. In that case noCuentaResult stays empty.
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return noCuentaResult;
    }
    
    /**
     * Loads one account by id within the session's company, whatever its activo flag. Returns null
     * when the account does not exist or the query fails. id must not be null, since it is unboxed
     * when bound.
     */
    @Override
    public CuentaContableTO getById(Integer id, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, nivel, afectable, activo ");
            sql.append("FROM tblCuentaContable WHERE idCuenta = ? AND idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            if(rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setAfectable(rs.getBoolean("afectable"));
                // The search label joins number and name, for example 101 [ Bancos ].
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return consulta;
    }
    
    /**
     * Loads one active account together with the descriptions of its bank, SAT grouping code,
     * deduction and rubro; naturaleza and nivel become display names through their enums. It never
     * returns null: when no active account matches, or the query fails, the caller gets an empty
     * ResultadoBusquedaCuentaContableVO.
     */
    public ResultadoBusquedaCuentaContableVO getCuentaContable(Integer id, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoBusquedaCuentaContableVO resultado = new ResultadoBusquedaCuentaContableVO();
        Integer parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT tcc.idCuenta, tcc.idCuentaPadre, tcc.noCuenta, tcc.nombre, tcc.idEmpresa, ");
            sql.append("tcc.naturaleza, tcc.idBanco, tcc.idCodigoAgrupadorSAT, tcc.idDeduccion, tcc.rubro, ");
            sql.append("tcc.nivel, tb.descripcion as banco, tcasat.descripcion as codigoAgrupador, tda.descripcion as deduccion, trc.descripcion as rubroContable ");
            sql.append("FROM tblCuentaContable tcc ");
            sql.append("LEFT OUTER JOIN tblBanco tb ON tcc.idBanco = tb.idBanco ");
            sql.append("LEFT OUTER JOIN tblCodigoAgrupadorSAT tcasat ON tcc.idCodigoAgrupadorSAT = tcasat.idCodigoAgrupadorSAT ");
            sql.append("LEFT OUTER JOIN tblDeduccionAutorizada tda ON tcc.idDeduccion = tda.idDeduccionAutorizada ");
            sql.append("LEFT OUTER JOIN tblRubroContable trc ON tcc.rubro = idRubroContable ");
            // The company placeholder comes first and the idCuenta placeholder second, matching
            // the two bindings below.
            sql.append("WHERE idEmpresa = ? AND tcc.activo=1 ");
           
            sql.append("AND tcc.idCuenta = ? ");
           
            sql.append(" ORDER BY noCuenta ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            //idEmpresa
            Integer indexEmpresa = parameterIndex;
            parameterIndex++;
            pstmt.setInt(indexEmpresa, session.getIdEmpresa());
          
            //idCuenta
            Integer indexId = parameterIndex;
            parameterIndex++;
            pstmt.setInt(indexId ,id);
            
            
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            if(rs.next())
            {
                resultado.setIdCuenta(rs.getInt("idCuenta"));
                resultado.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                resultado.setNoCuenta(rs.getString("noCuenta"));
                resultado.setNombre(rs.getString("nombre"));
                resultado.setIdEmpresa(rs.getInt("idEmpresa"));
                resultado.setIdNaturaleza(rs.getInt("naturaleza"));
                resultado.setIdBanco(rs.getInt("idBanco"));
                resultado.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                resultado.setIdDeduccion(rs.getInt("idDeduccion"));
                resultado.setIdRubro(rs.getInt("rubro"));
                resultado.setIdNivel(rs.getInt("nivel"));
                resultado.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                resultado.setBanco(rs.getString("banco"));
                resultado.setCodigoAgrupadorSAT(rs.getString("codigoAgrupador"));
                resultado.setDeduccion(rs.getString("deduccion"));
                resultado.setRubro(rs.getString("rubroContable"));
                resultado.setNaturaleza(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre());
                resultado.setNivel(CuentaNivel.fromInt(rs.getInt("nivel")).getNombre());
            }
        }
        catch (SQLException e)
        {
            // Only the message is logged, without the statement or the stack trace.
            log.error(e.getMessage());
        }
        finally
        {
            // closeResources from AbstractDAO releases the result set, the statement and the
            // connection.
            closeResources(rs, pstmt, conn);
        }
        
        return resultado;
    }
    
    /**
     * Searches the active accounts of the session's company with optional filters. Each numeric
     * filter that is null or non-positive is bound as 0 and then matches every row through (?) IN
     * (column, 0), and the account number is a substring match. afectable null applies no filter,
     * true keeps only afectable accounts, and false keeps only the others. Example: an entity
     * carrying only idCuentaPadre 7 returns the active children of 7.
     */
    @Override
    public ArrayList<CuentaContableTO> getByEntity(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, nivel, afectable ");
            sql.append("FROM tblCuentaContable WHERE (?) IN (idCuenta,0) AND (?) IN (idCuentaPadre,0) AND (?) IN (rubro,0) AND noCuenta like ? AND activo=1 ");
            // The company id is concatenated as an int rather than bound, so the four placeholders
            // remain the only parameters.
            sql.append("AND idEmpresa=").append(session.getIdEmpresa()).append(" ");
            
            if (entity.getAfectable() != null)
            {
                if( entity.getAfectable() )
                {
                    sql.append(" AND afectable = 1 ");
                }
                else
                {
                    sql.append(" AND afectable = 0 ");
                }
            }
            
            sql.append(" ORDER BY noCuenta ");   
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, (entity.getIdCuenta()!=null && entity.getIdCuenta()>0)?entity.getIdCuenta():0);
            pstmt.setInt(index++, (entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()>0)?entity.getIdCuentaPadre():0);
            pstmt.setInt(index++, (entity.getRubro()!=null && entity.getRubro()>0)?entity.getRubro():0);
            // An empty number becomes %%, which matches any non-null noCuenta.
            pstmt.setString(index++, (entity.getNoCuenta()!=null && !entity.getNoCuenta().isEmpty())?"%"+entity.getNoCuenta()+"%":"%%");

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setAfectable(rs.getBoolean("afectable"));
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }
    
    /**
     * Applies the same filters as getByEntity, except that noCuenta and nombre are passed to LIKE
     * without added wildcards. So 101 matches only the number 101, not 101-001, unless the caller
     * includes % itself. afectable true keeps only afectable accounts, while false applies no
     * filter.
     */
    public ArrayList<CuentaContableTO> getCoincidenciaExacta(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, nivel, afectable ");
            sql.append("FROM tblCuentaContable WHERE (?) IN (idCuenta,0) AND (?) IN (idCuentaPadre,0) AND (?) IN (rubro,0) AND noCuenta like ? AND nombre LIKE ? AND activo=1 ");
            sql.append("AND idEmpresa=").append(session.getIdEmpresa()).append(" ");
            
            if (entity.getAfectable() != null)
            {
                if( entity.getAfectable())
                {
                    sql.append(" AND afectable = 1 ");
                }
            }
            
            sql.append(" ORDER BY noCuenta ");   
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, (entity.getIdCuenta()!=null && entity.getIdCuenta()>0)?entity.getIdCuenta():0);
            pstmt.setInt(index++, (entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()>0)?entity.getIdCuentaPadre():0);
            pstmt.setInt(index++, (entity.getRubro()!=null && entity.getRubro()>0)?entity.getRubro():0);
            pstmt.setString(index++, (entity.getNoCuenta()!=null && !entity.getNoCuenta().isEmpty())?entity.getNoCuenta():"%%");
            pstmt.setString(index++, (entity.getNombre()!=null && !entity.getNombre().isEmpty())?entity.getNombre():"%%");

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setAfectable(rs.getBoolean("afectable"));
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }
    
    /**
     * Runs the same query as getCoincidenciaExacta, but noCuenta and nombre are each wrapped in %
     * for substring matching. A nombre of caja finds any account whose name contains it, subject
     * to the column's collation.
     */
    public ArrayList<CuentaContableTO> getByNombre(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, nivel, afectable ");
            sql.append("FROM tblCuentaContable WHERE (?) IN (idCuenta,0) AND (?) IN (idCuentaPadre,0) AND (?) IN (rubro,0) AND noCuenta like ? AND nombre LIKE ? AND activo=1 ");
            sql.append("AND idEmpresa=").append(session.getIdEmpresa()).append(" ");
            
            if (entity.getAfectable() != null){
                if( entity.getAfectable())
                {
                    sql.append(" AND afectable = 1 ");
                }
            }
            
            sql.append(" ORDER BY noCuenta ");   
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, (entity.getIdCuenta()!=null && entity.getIdCuenta()>0)?entity.getIdCuenta():0);
            pstmt.setInt(index++, (entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()>0)?entity.getIdCuentaPadre():0);
            pstmt.setInt(index++, (entity.getRubro()!=null && entity.getRubro()>0)?entity.getRubro():0);
            pstmt.setString(index++, (entity.getNoCuenta()!=null && !entity.getNoCuenta().isEmpty())?"%"+entity.getNoCuenta()+"%":"%%");
            pstmt.setString(index++, (entity.getNombre()!=null && !entity.getNombre().isEmpty())?"%"+entity.getNombre()+"%":"%%");
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setAfectable(rs.getBoolean("afectable"));
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        
        return resultado;
    }
    
    /**
     * Loads the active accounts whose ids appear among cuentasImportadas, ignoring null entries
     * and ids of 0 or less. When no entry qualifies, no id condition is added and every active
     * account of the company is returned. The list is created only after the query runs, so a
     * failure before that point returns null.
     */
    public ArrayList<ResultadoBusquedaCuentaContableVO> getCuentasContablesImportadas(ArrayList<CuentaContableImportacionVO> cuentasImportadas, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ResultadoBusquedaCuentaContableVO> resultado = null;
        ResultadoBusquedaCuentaContableVO consulta = new ResultadoBusquedaCuentaContableVO();
        Integer parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT tcc.idCuenta, tcc.idCuentaPadre, tcc.noCuenta, tcc.nombre, tcc.idEmpresa, ")
               .append("tcc.naturaleza, tcc.idBanco, tcc.idCodigoAgrupadorSAT, tcc.idDeduccion, tcc.rubro, ")
               .append("tcc.nivel, trc.descripcion as rubroContable ")
               .append("FROM tblCuentaContable tcc ")
               .append("LEFT OUTER JOIN tblRubroContable trc ON tcc.rubro = idRubroContable ")
               .append("WHERE tcc.idEmpresa = ? AND tcc.activo=1 ");
            
            // Example: ids 5, 0 and 9 produce "and (idCuenta = ? or idCuenta = ? )", with 5 and 9
            // bound.
            String separador = " and (";
            for (CuentaContableImportacionVO cuenta : cuentasImportadas)
            {
                if (cuenta != null && cuenta.getIdCuenta() > 0)
                {
                    sql.append(separador).append("idCuenta = ? ");
                    separador = " or ";
                }
            }
            // The parenthesis is closed only when at least one condition opened it.
            if (separador.equals(" or "))
            {
                sql.append(") ");
            }
            
            sql.append(" ORDER BY noCuenta ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            //idEmpresa
            Integer indexEmpresa = parameterIndex;
            parameterIndex++;
            pstmt.setInt(indexEmpresa, session.getIdEmpresa());
            
            // This loop must apply the same test as the SQL loop above, so that every placeholder
            // receives a value.
            for (CuentaContableImportacionVO cuenta : cuentasImportadas)
            {
                if ( (cuenta != null) && (cuenta.getIdCuenta() > 0))
                {
                    Integer indexCuenta = parameterIndex;
                    parameterIndex++;
                    pstmt.setInt(indexCuenta, cuenta.getIdCuenta());
                }
            }
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            resultado = new ArrayList<ResultadoBusquedaCuentaContableVO>();
            while(rs.next())
            {
                consulta = new ResultadoBusquedaCuentaContableVO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setRubro(rs.getString("rubroContable"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                // Only the display names of naturaleza and nivel are set here. Unlike
                // getCuentasContablesBySearch, the numeric idNaturaleza and idNivel are left
                // unset.
                consulta.setNaturaleza(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre());
                consulta.setNivel(CuentaNivel.fromInt(rs.getInt("nivel")).getNombre());
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage());
        }
        finally
        {
            closeResources(rs, pstmt, conn);
        }
        
        return resultado;
    }
    
    /**
     * Searches accounts of the session's company by substrings of number and name, with the exact
     * activo state taken from entity. activo must not be null, since it is unboxed when bound.
     * idCuenta, an upper nivel limit and idCuentaPadre are added only when positive, in that fixed
     * order, and bound in the same order. Returns null if the query fails.
     */
    public ArrayList<ResultadoBusquedaCuentaContableVO> getCuentasContablesBySearch(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ResultadoBusquedaCuentaContableVO> resultado = null;
        ResultadoBusquedaCuentaContableVO consulta = new ResultadoBusquedaCuentaContableVO();
        Integer parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT tcc.idCuenta, tcc.idCuentaPadre, tcc.noCuenta, tcc.nombre, tcc.idEmpresa, ");
            sql.append("tcc.naturaleza, tcc.idBanco, tcc.idCodigoAgrupadorSAT, tcc.idDeduccion, tcc.rubro, ");
            sql.append("tcc.nivel, trc.descripcion as rubroContable, tcc.activo ");
            sql.append("FROM tblCuentaContable tcc ");
            sql.append("LEFT OUTER JOIN tblRubroContable trc ON tcc.rubro = idRubroContable ");
            sql.append("WHERE tcc.idEmpresa = ? ");
            sql.append("AND tcc.noCuenta like ? AND tcc.nombre like ? and tcc.activo = ? ");
            
            if (entity.getIdCuenta() != null && entity.getIdCuenta() > 0)
            {
                sql.append("and tcc.idCuenta = ? ");
            }
                        
            // nivel acts as a maximum depth: 2 keeps accounts at levels 1 and 2.
            if (entity.getNivel() != null && entity.getNivel() > 0)
            {
                sql.append("and tcc.nivel <= ? ");
            }
            
            if (entity.getIdCuentaPadre() != null && entity.getIdCuentaPadre() > 0)
            {
                sql.append("and tcc.idCuentaPadre = ? ");
            }
            
            sql.append(" ORDER BY noCuenta ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            //idEmpresa
            Integer indexEmpresa = parameterIndex;
            parameterIndex++;
            pstmt.setInt(indexEmpresa, session.getIdEmpresa());
            
            //noCuenta
            Integer indexNoCuenta = parameterIndex;
            parameterIndex++;
            // A null number or name becomes %%, which matches any non-null value.
            pstmt.setString(indexNoCuenta, "%" + (entity.getNoCuenta() != null? entity.getNoCuenta(): "") + "%");
            
            //Nombre
            Integer indexNombre = parameterIndex;
            parameterIndex++;
            pstmt.setString(indexNombre, "%" + (entity.getNombre() != null? entity.getNombre(): "") + "%");
            
            //Activa
            Integer indexActivo = parameterIndex;
            parameterIndex++;
            pstmt.setBoolean(indexActivo, entity.getActivo());
            
            if (entity.getIdCuenta() != null && entity.getIdCuenta() > 0)
            {
                Integer indexOpcional = parameterIndex;
                parameterIndex++;
                pstmt.setInt(indexOpcional, entity.getIdCuenta());
            }
            
            if (entity.getNivel() != null && entity.getNivel() > 0)
            {
                Integer indexOpcional = parameterIndex;
                parameterIndex++;
                pstmt.setInt(indexOpcional, entity.getNivel());
            }
            
            if (entity.getIdCuentaPadre() != null && entity.getIdCuentaPadre() > 0)
            {
                Integer indexOpcional = parameterIndex;
                parameterIndex++;
                pstmt.setInt(indexOpcional, entity.getIdCuentaPadre());
            }
                        
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            resultado = new ArrayList<ResultadoBusquedaCuentaContableVO>();
            while(rs.next())
            {
                consulta = new ResultadoBusquedaCuentaContableVO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setRubro(rs.getString("rubroContable"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setIdNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdNivel(rs.getInt("nivel"));
                consulta.setActiva(rs.getBoolean("activo"));
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                consulta.setNaturaleza(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre());
                consulta.setNivel(CuentaNivel.fromInt(rs.getInt("nivel")).getNombre());
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage());
        }
        finally
        {
            closeResources(rs, pstmt, conn);
        }
        
        return resultado;
    }
    
    /**
     * Overwrites the editable columns of one account, selected by idCuenta and the session's
     * company, and leaves activo unchanged. Null or zero ids become SQL NULL and a null afectable
     * becomes false. nivel, naturaleza and idCuenta are required: a null in any of them raises a
     * NullPointerException, which the generic catch turns into resultado 0.
     */
    @Override
    public ResultadoWS update(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            
            sql.append("UPDATE tblCuentaContable SET ");
            sql.append("noCuenta=?, nombre=?, idCuentaPadre=?, naturaleza=?, idBanco=?, ");
            sql.append("idCodigoAgrupadorSAT=?, idDeduccion=?, rubro=?, nivel = ?, idCatalogoBase = ?, ");
            sql.append("idCuentaAnterior = ?, afectable = ?  ");
            sql.append("WHERE idCuenta=? AND idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            
            pstmt.setString(parameterIndex++, entity.getNoCuenta());
            pstmt.setString(parameterIndex++, entity.getNombre());
            //idCuentaPadre
            if( entity.getIdCuentaPadre()!=null && entity.getIdCuentaPadre()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaPadre());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            pstmt.setInt(parameterIndex++, entity.getNaturaleza());
            
            if( entity.getIdBanco()!=null && entity.getIdBanco()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdBanco());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getIdCodigoAgrupadorSAT()!=null && entity.getIdCodigoAgrupadorSAT()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCodigoAgrupadorSAT());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getIdDeduccion()!=null && entity.getIdDeduccion()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdDeduccion());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getRubro()!=null && entity.getRubro()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getRubro());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            pstmt.setInt(parameterIndex++, entity.getNivel());
            
            if( entity.getIdCatalogoBase()!=null && entity.getIdCatalogoBase()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCatalogoBase());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getIdCuentaAnterior()!=null && entity.getIdCuentaAnterior()!=0 )
            {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaAnterior());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER );
            }
            if( entity.getAfectable() == null){
                pstmt.setBoolean(parameterIndex++, false);
            }else{
                pstmt.setBoolean(parameterIndex++, entity.getAfectable());
            }
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            // resultado carries the affected-row count. An id outside the company gives 0 together
            // with UPDATE_OK_GENERIC.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);           
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Changes only the idCuentaPadre of one account in the session's company. Unlike update, a
     * parent of 0 is written as 0 rather than NULL. A null argument fails on unboxing and is
     * reported as resultado 0 with UPDATE_ERROR_GENERIC. Messages here come from
     * ResourceBundleUtil rather than Bundle.
     */
    public ResultadoWS updateCuentaContablePadre(Integer idCuenta, Integer idCuentaPadre, DBSessionTO session)
    {
    	Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
      
        try
        {
            StringBuilder strSQL = new StringBuilder()
            			.append("UPDATE tblCuentaContable SET idCuentaPadre = ? ")
            			.append("WHERE idCuenta = ? AND idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(1, idCuentaPadre);
            pstmt.setInt(2, idCuenta);
            pstmt.setInt(3, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        }
        catch (SQLException e)
        {
        	log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);           
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (Exception e)
            {
                log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Writes entity.getActivo() into activo, so the same call retires an account or reactivates
     * it. The message reports deletion when activo is false and an update when it is true. The
     * company id comes from entity, not from the session, and resultado is the affected-row count.
     */
    @Override
    public ResultadoWS delete(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        int parameterIndex = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaContable SET activo=? WHERE idCuenta=? AND idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            
            pstmt.setBoolean(parameterIndex++, entity.getActivo());
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
            
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            if (!entity.getActivo())
            {
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR)); 
            }
            else 
            {
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (SQLException e)
            {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS; 
    }
    
    
    /**
     * Returns the highest idCatalogoBase among the company's accounts, active or not. IFNULL makes
     * the result 1 when the company has no accounts or none has a catalogue id, and 0 is returned
     * only when the query fails. Example: stored values 1, 2 and NULL give 2.
     */
    public Integer getLastCatalogoBase(DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Integer idCatalogoBase;

        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT IFNULL(MAX(idCatalogoBase),1) as idCatalogoBase ");
            sql.append("FROM tblCuentaContable WHERE idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            
            pstmt.setInt(1, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            if(rs.next())
            {
                idCatalogoBase = rs.getInt("idCatalogoBase");
                // Returning inside the try still runs the finally block, so the resources are
                // closed.
                return idCatalogoBase;
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return 0;
    }
    
    /**
     * Deactivates every active account of the session's company in one statement and stamps each
     * with idCatalogoBase, so the retired rows stay tied to that catalogue id. resultado becomes 1
     * whenever the statement runs, even if no row was active, and stays 0 on SQL failure.
     */
    public ResultadoWS deleteAll(Integer idCatalogoBase, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        resultadoWS.setValor(0);
 
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaContable SET activo=0, idCatalogoBase = ? WHERE activo = 1 AND idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            
            // idCatalogoBase is unboxed here, so it must not be null.
            pstmt.setInt(1, idCatalogoBase);
            pstmt.setInt(2, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (SQLException e)
            {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS; 
    }
    
    /**
     * Repoints references held in other tables from an old account id to the active account whose
     * idCuentaAnterior equals that id, with one multi-table UPDATE per referencing column.
     * Movements and balances are limited to idEjercicio; the other references change regardless of
     * exercise. The statements run one after another on the same connection. An SQLException stops
     * the remaining statements and leaves resultado 0.
     */
    public ResultadoWS actualizarDependencias(Integer idEjercicio, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        resultadoWS.setValor(0);
 
        try
        {
            StringBuilder sql = new StringBuilder();
            
            // Uses MySQL multi-table UPDATE syntax. The WHERE clause pairs each proveedor with the
            // account that records its current idCuenta as idcuentaAnterior, and cc.activo = 1
            // limits the source of new ids to active accounts.
            sql.append("update tblProveedor prov, tblCuentaContable cc set prov.idCuenta = cc.idCuenta ")
                    .append("where prov.idCuenta = cc.idcuentaAnterior and cc.idEmpresa = prov.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            
            conn = getConnection(session);              
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            // Each statement is closed before the variable is reassigned, so only one statement is
            // open at a time.
            pstmt.close();
            sql.append("update tblProveedor prov, tblCuentaContable cc set prov.idCuentaGasto = cc.idCuenta ")
                    .append("where prov.idCuentaGasto = cc.idcuentaAnterior and cc.idEmpresa = prov.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            pstmt.close();
            sql.append("update tblCliente c, tblCuentaContable cc set c.idCuenta = cc.idCuenta ")
                    .append("where c.idCuenta = cc.idcuentaAnterior and cc.idEmpresa = c.IdEmpresa and cc.activo = 1 and cc.idEmpresa = ?");
           
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            pstmt.close();
            sql.append("update tblcuentaspago cp, tblCuentaContable cc set cp.idCuentaContable = cc.idCuenta ")
                    .append("where cp.idCuentaContable = cc.idcuentaAnterior and cc.activo = 1 and cc.idEmpresa = ?");
            
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            pstmt.close();
            sql.append("update tblcuentaspago cp, tblCuentaContable cc set cp.idCuentaContableC = cc.idCuenta ")
                    .append("where cp.idCuentaContableC = cc.idcuentaAnterior and cc.activo = 1 and cc.idEmpresa = ?");
            
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            sql = new StringBuilder();
            pstmt.close();
            sql.append("update tblmovimiento mov, tblCuentaContable cc set mov.idCuenta = cc.idCuenta ");
            sql.append("where mov.idCuenta = cc.idcuentaAnterior and cc.activo = 1 ");
            // Movements are selected through tblPoliza, so only those of the session's company in
            // idEjercicio are repointed.
            sql.append("and mov.idPoliza in (select idPoliza from tblPoliza where idEmpresa = ? and idEjercicio = ? )");
            
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, idEjercicio);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            pstmt.close();
            // Balances are matched on both company and idEjercicio, so other exercises keep their
            // previous ids.
            sql.append("update tblCuentaContableSaldo ccs, tblCuentaContable cc set ccs.idCuenta = cc.idCuenta ")
                    .append("where ccs.idCuenta = cc.idcuentaAnterior and ccs.idEmpresa = cc.idEmpresa and cc.activo = 1 ")
                    .append("and cc.idEmpresa = ? and ccs.idEjercicio = ? ");
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, idEjercicio);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            sql = new StringBuilder();
            pstmt.close();
            sql.append("update tblDetalleReporteFinanciero drf, tblCuentaContable cc set drf.idCuenta = cc.idCuenta ")
                    .append("where drf.idCuenta = cc.idcuentaAnterior and cc.activo = 1 ")
                    .append("and cc.idEmpresa = ? ");
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            sql = new StringBuilder();
            // Each referencing column gets its own statement with its own join, so the A and AP
            // columns of one row can map to different new accounts.
            sql.append("update tblConfigImpuestoProveedor cip, tblCuentaContable cc set cip.idCuentaContableA = cc.idCuenta ")
                    .append("where cip.idCuentaContableA = cc.idcuentaAnterior and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblConfigImpuestoProveedor cip, tblCuentaContable cc set cip.idCuentaContableAP = cc.idCuenta ")
                    .append("where cip.idCuentaContableAP = cc.idcuentaAnterior and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblConfigImpuestoEmpresa cie, tblCuentaContable cc set cie.idCuentaContableA = cc.idCuenta ")
                    .append("where cie.idCuentaContableA = cc.idcuentaAnterior and cc.idEmpresa = cie.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblConfigImpuestoEmpresa cie, tblCuentaContable cc set cie.idCuentaContableAP = cc.idCuenta ")
                    .append("where cie.idCuentaContableAP = cc.idcuentaAnterior and cc.idEmpresa = cie.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            sql = new StringBuilder();
            sql.append("update tblCuentaEspecial ce, tblCuentaContable cc set ce.idCuenta = cc.idCuenta ")
                    .append("where ce.idCuenta = cc.idcuentaAnterior and cc.idEmpresa = ce.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            sql = new StringBuilder();
            // The nine account columns of tblImpuesto are remapped one statement at a time, in the
            // same pattern.
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaImpuestoT = cc.idCuenta ")
                    .append("where i.idCuentaImpuestoT = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaImpuestoTP = cc.idCuenta ")
                    .append("where i.idCuentaImpuestoTP = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaImpuestoA = cc.idCuenta ")
                    .append("where i.idCuentaImpuestoA = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaImpuestoAP = cc.idCuenta ")
                    .append("where i.idCuentaImpuestoAP = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaVentaContado = cc.idCuenta ")
                    .append("where i.idCuentaVentaContado = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaVentaCredito = cc.idCuenta ")
                    .append("where i.idCuentaVentaCredito = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaCompra = cc.idCuenta ")
                    .append("where i.idCuentaCompra = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaDescuentoC = cc.idCuenta ")
                    .append("where i.idCuentaDescuentoC = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            sql = new StringBuilder();
            sql.append("update tblImpuesto i, tblCuentaContable cc set i.idCuentaDescuentoV = cc.idCuenta ")
                    .append("where i.idCuentaDescuentoV = cc.idcuentaAnterior and cc.idEmpresa = i.idEmpresa and cc.activo = 1 and cc.idEmpresa = ? ");
            pstmt.close();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            
            
            // resultado becomes 1 only after every statement has run.
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();   
            }
            catch (SQLException e)
            {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }    
    
    /**
     * Returns top-level active accounts of the session's company, that is, those whose
     * idCuentaPadre IS NULL. Optional idCuenta and rubro filters match everything when bound as 0,
     * and the number is a substring match. A root whose parent was written as 0 through
     * updateCuentaContablePadre is not found here, because 0 is not NULL.
     */
    @Override
    public ArrayList<CuentaContableTO> getCuentasContableMayor(CuentaContableTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableTO consulta = null;
        ArrayList<CuentaContableTO> resultado = new ArrayList<CuentaContableTO>();
        
        int index = 1;
        
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuenta, idCuentaPadre, noCuenta, nombre, idEmpresa, naturaleza, idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro, nivel ");
            sql.append("FROM tblCuentaContable ");
            // The company is the fourth placeholder and is bound last.
            sql.append("WHERE idCuentaPadre IS NULL AND (?) IN (idCuenta,0) AND (?) IN (rubro,0) AND noCuenta LIKE ? and idEmpresa = ? AND activo=1 ");
            sql.append(" ORDER BY noCuenta ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, (entity.getIdCuenta()!=null && entity.getIdCuenta()>0)?entity.getIdCuenta():0);
            pstmt.setInt(index++, (entity.getRubro()!=null && entity.getRubro()>0)?entity.getRubro():0);
            pstmt.setString(index++, (entity.getNoCuenta()!=null && !entity.getNoCuenta().isEmpty())?"%"+entity.getNoCuenta()+"%":"%%");
            pstmt.setInt(index++, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next())
            {
                consulta = new CuentaContableTO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setIdBanco(rs.getInt("idBanco"));
                consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
                consulta.setIdDeduccion(rs.getInt("idDeduccion"));
                consulta.setRubro(rs.getInt("rubro"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setBusquedaCuentaNombre(rs.getString("noCuenta") + " [ " + rs.getString("nombre") + " ]");
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        
        return resultado;
    }
    
    /**
     * Busca las ligas de la cuenta con otros catalogos o documentos contables
     * @param idCUenta
     * @param session
     * @return ResultadoWS con la lista de configuraciones donde se mantiene la cuenta
     */
    public ResultadoWS validarLigasContables(Integer idCUenta, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultado = new ResultadoWS();
        // resultado starts at 1, meaning no link was found. It drops to 0 when any query row comes
        // back or when the query fails, so a failed check reads the same as a found link.
        resultado.setResultado(1);
        
        try
        {
            StringBuilder sql = new StringBuilder();
            // Each UNION branch returns a fixed code for one referencing table: 1 special
            // accounts, 2 taxes, 3 clients, 4 suppliers, 5 supplier tax configuration, 6 company
            // tax configuration. UNION removes duplicate rows, so each code appears at most once
            // however many rows reference the account. The values are concatenated into the text,
            // so the statement has no placeholders to bind.
            sql.append("SELECT 1 as cuenta FROM tblCuentaEspecial WHERE idCuenta = " + idCUenta + " and idEmpresa =  " + session.getIdEmpresa() + " ");
            sql.append("UNION SELECT 2 as cuenta FROM tblImpuesto Especial WHERE (idCuentaImpuestoT =  " +  idCUenta + " or idCuentaImpuestoA = " + idCUenta + "  or idCuentaVentaContado = " + idCUenta + " or idCuentaVentaCredito = " + idCUenta + " or idCuentaCompra = " + idCUenta + " or idCuentaDescuentoV = " + idCUenta + " or idCuentaDescuentoC = " + idCUenta + " or idCuentaImpuestoTP = " + idCUenta + " or idCuentaImpuestoAP = " + idCUenta + ") and idEmpresa = " + session.getIdEmpresa() + " ");
            sql.append("UNION SELECT 3 as cuenta FROM tblCliente WHERE idCuenta  = " + idCUenta + " and idEmpresa = " + session.getIdEmpresa() + " ");
            sql.append("UNION SELECT 4 as cuenta FROM tblProveedor WHERE (idCuenta = " + idCUenta + " or idCuentaGasto = " + idCUenta + " or idCuentaA = " + idCUenta + ") and idEmpresa = " + session.getIdEmpresa() + " ");
            sql.append("UNION SELECT 5 as cuenta FROM tblconfigimpuestoproveedor WHERE (idCuentaContableA = " + idCUenta + " or idCuentaContableAP= " + idCUenta + ") ");
            sql.append("UNION SELECT 6 as cuenta FROM tblconfigimpuestoempresa WHERE (idCuentaContableA = " + idCUenta + " or idCuentaContableAP= " + idCUenta + ") and idEmpresa = " + session.getIdEmpresa() + " ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            if(rs.next())
            {
                resultado.setResultado(0);
                resultado.setMensaje("La cuenta no puede ser eliminada se usa en las siguientes configuraciones: /n/r");
                
                // Each returned code appends one line naming its catalogue to the message. A code
                // outside 1 to 6 adds nothing.
                do
                {
                    switch (rs.getInt("cuenta"))
                    {
                        case 1:
                            resultado.setMensaje(resultado.getMensaje().concat("Catalogo de Cuentas Especiales. /n/r"));
                            break;
                        case 2:
                            resultado.setMensaje(resultado.getMensaje().concat("Catalogo de Impuestos. /n/r"));
                            break;
                        case 3:
                            resultado.setMensaje(resultado.getMensaje().concat("Catalogo de Clientes. /n/r"));
                            break;
                        case 4:
                            resultado.setMensaje(resultado.getMensaje().concat("Catalogo de Proveedores. /n/r"));
                            break;
                        case 5:
                            resultado.setMensaje(resultado.getMensaje().concat("Catalogo de Retenciones Proveedor. /n/r"));
                            break;
                        case 6:
                            resultado.setMensaje(resultado.getMensaje().concat("Catalogo de Retenciones Empresa. /n/r"));
                            break;
                    }
                } while(rs.next());
            }
        }
        catch (SQLException e)
        {
            resultado.setResultado(0);
            resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            log.error(e.getMessage() + " - " + ( (pstmt!=null)?pstmt.toString():""), e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
               log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        
        return resultado;
    }
}
