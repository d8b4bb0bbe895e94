/*
 * Splits a sale's total across one or more payments and tracks change, remaining balance and
 * loyalty money. loadVenta seeds total, faltante, pago and saldoPendiente with the sale total.
 * addPago records the current pago against faltante, caps the recorded amount and computes change,
 * then presets pago to what is still owed. Listeners keep devolver and its text style in step with
 * pago, preset pago when the payment method changes, and load points when a loyalty customer is
 * set. Payments named Monedero spend loyalty money, and payments named Credito leave
 * saldoPendiente unchanged.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PagoModel implements BaseModel {

    /**
     * Field initializers run in textual order, so this service must stay declared above formaPago,
     * which uses it for its default.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private static final String FALTANTE_STYLE = "-fx-text-fill: red;";
    private static final String SOBRANTE_STYLE = "-fx-text-fill: green;";

    /**
     * Defaults to the catalog's cash method.
     */
    private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<>(catalogosService.getEfectivo());

    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> pago = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> devolver = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * Amount still uncovered. Each addPago lowers it by the recorded monto and removePago adds it
     * back.
     */
    private final ObjectProperty<BigDecimal> faltante = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * Set after the first high-amount warning, so a repeated addPago goes through. addPago clears
     * it after recording a payment, and loadVenta clears it too.
     */
    private final BooleanProperty pagoAlto = new SimpleBooleanProperty(false);

    private final IntegerProperty puntos = new SimpleIntegerProperty(0);
    private final ObjectProperty<BigDecimal> valorPuntos = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * Tracks the same balance as faltante, except that Credito payments do not reduce it.
     */
    private final ObjectProperty<BigDecimal> saldoPendiente = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<ClienteLealVO> leal = new SimpleObjectProperty<>();
    private final IntegerProperty clienteId = new SimpleIntegerProperty(0);

    private final StringProperty devolverStyle = new SimpleStringProperty(FALTANTE_STYLE);

    private final ObservableList<PosVentaFormaPagoVO> pagos = FXCollections.observableArrayList();

    private final ObservableList<MetodoDePagoTO> formas = FXCollections.observableArrayList();

    @Override
    public void initialize() {

        // The payment methods are fetched once per initialize call.
        formas.addAll(catalogosService.getMetodosPago());

        // Points and their money value are loaded only when a loyalty customer is set; clearing to
        // null resets them to zero.
        leal.addListener((ChangeListener<ClienteLealVO>) (observable, oldValue, newValue) -> {
            if (newValue != null) {
                puntos.set(newValue.getPuntosDisponibles());
                valorPuntos.set(newValue.getDineroDisponible());
            } else {
                puntos.set(0);
                valorPuntos.set(BigDecimal.ZERO);
            }
        });

        pago.addListener((ChangeListener<BigDecimal>) (observable, oldValue, newValue) -> {

            // BigDecimal equals also compares scale, so a change from 10.0 to 10.00 still
            // recomputes devolver.
            if (!newValue.equals(oldValue)) {
                // Example: faltante 80 and pago 100 give devolver 20 in green, while pago 80 gives
                // 0, which is not above zero and so shows red.
                devolver.set(newValue.subtract(faltante.get()));
                if (devolver.get().compareTo(BigDecimal.ZERO) > 0) {
                    devolverStyle.set(SOBRANTE_STYLE);
                } else {
                    devolverStyle.set(FALTANTE_STYLE);
                }
            }
            

        });

        formaPago.addListener((ChangeListener<MetodoDePagoTO>) (observable, oldValue, newValue) -> {
            // For Monedero, pago is capped at the available loyalty money; for example faltante
            // 120 and valorPuntos 50 preset pago to 50. Otherwise pago is preset to faltante.
            if(newValue.getMetodoDePago().equals("Monedero")){
                if(faltante.get().compareTo(valorPuntos.get()) > 0){
                    pago.set(valorPuntos.get());
                    return;
                }
            }
            pago.set(faltante.get());
        });

    }

    /**
     * Resets the amounts for a new sale, but the pagos list and formaPago are left as they are.
     */
    public void loadVenta(PosVentaVO venta) {
        total.set(venta.getTotal());
        faltante.set(venta.getTotal());
        // faltante is set before pago, so the pago listener computes devolver as zero.
        pago.set(venta.getTotal());
        pagoAlto.set(false);

        saldoPendiente.set(venta.getTotal());
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }

    public BigDecimal getPago() {
        return pago.get();
    }

    public ObjectProperty<BigDecimal> pagoProperty() {
        return pago;
    }

    public void setPago(BigDecimal pago) {
        this.pago.set(pago);
    }

    public BigDecimal getDevolver() {
        return devolver.get();
    }

    public ObjectProperty<BigDecimal> devolverProperty() {
        return devolver;
    }
    
    public void setDevolver(BigDecimal devolver) {
        this.devolver.set(devolver);
    }

    public MetodoDePagoTO getFormaPago() {
        return formaPago.get();
    }

    public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
        return formaPago;
    }

    public void setFormaPago(MetodoDePagoTO formaPago) {
        this.formaPago.set(formaPago);
    }

    public String getDevolverStyle() {
        return devolverStyle.get();
    }

    public StringProperty devolverStyleProperty() {
        return devolverStyle;
    }

    public void setDevolverStyle(String devolverStyle) {
        this.devolverStyle.set(devolverStyle);
    }

    public ObservableList<PosVentaFormaPagoVO> getPagos() {
        return pagos;
    }

    public ObservableList<MetodoDePagoTO> getFormas() {
        return formas;
    }

    public void addPago() {

        // A zero or negative pago is ignored with no notice.
        if (pago.get().compareTo(BigDecimal.ZERO) > 0) {

            // un pago mayor a 20 veces el total requiere una segunda confirmacion
            if (!pagoAlto.get() && pago.get().compareTo(total.get().multiply(BigDecimal.valueOf(20))) > 0) {
                // Example: with total 100, a pago of 2500 exceeds 2000, so the first call only
                // warns and sets pagoAlto, and a second call records the payment.
                NotificationHelper.showWarningNotif("Pago alto", "Confirmar monto de pago", null);
                pagoAlto.set(true);
                return;
            }

            PosVentaFormaPagoVO vo = new PosVentaFormaPagoVO();
            vo.setFormaPago(formaPago.get());
            
            // The recorded amount never exceeds what is owed; for example faltante 80 and pago 100
            // give monto 80, entregado 100 and cambio 20.
            if(pago.get().compareTo(faltante.get()) > 0){
                vo.setMonto(faltante.get());
            }else{
                vo.setMonto(pago.get());
            }
            
            vo.setEntegadado(pago.get());
            vo.setCambio(vo.getEntegadado().subtract(vo.getMonto()));

            if(formaPago.get().getMetodoDePago().equals("Monedero")){
                // With no loyalty customer set, valorPuntos is zero unless set directly, so any
                // positive monto is rejected here before leal is read.
                if(vo.getMonto().compareTo(valorPuntos.get()) > 0){
                    NotificationHelper.showWarningNotif("Puntos", "No puede usar mas de los puntos disponibles", null);
                    return;
                }else{
                    valorPuntos.set(valorPuntos.get().subtract(vo.getMonto()));
                    // Points equal monto divided by the scheme's point value, rounded to two
                    // decimals and then truncated by intValue; for example 25 at 0.50 per point
                    // gives 50.
                    vo.setPuntos(vo.getMonto().divide(leal.get().getEsquema().getValorPuntos(), 2, RoundingMode.HALF_DOWN).intValue());
                }
            }

            if(!formaPago.get().getMetodoDePago().equals("Credito")){
                // Credito amounts stay in saldoPendiente, so it reflects what remains owed outside
                // credit.
                saldoPendiente.set(saldoPendiente.get().subtract(vo.getMonto()));
            }

            pagos.add(vo);
            faltante.set(faltante.get().subtract(vo.getMonto()));
            // Setting pago to the new remaining amount makes the listener reset devolver to zero.
            pago.set(faltante.get());

            pagoAlto.set(false);
            
        }
    }

    public void removePago(PosVentaFormaPagoVO vo) {
        pagos.remove(vo);
        // Undoes addPago's effect on faltante and on saldoPendiente, and presets pago to the
        // restored remaining amount.
        faltante.set(faltante.get().add(vo.getMonto()));
        pago.set(faltante.get());

        if(!vo.getFormaPago().getMetodoDePago().equals("Credito")){
            saldoPendiente.set(saldoPendiente.get().add(vo.getMonto()));
        }
        
    }

    public boolean isPagado() {
        // Only monto values are summed, not the amounts handed over, so change never counts toward
        // the total. With an empty list the sum is zero.
        BigDecimal pagado = pagos.stream().map(PosVentaFormaPagoVO::getMonto).reduce(BigDecimal.ZERO, BigDecimal::add);
        int compara = pagado.compareTo(total.get());
        return compara >= 0;
    }

    public ClienteLealVO getLeal() {
        return leal.get();
    }

    public ObjectProperty<ClienteLealVO> lealProperty() {
        return leal;
    }

    public void setLeal(ClienteLealVO leal) {
        this.leal.set(leal);
    }

    public int getClienteId() {
        return clienteId.get();
    }

    public IntegerProperty clienteIdProperty() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId.set(clienteId);
    }

    public int getPuntos() {
        return puntos.get();
    }

    public IntegerProperty puntosProperty() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos.set(puntos);
    }

    public BigDecimal getValorPuntos() {
        return valorPuntos.get();
    }

    public ObjectProperty<BigDecimal> valorPuntosProperty() {
        return valorPuntos;
    }

    public void setValorPuntos(BigDecimal valorPuntos) {
        this.valorPuntos.set(valorPuntos);
    }

    public BigDecimal getSaldoPendiente() {
        return saldoPendiente.get();
    }

    public ObjectProperty<BigDecimal> saldoPendienteProperty() {
        return saldoPendiente;
    }

    

}
