/*
 * Business layer for tax records that mostly forwards each call to a freshly created
 * ImpuestoDAOImp, so nothing is kept between calls and every method works through the DBSessionTO
 * passed in. A few methods add logic on top. getImpuestoUnico normalizes the rate and falls back
 * from one search to a broader one. update applies a batch and reports the first failure. The two
 * local-tax methods derive the SAT rate, validate the record and check for duplicates before
 * writing, turning any exception into a ResultadoWS with resultado 0.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.TipoImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ImpuestoBLImp implements ImpuestoBL {

    /**
     * Runs the DAO search with a new, unfilled ImpuestoTO as filter, so the caller sets no
     * criteria. It is not an ImpuestoBL override and is the only method here declaring
     * IOException.
     */
    public ArrayList<ImpuestoTO> getImpuestoCuentaContableRespaldo(DBSessionTO session) throws IOException {
        ImpuestoDAOImp dao = new ImpuestoDAOImp();
        return dao.getImpuestosBySearch(new ImpuestoTO(), session);
    }

    @Override
    public ImpuestoTO getById(Integer idImpuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        // Uses the DAO's getById_2 lookup, which getNombreImpuesto and getNombreTipoImpuesto also
        // use.
        return impuestoDAO.getById_2(idImpuesto, session);
    }

    @Override
    public ArrayList<ImpuestoTO> getImpuestosByTipo(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.getImpuestosByTipo(impuesto, session);
    }

    @Override
    public ArrayList<ImpuestoTO> getImpuestosBySearch(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.getImpuestosBySearch(impuesto, session);
    }

    @Override
    public ArrayList<ImpuestoTO> getImpuestosAllBySearch(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.getImpuestosAllBySearch(impuesto, session);
    }

    @Override
    public ArrayList<ImpuestoTO> getImpuestosLocalesBySearch(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.getImpuestosLocalesBySearch(impuesto, session);
    }

    @Override
    public ArrayList<ImpuestoTO> getImpuestosLocalesByTipo(Integer idTipoImpuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.getImpuestosLocalesByTipo(idTipoImpuesto, session);
    }

    public ImpuestoTO getImpuestoByTasaSAT(ImpuestoTO entity, DBSessionTO session) {
        ImpuestoDAOImp dao = new ImpuestoDAOImp();
        return dao.getimpuestoByTasaSAT(entity, session);
    }

    @Deprecated
    @Override
    public ImpuestoTO getImpuestoByTasa(Double tasa, Integer tipo, DBSessionTO session) {
        ImpuestoDAO dao = new ImpuestoDAOImp();
        return dao.getImpuestoByTasa(tasa, tipo, session);
    }

    @Override
    public ResultadoWS insertImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.insertImpuesto(impuesto, session);
    }

    @Override
    public ResultadoWS updateImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.updateImpuesto(impuesto, session);
    }

    @Override
    public ResultadoWS deleteImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoDAO impuestoDAO = new ImpuestoDAOImp();
        return impuestoDAO.deleteImpuesto(impuesto, session);
    }

    @Override
    public ArrayList<ImpuestoVO> getImpuestosVO(ImpuestoTO filtro, DBSessionTO session) {
        ImpuestoDAO dao = new ImpuestoDAOImp();
        return dao.getImpuestosVO(filtro, session);
    }

    @Override
    public String getNombreImpuesto(Integer idImpuesto, DBSessionTO session) {
        ImpuestoDAO dao = new ImpuestoDAOImp();
        ImpuestoTO impuesto = dao.getById_2(idImpuesto, session);
        // Expects the id to exist: if getById_2 returns null, reading its name throws
        // NullPointerException.
        return impuesto.getImpuesto();
    }

    @Override
    public String getNombreTipoImpuesto(Integer idImpuesto, DBSessionTO session) {
        ImpuestoDAO dao = new ImpuestoDAOImp();
        ImpuestoTO impuesto = dao.getById_2(idImpuesto, session);
        // Resolves the tax first, then asks TipoImpuestoBLImp for the name of its type id. The
        // same null-lookup precondition as getNombreImpuesto applies.
        TipoImpuestoBL tipoImpuestoBL = new TipoImpuestoBLImp();
        return tipoImpuestoBL.getNombreTipoImpuesto(impuesto.getIdTipoImpuesto(), session);
    }

    /**
     * Returns the first tax matching type, name, description and rate. It tries
     * getImpuestosBySearch first and getImpuestosAllBySearch only when that finds nothing, and
     * returns null when both come back empty.
     */
    @Override
    public ImpuestoTO getImpuestoUnico(Integer idTipoImpuesto, String impuesto, BigDecimal tasa,
            String descripcion, DBSessionTO session) {
        ImpuestoTO filtro = new ImpuestoTO();
        filtro.setIdTipoImpuesto(idTipoImpuesto);
        filtro.setImpuesto(impuesto);
        filtro.setDescripcion(descripcion);
        // The rate is normalized to six decimals with HALF_UP before searching, e.g. 0.16 becomes
        // 0.160000 and 0.0000005 becomes 0.000001. A null tasa throws NullPointerException here.
        filtro.setTasa(tasa.setScale(6, RoundingMode.HALF_UP));
        ArrayList<ImpuestoTO> impuestos = getImpuestosBySearch(filtro, session);
        GeneralUtils generalUtils = new GeneralUtils();
        if (!generalUtils.listIsEmpty(impuestos)) {
            return impuestos.get(0);
        }
        impuestos = getImpuestosAllBySearch(filtro, session);
        if (!generalUtils.listIsEmpty(impuestos)) {
            return impuestos.get(0);
        }
        return null;
    }

    /**
     * Updates every VO in order without stopping on failure. The result is the first one whose
     * resultado is 0, otherwise the last one, and an empty list yields a new ResultadoWS.
     */
    @Override
    public ResultadoWS update(ArrayList<ImpuestoVO> impuestos, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ResultadoWS fallo = null;
        for (ImpuestoVO i : impuestos) {
            resultado = updateImpuesto(i, session);
            // Checking fallo == null keeps only the first failure, so later failures do not
            // replace its message.
            if (fallo == null && resultado.getResultado() == 0) {
                fallo = resultado;
            }
        }
        return fallo != null ? fallo : resultado;
    }

    /**
     * Inserts a local tax after deriving tasaSAT. It rejects any record whose impuesto is not
     * LOCAL and any the local search already matches. Every exception, including one from a null
     * field, becomes resultado 0 with the exception message.
     */
    @Override
    public ResultadoWS insertImpuestoLocal(ImpuestoTO impuesto, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ImpuestoDAO dao = new ImpuestoDAOImp();
        try {
            // Unless the factor is CUOTA, tasa is treated as a percentage and divided by 100, e.g.
            // 3 becomes 0.03; a CUOTA copies the value unchanged. Dividing by 100 always
            // terminates, so divide without a MathContext does not throw. tasaSAT is written to
            // the caller's object before validation and stays changed even when the method fails.
            if (!impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                BigDecimal tasaSAT = (impuesto.getTasa()).divide(new BigDecimal(100));
                impuesto.setTasaSAT(tasaSAT);
            } else {
                impuesto.setTasaSAT(impuesto.getTasa());
            }
            if (!impuesto.getImpuesto().equals("LOCAL")) {
                throw new Exception(ResourceBundleUtil.getString(DaosBundle.ERROR_NO_ES_IMPUESTO_LOCAL));
            }
            ArrayList<ImpuestoTO> coincidencias = dao.getImpuestosLocalesBySearch(impuesto, session);
            // Any non-null result from the local search counts as a duplicate, whatever its size.
            if (coincidencias != null) {
                throw new Exception(ResourceBundleUtil.getString(DaosBundle.ERROR_REGISTRO_REPETIDO));
            }
            resultado = dao.insertImpuesto(impuesto, session);
            // A DAO failure is rethrown so the catch block reports it in the same shape as the
            // validation errors.
            if (resultado.getResultado() == 0) {
                throw new Exception(resultado.getMensaje());
            }
        } catch (Exception e) {
            resultado.setMensaje(e.getMessage());
            resultado.setResultado(0);
        }
        return resultado;
    }

    /**
     * Uses the same rate derivation and LOCAL check as insertImpuestoLocal. It writes through
     * updateImpuestoConTasaSAT and accepts a match that is the record being edited.
     */
    @Override
    public ResultadoWS updateImpuestoLocal(ImpuestoTO impuesto, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ImpuestoDAO dao = new ImpuestoDAOImp();
        try {
            if (!impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                BigDecimal tasaSAT = (impuesto.getTasa()).divide(new BigDecimal(100));
                impuesto.setTasaSAT(tasaSAT);
            } else {
                impuesto.setTasaSAT(impuesto.getTasa());
            }
            if (!impuesto.getImpuesto().equals("LOCAL")) {
                throw new Exception(Bundle.get(DaosBundle.ERROR_NO_ES_IMPUESTO_LOCAL));
            }
            ArrayList<ImpuestoTO> coincidencias = dao.getImpuestosLocalesBySearch(impuesto, session);
            // Only the first match is compared by id. If it has the same idImpuesto the update
            // goes ahead, otherwise it is reported as a repeated record. Objects.equals keeps null
            // ids from throwing.
            if (coincidencias != null
                    && !Objects.equals(coincidencias.get(0).getIdImpuesto(), impuesto.getIdImpuesto())) {
                throw new Exception(Bundle.get(DaosBundle.ERROR_REGISTRO_REPETIDO));
            }
            resultado = dao.updateImpuestoConTasaSAT(impuesto, session);
            if (resultado.getResultado() == 0) {
                throw new Exception(resultado.getMensaje());
            }
        } catch (Exception e) {
            resultado.setMensaje(e.getMessage());
            resultado.setResultado(0);
        }
        return resultado;
    }

    @Override
    public HashMap<Integer, ImpuestoTO> getMapImpuestos(DBSessionTO session) {
        ImpuestoDAO dao = new ImpuestoDAOImp();
        return dao.getMapImpuestos(session);
    }
}
