/*
 * Records one audited step of a document's process: a UUID for the process, the process family,
 * the document type, folio, timestamp, database id, status and user. The nested TipoProceso enum
 * groups TiposComprobante values into sales, purchases and transfers, and fromTipoDocumento maps a
 * document type back to its family. equals and hashCode look only at tipoDocumento, folio,
 * documentoId and estatus, so id, identificador, fecha, tipoProceso and usuarioId never affect
 * equality.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.UUID;

public class ProcesoAuditoria {
    /**
     * PK del campo.
     */
    private long id;

    /**
     * Identificador alfa númerico de un proceso, cada documento se encuentra relacionado con un único identificador.
     */
    private UUID identificador;

    /**
     * Define a que cadena de procesos corresponde, compras, ventas o traspasos.
     */
    private TipoProceso tipoProceso;

    /**
     * Puede ser FACTURA, COMPRA, etc.
     */
    private TiposComprobante tipoDocumento;

    /**
     * El folio del documento.
     */
    private String folio;

    /**
     * Fecha y hora de registro del proceso.
     */
    private LocalDateTime fecha;

    /**
     * El Id real del documento en la base de datos.
     */
    private int documentoId;

    /**
     * Define el estatus actual del proceso.
     */
    private String estatus;

    /**
     * El id del usuario que registro el documento.
     */
    private int usuarioId;

    /**
     * Definición de los tipos de procesos.
     */
    public enum TipoProceso
    {
        /**
         * ENTRADA_MERCANCIAS, SALIDA_MERCANCIAS and ORDEN_COMPRA are listed both here and under
         * COMPRAS. The order of this list does not matter to fromTipoDocumento; only whether a
         * type is present matters.
         */
        VENTAS(1, TiposComprobante.PEDIDO, TiposComprobante.REMISION_33, TiposComprobante.COTIZACION, TiposComprobante.CFDI_33,
                TiposComprobante.NOTA_CREDITO_33, TiposComprobante.CFDI_PAGO, TiposComprobante.SERVICIO_VEHICULO,
                TiposComprobante.TICKETS, TiposComprobante.ENTRADA_MERCANCIAS, TiposComprobante.ORDEN_SERVICIO,
                TiposComprobante.SALIDA_MERCANCIAS, TiposComprobante.ORDEN_SERVICIO, TiposComprobante.DEVOLUCION_MERCANCIA,
                TiposComprobante.ORDEN_COMPRA),
        COMPRAS(2, TiposComprobante.REQUISICION, TiposComprobante.ORDEN_COMPRA, TiposComprobante.RECIBO_MERCANCIAS,
                TiposComprobante.PROVEEDOR_CFDI_33, TiposComprobante.CFDI_PAGO_PROVEEDOR, TiposComprobante.ENTRADA_MERCANCIAS,
                TiposComprobante.SALIDA_MERCANCIAS),
        /**
         * The first constructor argument is the id that fromInt matches. The three ids 1, 2 and 3
         * are distinct, so each id finds at most one constant.
         */
        TRASPASOS(3, TiposComprobante.TRASPASO_SALIDA, TiposComprobante.TRASPASO_ENTRADA);

        private final int id;
        /**
         * getTiposDocumento returns this array itself, so writing into the returned array changes
         * the list seen by every caller and by fromTipoDocumento.
         */
        private final TiposComprobante[] tiposDocumento;

        TipoProceso(int id, TiposComprobante... tiposDocumento)
        {
            this.id = id;
            this.tiposDocumento = tiposDocumento;
        }

        public int getId()
        {
            return this.id;
        }

        public TiposComprobante[] getTiposDocumento()
        {
            return this.tiposDocumento;
        }

        /**
         * Linear search over the constants. An id with no match, such as 0 or 4, returns null
         * instead of throwing.
         */
        public static TipoProceso fromInt(int id)
        {
            return Arrays.stream(TipoProceso.values()).filter(x -> x.getId() == id).findFirst().orElse(null);
        }

        /**
         * Checks the lists in the fixed order VENTAS, COMPRAS, TRASPASOS and returns the first
         * family that contains tipo. For example, ORDEN_COMPRA is found in VENTAS first and so
         * returns VENTAS, never COMPRAS, while REQUISICION appears only in COMPRAS. A type found
         * in none of the lists, or a null tipo, returns null.
         */
        public static TipoProceso fromTipoDocumento(TiposComprobante tipo)
        {
            TiposComprobante find = Arrays.stream(VENTAS.tiposDocumento).filter(x -> x.equals(tipo)).findFirst().orElse(null);
            if (find != null)
                return VENTAS;

            find = Arrays.stream(COMPRAS.tiposDocumento).filter(x -> x.equals(tipo)).findFirst().orElse(null);
            if (find != null)
                return COMPRAS;

            find = Arrays.stream(TRASPASOS.tiposDocumento).filter(x -> x.equals(tipo)).findFirst().orElse(null);
            if (find != null)
                return TRASPASOS;

            return null;
        }
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public UUID getIdentificador()
    {
        return identificador;
    }

    public void setIdentificador(UUID identificador)
    {
        this.identificador = identificador;
    }

    public TipoProceso getTipoProceso()
    {
        return tipoProceso;
    }

    public void setTipoProceso(TipoProceso tipoProceso)
    {
        this.tipoProceso = tipoProceso;
    }

    public TiposComprobante getTipoDocumento()
    {
        return tipoDocumento;
    }

    public void setTipoDocumento(TiposComprobante tipoDocumento)
    {
        this.tipoDocumento = tipoDocumento;
    }

    public String getFolio()
    {
        return folio;
    }

    public void setFolio(String folio)
    {
        this.folio = folio;
    }

    public LocalDateTime getFecha()
    {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha)
    {
        this.fecha = fecha;
    }

    public int getDocumentoId()
    {
        return documentoId;
    }

    public void setDocumentoId(int documentoId)
    {
        this.documentoId = documentoId;
    }

    public String getEstatus()
    {
        return estatus;
    }

    public void setEstatus(String estatus)
    {
        this.estatus = estatus;
    }

    public int getUsuarioId()
    {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId)
    {
        this.usuarioId = usuarioId;
    }

    @Override
    public String toString()
    {
        return "ProcesoAuditoria{" +
                "id=" + id +
                ", identificador=" + identificador +
                ", tipoProceso=" + tipoProceso +
                ", tipoDocumento=" + tipoDocumento +
                ", folio='" + folio + '\'' +
                ", fecha=" + fecha +
                ", documentoId=" + documentoId +
                ", estatus='" + estatus + '\'' +
                ", usuarioId=" + usuarioId +
                '}';
    }

    /**
     * Compares only the document's identity fields. folio and estatus must be non-null on this
     * instance, because they are dereferenced here; a null in the other object's folio or estatus
     * just yields false through String.equals.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ProcesoAuditoria that = (ProcesoAuditoria)o;
        if (documentoId != that.documentoId)
            return false;
        if (tipoDocumento != that.tipoDocumento)
            return false;
        if (!folio.equals(that.folio))
            return false;
        return estatus.equals(that.estatus);
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal records hash alike; tipoDocumento, folio
        // and estatus must all be non-null here. The value is ((h(tipoDocumento)*31 + h(folio))*31
        // + documentoId)*31 + h(estatus), with int overflow wrapping silently.
        int result = tipoDocumento.hashCode();
        result = 31 * result + folio.hashCode();
        result = 31 * result + documentoId;
        result = 31 * result + estatus.hashCode();
        return result;
    }
}
