/*
 * Lists six kinds of list, each with an integer tipo and a display description, and looks them up
 * by number or by exact description. The setters change the single shared constant, so a changed
 * tipo or description affects every later lookup in the whole program.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoLCI {

    LCI_ARTICULO_69(1, "Artículo 69 del Código Fiscal de la Federación"),
    LCI_ARTICULO_69_B(2, "Artículo 69-B del Código Fiscal de la Federación"),
    LCI_69_NO_LOCALIZADOS(3, "No localizados"),
    LCI_69_B_DEFINITIVOS(4, "Definitivos"),
    LCI_69_B_PRESUNTOS(5, "Presuntos"),
    LCI_69_CANCELADOS(6, "Cancelados");

    private int tipo;
    private String descripcion;

    private TipoLCI(int tipo, String descripcion) {
        this.tipo = tipo;
        this.descripcion = descripcion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Only tipo 3 to 6 are tested here. Tipo 1 and 2 fall through to null, as does any other
     * value.
     */
    public static TipoLCI getByTipo(int tipo) {
        if (LCI_69_NO_LOCALIZADOS.tipo == tipo) {
            return LCI_69_NO_LOCALIZADOS;
        } else if (LCI_69_B_DEFINITIVOS.tipo == tipo) {
            return LCI_69_B_DEFINITIVOS;
        } else if (LCI_69_B_PRESUNTOS.tipo == tipo) {
            return LCI_69_B_PRESUNTOS;
        } else if (LCI_69_CANCELADOS.tipo == tipo) {
            return LCI_69_CANCELADOS;
        }
        return null;
    }

    /**
     * Scans in declaration order and compares the description exactly, including case and accents.
     * A null fileName matches nothing and returns null.
     */
    public static TipoLCI getTipoLCIByNombre(String fileName) {
        for (TipoLCI tipoLCI : TipoLCI.values()) {
            if (tipoLCI.getDescripcion().equals(fileName)) {
                return tipoLCI;
            }
        }
        return null;
    }

}
