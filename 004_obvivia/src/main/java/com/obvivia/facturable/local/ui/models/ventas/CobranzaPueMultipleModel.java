/*
 * Backs the panel that registers one payment spread over several documents and lets the user
 * search and cancel earlier ones. setPaneModel must be called before saving or clearing. It
 * supplies the form whose value object gets saved, and it adds that form's validators to
 * formValidator. initialize creates three background commands: a date-range search that fills
 * searchResult, a delete keyed by id, and a save through cobrarMultiplePue. The helpers at the end
 * pass email and detail requests through to the billing service.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.PagoMultiplePueVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Modelo de datos para el panel de cobros pue multiples
 */
public class CobranzaPueMultipleModel extends ComplexFormModel<PagoMultiplePueVO, BusquedaPagoMultipleVO>{

    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    /**
     * Null until setPaneModel; getEntidad and clearForm read it directly.
     */
    private CobranzaPueMultiplePaneModel paneModel;
    /**
     * Id of the payment to cancel; its default of zero makes the delete command do nothing.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    /**
     * with(DayOfWeek.MONDAY) stays inside the current Monday-to-Sunday week, so on a Thursday it
     * gives the Monday three days earlier and on a Sunday the Monday six days earlier.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());

    public void initialize() {
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroPagoMultipleVO filtro = new FiltroPagoMultipleVO();
                filtro.setFechaInicial(finicial.get());
                filtro.setFechaFinal(ffinal.get());
                // The query runs on the background thread, and the results then replace
                // searchResult on the UI thread.
                List<BusquedaPagoMultipleVO> cobros = facturacionService.getCobros(filtro);
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(cobros);
                });
            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // With an id of zero or less no call is made and no message is shown.
                if(id.get()>0){
                    ResultadoWS rw = facturacionService.deletePagoMultiple(id.get());
                    if(rw.isSuccess()){
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza","El cobro fue cancelado exitosamente",null));
                    }else{
                        // Errors appear in a dialog with the service's message, not as a
                        // notification.
                        Platform.runLater(() -> DialogHelper.showErrorDialog("Cobranza",rw.getMensaje(),null));
                    }
                }
            }
        },true);

        saveCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() {
                PagoMultiplePueVO vo = getEntidad();
                ResultadoWS rw = facturacionService.cobrarMultiplePue(vo);
                if (rw.getResultado()==1){
                    // The form is cleared only after a successful save and before the
                    // notification. It runs on the UI thread through runLater.
                    Platform.runLater(() -> {
                        clearForm();
                        NotificationHelper.showConformationNotif("Cobranza","El cobro fue registrado exitosamente",null);
                    });
                }else{
                    // On failure the service's message is passed to the user unchanged.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza",rw.getMensaje(),null));
                }
            }
        },true);
    }

    public void clearForm(){
        // Sets the editing index to -1 and then clears the pane's fields.
        setEditingIndex(-1);
        paneModel.clearForm();
    }

    public void clearSearch(){
        // Restores the same default range as the field initializers and empties the results. It
        // runs on the caller's thread, so it must be called from the UI thread.
        finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal.set(LocalDate.now());
        searchResult.clear();
    }

    @Override
    public PagoMultiplePueVO getEntidad() {
        return paneModel.getVO();
    }

    @Override
    public void setEntidad(PagoMultiplePueVO pagoMultipleVO) {

    }

    @Override
    public void editEntidad(BusquedaPagoMultipleVO vo) {

    }

    @Override
    public PagoMultiplePueVO findEntidad(BusquedaPagoMultipleVO vo) {
        return null;
    }

    public CobranzaPueMultiplePaneModel getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(CobranzaPueMultiplePaneModel paneModel) {
        this.paneModel = paneModel;
        // The composite form validation then covers the pane's amount, payment form, total and
        // date checks.
        formValidator.addValidators(paneModel.getMontoValidator(),paneModel.getFormaValidator(),paneModel.getTotalValidator(),paneModel.getFechaValidator());
    }

    public LocalDate getFinicial() {
        return finicial.get();
    }

    public ObjectProperty<LocalDate> finicialProperty() {
        return finicial;
    }

    public void setFinicial(LocalDate finicial) {
        this.finicial.set(finicial);
    }

    public LocalDate getFfinal() {
        return ffinal.get();
    }

    public ObjectProperty<LocalDate> ffinalProperty() {
        return ffinal;
    }

    public void setFfinal(LocalDate ffinal) {
        this.ffinal.set(ffinal);
    }

    public Integer getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public void setId(Integer id) {
        this.id.set(id);
    }

    public List<String> getEmails(int docId) {
        List<String> emails= facturacionService.getEmailClienteByDocumento(docId);
        // Adds the company's email from the session to the customer addresses, modifying the list
        // the service returned in place.
        emails.add(SessionHelper.getEmpresa().getEmail());
        return emails;
    }

    public void enviaEmail(int docId, List<String> emails){
        facturacionService.enviaCfdByEmail(docId,emails);
    }

    public CfdTO showEntidad(BusquedaPagoMultipleVO busquedaPagoMultipleVO) {
        // Detail is fetched by the payment document id only when the payment CFD id is positive;
        // otherwise null is returned.
        if(busquedaPagoMultipleVO.getIdCfdPago()>0){
            return facturacionService.getCobranzaDetalle(busquedaPagoMultipleVO.getIdDocumentoPago());
        }
        return null;
    }
}
