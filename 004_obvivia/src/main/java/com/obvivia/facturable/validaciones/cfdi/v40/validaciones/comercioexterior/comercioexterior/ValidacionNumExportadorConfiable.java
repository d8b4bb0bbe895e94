/*
 * Accepts NumeroExportadorConfiable on a ComercioExterior complement, read from the input map key
 * "complemento", only when the receptor's country or the first destinatario's country is in the
 * set built by paisesUnionEuropea. Both countries are gathered through null-guarded getter chains,
 * and a country that cannot be reached stays null and counts as outside the set. With no number,
 * or an empty one, no check runs and the result stays 1 with the SUCCESS text. Otherwise a failure
 * yields 0 with FAIL and the reason.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.HashSet;

public class ValidacionNumExportadorConfiable extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder("Atributo ")
            .append("CE.NumExportadorConfiable").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ")
            .append("CE.NumExportadorConfiable")
            .append(" válido");
    /**
     * Instance-level accumulator, cleared at the start of each call.
     */
    private final StringBuilder MSG = new StringBuilder("");


    @SuppressWarnings("Duplicates")
    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        // MSG is instance state, so calls on one instance must not overlap.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        // Empty and null numbers both skip the check, so only a filled-in number needs a
        // qualifying country.
        if (complemento != null && complemento.getNumeroExportadorConfiable() != null &&
                !complemento.getNumeroExportadorConfiable().isEmpty()) {

            // A new set is built on each call that gets here; it holds 27 countries and is only
            // read for membership.
            HashSet<CPais> paisesUE = paisesUnionEuropea();
            CPais paisReceptor = null;
            CPais paisDestinatario = null;

            if (complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null
                    && complemento.getReceptor().getDomicilio().getPais() != null) {
                paisReceptor = complemento.getReceptor().getDomicilio().getPais();
            }

            // Only the first destinatario and its first domicilio are read, so countries of later
            // entries never count, and empty lists leave paisDestinatario null.
            if (complemento.getDestinatario() != null && complemento.getDestinatario() != null
                    && complemento.getDestinatario().size() > 0
                    && complemento.getDestinatario().get(0).getDomicilio() != null
                    && complemento.getDestinatario().get(0).getDomicilio().size() > 0
                    && complemento.getDestinatario().get(0).getDomicilio().get(0).getPais() != null) {
                paisDestinatario = complemento.getDestinatario().get(0).getDomicilio().get(0).getPais();
            }

            // Solo se admite si el receptor o el destinatario tienen domicilio en la Unión Europea
            if ((paisReceptor == null || !paisesUE.contains(paisReceptor))
                    && (paisDestinatario == null || !paisesUE.contains(paisDestinatario))) {

                // The failure needs both countries outside the set. Receptor ESP with no
                // destinatario passes, while having neither country reachable fails.
                MSG.append(coma(MSG))
                        .append(" no debe registrarse si el pais del receptor o el pais del destinatario no corresponde a un país de la Unión Europea");
            }

        }

        // The result becomes 0 and the message is FAIL plus the reasons.
        if (MSG.length() > 0)
        {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;
    }

    /**
     * Países que esta validación considera de la Unión Europea.
     *
     * @return HashSet con los países considerados
     */
    @SuppressWarnings("Duplicates")
    private HashSet<CPais> paisesUnionEuropea() {

        // Adding a CPais here widens the set of countries under which a filled-in number is
        // accepted; removing one narrows it.
        HashSet<CPais> paises = new HashSet<>();

        paises.add(CPais.DEU);
        paises.add(CPais.AUT);
        paises.add(CPais.BEL);
        paises.add(CPais.BGR);
        paises.add(CPais.CYP);
        paises.add(CPais.HRV);
        paises.add(CPais.DNK);
        paises.add(CPais.SVK);
        paises.add(CPais.SVN);
        paises.add(CPais.ESP);
        paises.add(CPais.EST);
        paises.add(CPais.FIN);
        paises.add(CPais.FRA);
        paises.add(CPais.GRC);
        paises.add(CPais.HUN);
        paises.add(CPais.IRL);
        paises.add(CPais.ITA);
        paises.add(CPais.LVA);
        paises.add(CPais.LTU);
        paises.add(CPais.LUX);
        paises.add(CPais.MLT);
        paises.add(CPais.NLD);
        paises.add(CPais.POL);
        paises.add(CPais.PRT);
        paises.add(CPais.CZE);
        paises.add(CPais.ROU);
        paises.add(CPais.SWE);

        return paises;
    }

}
