/*
 * Base class for the CFDI 4.0 validators, holding shared field-path keys, two generic RFC strings
 * and helper checks for subclasses to call. The string constants name comprobante and CE fields by
 * dotted path, such as Comprobante.Conceptos.Concepto.Importe. One helper compares two amounts
 * against a tolerance derived from the currency's decimal count in the database, and another
 * checks how many decimal places an amount is written with. A third tests a string against a
 * regular expression, and the last supplies a ';' separator once a message builder already has
 * content. The helpers keep no state between calls.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones;

import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Clase abstracta para datos similares en las validaciones
 */
public abstract class AbstractValidacion {

    /**
     * From here through the CfdiRelacionado UUID, each constant holds the dotted path of a
     * comprobante node or attribute, spelled with the element names' casing.
     */
    protected static final String COMPROBANTE_LUGAREXPEDICION = "Comprobante.LugarExpedicion";
    protected static final String COMPROBANTE_TIPOCAMBIO = "Comprobante.TipoCambio";
    protected static final String COMPROBANTE_TOTAL = "Comprobante.Total";
    protected static final String COMPROBANTE_SUBTOTAL = "Comprobante.Subtotal";
    protected static final String COMPROBANTE_DESCUENTO = "Comprobante.Descuento";
    protected static final String COMPROBANTE_TIPODECOMPROBANTE = "Comprobante.TipoDeComprobante";
    protected static final String COMPROBANTE_EMISOR = "Comprobante.Emisor";
    protected static final String COMPROBANTE_EMISOR_NOMBRE = "Comprobante.Emisor.Nombre";
    protected static final String COMPROBANTE_EMISOR_RFC = "Comprobante.Emisor.Rfc";
    protected static final String COMPROBANTE_RECEPTOR_RFC = "Comprobante.Receptor.Rfc";
    protected static final String COMPROBANTE_RECEPTOR_NOMBRE = "Comprobante.Receptor.Nombre";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO = "Comprobante.Conceptos.Concepto";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_NOIDENTIFICACION = "Comprobante.Conceptos.Concepto.NoIdentificacion";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_CANTIDAD = "Comprobante.Conceptos.Concepto.Cantidad";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_UNIDAD = "Comprobante.Conceptos.Concepto.Unidad";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_VALORUNITARIO = "Comprobante.Conceptos.Concepto.ValorUnitario";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_IMPORTE = "Comprobante.Conceptos.Concepto.Importe";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_DESCUENTO = "Comprobante.Conceptos.Concepto.Descuento";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_TRASLADOS_TRASLADO_IMPORTE = "Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.Importe";
    protected static final String COMPROBANTE_CONCEPTOS_CONCEPTO_RETENCIONES_RETENCION_IMPORTE = "Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.Importe";
    protected static final String COMPROBANTE_IMPUESTOS_TOTALIMPUESTOSRETENIDOS = "Comprobante.Impuestos.TotalImpuestosRetenidos";
    protected static final String COMPROBANTE_IMPUESTOS_TOTALIMPUESTOSTRASLADADOS = "Comprobante.Impuestos.TotalImpuestosTrasladados";
    protected static final String COMPROBANTE_IMPUESTOS_RETENCIONES_RETENCION_IMPORTE = "Comprobante.Impuestos.Retenciones.Retencion.Importe";
    protected static final String COMPROBANTE_IMPUESTOS_TRASLADOS_TRASLADO_IMPORTE = "Comprobante.Impuestos.Traslados.Traslado.Importe";
    protected static final String COMPROBANTE_CFDIRELACIONADOS_CFDIRELACIONADO_UUID = "Comprobante.CfdiRelacionados.CfdiRelacionado.UUID";
    /**
     * The CE constants use the same dotted-path form for fields under Emisor, Receptor,
     * Destinatario and Mercancias, plus the CE top-level attributes.
     */
    protected static final String CE_EMISOR_CURP = "CE.Emisor.Curp";
    protected static final String CE_EMISOR_DOMICILIO = "CE.Emisor.Domicilio";
    protected static final String CE_EMISOR_DOMICILIO_PAIS = "CE.Emisor.Domicilio.Pais";
    protected static final String CE_EMISOR_DOMICILIO_ESTADO = "CE.Emisor.Domicilio.Estado";
    protected static final String CE_EMISOR_DOMICILIO_MUNICIPIO = "CE.Emisor.Domicilio.Municipio";
    protected static final String CE_EMISOR_DOMICILIO_LOCALIDAD = "CE.Emisor.Domicilio.Localidad";
    protected static final String CE_EMISOR_DOMICILIO_COLONIA = "CE.Emisor.Domicilio.Colonia";
    protected static final String CE_EMISOR_DOMICILIO_CODIGOPOSTAL = "CE.Emisor.Domicilio.CodigoPostal";
    protected static final String CE_RECEPTOR_NUMREGIDTRIB = "CE.Receptor.NumRegIdTrib";
    protected static final String CE_RECEPTOR_DOMICILIO = "CE.Receptor.Domicilio";
    protected static final String CE_RECEPTOR_DOMICILIO_COLONIA = "CE.Receptor.Domicilio.Colonia";
    protected static final String CE_RECEPTOR_DOMICILIO_CODIGOPOSTAL = "CE.Receptor.Domicilio.CodigoPostal";
    protected static final String CE_RECEPTOR_DOMICILIO_LOCALIDAD = "CE.Receptor.Domicilio.Localidad";
    protected static final String CE_RECEPTOR_DOMICILIO_MUNICIPIO = "CE.Receptor.Domicilio.Municipio";
    protected static final String CE_RECEPTOR_DOMICILIO_ESTADO = "CE.Receptor.Domicilio.Estado";
    protected static final String CE_DESTINATARIO_COLONIA = "CE.Destintario.Domicilio.Colonia";
    protected static final String CE_DESTINATARIO_CODIGOPOSTAL = "CE.Destintario.Domicilio.CodigoPostal";
    protected static final String CE_DESTINATARIO_LOCALIDAD = "CE.Destintario.Domicilio.Localidad";
    protected static final String CE_DESTINATARIO_MUNICIPIO = "CE.Destintario.Domicilio.Municipio";
    protected static final String CE_DESTINATARIO_NUMREGIDTRIB = "CE.Destintario.Domicilio.NumRegIdTrib";
    protected static final String CE_DESTINATARIO_ESTADO = "CE.Destintario.Domicilio.Estado";
    protected static final String CE_DESTINATARIO_PAIS = "CE.Destintario.Domicilio.Pais";
    protected static final String CE_MOTIVOTRASLADO = "CE.MotivoTraslado";
    protected static final String CE_PROPIETARIO = "CE.Propietario";
    protected static final String CE_DESTINATARIO = "CE.Destinatario";
    protected static final String CE_CLAVEDEPEDIMIENTO = "CE.ClaveDePedimento";
    protected static final String CE_CERTIFICADOORIGEN = "CE.CertificadoOrigen";
    protected static final String CE_NUMCERTIFICADOORIGEN = "CE.NumCertificadoOrigen";
    protected static final String CE_INCOTERM = "CE.Incoterm";
    protected static final String CE_SUBDIVISION = "CE.Subdivision";
    protected static final String CE_TIPOCAMBIOUSD = "CE.TipoCambioUSD";
    protected static final String CE_TOTALUSD = "CE.TotalUSD";
    protected static final String CE_MERCANCIAS = "CE.Mercancias";
    protected static final String CE_TIPOOPERACION = "CE.TipoOperacion";
    protected static final String CE_NUMEXPORTADORCONFIABLE = "CE.NumExportadorConfiable";
    protected static final String CE_MERCANCIAS_MERCANCIA_VALORDOLARES = "CE.Mercancias.Mercancia.ValorDolares";
    protected static final String CE_MERCANCIAS_MERCANCIA_NOIDENTIFICACION = "CE.Mercancias.Mercancia.NoIdentificacion";
    protected static final String CE_MERCANCIAS_MERCANCIA_FRACCIONARANCELARIA = "CE.Mercancias.Mercancia.FraccionArancelaria";
    protected static final String CE_MERCANCIAS_MERCANCIA_UNIDADADUANA = "CE.Mercancias.Mercancia.UnidadAduana";
    protected static final String CE_MERCANCIAS_MERCANCIA_CANTIDADADUANA = "CE.Mercancias.Mercancia.CantidadAduana";
    protected static final String CE_MERCANCIAS_MERCANCIA_VALORUNITARIOADUANA = "CE.Mercancias.Mercancia.ValorUnitarioAduana";
    /**
     * Unlike the constants above, this one holds a bare attribute name with no path prefix.
     */
    protected static final String S_CE_VALORDOLARES = "ValorDolares";
    /**
     * Two fixed generic RFC strings: the first is named for foreign parties and the second is the
     * plain generic value.
     */
    protected static final String RFC_GENERICO_EXTRANJERO = "XEXX010101000";
    protected static final String RFC_GENERICO = "XAXX010101000";



