/*
 * Maintains each account's monthly balance rows, mostly by delegating to one
 * CuentaContableSaldoDAOImp held in the dao field. Incoming amounts are merged into a month's
 * balance row, and the same amounts are then passed up the parent chain of the account, so every
 * ancestor's row grows as well. recalcularSaldosCuentasContables rebuilds a selected month in
 * stages inside one transaction. It seeds that month from the previous period, reapplies the
 * month's consolidated movements, then carries the result forward through every later month and
 * commits. Other methods build trial-balance and export objects, closing-entry movements and IVA
 * indicators.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CuentaContableSaldoDAOImp;
import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.BalanzaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.vo.BalanzaVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.RecalculoSaldosCuentaVO;
import com.obvivia.facturable.contabilidad.vo.RubroContableVO;
import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance owns its DAO, and most methods build other BL objects on the spot instead of
 * keeping them as fields, so an instance holds no state beyond the DAO.
 */
public class CuentaContableSaldoBLImp extends AbstractBL implements GenericBL<CuentaContableSaldoTO> {

    /**
     * Logger used by the unsupported getById and by delete when the DAO call throws.
     */
    private static final Logger log = LoggerFactory.getLogger(CuentaContableBLImp.class);

    /**
     * Created once in the constructor and shared by every method of the instance.
     */
    private CuentaContableSaldoDAOImp dao;

    public CuentaContableSaldoBLImp() {
        this.dao = new CuentaContableSaldoDAOImp();
    }

    /**
     * Passes straight through to the DAO, adding no filtering of its own.
     */
    public ArrayList<CuentaContableSaldoTO> getCuentaContableSaldoRespaldo(DBSessionTO session) throws IOException {
        ArrayList<CuentaContableSaldoTO> resultado;
        resultado = this.dao.getCuentaContableSaldoRespaldo(session);
        return resultado;
    }

    /**
     * Reports only whether the DAO consolidation produced any rows: resultado becomes 1 when at
     * least one row comes back and stays 0 otherwise. valor is always 0, and the returned list
     * itself is dropped.
     */
    public ResultadoWS consolidarSaldosPoliza(PolizaTO poliza, DBSessionTO session) {

        ArrayList<CuentaContableSaldoTO> polizaCuentas = null;
        ResultadoWS resultadoWS;

        resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        resultadoWS.setValor(0);

        polizaCuentas = this.dao.consolidarSaldosPoliza(poliza, session);

        if (polizaCuentas.size() > 0) {
            resultadoWS.setResultado(1);
        }

        return resultadoWS;
    }

    /**
     * Consolidates the policy's movements per account and applies each row with
     * afectarSaldoCuenta, which also rolls the amounts up to parent accounts. resultado is set to
     * 1 before the loop and is never changed afterwards.
     */
    public ResultadoWS afectarSaldosCuentasContables(PolizaTO poliza, DBSessionTO session) {

        ArrayList<CuentaContableSaldoTO> polizaCuentas = null;
        ResultadoWS resultadoWS;

        resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);

        polizaCuentas = this.dao.consolidarSaldosPoliza(poliza, session);
        for (CuentaContableSaldoTO cuenta : polizaCuentas) {
            afectarSaldoCuenta(cuenta, session);
        }

