/*
 * Holds the verification states of a fiscal document with the SAT. Each state pairs a numeric id
 * with a state label, a status code text and a display message, and getFromInt rebuilds the entry
 * from a stored id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum EstatusSAT {
    VIGENTE(1, "Vigente", "S - Comprobante obtenido satisfactoriamente.", "VIGENTE"),
    NO_VIGENTE(2, "Cancelado", "S - Comprobante obtenido satisfactoriamente.", "NO VIGENTE"),
    NO_ENCONTRADO(3, "No Encontrado", "N - 602: Comprobante no encontrado.", "NO ENCONTRADO"),
    INVALIDO(4, "No Encontrado", "N - 601: La expresión impresa proporcionada no es válida.", "INVÁLIDO"),
    SIN_VERIFICAR(5, "", "", "SIN VERIFICAR"),
    /**
     * SIN_VERIFICAR and this entry carry empty state and code text. This entry shows the same
     * "INVÁLIDO" message as INVALIDO, and INVALIDO shares the label "No Encontrado" with
     * NO_ENCONTRADO, so only the id tells these entries apart.
     */
    NO_VERIFICABLE(6, "", "", "INVÁLIDO"),
    VALIDANDO(99, "Validando", "Comprobante en proceso de Validación ante el SAT", "VALIDANDO");

    private final int id;
    private final String estado;
    private final String codigoEstatus;
    private final String mensaje;


    private EstatusSAT(int id, String estado, String codigoEstatus, String mensaje){
        this.id = id;
        this.estado = estado;
        this.codigoEstatus = codigoEstatus;
        this.mensaje = mensaje;
    }

    /**
     * Any unmapped id becomes NO_VIGENTE.
     */
    public static EstatusSAT getFromInt(int id){
        switch(id) {
            case 1:
                return VIGENTE;
            case 2:
                return NO_VIGENTE;
            case 3:
                return NO_ENCONTRADO;
            case 4:
                return INVALIDO;
            case 5:
                return SIN_VERIFICAR;
            case 6:
                return NO_VERIFICABLE;
            case 99:
                return VALIDANDO;
            default:
                // Unknown ids such as 0 or 7 come back as NO_VIGENTE, whose getId() is 2, so the
                // original id is not kept.
                return NO_VIGENTE;
        }
    }


	public int getId() {
		return id;
	}


	public String getEstado() {
		return estado;
	}


	public String getCodigoEstatus() {
		return codigoEstatus;
	}


	public String getMensaje() {
		return mensaje;
	}
}