    /**
     * Devuelve el resultado de la comparación de dos importes basandose en el numero de decimales de las monedas
     * @param monto1 - Importe 1
     * @param monto2 - Importe 2
     * @param moneda - Codigo de moneda
     * @param session - Objeto session
     * @return true o false - true si la diferencia es significativa, en caso de que sea el mismo o con ligeras diferencias retorna false
     */
    protected static Boolean diferenciaSignificativa(BigDecimal monto1, BigDecimal monto2, String moneda, DBSessionTO session) {
        // Looks up the currency by code through MonedaBLImp and takes the first match's decimal
        // count, so every comparison costs one search.
        MonedaBLImp monedaBL = new MonedaBLImp();
        MonedaTO filtro = new MonedaTO();
        filtro.setmoneda(moneda);

        ArrayList<MonedaTO> monedas = monedaBL.getMonedasBySearch(filtro,session);

        // If no currency matches, the tolerance stays at 1, and amounts must differ by a whole
        // unit before they count as different.
        BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA = new BigDecimal(1);
        if(monedas != null && monedas.size() > 0) {
            // For example, 2 decimals gives a factor of 100 and a tolerance of 0.01, while 0
            // decimals leaves the tolerance at 1. Dividing 1 by a power of ten always terminates,
            // so divide without a MathContext does not throw. A null getDecimales throws
            // NullPointerException to the caller.
            BigDecimal factor = new BigDecimal(10).pow(monedas.get(0).getDecimales().intValue());
            MINIMA_DIFERENCIA_SIGNIFICATIVA = MINIMA_DIFERENCIA_SIGNIFICATIVA.divide(factor);
        }

        // The difference is absolute, so the order of the two amounts does not matter. A null
        // amount throws NullPointerException.
        BigDecimal diferencia = monto1.subtract(monto2).abs();

        // The comparison uses doubles and the bound is inclusive. With 2 decimals, 100.00 against
        // 100.005 differs by 0.005 and returns false, while 100.00 against 100.01 differs by 0.01
        // and returns true.
        return diferencia.doubleValue() >= MINIMA_DIFERENCIA_SIGNIFICATIVA.doubleValue() ;
    }

