/*
 * Builds the UI layer's JavaFX controls and forms and checks a few behaviours: a labeled text
 * field bound to a string property, controls with a context button that are disabled and then
 * re-enabled, a permission-gated menu item under a subject with no permissions, a date picked
 * after a time, and a running sum over an observable list of amounts. The tests that touch nodes
 * build and read them inside the lambda given to Fx.call and return plain values, so the
 * assertions run outside that lambda. The date-time model and sum tests use no nodes and run
 * directly.
 */
package com.obvivia.facturable.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.obvivia.facturable.fx.ui.components.BaseForm;
import com.obvivia.facturable.fx.ui.components.BaseHForm;
import com.obvivia.facturable.fx.ui.components.BaseReport;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.components.IFullForm;
import com.obvivia.facturable.fx.ui.components.ReportExportForm;
import com.obvivia.facturable.fx.ui.components.ReportForm;
import com.obvivia.facturable.fx.ui.components.SimpleForm;
import com.obvivia.facturable.fx.ui.components.SumReportForm;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledControl;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateTimePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.SumFTableView;
import com.obvivia.facturable.fx.ui.controls.models.LabeledDateTimePickerModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import javafx.beans.binding.NumberBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.Test;

/**
 * The controls and forms every screen is built from (the login's user and password fields
 * included) load their views and bind to the screen's model.
 */
class ControlesTest {

    @Test
    void controlesYFormasCarganSusVistas() throws Exception {
        // Nineteen controls and forms are built in one list. List.of already throws on a null
        // element, so the non-null check below mainly confirms that each constructor completed.
        List<Object> creados = Fx.call(() -> List.of(new LabeledCheckbox(), new LabeledChoice<>(), new LabeledCmdText(),
                new LabeledCombo<>(), new LabeledDatePicker(), new LabeledDateRangePicker(), new LabeledDateTimePicker(),
                new LabeledLabel(), new LabeledRadio<>(), new LabeledTextArea(), new SumFTableView<>(),
                new BaseForm(), new BaseHForm(), new BaseReport(), new IFullForm<>(), new ReportExportForm<>(),
                new ReportForm<>(), new SimpleForm(), new SumReportForm<>()));
        creados.forEach(c -> assertNotNull(c));

        // The results come back as one string array: index 0 is the bound value, 1 and 2 are the
        // two labels, and 3 is the capture list size as text, so "1" after one Label is added.
        String[] usuario = Fx.call(() -> {
            StringProperty modelo = new SimpleStringProperty("admin@local.test");
            LabeledText text = new LabeledText();
            text.setLabel("Usuario");
            // The test expects the field to take the model's existing value at the moment it is
            // bound, not only changes made afterwards.
            text.bindBidirectional(modelo);
            LabeledPassword password = new LabeledPassword();
            password.setLabel("Contraseña");
            FullForm<Object> form = new FullForm<>();
            // getCaptura() is used as a mutable child list, so adding one Label should give a size
            // of 1.
            form.getCaptura().add(new Label("campo"));
            return new String[] {text.getValue(), text.getLabel(), password.getLabel(), String.valueOf(form.getCaptura().size())};
        });
        assertEquals("admin@local.test", usuario[0]);
        assertEquals("Usuario", usuario[1]);
        assertEquals("Contraseña", usuario[2]);
        assertEquals("1", usuario[3]);
    }

    @Test
    void botonDeContextoVuelveAlReactivar() throws Exception {
        // Each control is disabled and re-enabled before its context button is read, so a button
        // that stays hidden after setEnabled(true) shows up as false in the returned list.
        List<Boolean> visibles = Fx.call(() -> {
            LabeledCombo<String> combo = new LabeledCombo<>();
            combo.setContextOptions(new MenuItem("Agregar"));
            LabeledChoice<String> choice = new LabeledChoice<>();
            choice.setContextOptions(new MenuItem("Agregar"));
            LabeledCmdText cmd = new LabeledCmdText();
            // The list is typed as LabeledControl so the same setEnabled calls go through the
            // shared base type for all three controls.
            for (LabeledControl c : List.<LabeledControl>of(combo, choice, cmd)) {
                c.setEnabled(false);
                c.setEnabled(true);
            }
            // LabeledCmdText's button is found by the .btn-context style class instead of a
            // getter. Node.lookup returns null when no node has that class, and that would fail
            // here with a NullPointerException.
            return List.of(combo.getContextButton().isVisible(), choice.getContextButton().isVisible(), cmd.lookup(".btn-context").isVisible());
        });
        assertEquals(List.of(true, true, true), visibles);
    }

    @Test
    void opcionSinPermisoSigueOcultaAlEnlazarse() throws Exception {
        // A subject built on a bare DefaultSecurityManager has no realms and no principals, so it
        // is expected to hold no permissions.
        Subject sinPermisos = new Subject.Builder(new DefaultSecurityManager()).buildSubject();
        // Shiro's execute binds this subject to the current thread for the duration of the
        // callable, so the permission lookup inside the item sees this subject.
        boolean visible = Fx.call(() -> sinPermisos.execute(() -> {
            DynamicMenuItem<String> item = new DynamicMenuItem<>();
            item.setModel("entrada");
            item.setPermiso("inventarios:*");
            // The predicate accepts every model, so only the missing permission can keep the item
            // hidden after bind.
            item.bind(entrada -> true);
            return item.isVisible();
        }));
        assertFalse(visible, "a user without the permission does not get the option");
    }

    @Test
    void horaYFechaElegidasFormanLaFechaHora() {
        // The time is set before the date, and the combined value must reflect both parts: 12:30
        // plus 2024-05-01 gives 2024-05-01T12:30.
        LabeledDateTimePickerModel model = new LabeledDateTimePickerModel();
        model.initialize();
        model.setTime(LocalTime.of(12, 30));
        model.setDate(LocalDate.of(2024, 5, 1));
        assertEquals(LocalDateTime.of(2024, 5, 1, 12, 30), model.getDateTime());
    }

    /** A total bound to a list of amounts counts an amount added to the list afterwards. */
    @Test
    void sumaSigueALaLista() {
        ObservableList<BigDecimal> montos = FXCollections.observableArrayList(BigDecimal.ONE);
        // The binding is read with doubleValue(), so the BigDecimal amounts are compared as
        // doubles: 1.0 first, then 1 + 10 = 11.0 once TEN is added.
        NumberBinding suma = BindingUtils.sum(montos);
        assertEquals(1.0, suma.doubleValue());
        montos.add(BigDecimal.TEN);
        assertEquals(11.0, suma.doubleValue());
    }
}
