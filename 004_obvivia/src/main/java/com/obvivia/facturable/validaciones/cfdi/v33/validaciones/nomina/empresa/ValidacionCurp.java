/*
 * Checks the employer CURP of a payroll receipt. The check applies only when the document carries
 * a payroll complement and RFCUtil classifies the issuer RFC as a natural person. In that case the
 * complement's issuer must hold a CURP that matches PatternValidator's CURP pattern. Result 1
 * means pass and 0 means fail, and a failure carries the message of the first failing check.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empresa;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCurp extends  AbstractValidacionNomina implements IValidacion{

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO context, HashMap<String, Object> parametros) {

        // Starts as a pass; each branch below either returns early with result 0 or leaves this
        // untouched.
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("CURP de la empresa válida");

        ComplementoHelper helper = new ComplementoHelper();
        Nomina complementoNomina = (Nomina) helper.getComplemento(comprobanteVO, Complemento.NOMINA , Boolean.TRUE);

        // Documents without a payroll complement, or whose issuer RFC is not a natural person, are
        // not checked and pass.
        if(complementoNomina != null){

            if(RFCUtil.isPersonaFisica(comprobanteVO.getEmisor().getRfc())){

                // A missing complement issuer, a null CURP and an empty string all report the CURP
                // as required before the pattern is tried.
                if(complementoNomina.getEmisor()==null || complementoNomina.getEmisor().getCurp()==null || complementoNomina.getEmisor().getCurp().length()<=0){
                    resultadoWS.setResultado(0);
                    resultadoWS.setMensaje("La CURP del empleador es requerida");
                    return  resultadoWS;
                }

                if(RFCUtil.isPersonaFisica(comprobanteVO.getEmisor().getRfc())){
                    if( !PatternValidator.validaCURP(complementoNomina.getEmisor().getCurp()) ){
                        resultadoWS.setResultado(0);
                        resultadoWS.setMensaje("La CURP (" + complementoNomina.getEmisor().getCurp()+")" + " del empleador es inválida. Debe cumplirse con el patrón " + PatternValidator.CURP);
                        return  resultadoWS;
                    }
                }

            }
        }

        return resultadoWS;
    }
}
