/*
 * Models balance periods: twelve months numbered 1 to 12 plus a closing period numbered 20, each
 * with a long and a short Spanish label. mesBalanzafromInt searches the constants by number and
 * falls back to ENERO. The previous-period lookup computes a number and then delegates to that
 * search.
 */
package com.obvivia.facturable.contabilidad.enums;

import java.util.Arrays;

public enum MesesBalanza {
    ENERO(1, "Enero", "Ene"),
    FEBRERO(2, "Febrero", "Feb"),
    MARZO(3, "Marzo", "Mar"),
    ABRIL(4, "Abril", "Abr"),
    MAYO(5, "Mayo", "May"),
    JUNIO(6, "Junio", "Jun"),
    JULIO(7, "Julio", "Jul"),
    AGOSTO(8, "Agosto", "Ago"),
    SEPTIEMBRE(9, "Septiembre", "Sep"),
    OCTUBRE(10, "Octubre", "Oct"),
    NOVIEMBRE(11, "Noviembre", "Nov"),
    DICIEMBRE(12, "Diciembre", "Dic"),
    CIERRE(20, "Cierre", "Cierre");

    private final int mesNum;
    private final String mesLargo;
    private final String mesCorto;

    /**
     * The Integer argument is unboxed into the int field, so a null argument would throw; every
     * constant here passes a literal.
     */
    MesesBalanza(Integer mesNum, String mesLargo, String mesCorto) {
        this.mesNum = mesNum;
        this.mesLargo = mesLargo;
        this.mesCorto = mesCorto;
    }

    public int getMesNum() {
        return mesNum;
    }

    public String getMesLargo() {
        return mesLargo;
    }

    public String getMesCorto() {
        return mesCorto;
    }

    //método para devolver el objeto MesesBalanza correspondiente al mes solicitado
    public static MesesBalanza mesBalanzafromInt(int mesNum) {
        // Runs a linear search over all thirteen constants. A number with no constant, such as 0
        // or 13, yields ENERO rather than null.
        return Arrays.stream(values())
                .filter(mesesBalanza -> mesesBalanza.getMesNum() == mesNum)
                .findFirst()
                .orElse(MesesBalanza.ENERO);
    }

    /**
     * Returns the period before mes. January wraps to DICIEMBRE, and any other value has one
     * subtracted, so 5 gives ABRIL. A result with no matching constant falls back to ENERO through
     * mesBalanzafromInt.
     */
    public static MesesBalanza mesBalanzaAntfromInt(int mes) {
        if(mes == 1) {
            mes = 12;
        }else{
            mes = mes - 1;
        }
        return mesBalanzafromInt(mes);
    }
}
