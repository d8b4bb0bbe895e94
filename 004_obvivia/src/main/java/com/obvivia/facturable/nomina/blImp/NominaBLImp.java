package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.NominaDAOImp;
import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.vo.FiltroNominaVO;
import com.obvivia.facturable.nomina.vo.NominaVO;
import com.obvivia.facturable.nomina.vo.ResultadoNominaVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for nominas; the single-nomina insert also saves its incapacities and overtime.
 */
public class NominaBLImp {

    private static final Logger log = LoggerFactory.getLogger(NominaBLImp.class);

    private NominaDAOImp dao = new NominaDAOImp();

    public NominaTO getNominaById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public ArrayList<NominaTO> getByEntity(NominaTO obj, DBSessionTO session) throws NotSupportedOperation {
        return dao.getByEntity(obj, session);
    }

    public ArrayList<ResultadoNominaVO> getNominasByIdPatron(FiltroNominaVO filtro, DBSessionTO session) {
        return dao.getByIdPatron(filtro, session);
    }

    public Integer getIdCfdByIdAseguradoAndIdPeriodo(Integer idAsegurado, Integer idPeriodo, DBSessionTO session) {
        return dao.getIdCfdByIdAseguradoAndIdPeriodo(idAsegurado, idPeriodo, session);
    }

    
    /**
     * @deprecated Insertar nominas para timbrar
     * @param nominas info de nominas
     * @param session DBSessionTO
     */
    @Deprecated
    public ResultadoWS insert(ArrayList<NominaVO> nominas, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            for (NominaVO nomina : nominas) {
                resultado = insert(nomina, session);
                if (resultado.getResultado() == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    /**
     * @param nomina info de la nomina
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS insert(NominaVO nomina, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        IncapacidadBLImp incapacidadBL = new IncapacidadBLImp();
        HorasExtraBLImp horasExtraBL = new HorasExtraBLImp();
        // Stays 0 when the nomina insert fails, so valor 0 together with resultado 0 marks a
        // failure before any row was made.
        Integer idNomina = 0;
        try {
            resultado = insert(nomina.getNomina(), session);
            if (resultado.getResultado() == 0) {
                throw new Exception(resultado.getMensaje());
            }

            idNomina = resultado.getValor();

            // Child saves run only after a successful parent insert; a failure leaves the already
            // saved rows in place.
            resultado = incapacidadBL.insert(idNomina, nomina.getIncapacidades(), session);
            if (resultado.getResultado() == 0) {
                throw new Exception(resultado.getMensaje());
            }

            resultado = horasExtraBL.insert(idNomina, nomina.getHorasExtra(), session);
            if (resultado.getResultado() == 0) {
                throw new Exception(resultado.getMensaje());
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }

        // valor is always set to the nomina id, even on failure, so callers can find a partly
        // saved nomina.
        resultado.setValor(idNomina);
        return resultado;
    }

    /**
     * @param nomina info de la nomina
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS insert(NominaTO nomina, DBSessionTO session) {
        return dao.insert(nomina, session);
    }

    /**
     * @param nomina info de la nomina
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS update(NominaTO nomina, DBSessionTO session) {
        return dao.update(nomina, session);
    }

    /**
     * Actualizar el procesado de la nomina a si
     *
     * @param idDocumento idDocumento en la nomina
     * @param dbSessionTO session
     * @return ResultadoWS
     */
    public ResultadoWS actualizarProcesadoByIdDocumento(Integer idDocumento, DBSessionTO dbSessionTO) {
        return dao.actualizarProcesadoByIdDocumento(idDocumento, dbSessionTO);
    }

    /**
     * Verificar que existan nominas sin procesar
     *
     * @param idNominaMultiple ID de la nomina multiples
     * @param dbSessionTO session
     * @return true: hay nominas sin procesar | false: no hay nominas sin
     * procesar
     */
    public Boolean existeNominaSinProcesar(Integer idNominaMultiple, DBSessionTO dbSessionTO) {
        return dao.existeNominaSinProcesar(idNominaMultiple, dbSessionTO);
    }

    /**
     * Actualiza el ID de un docmento cuando este ya se timbro
     *
     * @param idDocumento ID de nuevo documento
     * @param idNomina ID de la nomina
     * @param dbSessionTO session
     * @return ResultadoWS
     */
    public ResultadoWS updateIdDocumento(Integer idDocumento, Integer idNomina, DBSessionTO dbSessionTO) {
        return dao.updateIdDocumento(idDocumento, idNomina, dbSessionTO);
    }

    /**
     * Obtener los ID documentos de las nominas timbradas por nomina multiple
     *
     * @param idNominaMultiple ID nomina multiple
     * @param dbSessionTO DBSessionTO
     * @return id documentos de las nominas timbradas
     */
    public ArrayList<Integer> getIdDocumentosTimbradosByIdNominaMultiple(Integer idNominaMultiple, DBSessionTO dbSessionTO) {
        return dao.getIdDocumentosTimbradosByIdNominaMultiple(idNominaMultiple, dbSessionTO);
    }
}
