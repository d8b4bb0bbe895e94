/*
 * Manages a company's accounting accounts: it looks them up, creates, updates and deactivates
 * them, rebuilds the catalog under a new catalogo base and moves an account's balance to another
 * account. Most reads delegate straight to one CuentaContableDAOImp, while the writes add
 * validation, numbering and side effects around the DAO calls. Inserts, updates and deactivations
 * keep the financial report detail in step and write an audit entry. The validation methods act as
 * gates that update and delete call before they touch the DAO. Reclassification re-creates every
 * account through insertAutomatico and then updates the exercise's dependent data inside a
 * transaction.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CuentaContableDAOImp;
import com.obvivia.facturable.contabilidad.enums.CuentaNivel;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentaTO;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentasTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.CatalogoCuentasVO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GenericBL for CuentaContableTO. The transactional methods call iniciarTransaccion,
 * commit and rollback from AbstractBL, in that order, around the DAO work.
 */
public class CuentaContableBLImp extends AbstractBL implements GenericBL<CuentaContableTO> {
    
    private static final Logger log = LoggerFactory.getLogger(CuentaContableBLImp.class);   
    /**
     * One DAO per instance, shared by every method here. Collaborating BL classes are instead
     * created locally on each call.
     */
    private CuentaContableDAOImp dao = new CuentaContableDAOImp();
    
    
    public ArrayList<CuentaContableTO> getCuentaContableRespaldo(DBSessionTO session) throws IOException{
        return dao.getCuentaContableRespaldo(session);
    }
    
    public ArrayList<CuentaContableTO> getByNombre(CuentaContableTO filtro, DBSessionTO session){
        return dao.getByNombre(filtro, session);
    }
    
    public ArrayList<CatalogoCuentaTO> getCatalogoCompleto(DBSessionTO session){
        return dao.getCatalogoCompleto(session);
    }
    
    public ArrayList<SaldosInicialesRecordVO> getCatalogoCompletoImportacion(DBSessionTO session ){
        return dao.getCatalogoCompletoImportacion(session);
    }
    
    /**
     * Wraps the export query result with header data. numCtas is the list size, so an empty
     * catalog reports 0 accounts.
     */
    public CatalogoCuentasTO getCatalogoTO(Integer idExportacion,Integer cuentaNivel, String RFC, String anio,
                                           String mes, String version, DBSessionTO session){
        CatalogoCuentasTO catalogoTO = new CatalogoCuentasTO();
        ArrayList<CatalogoCuentaTO> arrCatalogoCuentasTO = dao.getCatalogoCompletoExportacion(idExportacion,cuentaNivel, session);
        catalogoTO.setCatalogo(arrCatalogoCuentasTO);
        catalogoTO.setRfc(RFC);
        catalogoTO.setAnio(anio);
        catalogoTO.setMes(mes);
        catalogoTO.setVersion(version);
        catalogoTO.setNumCtas(arrCatalogoCuentasTO.size());
        
        return catalogoTO;
    }
    
    public ArrayList<CuentaContableVO> getListadoCuentasContables(FiltroReportesContablesVO filtro, DBSessionTO session){
        return dao.getCatalogoCuentaContable(filtro, session);
    }
    
    
    /**
     * Builds the same catalog as getCatalogoTO and places it inside the VO used for export.
     */
    public CatalogoCuentasVO getCatalogoCuentasExport(Integer idExportacion,Integer cuentaNivel, String RFC, String anio,
                                                      String mes, String version, DBSessionTO session){
        CatalogoCuentasVO result = new CatalogoCuentasVO();
        
        result.setCatalogo(getCatalogoTO(idExportacion,cuentaNivel, RFC, anio, mes, version,  session));
        return result;
    }
    
    public ResultadoBusquedaCuentaContableVO getCuentaContable(Integer id, DBSessionTO session){
        return dao.getCuentaContable(id, session);
    }
    
    public ArrayList<ResultadoBusquedaCuentaContableVO> getCuentasContablesImpostadas (ArrayList<CuentaContableImportacionVO> cuentas, DBSessionTO session){
        return dao.getCuentasContablesImportadas(cuentas, session);
    }
    public ArrayList<ResultadoBusquedaCuentaContableVO> getCuentasContablesBySearch(CuentaContableTO entity, DBSessionTO session){
        return dao.getCuentasContablesBySearch(entity, session);
    }
    
    /**
     * Searches by name only and returns the first result in DAO order. It returns null when the
     * search returns null or an empty list.
     */
    public ResultadoBusquedaCuentaContableVO getByName(String nombre, DBSessionTO session){
        CuentaContableTO find = new CuentaContableTO();
        find.setNombre(nombre);
        ArrayList<ResultadoBusquedaCuentaContableVO> cuentas = dao.getCuentasContablesBySearch(find, session);
        if(cuentas != null && cuentas.size() > 0)
            return cuentas.get(0);
        return null;
    }
    
    public ArrayList<CuentaContableTO> getTodasDependencias(CuentaContableTO entity, DBSessionTO session){
        
        return dao.getTodasDependencias(entity, session);
    }
    
    public ArrayList<CuentaContableTO> getCuentasContableMayor(CuentaContableTO entity, DBSessionTO session){
        return dao.getCuentasContableMayor(entity,session);
    }
    
