/*
 * Checks that a version 3.3 comprobante's Fecha falls on or before a fixed cutoff at the end of 31
 * March 2023. It returns a ResultadoWS whose resultado is 1 when the date qualifies, and 0 with an
 * explanatory message when it does not. The cutoff is rebuilt from the current clock on every
 * call. Any exception raised while building or comparing it is logged and turned into a failed
 * result instead of being thrown.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida Comprobantes generados en 3.3 y fecha menor al 01/04/2023 00:00
 */
public class ValidacionVigencia33 extends AbstractValidacion implements IValidacion {


    private static final Logger log = LoggerFactory.getLogger(ValidacionVigencia33.class);

    private final String TOTAL = "Total inválido: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        // The result starts as a pass, and only the else branch or the catch below lowers
        // resultado to 0.
        resultado.setResultado(1);
        resultado.setMensaje("Vigencia 33 válida");

        try {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(new Date());

            // The current time is used only to get a calendar; every date field is overwritten
            // below, the timezone is cleared, and milliseconds, if any, carry over from now.
            XMLGregorianCalendar xCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);

            // Limite: 31/03/2023 23:59:59 (XMLGregorianCalendar usa meses base 1)
            xCal.setYear(2023);
            xCal.setMonth(3);
            xCal.setDay(31);
            xCal.setHour(23);
            xCal.setMinute(59);
            xCal.setSecond(59);
            xCal.setTimezone(DatatypeConstants.FIELD_UNDEFINED);

            // A null comprobante or a missing Fecha fails. The cutoff has no timezone, so a Fecha
            // that carries one and lies within 14 hours of it compares as INDETERMINATE (2), which
            // is not at most 0 and is rejected too. A Fecha exactly equal to the cutoff compares
            // as EQUAL (0) and passes.
            if(comprobanteVO != null
                    && comprobanteVO.getFecha() != null && comprobanteVO.getFecha().compare(xCal) <= 0) {

            } else {
                resultado.setResultado(0);
                resultado.setMensaje("Error al validar Vigencia 33: fecha inválida. vigencia cfdi33 01/04/2023 00:00");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Vigencia 33: " + e.getMessage());
        }

        return resultado;
    }
}
