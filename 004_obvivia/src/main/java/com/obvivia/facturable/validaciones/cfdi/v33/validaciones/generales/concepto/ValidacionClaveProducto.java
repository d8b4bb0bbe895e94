/*
 * Checks that every concept carries a ClaveProdServ and that each distinct key exists in the SAT
 * product/service catalogue. validar first walks the concepts, grouping their 1-based line numbers
 * by key in clavesUnicas. It then queries CSClaveProdServAdminBLImp once per distinct key and
 * reports a key with no catalogue match, together with the lines that use it.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto;

import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que realiza la validación de los ClaveProductoServicio contra el
 * catalogo del SAT.
 *
 */
public class ValidacionClaveProducto implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionClaveProducto.class);
    private final String CLAVE_PRODSERV = "Claves Producto Servicio inválidas: ";

    public ValidacionClaveProducto() {

    }

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
            HashMap<String, Object> parametros) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Claves Producto Servicio válidas");
        // 1-based concept counter; it also labels the error message in the catch block.
        int numPartida = 1;
        try {
            // ESQUEMA DE VALIDACION INICIA
            final CSClaveProdServAdminBLImp dao = new CSClaveProdServAdminBLImp();
            CSClaveProdServVO find = new CSClaveProdServVO();
            HashMap<String, String> clavesUnicas = new HashMap<String, String>();

            if (comprobanteVO.getConceptos() != null
                    && comprobanteVO.getConceptos().getConcepto() != null
                    && comprobanteVO.getConceptos().getConcepto().size() > 0) {
                for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
                    // A null or empty key stops the scan at that line with result 0.
                    if (concepto.getClaveProdServ() != null
                            && concepto.getClaveProdServ().length() != 0) {
                        String partidas;
                        if (clavesUnicas.containsKey(concepto.getClaveProdServ())) {
                            partidas = clavesUnicas.get(concepto.getClaveProdServ());
                            partidas = partidas + " ," + numPartida;
                            clavesUnicas.put(concepto.getClaveProdServ(), partidas);
                        } else {
                            clavesUnicas.put(concepto.getClaveProdServ(), "" + numPartida);
                        }
                    } else {
                        resultado.setResultado(0);
                        resultado.setMensaje(CLAVE_PRODSERV + "No asignada en partida "
                                + numPartida);
                        break;
                    }
                    numPartida++;
                }
            }
            // The lookup phase runs even after a missing key stopped the scan, covering the keys
            // gathered before it; a key absent from the catalogue then replaces the earlier
            // message.
            if (clavesUnicas.size() > 0) {
                // HashMap iteration order is unspecified, so when several keys are unknown, which
                // one gets reported is not fixed.
                for (String clave : clavesUnicas.keySet()) {
                    // The same search object is reused, with only its Clave changed for each
                    // query.
                    find.setClave(clave);
                    final List<CSClaveProdServVO> claves = dao.getByEntity(find);
                    // A null or empty result list means the key is not in the catalogue.
                    if (claves == null || claves.size() == 0) {
                        resultado.setResultado(0);
                        resultado.setMensaje(CLAVE_PRODSERV +
                                " ClaveProdServ [" + clave + "] no existe en el catálogo del SAT "
                                + " en las siguientes partidas: " + clavesUnicas.get(clave));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(
                    "Error al validar Claves Producto Servicio de Conceptos en partida: ["
                            + numPartida + "]: " + e.getMessage());
        }
        return resultado;
    }
}