    /**
     * The DAO gets an empty accumulator list and returns the filled one. The returned list, not
     * the local one, is what this method hands back.
     */
    public ArrayList<CuentaContableTO> getTodasMayorCuentaContable(CuentaContableTO entity, DBSessionTO session){
        ArrayList<CuentaContableTO> resultado = new ArrayList<>();
        resultado = dao.getTodasMayorCuentaContable(entity, resultado, session);
        return resultado;        
    }
    
    /**
     * Reduces getTodasMayorCuentaContable to account ids, in the same order.
     */
    public ArrayList<Integer> getTodasMayorCuentaContableIds(CuentaContableTO entity, DBSessionTO session){
        ArrayList<Integer> resultado = new ArrayList<>();
        ArrayList<CuentaContableTO> cuentas = getTodasMayorCuentaContable(entity, session);
        for (CuentaContableTO cuenta : cuentas) {
            resultado.add(cuenta.getIdCuenta());
        }
        return resultado;
    }
    
    /**
     * Each bound is resolved to its account number only when its id is positive. A null or
     * non-positive id sends an empty string for that bound, so the DAO gets for example ('1100',
     * '').
     */
    public String generarFiltroCuentasAuxiliar(Integer idCuenta1, Integer idCuenta2, DBSessionTO session) {
        String cuenta1 = "";
        String cuenta2 = "";
        CuentaContableTO cuentaTO1 = null;
        if(idCuenta1 != null && idCuenta1 > 0){
            cuentaTO1 = dao.getById(idCuenta1, session);
            cuenta1 = cuentaTO1.getNoCuenta();
        }
        CuentaContableTO cuentaTO2 = null;
        if(idCuenta2 != null && idCuenta2 > 0){
            cuentaTO2 = dao.getById(idCuenta2, session);
            cuenta2 = cuentaTO2.getNoCuenta();
        }
        return dao.generarFiltroCuentasAuxiliar(cuenta1, cuenta2, session);
    }
    
    public String getFiltroCuentasInactivas(Integer idEjercicio, DBSessionTO session) {
        return dao.getFiltroCuentasInactivas(idEjercicio, session);
    }
    
