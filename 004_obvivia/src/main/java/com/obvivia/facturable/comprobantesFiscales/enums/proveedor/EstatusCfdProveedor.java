/*
 * Defines the supplier-invoice statuses, each pairing a numeric code from 0 to 5 with a display
 * label. fromInt turns a stored code back into a constant, and getEstatusInvalidos renders three
 * of the codes as text.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.proveedor;

public enum EstatusCfdProveedor {
    //estatus de comprobantes
    SIN_ESTATUS(0,"Sin Estatus"),
    PENDIENTE(1,"Pendiente"),
    PAGADA(2,"Pagada"),
    CANCELADA(3,"Cancelada"),
    APLICADA(4,"Aplicada"),
    PARCIAL(5,"Parcial");

    private int estatus;
    private String string;
    EstatusCfdProveedor(int estatus, String string){
        this.estatus = estatus;
        this.string= string;
    }

    public int getEstatus(){
        return estatus;
    }

    public String getString() {
        return string;
    }

    /**
     * Maps a code to its constant by explicit case; any code outside 0–5 returns null, so callers
     * must check the result before use.
     */
    public static EstatusCfdProveedor fromInt(int estatus){
        switch (estatus){
            case 0:
                return EstatusCfdProveedor.SIN_ESTATUS;
            case 1:
                return EstatusCfdProveedor.PENDIENTE;
            case 2:
                return EstatusCfdProveedor.PAGADA;
            case 3:
                return EstatusCfdProveedor.CANCELADA;
            case 4:
                return EstatusCfdProveedor.APLICADA;
            case 5:
                return EstatusCfdProveedor.PARCIAL;
            default:
                return null;
        }
    }

    /**
     * Builds "0,3,4" from SIN_ESTATUS, CANCELADA and APLICADA; the last append adds an empty
     * string, so there is no trailing comma.
     */
    public static String getEstatusInvalidos(){
        StringBuilder sb = new StringBuilder();
        sb.append(EstatusCfdProveedor.SIN_ESTATUS.getEstatus()).append(",");
        sb.append(EstatusCfdProveedor.CANCELADA.getEstatus()).append(",");
        sb.append(EstatusCfdProveedor.APLICADA.getEstatus()).append("");
        return sb.toString();
    }

}
