/*
 * Lists each point-of-sale screen as an FScene with a numeric id, an FXML resource path, a window
 * title and a modal flag. Constants built with the three-argument constructor are non-modal. Only
 * the four point-of-sale layouts (HD, TOUCH, MD, CATALOG) pass true. PosMode chooses among those
 * layouts by mode and screen width. Titles repeat: four scenes share "Punto de venta" and two
 * share "Corte de caja", so a title does not identify a scene.
 */
package com.obvivia.facturable.local.extra.pos.config;

import com.obvivia.facturable.fx.ui.configs.FScene;

public enum Scenes implements FScene {

    LOGIN(701, "views/Login.fxml", "Registro"),
    PUNTO_VENTA_HD(702, "views/pos/Pos.fxml", "Punto de venta", true),
    PUNTO_VENTA_TOUCH(703, "views/pos/PosTouch.fxml", "Punto de venta", true),
    ENTRADAS_EFECTIVO(704, "views/caja/EntradasEfectivo.fxml", "Entradas de efectivo"),
    SALIDAS_EFECTIVO(705, "views/caja/SalidasEfectivo.fxml", "Salidas de efectivo"),
    CANCELACION_TICKETS(706, "views/caja/CancelacionesTicket.fxml", "Cancelaciones"),
    LIST_ORDENED(707, "views/pos/ListaOrdenes.fxml", "Ordenes"),
    PAGO(708, "views/pos/Pago.fxml", "Pago"),
    VENTA_DESCUENTO(709, "views/pos/VentaDescuento.fxml", "Descuento"),
    CORTE_CAJA(710, "views/pos/CorteCaja.fxml", "Corte de caja"),
    CONTEO_CORTE(711, "views/pos/CorteConteo.fxml", "Conteo"),
    CLIENTES_POS(712, "views/cliente/ClientesPos.fxml", "Clientes"),
    SERVIDOR(713, "views/Server.fxml", "Servidor"),
    CORTE_CAJA_DETALLE(714, "views/caja/CorteCajaPane.fxml", "Detalle de corte"),
    CLIENTE_RAPIDO(715, "views/cliente/ClienteRapido.fxml", "Cliente"),
    CORTE_CAJA_VENTAS(716, "views/caja/VentasCortePane.fxml", "Ventas en corte de caja"),
    /**
     * Listed beside CORTE_CAJA_VENTAS but has its own id, so a lookup by id tells these two scenes
     * apart.
     */
    CORTE_CAJA_MOVIMIENTOS(722, "views/caja/MovimientosCortePane.fxml", "Movimientos en corte de caja"),
    /**
     * Declaration order stops following id order here (722 comes before 717), so ordinal() and id
     * no longer rise together from this point on.
     */
    PRE_CORTE_CAJA(717, "views/pos/PreCorteCaja.fxml", "Corte de caja"),
    PUNTO_VENTA_MD(718, "views/pos/Pos2.fxml", "Punto de venta", true),
    COMANDAS(719, "views/pos/Comandas.fxml", "Comandas"),
    CLIENTE_LEAL_INFO(720, "views/cliente/ClienteLealInfo.fxml", "Cliente frecuente"),
    PUNTO_VENTA_CATALOG(721, "views/pos/PosCatalog.fxml", "Punto de venta", true);

    private final String path;
    private final int id;
    private final String title;
    private final boolean modal;

    /**
     * The three-argument form always sets modal to false.
     */
    Scenes(int id, String path, String title) {
        this.path = path;
        this.id = id;
        this.title = title;
        modal = false;
    }

    /**
     * Used only by the point-of-sale layouts, which all pass true.
     */
    Scenes(int id, String path, String title, boolean modal) {
        this.path = path;
        this.id = id;
        this.title = title;
        this.modal = modal;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isModal() {
        return modal;
    }

}
