/*
 * Business logic for accounting movements, the lines of a poliza. Reads pass straight to a
 * MovimientoDAOImp created per instance, while writes add side effects. The full-read methods
 * first fetch the movement rows, then attach comprobante, cheque and transferencia data from their
 * own BL classes, one lookup each per row. Insert and update mark the parent poliza as
 * DIOT-applicable when the movement has a positive tipoDIOT, then record an audit entry. Both
 * deletes first switch a processed poliza back to not processed through PolizaBLImp.procesar and
 * stop if that fails; the single-movement delete also recalculates the poliza totals afterwards.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.bl.MovimientoBL;
import com.obvivia.facturable.contabilidad.daoImp.MovimientoDAOImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.MovimientoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovimientoBLImp implements MovimientoBL {

    private static final Logger log = LoggerFactory.getLogger(MovimientoBLImp.class);

    /**
     * Built once in the constructor and shared by every method of this instance.
     */
    private MovimientoDAOImp dao;

    public MovimientoBLImp() {
        dao = new MovimientoDAOImp();
    }

    /**
     * Backup read that hands the DAO's getByEntity a MovimientoTO whose only set field is
     * idMovimiento = 0; the DAO decides how that filter is applied.
     */
    public ArrayList<MovimientoTO> getMovimientoContableRespaldo(DBSessionTO session) throws IOException {
        MovimientoTO entity = new MovimientoTO();
        entity.setIdMovimiento(0);

        return this.dao.getByEntity(entity, session);
    }

    public ArrayList<MovimientoExportacionSatTO> getMovimientoExportacionRespaldo(DBSessionTO session) throws IOException {
        return this.dao.getMovimientosExportacionRespaldo(session);
    }

    public ArrayList<MovimientoPolizaTO> getMovimientosByIdPoliza(Integer id, DBSessionTO session) {
        return dao.getMovimientosPoliza(id, session);
    }

    /**
     * Each movement returned for the poliza triggers three more BL calls keyed by its
     * idMovimiento, so 10 movements mean 30 extra lookups. The rows are filled in place and the
     * same list is returned.
     */
    public ArrayList<MovimientoPolizaTO> getMovimientosFullByIdPoliza(Integer id, DBSessionTO session) {
        ComprobantePolizaBLImp compBL = new ComprobantePolizaBLImp();
        ChequePolizaBLImp chequeBL = new ChequePolizaBLImp();
        TransferenciaPolizaBLImp transBL = new TransferenciaPolizaBLImp();
        ArrayList<MovimientoPolizaTO> resultado = this.dao.getMovimientosPoliza(id, session);

        for (MovimientoPolizaTO row : resultado) {
            MovimientoTO mov = row.getMovimiento();

            row.setComprobante(compBL.getByIdMovimiento(mov.getIdMovimiento(), session));
            row.setCheque(chequeBL.getChequePolizaByIdMovimiento(mov.getIdMovimiento(), session));
            row.setTransferencia(transBL.getByIdMovimiento(mov.getIdMovimiento(), session));
        }

        return resultado;
    }

    /**
     * Same enrichment as getMovimientosFullByIdPoliza, but read from exported SAT data keyed by
     * idExportacion plus each row's idMovimiento. A second pass then gives every movement that
     * lacks an RFC the first non-empty RFC in list order. Example: rows with RFC null, "A", "B"
     * end up as "A", "A", "B".
     */
    public ArrayList<MovimientoPolizaTO> getMovimientosExportacionFullByIdPoliza(Integer idExportacion, Integer id, DBSessionTO session) {
        ComprobantePolizaBLImp compBL = new ComprobantePolizaBLImp();
        ChequePolizaBLImp chequeBL = new ChequePolizaBLImp();
        TransferenciaPolizaBLImp transBL = new TransferenciaPolizaBLImp();
        ArrayList<MovimientoPolizaTO> resultado = this.dao.getMovimientosPolizaExportacion(idExportacion, id, session);

        String rfc = "";
        for (MovimientoPolizaTO row : resultado) {
            // Only the first non-empty RFC is kept, because rfc.length() == 0 is false once rfc
            // has been set.
            if (rfc.length() == 0 && row.getMovimiento().getRfc() != null && row.getMovimiento().getRfc().length() > 0) {
                rfc = row.getMovimiento().getRfc();
            }
            row.setComprobante(compBL.getByIdMovimientoExportacionSat(idExportacion, row.getIdMovimiento(), session));
            row.setCheque(chequeBL.getChequePolizaExportacionSatByIdMovimiento(idExportacion, row.getIdMovimiento(), session));
            row.setTransferencia(transBL.getByIdMovimientoExportacion(idExportacion, row.getIdMovimiento(), session));
        }

        //Los movimientos sin RFC toman el primer RFC disponible como default.
        if (rfc.length() > 0) {
            // This pass runs only when at least one row had an RFC. If none did, every row keeps
            // its null or empty value.
            for (MovimientoPolizaTO row : resultado) {
                if (row.getMovimiento().getRfc() == null || (row.getMovimiento().getRfc() != null && row.getMovimiento().getRfc().length() == 0)) {
                    row.getMovimiento().setRfc(rfc);
                }
            }
        }

        return resultado;
    }

    @Override
    public MovimientoTO getById(Integer id, DBSessionTO session) {
        return this.dao.getById(id, session);
    }

    @Override
    public ArrayList<MovimientoTO> getByEntity(MovimientoTO entity, DBSessionTO session) {
        ArrayList<MovimientoTO> resultado = null;
        try {
            resultado = this.dao.getByEntity(entity, session);
        } catch (Exception e) {

        }
        return resultado;
    }

    /**
     * The insert goes through the two-argument overload first, and the DIOT and audit steps run
     * whatever result it returns. A tipoDIOT that is null, 0 or negative leaves the poliza
     * untouched.
     */
    @Override
    public ResultadoWS insert(MovimientoTO entity, boolean auditable, DBSessionTO session) {
        ResultadoWS resultado = this.insert(entity, session);

        if (entity.getTipoDIOT() != null && entity.getTipoDIOT() > 0) {
            //Actualizamos el estatus DIOT de la poliza asociada.
            PolizaTO poliza = new PolizaTO();
            PolizaBLImp polizaBL = new PolizaBLImp();

            // The fresh PolizaTO carries only idPoliza and aplicaDIOT, so updateAplicaDiotPoliza
            // receives just the key and the flag.
            poliza.setIdPoliza(entity.getIdPoliza());
            poliza.setAplicaDIOT(true);
            polizaBL.updateAplicaDiotPoliza(poliza, session);
        }

        if (auditable) {
            // The audit key pairs the movement id with the poliza number under POLIZAS_CONTABLES.
            // The entry is written only when auditable is true.
            Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(entity.getIdMovimiento(), entity.getNoPoliza()), Accion.ALTA_DETALLE);
            AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
            auditoriaBL.insert(auditoria, session);
        }

        return resultado;
    }

    @Override
    public ResultadoWS insert(MovimientoTO entity, DBSessionTO session) {
        return this.dao.insert(entity, session);
    }

    /**
     * Applies the same DIOT rule as insert, but always writes a CAMBIO_DETALLE audit record,
     * whatever the DAO update returned.
     */
    @Override
    public ResultadoWS update(MovimientoTO entity, DBSessionTO session) {
        ResultadoWS resultado = this.dao.update(entity, session);

        if (entity.getTipoDIOT() != null && entity.getTipoDIOT() > 0) {
            //Actualizamos el estatus DIOT de la poliza asociada.
            PolizaTO poliza = new PolizaTO();
            PolizaBLImp polizaBL = new PolizaBLImp();

            poliza.setIdPoliza(entity.getIdPoliza());
            poliza.setAplicaDIOT(true);

            polizaBL.updateAplicaDiotPoliza(poliza, session);
        }

        Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(entity.getIdMovimiento(), entity.getNoPoliza()), Accion.CAMBIO_DETALLE);
        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        auditoriaBL.insert(auditoria, session);

        return resultado;
    }

    @Override
    public ResultadoWS delete(MovimientoTO entity, DBSessionTO session) {
        // This default with valor 0 is what comes back when the poliza is not found, and in that
        // case nothing is deleted.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);

        try {
            PolizaBLImp polizaBL = new PolizaBLImp();
            PolizaTO poliza = polizaBL.getById(entity.getIdPoliza(), session);

            if (poliza != null) {
                //Si poliza esta procesada, se despocesa
                if (poliza.getProcesado() != null && poliza.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
                    poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
                    ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);

                    //evaluamos el resultaod del proceso
                    if (resultadoDesprocesar.getResultado() == 0) {
                        return resultadoDesprocesar;
                    }
                }

                // Steps run in a fixed order: delete, then audit, then recalculate totals. The
                // totals are recalculated last so that the poliza no longer counts the removed
                // movement.
                resultado = this.dao.delete(entity, session);

                Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(entity.getIdMovimiento(), entity.getNoPoliza()), Accion.BAJA_DETALLE);
                AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
                auditoriaBL.insert(auditoria, session);

                polizaBL.calcularTotalesPoliza(poliza.getIdPoliza(), session);
            }
        } catch (Exception e) {
            // Any exception is logged, and its message is set on whichever result is current at
            // that moment: the default, or the DAO's result if the delete already ran.
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    /**
     * Removes every movement of the poliza in one DAO call. It follows the same rule of
     * unprocessing first, but it does not recalculate totals. Its audit key is the poliza id and
     * number, not a movement id.
     */
    public ResultadoWS deleteMovimientosPoliza(PolizaTO poliza, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);

        try {
            PolizaBLImp polizaBL = new PolizaBLImp();

            //Si poliza esta procesada, se despocesa
            if (poliza != null && poliza.getProcesado() != null && poliza.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
                poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());

                ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);

                //evaluamos el resultaod del proceso
                if (resultadoDesprocesar.getResultado() == 0) {
                    // When unprocessing fails, the movements are not deleted and no audit entry is
                    // written.
                    return resultadoDesprocesar;
                }
            }

            resultado = this.dao.deleteMovimientosPoliza(poliza.getIdPoliza(), session);

            Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(poliza.getIdPoliza(), poliza.getNumero()), Accion.BAJA_DETALLE);
            AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
            auditoriaBL.insert(auditoria, session);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

}