    /**
     * Metodo para validar la presición de un monto
     * @param monto - Valor a evaluar
     * @param decimales - Numero maximo de decimales permitidos
     * @return true o false - true si el valor es válido
     */
    protected Boolean validarPresicionMonto(BigDecimal monto, int decimales) {
        Boolean resultado = false;

        // A missing amount counts as valid.
        if (monto == null) return true;
        // Any amount whose plain form has no decimal point, such as 150, also counts as valid.
        if (monto.toPlainString().indexOf(".") == -1) return true;

        // Counts the characters after the last '.' of toPlainString, so trailing zeros count
        // toward the limit. For example, 12.50 passes with 2 decimales, but 12.500 fails even
        // though its value needs only one decimal. toPlainString avoids exponent notation, so 1E-3
        // is read as 0.001 with three decimals.
        resultado = (monto.toPlainString().substring((monto.toPlainString().lastIndexOf(".") + 1))).length() <= decimales ? true : false;

        return resultado;
    }



    /**
     * Validación de patrón
     *
     * @param value   - Valor/atributo a evaluar
     * @param pattern - Patrón a validar (contra el cual se evalua)
     * @return true si el valor cumple con el patrón
     */
    protected static boolean validatePattern(final String value, final String pattern) {
        // String.matches requires the whole value to match the pattern, not just part of it. A
        // null value throws NullPointerException, and an invalid pattern throws
        // PatternSyntaxException.
        return value.matches(pattern);
    }

    /**
     * Funcion para regresar ;
     *
     * @param stringBuilder - StringBuilder a evaluar
     * @return String con ; en caso de no estar vacio el String Builder
     */
    protected static String coma(StringBuilder stringBuilder) {
        // Returns ';' only when the builder already has text. Appending coma(sb) before each item
        // therefore builds "a;b;c" with no leading separator.
        return stringBuilder.length() > 0 ? ";" : "";
    }

}