    @Override
    public CuentaContableTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }
    
    /**
     * Any exception from the DAO is swallowed and null is returned. Callers must treat null as a
     * failed lookup, which is not the same as an empty list.
     */
    @Override
    public ArrayList<CuentaContableTO> getByEntity(CuentaContableTO entity, DBSessionTO session) {
        ArrayList<CuentaContableTO> resultado = null;
        try{
            resultado = dao.getByEntity(entity, session);
        }catch(Exception e){
            
        }
        return resultado;
    }
    
    /**
     * Returns the first exact match, or null when listIsEmpty reports the result empty.
     */
    public CuentaContableTO getCoincidenciaExacta(CuentaContableTO entity, DBSessionTO session){
        ArrayList<CuentaContableTO> resultado = dao.getCoincidenciaExacta(entity, session);
        GeneralUtils generalUtils = new GeneralUtils();
        if(!generalUtils.listIsEmpty(resultado)){
            return resultado.get(0);
        }
        return null;
    }
    
    /**
     * An account number that is non-null but empty is replaced by the next number under the
     * parent. A null number is passed through unchanged. Only accounts at level 0 or 1 with a
     * positive insert result are linked to the financial report, using the new id from getValor.
     * The audit entry is written whatever the insert result.
     */
    @Override
    public ResultadoWS insert(CuentaContableTO entity, DBSessionTO session) {
        if(entity.getNoCuenta() != null && entity.getNoCuenta().length() == 0)
            entity.setNoCuenta(dao.siguienteNumeroCuenta(entity.getIdCuentaPadre(), session));
        ResultadoWS resultado =  dao.insert(entity, session);
        if(resultado.getResultado() > 0 && entity.getNivel() <= 1){
            DetalleReporteFinancieroBLImp detalleRfBL = new DetalleReporteFinancieroBLImp();
            detalleRfBL.actualizarCuentaReporteFinanciero(resultado.getValor(),entity.getRubro(), session);
        }
        Auditoria auditoria = new Auditoria(Submodulo.CUENTAS_CONTABLES, new AbstractMap.SimpleEntry(resultado.getValor(), entity.getNombre()), Accion.ALTA);
        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        auditoriaBL.insert(auditoria, session);
        return resultado;
    }
    
    /**
     * Inserts a whole catalog in one transaction through insertSinAuditoria, so no audit rows are
     * written per account. The preset result is success with valor 0 and is only replaced on
     * failure.
     */
    public ResultadoWS insertCatalogoBase(ArrayList<CuentaContableTO> cuentas, DBSessionTO session){
        //iniciar transasccion
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_IMPORTAR_CATALOGO_EXITO));
        resultado.setValor(0);
        // The transaction starts before the loop so that a failure in any insert reaches the
        // rollback below.
        iniciarTransaccion(session);
        try{
            for(CuentaContableTO cuentaTO : cuentas){
                insertSinAuditoria(cuentaTO, session);
            }
            //commit
            try {
                // A commit failure replaces the success message with the SQL error and sets
                // resultado to 0. This path does not call rollback.
                commit();
            } catch(SQLException sqle) {
                log.error(sqle.getMessage(), sqle);
                resultado.setMensaje(sqle.getMessage());
                resultado.setResultado(0);
            }
        }catch(Exception e){
            //rollback
            log.error("Rollback al insertar catalogo base",e);
            // Any exception during the inserts discards the preset success result and returns what
            // rollback builds from the exception message.
            resultado = rollback(e.getMessage());
        }
        return resultado;
    }
    
    
    
    public ResultadoWS insertSinAuditoria(CuentaContableTO entity, DBSessionTO session){
        return dao.insertCompleto(entity, session);
    }
    
    public String siguienteNumeroCuenta(Integer idCuentaPadre, DBSessionTO session){
        return dao.siguienteNumeroCuenta(idCuentaPadre, session);
    }
    
    /**
     * Overload that builds a CuentaEspecialTO carrying only the parent account id.
     */
    public ResultadoWS insertAutomatico(Integer idCuentaEspecial, String nombreCuenta, Boolean coincidirNombreExactamente, DBSessionTO session){
        CuentaEspecialTO cuentaEspecial = new CuentaEspecialTO();
        cuentaEspecial.setIdCuenta(idCuentaEspecial);
        return insertAutomatico(cuentaEspecial, nombreCuenta, coincidirNombreExactamente, session);
    }
    
    /**
     * Finds or creates a child account with the given name under the special account's id. On
     * success it returns resultado 1 or the insert result, with the account id in getValor. It
     * starts at resultado 0 and valor 0, and a null cuentaEspecial returns that unchanged.
     */
    public ResultadoWS insertAutomatico(CuentaEspecialTO cuentaEspecial, String nombreCuenta, Boolean coincidirNombreExactamente, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(0);
        resultado.setValor(0);
        if(cuentaEspecial != null){
            try{
                // The id and level are set to 0 and the number to an empty string, so the search
                // is constrained by name and parent id.
                CuentaContableTO cuentaFind = new CuentaContableTO();
                cuentaFind.setIdCuenta(0);
                cuentaFind.setNivel(0);
                cuentaFind.setNombre(nombreCuenta);
                cuentaFind.setNoCuenta("");
                cuentaFind.setIdCuentaPadre(cuentaEspecial.getIdCuenta());

                ArrayList<ResultadoBusquedaCuentaContableVO> cuentas = dao.getCuentasContablesBySearch(cuentaFind, session);
                GeneralUtils generalUtils = new GeneralUtils();

                if(!generalUtils.listIsEmpty(cuentas)){
                    // With exact matching, only a result whose name equals nombreCuenta exactly
                    // (case-sensitive) is reused. Otherwise a new account is created even though
                    // the search returned results.
                    if(coincidirNombreExactamente){
                        Boolean coincidenciaEncontrada = false;
                        for(ResultadoBusquedaCuentaContableVO r : cuentas){
                            if(nombreCuenta.equals(r.getNombre())){
                                 resultado.setResultado(1);
                                resultado.setValor(r.getIdCuenta());
                                coincidenciaEncontrada = true;
                                break;
                            }
                        }
                        if(!coincidenciaEncontrada)  {
                            CuentaContableTO cuenta = makeCuentaContable(cuentaEspecial, nombreCuenta, session);
                            // The insert happens only when makeCuentaContable produced a non-empty
                            // number; otherwise the result stays at 0.
                            if(cuenta != null && !cuenta.getNoCuenta().isEmpty()){
                                resultado = dao.insert(cuenta, session);
                            }
                           
                        }
                    }else{
                        // Without exact matching, the first search result is taken as-is.
                        resultado.setResultado(1);
                        resultado.setValor(cuentas.get(0).getIdCuenta());
                    }
                }else{
                    CuentaContableTO cuenta = makeCuentaContable(cuentaEspecial, nombreCuenta, session);
                    if(cuenta != null && !cuenta.getNoCuenta().isEmpty()){
                        resultado = dao.insert(cuenta, session);
                    }
                }
                
            }catch(Exception e){
                // Errors are logged and added to the message while resultado stays 0, so callers
                // see a failure rather than an exception. A null coincidirNombreExactamente also
                // lands here, because unboxing it throws.
                log.error(e.getMessage(),e);
                resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA)+ " - " + e.getMessage());
            }
        }
        
        return resultado;
    }
    
    /**
     * Passes an empty number so that the public overload generates the next number under the
     * parent.
     */
    private CuentaContableTO makeCuentaContable(
            CuentaEspecialTO cuentaEspecial,
            String nombreCuenta,
            DBSessionTO session
    ){
        return makeCuentaContable(cuentaEspecial, "", nombreCuenta, session);
    }
    
    /**
     * Builds an unsaved child of the special account. Naturaleza, rubro and the SAT grouping code
     * are inherited from the parent, the level is the parent's plus one, and the account is
     * afectable. For example, a parent at level 2 gives a child at level 3.
     */
    public CuentaContableTO makeCuentaContable(
            CuentaEspecialTO cuentaEspecial,
            String numeroCuenta,
            String nombreCuenta,
            DBSessionTO session
    ){
        CuentaContableTO cuenta = null;
        // The parent id must resolve to an account, because its fields are read directly below.
        CuentaContableTO cuentaPadre = getById(cuentaEspecial.getIdCuenta(), session);
        cuenta = new CuentaContableTO();
        cuenta.setNombre(nombreCuenta);
        cuenta.setNaturaleza(cuentaPadre.getNaturaleza());
        cuenta.setNivel(cuentaPadre.getNivel() + 1);
        cuenta.setIdEmpresa(session.getIdEmpresa());
        cuenta.setRubro(cuentaPadre.getRubro());
        cuenta.setAfectable(true);
        // An explicit non-empty number wins; otherwise the DAO's next number under the parent is
        // used.
        if( numeroCuenta != null  && !numeroCuenta.equals("") && numeroCuenta.length() > 0){
            cuenta.setNoCuenta(numeroCuenta);    
        }else{
            cuenta.setNoCuenta(siguienteNumeroCuenta(cuentaPadre.getIdCuenta(), session));
        }
        cuenta.setIdCodigoAgrupadorSAT(cuentaPadre.getIdCodigoAgrupadorSAT());
        cuenta.setIdCuentaPadre(cuentaPadre.getIdCuenta());
        return cuenta;
    }
    public ResultadoWS updateCuentaContablePadre(Integer idCuenta, Integer idCuentaPadre, DBSessionTO session){
        return dao.updateCuentaContablePadre(idCuenta, idCuentaPadre, session);
    }
    @Override
    public ResultadoWS update(CuentaContableTO entity, DBSessionTO session) {
        
        // The stored row is read first so that the afectable flag can be compared before and after
        // the change.
        CuentaContableTO cuentaDB = dao.getById(entity.getIdCuenta(), session);
        
        // Turning an afectable account non-afectable requires no contable links and no processed
        // movements. The first failing check's result is returned unchanged and nothing is saved.
        if(cuentaDB.getAfectable()  && !entity.getAfectable()) {
            ResultadoWS validaciones = new ResultadoWS();
            validaciones = validarLigasContables(entity.getIdCuenta(), session);
            if (validaciones.getResultado() == 0) {
                return validaciones;
            }
            
            validaciones = validarUsoCuenta(entity.getIdCuenta(), session);
            if (validaciones.getResultado() == 0) {
                return validaciones;
            }
        }
        
        // Turning a non-afectable account afectable requires, in this order, no processed
        // movements, a zero balance and no dependent accounts.
        if(!cuentaDB.getAfectable()  && entity.getAfectable()){
            ResultadoWS validaciones = new ResultadoWS();
            
            validaciones = validarUsoCuenta(entity.getIdCuenta(), session);
            if (validaciones.getResultado() == 0) {
                return validaciones;
            }
            
            validaciones = validarSaldosCuenta(entity.getIdCuenta(), session);
            if (validaciones.getResultado() == 0) {
                validaciones.setMensaje(validaciones.getMensaje() + " No puede hacerse no afectable.");
                return validaciones;
            }
            
            validaciones = validarDependencias(entity.getIdCuenta(), session);
            if(validaciones.getResultado() == 0) {
                return validaciones;
            }
        }
        
        // As in insert, an empty account number is regenerated under the parent.
        if(entity.getNoCuenta() != null && entity.getNoCuenta().length() == 0){
            entity.setNoCuenta(dao.siguienteNumeroCuenta(entity.getIdCuentaPadre(), session));
        }
        // By Java precedence this reads as (not afectable and rubro changed) or naturaleza
        // changed, so a change of naturaleza alone also cascades to dependents.
        if(!entity.getAfectable() && cuentaDB.getRubro() != entity.getRubro() || cuentaDB.getNaturaleza() != entity.getNaturaleza()){
            ArrayList<CuentaContableTO> dependencias = getTodasDependencias(entity, session);
            if(dependencias != null && dependencias.size() > 0){
                // cuentasPadre maps the ids of accounts whose new level is already known. It
                // starts with the edited account itself.
                HashMap<Integer, CuentaContableTO>  cuentasPadre = new HashMap<>();
                cuentasPadre.put(entity.getIdCuenta(), entity);
                
                // Levels are recomputed top-down. A dependent gets its parent's level plus one
                // only when that parent is already in the map, which requires the DAO list to
                // place parents before children. For example, an entity at level 2 gives its child
                // level 3 and its grandchild level 4.
                for(CuentaContableTO cuenta: dependencias){
                    if(cuentasPadre.containsKey(cuenta.getIdCuentaPadre())){
                        cuenta.setNivel(cuentasPadre.get(cuenta.getIdCuentaPadre()).getNivel() + 1);
                    }
                    
                    cuenta.setRubro(entity.getRubro());
                    cuenta.setNaturaleza(entity.getNaturaleza());
                    
                    // Each dependent is saved at once, before the edited account itself.
                    dao.update(cuenta, session);
                    
                    // Only non-afectable dependents are registered as possible parents for later
                    // entries in the list.
                    if(!cuenta.getAfectable() && !cuentasPadre.containsKey(cuenta.getIdCuenta())){
                        cuentasPadre.put(cuenta.getIdCuenta(), cuenta);
                    }
                }
            }
        }
        
        // A successful update of a mayor-level account refreshes its financial report entry. In
        // every other case, including a failed update, its entry is deleted. The change is audited
        // regardless of the result.
        ResultadoWS resultado = dao.update(entity, session);
        DetalleReporteFinancieroBLImp detalleRfBL = new DetalleReporteFinancieroBLImp();
        if(resultado.getResultado() > 0 && entity.getNivel() == CuentaNivel.MAYOR.getId()) {
            detalleRfBL.actualizarCuentaReporteFinanciero(entity.getIdCuenta(), entity.getRubro(), session);
        }else{
            detalleRfBL.deleteByIdCuenta(entity.getIdCuenta(), session);
        }
        Auditoria auditoria = new Auditoria(Submodulo.CUENTAS_CONTABLES, new AbstractMap.SimpleEntry(entity.getIdCuenta(), entity.getNombre()), Accion.CAMBIO);
        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        auditoriaBL.insert(auditoria, session);
        return resultado;
    }
    
    /**
     * Handles both deactivation and reactivation, chosen by the entity's activo flag. The whole
     * entity is passed to dao.delete.
     */
    @Override
    public ResultadoWS delete(CuentaContableTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        
        resultado.setValor(0);
        try{
            // VALIDAR SI LA CUENTA TIENE SALDOS	
            if(entity.getActivo() == false) {
                // Only deactivation is blocked by a non-zero balance; the validation result is
                // returned with its message extended.
                resultado = validarSaldosCuenta(entity.getIdCuenta(), session);
                if(resultado.getResultado() == 0) {
                    resultado.setMensaje(resultado.getMensaje() + " no puede eliminarse.");
                    return resultado;
                }
            }
            resultado = dao.delete(entity, session);
            // For mayor-level accounts the financial report follows the flag: the entry is
            // refreshed when active and removed when inactive.
            if(resultado.getResultado() > 0 && entity.getNivel() == CuentaNivel.MAYOR.getId()){
                DetalleReporteFinancieroBLImp detalleRfBL = new DetalleReporteFinancieroBLImp();
                if(entity.getActivo()){
                    detalleRfBL.actualizarCuentaReporteFinanciero(entity.getIdCuenta(),entity.getRubro(), session);
                }else{
                    detalleRfBL.deleteByIdCuenta(entity.getIdCuenta(), session);
                }
            }

            // Deactivation cascades to dependents at lower levels. The action is audited as BAJA
            // for a deactivation and as CAMBIO otherwise.
            if(entity.getActivo() == false) {
                deleteDependencies(entity, session);
            }
            Accion accion = Accion.CAMBIO;
            if(entity.getActivo() == false){
                accion = Accion.BAJA;
            }
            Auditoria auditoria = new Auditoria(Submodulo.CUENTAS_CONTABLES, new AbstractMap.SimpleEntry(entity.getIdCuenta(), entity.getNombre()), accion );
            AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
            auditoriaBL.insert(auditoria, session);
        }catch(Exception e){
            // Exceptions are logged and returned in the message, and resultado keeps whatever the
            // last completed step set.
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }
    
    /**
     * Marks the account inactive, saves it through dao.delete, then recurses into each dependent
     * with a strictly higher level. When called from delete, the starting account reaches
     * dao.delete a second time.
     */
    public void deleteDependencies(CuentaContableTO cuenta, DBSessionTO session){
        ArrayList<CuentaContableTO> cuentasDependientes = new ArrayList<>();
        cuenta.setActivo(false);
        dao.delete(cuenta, session);
        cuentasDependientes = dao.getDependencias(cuenta, session);
        if(cuentasDependientes.size()> 0){
            for(CuentaContableTO cuentaDep: cuentasDependientes){
                // The strict level check keeps the recursion from revisiting accounts at the same
                // or a higher level, so its depth is bounded by the hierarchy below.
                if(cuentaDep.getNivel() > cuenta.getNivel()){
                    deleteDependencies(cuentaDep, session);
                }
            }
        }
    }
    
    /**
     * Re-creates every current account under a new catalogo base, with numbers generated from the
     * configured format, and links each one to its former id. It then updates the configured
     * exercise's dependencies inside a transaction.
     */
    public ResultadoWS reclasificarCuentasContables(DBSessionTO session){
        // ultimosPadres holds, for each level index, the id of the most recently created new
        // account at that level. A child is attached to the entry one level up.
        ArrayList<Integer> ultimosPadres = new ArrayList<>();
        String mascaraNivel1 = "";
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        resultadoWS.setValor(0);
        ConfiguracionBLImp cbl = new ConfiguracionBLImp();
        String configTO = cbl.getConfiguracionValor("formatoCuentaContable", session);
        if(configTO != null && !configTO.isEmpty()){
            // The loop runs split length + 1 times so that indexes 0 to length exist. For example,
            // a format '0000-00-00' gives 4 zero entries, and its first segment '0000' becomes the
            // level-1 mask.
            for(int i=0; i <= configTO.split("-").length ; i++){
                if(i == 0){
                    mascaraNivel1 = configTO.split("-")[0];
                }
                ultimosPadres.add(0);
            }
        }
        configTO = cbl.getConfiguracionValor("contabilidadEjercicio", session);
        Integer idEjercicio = 0;
        if(configTO != null && !configTO.isEmpty()){
            // parseInt throws on a non-numeric configured value, and this method does not catch
            // it.
            idEjercicio = Integer.parseInt(configTO);
        }
        
        //Get Catalogo de cuentas completo
        ArrayList<CatalogoCuentaTO> cuentasContables = dao.getCatalogoCompleto(session);
        //Get last catalogo base
        Integer idCatalogoBase = dao.getLastCatalogoBase(session);
        //Delete last cuantas de catalogo base
        dao.deleteAll(idCatalogoBase, session);
        
        // The old catalog is read before the previous base's accounts are deleted, and new
        // accounts get the last base id + 1. idPadreOriginal holds the old parent id used to
        // recognise the current run of siblings.
        int idPadreOriginal = 0;
        for(CatalogoCuentaTO cuenta : cuentasContables){
            // A sibling of the previous account (one with the same old parent) is created under
            // the new id stored one level up. Here a non-zero result counts as success.
            if(idPadreOriginal != 0
               && idPadreOriginal == cuenta.getIdCuentaPadre()){
                resultadoWS = insertAutomatico(ultimosPadres.get(cuenta.getNivel() -1), cuenta.getNombre(), true, session);
                if(resultadoWS.getResultado() != 0){
                    ultimosPadres.set(cuenta.getNivel(), resultadoWS.getValor());
                    // The created account is reloaded and stamped with the new base, its former
                    // id, and the old afectable flag and SAT code.
                    CuentaContableTO cuentaTO = dao.getById(resultadoWS.getValor(), session);
                    cuentaTO.setIdCatalogoBase(idCatalogoBase + 1);
                    cuentaTO.setIdCuentaAnterior(cuenta.getIdCuenta());
                    cuentaTO.setAfectable(cuenta.getAfectable());
                    cuentaTO.setIdCodigoAgrupadorSAT(cuenta.getIdCodigoAgrupadorSAT());
                    dao.update(cuentaTO, session);
                }
            }else{
                // A mayor-level account is copied with its number padded to the level-1 mask. It
                // then becomes the reference for the siblings that follow.
                if(cuenta.getNivel() == CuentaNivel.MAYOR.getId()){
                    resultadoWS = reclasificaCuentaContablePrimerNivel(cuenta, mascaraNivel1, idCatalogoBase + 1, session);
                    if(resultadoWS.getResultado() > 0){
                        ultimosPadres.set(cuenta.getNivel(), resultadoWS.getValor());
                    }
                    idPadreOriginal = cuenta.getIdCuenta();
                }else{
                    // Other accounts follow the sibling path. This relies on every account
                    // arriving after its parent, so that ultimosPadres already holds the parent's
                    // new id.
                    resultadoWS = insertAutomatico(ultimosPadres.get(cuenta.getNivel() -1), cuenta.getNombre(), true, session);
                    if(resultadoWS.getResultado() > 0){
                        ultimosPadres.set(cuenta.getNivel(), resultadoWS.getValor());
                        CuentaContableTO cuentaTO = dao.getById(resultadoWS.getValor(), session);
                        cuentaTO.setIdCatalogoBase(idCatalogoBase + 1);
                        cuentaTO.setIdCuentaAnterior(cuenta.getIdCuenta());
                        cuentaTO.setAfectable(cuenta.getAfectable());
                        cuentaTO.setIdCodigoAgrupadorSAT(cuenta.getIdCodigoAgrupadorSAT());
                        dao.update(cuentaTO, session);
                    }
                    idPadreOriginal = cuenta.getIdCuentaPadre();
                }
            }
        }
        
        // Dependencies are updated only when an exercise is configured. Their result replaces the
        // one left by the last account.
        if(idEjercicio != null && idEjercicio > 0){
            //Actualizar dependencias del ejercicio tras la reclasificacion
            resultadoWS = actualizarDependencias(idEjercicio, session);
        }
        EjercicioBLImp ejercicioBL = new EjercicioBLImp();
        // The audit entry is labelled with the configured exercise's id and year.
        EjercicioTO ejercicioAct = ejercicioBL.getById(idEjercicio, session);
        Auditoria auditoria = new Auditoria(Submodulo.RECLASIFICAR_CATALOGO, new AbstractMap.SimpleEntry(ejercicioAct.getIdEjercicio(), ejercicioAct.getEjercicio().toString()), Accion.CAMBIO);
        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        auditoriaBL.insert(auditoria, session);
        return resultadoWS;
    }
    
    /**
     * Copies a top-level account under the new base. The old number is zero-padded to the mask
     * length, so mask '0000' and number '12' give '0012'.
     */
    public ResultadoWS reclasificaCuentaContablePrimerNivel(CatalogoCuentaTO cuenta, String mascara, Integer idCatalogoBase, DBSessionTO session){
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        resultadoWS.setValor(0);
        CuentaContableTO newCuenta = new CuentaContableTO();
        // The old number must parse as an int, otherwise parseInt throws here.
        newCuenta.setNoCuenta(String.format("%0"+mascara.length()+"d", Integer.parseInt(cuenta.getNoCuenta())));
        newCuenta.setNombre(cuenta.getNombre());
        newCuenta.setNaturaleza(cuenta.getNaturaleza());
        newCuenta.setNivel(cuenta.getNivel());
        newCuenta.setIdCodigoAgrupadorSAT(cuenta.getIdCodigoAgrupadorSAT());
        newCuenta.setRubro(cuenta.getRubro());
        newCuenta.setIdCatalogoBase(idCatalogoBase);
        newCuenta.setIdCuentaAnterior(cuenta.getIdCuenta());
        newCuenta.setAfectable(cuenta.getAfectable());
        resultadoWS = dao.insert(newCuenta, session);
        return resultadoWS;
    }
    /**
     * Runs the DAO update in its own transaction. A DAO result of 0 rolls back with the DAO
     * message; otherwise the transaction commits.
     */
    private ResultadoWS actualizarDependencias(Integer idEjercicio, DBSessionTO session){
        //iniciar transasccion
        ResultadoWS resultado = new ResultadoWS();
        iniciarTransaccion(session);
        try{
            // A commit error sets resultado to 0 with the SQL message, and any other exception is
            // rolled back.
            resultado = dao.actualizarDependencias(idEjercicio, session);
            if(resultado.getResultado() == 0){
                log.error("Rollback por error al actualizar dependencias en tablas despues de reclasificacion de cuentas Error:"+resultado.getMensaje());
                resultado = rollback(resultado.getMensaje());
                
            }else{
                //commit
                try {
                    commit();
                } catch(SQLException sqle) {
                    log.error(sqle.getMessage(), sqle);
                    resultado.setMensaje(sqle.getMessage());
                    resultado.setResultado(0);
                }
            }
        }catch(Exception e){
            log.error("Rollback por error al hacer commit despues de reclasificacion de cuentas",e);
            //rollback
            resultado = rollback(e.getMessage());
            
        }
        return resultado;
    }
    
    public ResultadoWS validarLigasContables(Integer idCuenta, DBSessionTO session) {
       return dao.validarLigasContables(idCuenta, session);
    }
    
    /**
     * Returns resultado 1 unless the account's balance in its latest month with saldo data is
     * non-zero.
     */
    public ResultadoWS validarSaldosCuenta(Integer idCuenta, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
        // A value of -1 means the account has no saldo exercise, and that case passes.
        Integer idEjercicio = cuentaSaldoBL.ejercicioMaximoCuentaContableSaldo(idCuenta,  session);
        if(idEjercicio != -1){
            Integer mes = cuentaSaldoBL.mesMaximoCuentaContableSaldo(idEjercicio, idCuenta, session);
            FiltroReportesContablesVO filtroBalanza = new FiltroReportesContablesVO();
            filtroBalanza.setIdEjercicio(idEjercicio);
            // The balanza is limited to that single month and account, without movement detail.
            filtroBalanza.setFiltroMeses(mes+"");
            filtroBalanza.setIdCuenta(idCuenta);
            filtroBalanza.setCuentaNivel(0);
            filtroBalanza.setIdReporte(0);
            filtroBalanza.setConMovimientos(false);
            filtroBalanza.setFiltroCuentas("");
            
            ArrayList<BalanzaCuentaTO> balanzaSaldos = cuentaSaldoBL.getBalanzaSaldos(filtroBalanza, session);
            if(balanzaSaldos.size() > 0 ){
                BalanzaCuentaTO balanzaSaldo = balanzaSaldos.get(0);
                // The balance is saldo inicial + cargos - abonos. For example, 500 + 200 - 700 = 0
                // passes, while 500 + 0 - 100 = 400 fails. Only the first balanza row is checked.
                if(Math.abs(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()).doubleValue()) > 0){
                    resultado.setResultado(0);
                    resultado.setMensaje("La Cuenta Contable tiene saldos activos");
                    return resultado;
                }        
            }
        }
        return resultado;
    }
    
    /**
     * Fails at the first auxiliary movement with a positive idMovimiento in the account's latest
     * saldo exercise. An account with no saldo exercise passes without any query.
     */
    public ResultadoWS validarUsoCuenta(Integer idCuenta, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
        PolizaBLImp polizaBL = new PolizaBLImp();
        Integer idEjercicio = cuentaSaldoBL.ejercicioMaximoCuentaContableSaldo(idCuenta,  session);
        if(idEjercicio != -1){
            FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
            filtro.setIdEjercicio(idEjercicio);
            filtro.setConMovimientos(true);
            filtro.setFiltroCuentas(idCuenta+"");
            filtro.setCuentaNivel(0);
            ArrayList<AuxiliarMovimientosVO> movs = polizaBL.getAuxiliarMovimientosCuenta(filtro, session);
            if(movs != null && movs.size() > 0){
                for(AuxiliarMovimientosVO mov:movs){
                    if(mov.getIdMovimiento() != null && mov.getIdMovimiento() > 0){
                        resultado.setResultado(0);
                        resultado.setMensaje("Existen polizas procesadas que usan esta cuenta.");
                        break;
                    }
                }
            }
        }
        return resultado;
    }
    
    /**
     * Fails when the DAO reports any dependent account. update uses this check before making an
     * account afectable.
     */
    public ResultadoWS validarDependencias(Integer idCuenta, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        CuentaContableTO find = new CuentaContableTO();
        find.setIdCuenta(idCuenta);
        ArrayList<CuentaContableTO> dependencias = dao.getDependencias(find, session);
        if (dependencias != null && dependencias.size() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje("La Cuenta tiene Dependencias no puede hacerla Afectable.");
            return resultado;
        }
        resultado.setResultado(1);
        resultado.setMensaje("La cuenta puede ser afectable.");
        return resultado;
    }
    
    /**
     * Moves the origin's balance in its latest saldo month to another account through a diario
     * poliza, then deactivates the origin.
     */
    public ResultadoWS moverSaldoCuentaContable(CuentaContableTO cuentaOrigen, CuentaContableTO cuentaDestino, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        // An id of 0 marks a new destination. It is inserted and reloaded so that its id and
        // number are available, and an insert result other than exactly 1 aborts.
        if(cuentaDestino.getIdCuenta() == 0){
            ResultadoWS resultadoInsert = dao.insert(cuentaDestino, session);
            if(resultadoInsert.getResultado() != 1){
                resultado.setResultado(0);
                resultado.setMensaje("Ocurrio un Error al generar la cuenta destino");
                return resultado;
            }else{
                cuentaDestino = dao.getById(resultadoInsert.getValor(), session);
            }
                    
        }
        CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
        Integer idEjercicio = cuentaSaldoBL.ejercicioMaximoCuentaContableSaldo(cuentaOrigen.getIdCuenta(),  session);
        // With no saldo exercise, nothing is moved.
        if(idEjercicio != -1){
            Integer mes = cuentaSaldoBL.mesMaximoCuentaContableSaldo(idEjercicio, cuentaOrigen.getIdCuenta(), session);
            FiltroReportesContablesVO filtroBalanza = new FiltroReportesContablesVO();
            filtroBalanza.setIdEjercicio(idEjercicio);
            filtroBalanza.setFiltroMeses(mes+"");
            filtroBalanza.setIdCuenta(cuentaOrigen.getIdCuenta());
            filtroBalanza.setCuentaNivel(0);
            filtroBalanza.setIdReporte(0);
            filtroBalanza.setConMovimientos(false);
            filtroBalanza.setFiltroCuentas("");
            
            ArrayList<BalanzaCuentaTO> balanzaSaldos = cuentaSaldoBL.getBalanzaSaldos(filtroBalanza, session);
            if(balanzaSaldos.size() > 0 ){
                BalanzaCuentaTO balanzaSaldo = balanzaSaldos.get(0);
                // A balance of exactly zero aborts with resultado 0, since the absolute value can
                // only be zero or more.
                if(Math.abs(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()).doubleValue()) <= 0){
                    resultado.setResultado(0);
                    resultado.setMensaje("La Cuenta Contable no tiene saldos activos para moverse a otra cuenta.");
                    return resultado;
                }else{
                    //Crear poliza
                    TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
                    // The poliza is of type DIARIO and goes into the same exercise and month the
                    // balance was read from.
                    TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.DIARIO.getClave(), session);
                    PolizaTO polizaTO = new PolizaTO();
                    polizaTO.setIdEjercicio(idEjercicio);
                    polizaTO.setMes(mes);
                    polizaTO.setDescripcion("Poliza de ajuste mover saldo cuenta "+ cuentaOrigen.getNoCuenta() + " a la cuenta " + cuentaDestino.getNoCuenta());
                    polizaTO.setIdTipoPoliza(tipoPolizaTO.getIdTipoPoliza());
                    polizaTO.setIdEmpresa(session.getIdEmpresa());
                    PolizaBLImp polizaBL = new PolizaBLImp();
                    ResultadoWS resultadoInsert = polizaBL.insert(polizaTO, session);
                    if(resultadoInsert.getResultado() != 1){
                        resultado.setResultado(0);
                        resultado.setMensaje("Ocurrio un Error al generar la poliza del movimiento de saldo");
                        return resultado;
                    }else{
                        polizaTO.setIdPoliza(resultadoInsert.getValor());
                        MovimientoBLImp movimientoBL = new MovimientoBLImp();
                        // A single MovimientoTO serves both legs. Only the account, cargo and
                        // abono change between the two inserts, and idMovimiento stays 0 for both.
                        MovimientoTO movimientoTO = new MovimientoTO();
                        movimientoTO.setIdMovimiento(0);
                        movimientoTO.setIdCuenta(cuentaOrigen.getIdCuenta());
                        movimientoTO.setIdPoliza(polizaTO.getIdPoliza());
                        // Currency id 1 with an exchange rate of one.
                        movimientoTO.setIdMoneda(1);
                        movimientoTO.setTipoCambio(BigDecimal.ONE);
                        movimientoTO.setReferencia(cuentaOrigen.getNoCuenta());
                        movimientoTO.setReferencia2(cuentaDestino.getNoCuenta());
                        // A positive balance (saldo inicial + cargos - abonos) is a debit balance,
                        // so it is cleared with an abono of that amount on the origin; a negative
                        // balance goes to abono as the negative value itself. Example: 100 + 20 -
                        // 10 = 110 becomes an abono of 110.
                        if(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()).doubleValue() > 0){
                            movimientoTO.setAbono(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()));
                            movimientoTO.setCargo(BigDecimal.ZERO);
                            
                       }else{
                            movimientoTO.setCargo(BigDecimal.ZERO);
                            movimientoTO.setAbono(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()));
                        }
                        movimientoBL.insert(movimientoTO, true, session);
                        // The destination leg mirrors the origin: a balance of 110 is booked as a
                        // cargo of 110 on the destination, so the poliza nets to zero.
                        movimientoTO.setIdCuenta(cuentaDestino.getIdCuenta());
                        if(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()).doubleValue() > 0){
                            movimientoTO.setCargo(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()));
                            movimientoTO.setAbono(BigDecimal.ZERO);
                        }else{
                            movimientoTO.setAbono(BigDecimal.ZERO);
                            movimientoTO.setCargo(balanzaSaldo.getSaldoInicial().add(balanzaSaldo.getCargos()).subtract(balanzaSaldo.getAbonos()));
                        }
                        movimientoBL.insert(movimientoTO, true, session);
                        // The poliza is processed only after both movements exist, and only then
                        // is the origin deactivated through dao.delete.
                        polizaTO.setProcesado(EstatusPoliza.PROCESADA.getId());
                        polizaBL.procesar(polizaTO, session);
                        //Inactivar cuenta
                        cuentaOrigen.setActivo(false);
                        dao.delete(cuentaOrigen, session);
                    }
                }
            }
        }
        return resultado;    
    }
}