        return resultadoWS;
    }

    /**
     * Rebuilds the balances of one month and then of every later month of the same ejercicio,
     * recording an audit entry and committing at the end. Every early return below leaves without
     * reaching the commit at the end.
     */
    public ResultadoWS recalcularSaldosCuentasContables(Integer idEjercicio, Integer mes, DBSessionTO session) {

        // Opens the transaction that this.commit() closes at the end of the method.
        iniciarTransaccion(session);

        ArrayList<RecalculoSaldosCuentaVO> polizasCuentas = null;
        ResultadoWS resultadoWS;

        resultadoWS = new ResultadoWS();

        // Validar inicio de operaciones antes de realizar la operacion
        EjercicioBLImp ejercicioBL = new EjercicioBLImp();
        EjercicioTO ejercicioAct = ejercicioBL.getById(idEjercicio, session);
        // A month before the ejercicio's start of operations is refused with resultado 0 and valor
        // 0, before anything is written.
        if (!ejercicioBL.validarInicioOperaciones(ejercicioAct, mes, session)) {
            resultadoWS.setMensaje("Recalculo de saldos invalido. Periodo seleccionado inferior a Inicio de Operaciones.");
            resultadoWS.setResultado(0);
            resultadoWS.setValor(0);
            return resultadoWS;
        }

        // Invalidamos solo los meses afectados con el recalculo
        HistoricoReporteFinancieroBLImp historicoRepBL = new HistoricoReporteFinancieroBLImp();
        // Marks stored financial report histories from this ejercicio and month as invalid, since
        // the balances they were built from are about to change.
        historicoRepBL.invalidarHistoricos(idEjercicio, mes, session);

        // Se desprocesan las polizas cuyos cargos no cuadran con los abonos
        PolizaBLImp polizaBL = new PolizaBLImp();
        // From here on resultadoWS is replaced by each stage's result, and a resultado of 0 ends
        // the method with that stage's message.
        resultadoWS = polizaBL.desprocesarPolizasDescuadradas(idEjercicio, mes, session);
        if (resultadoWS.getResultado() == 0) {
            return resultadoWS;
        }

        // Se eliminan los saldos EXISTENTES del mes seleccionado
        resultadoWS = this.dao.limpiarSaldosMes(idEjercicio, mes, session);
        if (resultadoWS.getResultado() == 0) {
            return resultadoWS;
        }

        // Se consulta el mes anterior para obtener los saldos iniciales
        EjercicioTO ejercicioAnt = null;
        // mesAnt starts as the selected month and is adjusted by the branch below to point at the
        // period that supplies opening balances.
        Integer mesAnt = mes;

        // Month 1 takes its opening balances from the previous ejercicio, found by year minus one.
        // The month used is that ejercicio's highest month with balances, read through the
        // overload that passes incluirCierre as true.
        if (mes == 1) {
            ejercicioAnt = ejercicioBL.getByYear(ejercicioAct.getEjercicio() - 1, session);
            mesAnt = this.mesMaximoCuentaContableSaldo(ejercicioAnt.getIdEjercicio(), session);
        } else if (mes == 20) {
            // For month value 20 the source is the same ejercicio, at its highest month found with
            // incluirCierre passed as false.
            ejercicioAnt = ejercicioAct;
            mesAnt = this.dao.mesMaximoCuentaContableSaldo(ejercicioAnt.getIdEjercicio(), false, session);
        } else {
            // Any other month uses the month before it in the same ejercicio, so month 5 is seeded
            // from month 4.
            mesAnt--;
            ejercicioAnt = ejercicioAct;
        }

        // Se asignan los saldos iniciales del mes anterior que solo afecten el mes seleccionado
        resultadoWS = this.recalcularSaldosTodasCuentasEjercicioCompleto(idEjercicio, mes, ejercicioAnt.getIdEjercicio(), mesAnt, session);
        // Copies the source period's balances into the selected month through the DAO's
        // ActualizarSaldosCuentasExistentesEjercicioCompleto. This happens after limpiarSaldosMes,
        // so the month starts only from carried-over balances.
        if (resultadoWS.getResultado() == 0) {
            return resultadoWS;
        }

        // Obtenemos el ultimo mes con saldos registrados
        Integer mesMaximo = this.mesMaximoCuentaContableSaldo(idEjercicio, session);

        // Se consolidan los saldos de las polizas del mes seleccionado y se emiten las cuentas afectadas
        polizasCuentas = this.dao.consolidarSaldosPolizas(idEjercicio, mes, session);

        // Se calculan los saldos en las cuentas afectadas
        for (RecalculoSaldosCuentaVO cuentaSaldo : polizasCuentas) {
            // Each consolidated row is merged into the freshly seeded month and rolled up to its
            // parent accounts.
            afectarSaldoCuenta(cuentaSaldo, session);
        }

        // Recalculamos los meses siguientes
        for (int i = mes + 1; i <= mesMaximo; i++) {
            // Walks every month from mes + 1 up to mesMaximo, seeding each from the month before.
            // For example, with mes 3 and mesMaximo 6, months 4, 5 and 6 are rebuilt from 3, 4 and
            // 5 in that order. The order matters because each step reads the month just rebuilt.
            resultadoWS = this.recalcularSaldosTodasCuentasEjercicioCompleto(ejercicioAct.getIdEjercicio(), i, ejercicioAct.getIdEjercicio(),
                    (i - 1), session);
            if (resultadoWS.getResultado() == 0) {
                return resultadoWS;
            }
        }

        // Auditoria
        Auditoria auditoria = new Auditoria(Submodulo.RECALCULAR_SALDOS,
                new AbstractMap.SimpleEntry(ejercicioAct.getIdEjercicio(), ejercicioAct.getEjercicio() + String.format("%02d", mes)),
                Accion.CAMBIO);
        // The audit key is the ejercicio id, and its value is the ejercicio year followed by the
        // month padded to two digits, so month 3 appends "03".
        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        auditoriaBL.insert(auditoria, session);

        // Success is set here regardless of the message left by the last recalculation step.
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Saldos Rectificados con \u00e9xito.");

        try {
            // A commit failure is reported as resultado 0 with the SQL message in place of the
            // success text.
            this.commit();
        } catch (SQLException sqle) {
            resultadoWS.setMensaje(sqle.getMessage());
            resultadoWS.setResultado(0);
        }

        return resultadoWS;
    }

    /**
     * Adds a row's cargos and abonos to the stored balance of that account and month, then repeats
     * the same increment for the parent account, recursing up the hierarchy.
     */
    public void afectarSaldoCuenta(CuentaContableSaldoTO cuentaSaldo, DBSessionTO session) {
        CuentaContableTO cuenta = null;
        CuentaContableTO cuentaPadre = null;
        CuentaContableSaldoTO cuentaSaldoBD = null;

        // The incoming amounts are copied through a double before they are merged with the stored
        // totals. The parent therefore receives only this increment, not the account's cumulative
        // totals.
        BigDecimal cargos = new BigDecimal(cuentaSaldo.getCargos().doubleValue());
        BigDecimal abonos = new BigDecimal(cuentaSaldo.getAbonos().doubleValue());

        // Looks up the existing balance row for the session's company, the row's ejercicio and
        // month, and the account.
        cuentaSaldoBD = this.dao.getById(session.getIdEmpresa(), cuentaSaldo.getIdEjercicio(), cuentaSaldo.getMes(),
                cuentaSaldo.getIdCuenta(), session);
        // When a row exists, its saldoInicial is kept and the new amounts are added to its stored
        // totals. For example, stored cargos 100 and abonos 40 plus incoming 30 and 5 become 130
        // and 45.
        if (cuentaSaldoBD != null && cuentaSaldoBD.getIdCuenta() != null && cuentaSaldoBD.getIdCuenta() > 0) {
            cuentaSaldo.setSaldoInicial(cuentaSaldoBD.getSaldoInicial());
            cuentaSaldo.setCargos(cuentaSaldoBD.getCargos().add(cuentaSaldo.getCargos()));
            cuentaSaldo.setAbonos(cuentaSaldoBD.getAbonos().add(cuentaSaldo.getAbonos()));
        } else {
            // A month with no stored row starts from a zero opening balance, so its totals are
            // just the incoming amounts.
            cuentaSaldo.setSaldoInicial(BigDecimal.ZERO);
        }
        // saldoFinal is saldoInicial plus cargos minus abonos. Continuing the example with
        // saldoInicial 10, the result is 10 + 130 - 45 = 95.
        cuentaSaldo.setSaldoFinal(cuentaSaldo.getSaldoInicial().add(cuentaSaldo.getCargos()).subtract(cuentaSaldo.getAbonos()));

        // Update or insert is chosen with the same existence test used above, so a row found
        // earlier is overwritten instead of duplicated.
        if (cuentaSaldoBD != null && cuentaSaldoBD.getIdCuenta() != null && cuentaSaldoBD.getIdCuenta() > 0) {
            this.dao.update(cuentaSaldo, session);
        } else {
            this.dao.insert(cuentaSaldo, session);
        }

        CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
        // When the caller did not supply a parent id, it is read from the account record. The
        // recursive calls below rely on this, because they build parent rows without a parent id.
        if (cuentaSaldo != null && (cuentaSaldo.getIdCuentaPadre() == null || cuentaSaldo.getIdCuentaPadre() <= 0)) {
            cuenta = cuentaBL.getById(cuentaSaldo.getIdCuenta(), session);
            cuentaSaldo.setIdCuentaPadre(cuenta.getIdCuentaPadre());
        }

        if (cuentaSaldo != null && cuentaSaldo.getIdCuenta() > 0 && cuentaSaldo.getIdCuentaPadre() != null
                && cuentaSaldo.getIdCuentaPadre() > 0) {
            cuentaPadre = cuentaBL.getById(cuentaSaldo.getIdCuentaPadre(), session);
            // The parent is followed only if it exists with a positive id and its own parent is
            // not the current account, which stops a two-account loop from recursing forever.
            if (cuentaPadre != null && cuentaPadre.getIdCuenta() != null && cuentaPadre.getIdCuenta() > 0
                    && !Objects.equals(cuentaPadre.getIdCuentaPadre(), cuentaSaldo.getIdCuenta())) {
                // The parent row carries only the company, ejercicio, month, account and the
                // increment captured at the start, so its own stored totals are read again when it
                // is processed.
                CuentaContableSaldoTO cuentaSaldoPadre = new CuentaContableSaldoTO();
                cuentaSaldoPadre.setIdEmpresa(session.getIdEmpresa());
                cuentaSaldoPadre.setIdEjercicio(cuentaSaldo.getIdEjercicio());
                cuentaSaldoPadre.setMes(cuentaSaldo.getMes());
                cuentaSaldoPadre.setIdCuenta(cuentaPadre.getIdCuenta());
                cuentaSaldoPadre.setCargos(cargos);
                cuentaSaldoPadre.setAbonos(abonos);
                this.afectarSaldoCuenta(cuentaSaldoPadre, session);
            }
        }
    }

    /**
     * Works like afectarSaldoCuenta, but the stored totals come from fields already carried in the
     * VO instead of a fresh read. Account records are memoised in cacheCuentas, which the caller
     * can share across many rows to avoid repeated lookups.
     */
    public void afectarSaldoCuentaRecalculo(RecalculoSaldosCuentaVO cuentaSaldo, HashMap<Integer, CuentaContableTO> cacheCuentas,
            DBSessionTO session) {
        CuentaContableTO cuenta = null;
        CuentaContableTO cuentaPadre = null;

        // The incoming amounts are captured before the merge below overwrites cargos and abonos,
        // so parents receive only this increment.
        BigDecimal cargos = cuentaSaldo.getCargos().add(BigDecimal.ZERO);
        BigDecimal abonos = cuentaSaldo.getAbonos().add(BigDecimal.ZERO);

        // A positive idCuentaSaldo marks an existing balance row. Its TotalCargos and TotalAbonos
        // from the VO are added to the incoming amounts and the row is updated.
        if (cuentaSaldo != null && cuentaSaldo.getIdCuentaSaldo() != null && cuentaSaldo.getIdCuentaSaldo() > 0) {
            cuentaSaldo.setSaldoInicial(cuentaSaldo.getSaldoInicial());
            cuentaSaldo.setCargos(cuentaSaldo.getTotalCargos().add(cuentaSaldo.getCargos()));
            cuentaSaldo.setAbonos(cuentaSaldo.getTotalAbonos().add(cuentaSaldo.getAbonos()));
            cuentaSaldo
                    .setSaldoFinal(cuentaSaldo.getSaldoInicial().add(cuentaSaldo.getCargos()).subtract(cuentaSaldo.getAbonos()));

            this.dao.update(cuentaSaldo, session);
        } else {
            // Without an existing row, the opening balance is zero and saldoFinal is simply cargos
            // minus abonos. For example, 70 and 20 give 50, written through updateSaldoRecalculo.
            cuentaSaldo.setSaldoInicial(BigDecimal.ZERO);
            cuentaSaldo.setSaldoFinal(cuentaSaldo.getCargos().subtract(cuentaSaldo.getAbonos()));

            this.dao.updateSaldoRecalculo(cuentaSaldo, session);
        }

        CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
        if (cuentaSaldo != null && (cuentaSaldo.getIdCuentaPadre() == null || cuentaSaldo.getIdCuentaPadre() <= 0)) {
            // Caches the account record on first use, and later rows for the same account read it
            // from the map.
            if (!cacheCuentas.containsKey(cuentaSaldo.getIdCuenta())) {
                cacheCuentas.put(cuentaSaldo.getIdCuenta(), cuentaBL.getById(cuentaSaldo.getIdCuenta(), session));
            }
            cuenta = cacheCuentas.get(cuentaSaldo.getIdCuenta());
            cuentaSaldo.setIdCuentaPadre(cuenta.getIdCuentaPadre());
        }

        if (cuentaSaldo != null && cuentaSaldo.getIdCuenta() > 0 && cuentaSaldo.getIdCuentaPadre() != null
                && cuentaSaldo.getIdCuentaPadre() > 0) {
            // Parent records go into the same cache, keyed by account id, so a parent shared by
            // many children is fetched once.
            if (!cacheCuentas.containsKey(cuentaSaldo.getIdCuentaPadre())) {
                cacheCuentas.put(cuentaSaldo.getIdCuentaPadre(), cuentaBL.getById(cuentaSaldo.getIdCuentaPadre(), session));
            }
            cuentaPadre = cacheCuentas.get(cuentaSaldo.getIdCuentaPadre());
            // Uses the same guard as afectarSaldoCuenta against an account whose parent points
            // back to it.
            if (cuentaPadre != null && cuentaPadre.getIdCuenta() != null && cuentaPadre.getIdCuenta() > 0
                    && !Objects.equals(cuentaPadre.getIdCuentaPadre(), cuentaSaldo.getIdCuenta())) {
                // The parent VO is built here without idCuentaSaldo, TotalCargos or TotalAbonos
                // being set.
                RecalculoSaldosCuentaVO cuentaSaldoPadre = new RecalculoSaldosCuentaVO();
                cuentaSaldoPadre.setIdEmpresa(session.getIdEmpresa());
                cuentaSaldoPadre.setIdEjercicio(cuentaSaldo.getIdEjercicio());
                cuentaSaldoPadre.setMes(cuentaSaldo.getMes());
                cuentaSaldoPadre.setIdCuenta(cuentaPadre.getIdCuenta());
                cuentaSaldoPadre.setCargos(cargos);
                cuentaSaldoPadre.setAbonos(abonos);
                this.afectarSaldoCuentaRecalculo(cuentaSaldoPadre, cacheCuentas, session);
            }
        }
    }

    /**
     * Applies the same merge-then-save logic as the first part of afectarSaldoCuenta, but stops at
     * this account and does not touch any parent.
     */
    public void recalcularSaldosMesCuenta(CuentaContableSaldoTO cuentaSaldo, DBSessionTO session) {
        CuentaContableSaldoTO cuentaSaldoBD = null;

        cuentaSaldoBD = this.dao.getById(session.getIdEmpresa(), cuentaSaldo.getIdEjercicio(), cuentaSaldo.getMes(),
                cuentaSaldo.getIdCuenta(), session);
        if (cuentaSaldoBD != null && cuentaSaldoBD.getIdCuenta() != null && cuentaSaldoBD.getIdCuenta() > 0) {
            cuentaSaldo.setSaldoInicial(cuentaSaldoBD.getSaldoInicial());
            cuentaSaldo.setCargos(cuentaSaldoBD.getCargos().add(cuentaSaldo.getCargos()));
            cuentaSaldo.setAbonos(cuentaSaldoBD.getAbonos().add(cuentaSaldo.getAbonos()));
        } else {
            cuentaSaldo.setSaldoInicial(BigDecimal.ZERO);
        }
        cuentaSaldo.setSaldoFinal(cuentaSaldo.getSaldoInicial().add(cuentaSaldo.getCargos()).subtract(cuentaSaldo.getAbonos()));

        if (cuentaSaldoBD != null && cuentaSaldoBD.getIdCuenta() != null && cuentaSaldoBD.getIdCuenta() > 0) {
            this.dao.update(cuentaSaldo, session);
        } else {
            this.dao.insert(cuentaSaldo, session);
        }
    }

    /**
     * First rebuilds the source month through recalcularSaldosCuentasContables, which runs and
     * commits its own transaction, and its ResultadoWS is not inspected. The DAO then copies the
     * opening balances into the target period.
     */
    public ResultadoWS asignarSaldosInicialesTodasCuentas(Integer idEjercicioAnt, Integer mesAnt, Integer idEjercicioAct,
            Integer mesAct, DBSessionTO session) {
        this.recalcularSaldosCuentasContables(idEjercicioAnt, mesAnt, session);
        return this.dao.asignarSaldosInicialesTodasCuentas(idEjercicioAnt, mesAnt, idEjercicioAct, mesAct, session);
    }

    /**
     * Loads manually captured opening balances into a month after validating the period and
     * purging the ejercicio's earlier data. The DAO's result is returned as is.
     */
    public ResultadoWS asignarSaldosInicialesCuentasCapturaManual(Integer idEjercicio, Integer mes,
                                                                  List<SaldosInicialesRecordVO> saldosCaptura, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        EjercicioBLImp ejercicioBL = new EjercicioBLImp();
        EjercicioTO ejercicioTO = ejercicioBL.getById(idEjercicio, session);

        // A month refused by validarCargaSaldosIniciales returns resultado 0 and valor 0 before
        // anything is deleted.
        if (!ejercicioBL.validarCargaSaldosIniciales(ejercicioTO, mes, session)) {
            resultadoWS.setMensaje("Carga de Saldos Iniciales invalida. Periodo seleccionado Incorrecto.");
            resultadoWS.setResultado(0);
            resultadoWS.setValor(0);
            return resultadoWS;
        }

        // Earlier months' balances and policies are removed first, and a failure there stops the
        // load.
        resultadoWS = this.depurarMesesAnterioresEjercicio(idEjercicio, mes, session);
        if (resultadoWS.getResultado() == 0) {
            return resultadoWS;
        }

        resultadoWS = this.dao.asignarSaldosInicialesCuentasCapturaManual(idEjercicio, mes, saldosCaptura, session);

        // Auditoria
        Auditoria auditoria = new Auditoria(Submodulo.RECALCULAR_SALDOS,
                new AbstractMap.SimpleEntry(ejercicioTO.getIdEjercicio(), ejercicioTO.getEjercicio() + String.format("%02d", mes)),
                Accion.CAMBIO);
        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        // The audit entry is written whether or not the DAO load succeeded, using the same key and
        // value format as the recalculation.
        auditoriaBL.insert(auditoria, session);

        return resultadoWS;
    }

    /**
     * Deletes the ejercicio's earlier balances first and then its earlier policies, stopping at
     * the first step that returns resultado 0. Its initial success message is replaced by
     * whichever step runs last.
     */
    public ResultadoWS depurarMesesAnterioresEjercicio(Integer idEjercicio, Integer mes, DBSessionTO session) {

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        resultadoWS = this.dao.depurarSaldosAnterioresEjercicio(idEjercicio, mes, session);
        if (resultadoWS.getResultado() == 0) {
            return resultadoWS;
        }

        PolizaBLImp polizaBL = new PolizaBLImp();
        resultadoWS = polizaBL.borrarPolizasAnterioresEjercicio(idEjercicio, mes, session);

        return resultadoWS;
    }

    /**
     * Looks up one row by company, ejercicio, month and account, which is the key that
     * afectarSaldoCuenta also uses.
     */
    public CuentaContableSaldoTO getById(Integer idEmpresa, Integer idEjercicio, Integer mes, Integer id,
                                         DBSessionTO session) {
        return this.dao.getById(idEmpresa, idEjercicio, mes, id, session);
    }

    /**
     * Returns the month's balances for an export at the given account level, as used by
     * getBalanzaTO.
     */
    public ArrayList<BalanzaCuentaTO> getReporteSaldosXML(Integer idExportacion, Integer cuentaNivel, Integer idEjercicio,
                                                          Integer mes, DBSessionTO session) {
        return this.dao.getSaldosMesExportacion(idExportacion, cuentaNivel, idEjercicio, mes, session);
    }

    public ArrayList<BalanzaCuentaTO> getSaldosMesCompleto(Integer idEjercicio, Integer mes, DBSessionTO session) {
        return this.dao.getSaldosMesCompleto(idEjercicio, mes, session);
    }

    /**
     * Chooses among three DAO queries. The acumulativo query needs both the flag and the
     * BALANZA_COMPROBACION_ACUMULATIVO report id. Otherwise a month filter containing a comma,
     * such as "1,2,3", uses the acumulado query, and a single month such as "4" uses the plain
     * monthly query.
     */
    public ArrayList<BalanzaCuentaTO> getBalanzaSaldos(FiltroReportesContablesVO filtroVO, DBSessionTO session) {
        if (filtroVO.getAcumulativo()
                && filtroVO.getIdReporte() == ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO.getId()) {
            return this.dao.getSaldosMesAcumulativo(filtroVO, session);
        } else if (filtroVO.getFiltroMeses().contains(",")) {
            return this.dao.getSaldosMesAcumulado(filtroVO, session);
        } else
            return this.dao.getSaldosMes(filtroVO, session);
    }

    /**
     * Builds the trial-balance object from the export's saldos and the given header values, with
     * numCtas set to the number of rows returned. mes is parsed as an integer for the query, so a
     * non-numeric value throws NumberFormatException.
     */
    public BalanzaTO getBalanzaTO(Integer idExportacion, Integer cuentaNivel, String RFC, String anio, String mes,
                                  int idEjercicio, String version, DBSessionTO session) {
        BalanzaTO balanzaTO = new BalanzaTO();

        ExportacionSatBLImp exportacionBL = new ExportacionSatBLImp();
        ExportacionSatTO exportacionTO = exportacionBL.getById(idExportacion, session);

        ArrayList<BalanzaCuentaTO> saldos = getReporteSaldosXML(idExportacion, cuentaNivel, idEjercicio, new Integer(mes), session);

        balanzaTO.setSaldos(saldos);
        balanzaTO.setRfc(RFC);
        balanzaTO.setAnio(anio);
        balanzaTO.setMes(mes);
        balanzaTO.setVersion(version);
        balanzaTO.setNumCtas(saldos.size());

        // tipoEnvio is "C" when the export record has a non-empty fechaModificacion, which is then
        // copied across. It is "N" otherwise.
        if (exportacionTO.getFechaModificacion() != null && exportacionTO.getFechaModificacion().length() > 0) {
            balanzaTO.setTipoEnvio("C");
            balanzaTO.setFechaModificacion(exportacionTO.getFechaModificacion());
        } else {
            balanzaTO.setTipoEnvio("N");
        }

        return balanzaTO;
    }

    /**
     * Wraps the result of getBalanzaTO in a BalanzaVO with no further changes.
     */
    public BalanzaVO getBalanzaExport(Integer idExportacion, Integer cuentaNivel, String RFC, String anio, String mes,
                                      int idEjercicio, String version, DBSessionTO session) {
        BalanzaVO result = new BalanzaVO();
        result.setBalanza(getBalanzaTO(idExportacion, cuentaNivel, RFC, anio, mes, idEjercicio, version, session));
        return result;
    }

    /**
     * Reads the import balances from the lowest month that has balances in the ejercicio.
     */
    public ArrayList<SaldosInicialesRecordVO> getSaldosMesImportacion(Integer idEjercicio, DBSessionTO session) {
        return this.dao.getSaldosMesImportacion(idEjercicio, this.dao.mesMinimoCuentaContableSaldo(idEjercicio, session),
                session);
    }

    public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        return this.dao.getValidacionSaldosMes(filtroObj, session);
    }

    /**
     * Returns the latest ejercicio in which the account has balance rows, straight from the DAO.
     */
    public Integer ejercicioMaximoCuentaContableSaldo(Integer idCuenta, DBSessionTO session) {
        return this.dao.ejercicioMaximoCuentaContableSaldo(idCuenta, session);
    }

    /**
     * Returns the highest month with balances for one account within an ejercicio.
     */
    public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, Integer idCuenta, DBSessionTO session) {
        return this.dao.mesMaximoCuentaContableSaldo(idEjercicio, idCuenta, session);
    }

    /**
     * Returns the lowest month with balances in the ejercicio, also used by
     * getSaldosMesImportacion.
     */
    public Integer mesMinimoCuentaContableSaldo(Integer idEjercicio, DBSessionTO session) {
        return this.dao.mesMinimoCuentaContableSaldo(idEjercicio, session);
    }

    /**
     * incluirCierre is passed through to decide whether closing months count toward the maximum.
     */
    public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, boolean incluirCierre, DBSessionTO session) {
        return this.dao.mesMaximoCuentaContableSaldo(idEjercicio, incluirCierre, session);
    }

    /**
     * Convenience overload that always counts closing months. The recalculation uses it for both
     * the previous ejercicio and the upper bound of its forward loop.
     */
    public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, DBSessionTO session) {
        return this.dao.mesMaximoCuentaContableSaldo(idEjercicio, true, session);
    }

    /**
     * filtroCuentas is handed to the DAO unchanged as a string.
     */
    public ResultadoWS recalcularSaldosCuentasEjercicioCompleto(Integer idEjercicio, Integer idMesEditado, String filtroCuentas,
            DBSessionTO session) {
        return this.dao.recalcularSaldosCuentasEjercicioCompleto(idEjercicio, idMesEditado, filtroCuentas, session);
    }

    /**
     * Seeds the current period's balances from the previous period in one DAO call and returns its
     * result unchanged.
     */
    public ResultadoWS recalcularSaldosTodasCuentasEjercicioCompleto(Integer idEjercicioAct, Integer idMesAct,
                                                                     Integer idEjercicioAnt, Integer idMesAnt, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado = this.dao.ActualizarSaldosCuentasExistentesEjercicioCompleto(idEjercicioAct, idMesAct, idEjercicioAnt,
                idMesAnt, session);
        return resultado;
    }

    /**
     * Lookup by a single id is not supported: it logs an error and always returns null. Use the
     * five-argument overload instead.
     */
    @Override
    public CuentaContableSaldoTO getById(Integer id, DBSessionTO session) {
        log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ENTITY));
        return null;
    }

    /**
     * Delegates to the DAO, which returns the rows matching the filled fields of entity.
     */
    @Override
    public ArrayList<CuentaContableSaldoTO> getByEntity(CuentaContableSaldoTO entity, DBSessionTO session) {
        return this.dao.getByEntity(entity, session);
    }

    /**
     * Builds the movements that close the result accounts into idCuentaCierre. The rubros come
     * from the default groups of the first financial report named "Estado de Resultados". If no
     * such report exists, no rubros match and only the closing line is produced.
     */
    public List<MovimientoPolizaTO> generaMovimientosPolizaCierre(Integer idEjercicio, Integer mes, Integer idCuentaCierre,
                                                                  DBSessionTO session) {
        List<Integer> rubros = new ArrayList<>();
        ArrayList<BalanzaCuentaTO> balanzaSaldos = this.getSaldosMesCompleto(idEjercicio, mes, session);
        ReporteFinancieroTO reporteFiltro = new ReporteFinancieroTO();
        reporteFiltro.setNombre("Estado de Resultados");
        ReporteFinancieroBLImp reporteFBL = new ReporteFinancieroBLImp();
        ArrayList<ReporteFinancieroTO> resultadoRF = reporteFBL.getByEntity(reporteFiltro, session);
        if (resultadoRF.size() > 0) {
            DetalleReporteFinancieroBLImp detalleRFBL = new DetalleReporteFinancieroBLImp();
            List<GrupoRubroVO> gruposVO = detalleRFBL.gruposRubrosDefaultReportesFinanciero(
                    resultadoRF.get(0).getIdReporteFinanciero(), session);
            for (GrupoRubroVO grupo : gruposVO) {
                for (RubroContableVO rubro : grupo.getRubros()) {
                    rubros.add(rubro.getIdRubroContable());
                }
            }
        }
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
        double cargos = 0;
        double abonos = 0;
        for (BalanzaCuentaTO saldo : balanzaSaldos) {
            // Each balance row triggers its own account lookup, with no cache.
            CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
            CuentaContableTO cuentaTO = cuentaBL.getById(saldo.getIdCuenta(), session);
            // Only afectable accounts whose rubro belongs to the report are closed. All other
            // balances are left untouched.
            if (rubros.contains(cuentaTO.getRubro()) && cuentaTO.getAfectable()) {
                MovimientoPolizaTO movimientoPoliza = new MovimientoPolizaTO();
                movimientoPoliza.getMovimiento().setIdMovimiento(0);
                movimientoPoliza.getMovimiento().setIdCuenta(saldo.getIdCuenta());
                movimientoPoliza.getMovimiento().setReferencia("Cierre Ejercicio");
                movimientoPoliza.getMovimiento().setIdMoneda(1);
                movimientoPoliza.getMovimiento().setTipoCambio(new BigDecimal(1));
                // Each movement reverses the balance. A DEUDORA account receives an abono of
                // |saldoFinal| and any other nature receives a cargo, and the totals are
                // accumulated in doubles.
                if (cuentaTO.getNaturaleza() == CuentaNaturaleza.DEUDORA.getId()) {
                    movimientoPoliza.getMovimiento().setAbono(new BigDecimal(Math.abs(saldo.getSaldoFinal().doubleValue())));
                    abonos += Math.abs(saldo.getSaldoFinal().doubleValue());
                } else {
                    movimientoPoliza.getMovimiento().setCargo(new BigDecimal(Math.abs(saldo.getSaldoFinal().doubleValue())));
                    cargos += Math.abs(saldo.getSaldoFinal().doubleValue());
                }
                movimientos.add(movimientoPoliza);
            }
        }
        // Cargar o Abonar la cuenta seleccionada
        MovimientoPolizaTO movimientoPoliza = new MovimientoPolizaTO();
        movimientoPoliza.getMovimiento().setIdMovimiento(0);
        movimientoPoliza.getMovimiento().setIdCuenta(idCuentaCierre);
        movimientoPoliza.getMovimiento().setReferencia("Resultado del Ejercicio");
        movimientoPoliza.getMovimiento().setIdMoneda(1);
        movimientoPoliza.getMovimiento().setTipoCambio(new BigDecimal(1));
        // The closing account balances the entry. For example, cargos 800 and abonos 500 give a
        // difference of 300 and an abono of 300, which brings both sides to 800. A difference of
        // zero or less becomes a cargo of its absolute value.
        if (cargos - abonos > 0) {
            movimientoPoliza.getMovimiento().setAbono(new BigDecimal(Math.abs(cargos - abonos)));
        } else {
            movimientoPoliza.getMovimiento().setCargo(new BigDecimal(Math.abs(cargos - abonos)));
        }
        movimientos.add(movimientoPoliza);
        return movimientos;
    }

    /**
     * Older variant that returns preformatted strings. It uses the same lookups as
     * getIndicadoresIva, but the net figure is built only from absolute values.
     */
    @Deprecated
    public List<String> getIndicadoresIvaOld(DBSessionTO session) {
        List<String> resultado = new ArrayList<>();
        CuentaEspecialBLImp cuentaEspecialBL = new CuentaEspecialBLImp();
        EjercicioBLImp ejercicioBL = new EjercicioBLImp();
        BigDecimal restante = BigDecimal.ZERO;
        EjercicioTO ejercicioTO = ejercicioBL.getByYear(LocalDate.now().getYear(), session);
        CuentaEspecialTO find = new CuentaEspecialTO();
        find.setNombre("IVA POR PAGAR COBRADO");
        CuentaEspecialTO cuentaEspTO = cuentaEspecialBL.getByNombre(find, session);
        if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0) {
            CuentaContableSaldoTO findSaldo = new CuentaContableSaldoTO();
            findSaldo.setIdEjercicio(ejercicioTO.getIdEjercicio());
            findSaldo.setMes(LocalDate.now().getMonthValue());
            findSaldo.setIdCuenta(cuentaEspTO.getIdCuenta());
            ArrayList<CuentaContableSaldoTO> cuentaSaldoTO = this.dao.getByEntity(findSaldo, session);
            if (cuentaSaldoTO != null && cuentaSaldoTO.size() > 0) {
                BigDecimal valor = new BigDecimal(
                        Math.abs(cuentaSaldoTO.get(0).getCargos().subtract(cuentaSaldoTO.get(0).getAbonos()).doubleValue()));
                resultado.add("Cobrado por Pagar:" + FormatUtilities.FORMATO_DINERO_SIGNO.format(valor.doubleValue()));
                restante = restante.add(valor);
            } else {
                resultado.add("Cobrado por Pagar:0");
            }
        }
        find.setNombre("IVA ACREEDITABLE PAGADO");
        cuentaEspTO = cuentaEspecialBL.getByNombre(find, session);
        if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0) {
            CuentaContableSaldoTO findSaldo = new CuentaContableSaldoTO();
            findSaldo.setIdEjercicio(ejercicioTO.getIdEjercicio());
            findSaldo.setMes(DateUtils.getCalendarActual().get(Calendar.MONTH) + 1);
            findSaldo.setIdCuenta(cuentaEspTO.getIdCuenta());
            ArrayList<CuentaContableSaldoTO> cuentaSaldoTO = this.dao.getByEntity(findSaldo, session);
            if (cuentaSaldoTO != null && cuentaSaldoTO.size() > 0) {
                BigDecimal valor = new BigDecimal(
                        Math.abs(cuentaSaldoTO.get(0).getCargos().subtract(cuentaSaldoTO.get(0).getAbonos()).doubleValue()));
                resultado.add("Acreditable Pagado:" + FormatUtilities.FORMATO_DINERO_SIGNO.format(valor));
                restante = restante.subtract(new BigDecimal(
                        Math.abs(cuentaSaldoTO.get(0).getCargos().subtract(cuentaSaldoTO.get(0).getAbonos()).doubleValue())));
            } else {
                resultado.add("Acreditable Pagado:0");
            }
        }
        resultado.add("Estimado por Pagar:" + FormatUtilities.FORMATO_DINERO_SIGNO.format(restante.doubleValue()));
        return resultado;
    }

    /**
     * Returns IVA figures for the current month of the ejercicio matching the current year, in
     * insertion order. Each of the first two keys appears only when its special account is found,
     * while "Estimado por Pagar" is always present.
     */
    public LinkedHashMap<String, BigDecimal> getIndicadoresIva(DBSessionTO session) {
        LinkedHashMap<String, BigDecimal> resultado = new LinkedHashMap<>();
        CuentaEspecialBLImp cuentaEspecialBL = new CuentaEspecialBLImp();
        EjercicioBLImp ejercicioBL = new EjercicioBLImp();
        BigDecimal restante = BigDecimal.ZERO;
        EjercicioTO ejercicioTO = ejercicioBL.getByYear(LocalDate.now().getYear(), session);
        CuentaEspecialTO find = new CuentaEspecialTO();
        find.setNombre("IVA POR PAGAR COBRADO");
        CuentaEspecialTO cuentaEspTO = cuentaEspecialBL.getByNombre(find, session);
        if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0) {
            CuentaContableSaldoTO findSaldo = new CuentaContableSaldoTO();
            findSaldo.setIdEjercicio(ejercicioTO.getIdEjercicio());
            // LocalDate month values and the Calendar month plus one used below are both 1-based,
            // so both lookups target the same month.
            findSaldo.setMes(LocalDate.now().getMonthValue());
            findSaldo.setIdCuenta(cuentaEspTO.getIdCuenta());
            ArrayList<CuentaContableSaldoTO> cuentaSaldoTO = this.dao.getByEntity(findSaldo, session);
            if (cuentaSaldoTO != null && cuentaSaldoTO.size() > 0) {
                // restante starts as the absolute net of the collected-IVA account. If the account
                // exists but has no balance row, it stays zero.
                restante = cuentaSaldoTO.get(0).getCargos().subtract(cuentaSaldoTO.get(0).getAbonos()).abs();
                resultado.put("Cobrado por Pagar", restante);
            } else {
                resultado.put("Cobrado por Pagar", BigDecimal.ZERO);
            }
        }
        find.setNombre("IVA ACREEDITABLE PAGADO");
        cuentaEspTO = cuentaEspecialBL.getByNombre(find, session);
        if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0) {
            CuentaContableSaldoTO findSaldo = new CuentaContableSaldoTO();
            findSaldo.setIdEjercicio(ejercicioTO.getIdEjercicio());
            findSaldo.setMes(DateUtils.getCalendarActual().get(Calendar.MONTH) + 1);
            findSaldo.setIdCuenta(cuentaEspTO.getIdCuenta());
            ArrayList<CuentaContableSaldoTO> cuentaSaldoTO = this.dao.getByEntity(findSaldo, session);
            if (cuentaSaldoTO != null && cuentaSaldoTO.size() > 0) {
                // The Acreditable Pagado entry keeps its sign, while the subtraction below uses
                // the absolute value.
                BigDecimal valor = new BigDecimal(
                        cuentaSaldoTO.get(0).getCargos().subtract(cuentaSaldoTO.get(0).getAbonos()).doubleValue());
                resultado.put("Acreditable Pagado", valor);
                // For example, collected cargos 100 and abonos 1100 give 1000, and paid cargos 400
                // and abonos 0 give 400, so the estimate becomes 600.
                restante = restante.subtract(cuentaSaldoTO.get(0).getCargos().subtract(cuentaSaldoTO.get(0).getAbonos()).abs());
            } else {
                resultado.put("Acreditable Pagado", BigDecimal.ZERO);
            }
        }
        resultado.put("Estimado por Pagar", restante);
        return resultado;
    }

    /**
     * Delegates the ejercicio check straight to the DAO.
     */
    public Boolean validarEjercicioMes(Integer idEjercicio, DBSessionTO session){
        return this.dao.validarEjercicioMes(idEjercicio, session);
    }

    /**
     * Plain insert with no merge or roll-up. afectarSaldoCuenta is the method that keeps parent
     * accounts in step.
     */
    @Override
    public ResultadoWS insert(CuentaContableSaldoTO entity, DBSessionTO session) {
        return this.dao.insert(entity, session);
    }

    /**
     * Overwrites the row through the DAO as given, without recomputing saldoFinal or touching
     * parent accounts.
     */
    @Override
    public ResultadoWS update(CuentaContableSaldoTO entity, DBSessionTO session) {
        return this.dao.update(entity, session);
    }

    /**
     * When the DAO throws, the exception is logged and the result prepared here is returned with
     * valor 0 and the exception message. Its resultado is left unset.
     */
    @Override
    public ResultadoWS delete(CuentaContableSaldoTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {
            resultado = this.dao.delete(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    /**
     * Removes the month's existing balance rows. The recalculation uses it before seeding the
     * month again.
     */
    public ResultadoWS limpiarSaldosMes(Integer idEjercicio, Integer mes, DBSessionTO session) {
        return this.dao.limpiarSaldosMes(idEjercicio, mes, session);
    }

    /**
     * Returns one row per affected account with the month's consolidated policy amounts, in the
     * form afectarSaldoCuentaRecalculo expects.
     */
    public ArrayList<RecalculoSaldosCuentaVO> consolidarSaldosPolizas(Integer idEjercicio, Integer mes, DBSessionTO session) {
        return this.dao.consolidarSaldosPolizas(idEjercicio, mes, session);
    }

}
