/*
 * Verifies that every concepto carries a ClaveProdServ and that each distinct key exists in the
 * SAT product/service catalog. A first pass groups concepto positions by key. A second pass
 * queries the catalog once per distinct key through CSClaveProdServAdminBLImp and reports the
 * first missing key together with the partidas that use it.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionClaveProducto implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionClaveProducto.class);
	private final String CLAVE_PRODSERV="Claves Producto Servicio inválidas: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session,HashMap<String,Object> parametros){
    	ResultadoWS resultado=new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Claves Producto Servicio válidas");
        int numPartida=1;
        try{
        	CSClaveProdServAdminBLImp dao = new CSClaveProdServAdminBLImp();
        	CSClaveProdServVO find = new CSClaveProdServVO();
        	// Maps each key to its 1-based partida numbers as text. For keys A, B, A the map ends
        	// as A→"1 ,3" and B→"2".
        	HashMap<String, String> clavesUnicas = new HashMap<String, String>();
        	String partidas;
        	if(comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0) {
        		for(Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
        			if(concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() != 0) {
        				if(clavesUnicas.containsKey(concepto.getClaveProdServ())) {
        					partidas = clavesUnicas.get(concepto.getClaveProdServ());
        					partidas += " ," + numPartida;
        					clavesUnicas.put(concepto.getClaveProdServ(), partidas);
        				} else {
        					clavesUnicas.put(concepto.getClaveProdServ(), numPartida + "");
        				}
        			} else {
        				// A missing or empty key stops the scan. Keys gathered before it are still
        				// checked below, and a catalog miss would replace this message.
        				resultado.setResultado(0);
    		        	resultado.setMensaje(CLAVE_PRODSERV+"No asignada en partida " + numPartida);
    		        	break;
        			}
        			numPartida++;
        		}
        	}
        	if(clavesUnicas.size() > 0) {
        		// HashMap order is unspecified, so when several keys are missing, which one gets
        		// reported can vary. The shared find object gets a new key for each query, and the
        		// session is not passed to the lookup.
        		for(String clave : clavesUnicas.keySet()) {
        			find.setClave(clave);
					List<CSClaveProdServVO> claves = dao.getByEntity(find);
					if(claves == null || claves.size() == 0){
						resultado.setResultado(0);
						resultado.setMensaje(CLAVE_PRODSERV+" ClaveProdServ ["+clave+"] no existe "
					        	+ "en el catálogo del SAT " 
					        	+" en las siguientes partidas: "+clavesUnicas.get(clave));	
						break;
					}
        		}
        	}
        }catch(Exception e){
			log.error(e.getMessage(),e);
            resultado.setResultado(0);
            // numPartida holds the position reached when the error occurred. During the catalog
            // pass, it is one past the last concepto scanned.
            resultado.setMensaje("Error al validar Claves Producto Servicio de Conceptos en partida: ["+numPartida+"]: "+e.getMessage());
        }
        return resultado;
	}	
}
