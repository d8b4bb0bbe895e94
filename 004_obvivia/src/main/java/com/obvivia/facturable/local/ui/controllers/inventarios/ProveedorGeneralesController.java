/*
 * Holds the FXML-injected controls of a supplier's general-data form as public fields. The fields
 * are grouped by the inline comments into general data, fiscal address, contact, postal code and
 * neighbourhood, and credit. After those come category, payment catalogs, country, state and
 * municipality selectors, and a radio for the supplier type. The class adds no bindings or
 * behavior: both the constructor and initialize are empty.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;

import javafx.fxml.FXML;

public class ProveedorGeneralesController {

    //Generales
    @FXML
    public LabeledText rsocial;

    @FXML
    public LabeledText rfc;

    @FXML
    public LabeledText nombre;

    @FXML
    public LabeledText codigo;

    //Domicilio Fiscal
    @FXML
    public LabeledText calle;

    @FXML
    public LabeledText noext;

    @FXML
    public LabeledText noint;

    @FXML
    public LabeledText referencia;

    /**
     * Localidad, cpostal and colonia use LabeledCmdText, while the other plain text entries use
     * LabeledText.
     */
    @FXML
    public LabeledCmdText localidad;

    //Contacto
    @FXML
    public LabeledText email;

    @FXML
    public LabeledText telefono;

    @FXML
    public LabeledText telefono2;

    //Fiscal
    @FXML
    public LabeledCmdText cpostal;

    @FXML
    public LabeledCmdText colonia;


    //Credito
    @FXML
    public LabeledText dias;

    @FXML
    public LabeledText limite;

    /**
     * Category, country, state and municipality are autocompletes, while the two payment catalogs
     * are choice controls.
     */
    @FXML
    public LabeledAutoComplete<TipoProveedorTO> categoria;

    @FXML
    public LabeledChoice<FormaDePagoTO> mpago;

    @FXML
    public LabeledChoice<MetodoDePagoTO> fpago;

    @FXML
    public LabeledAutoComplete<PaisTO> pais;

    @FXML
    public LabeledAutoComplete<EstadoTO> estado;

    @FXML
    public LabeledAutoComplete<MunicipioTO> municipio;


    /**
     * The radio's values are of type TipoProveedorAcreedorAmbos.
     */
    @FXML
    public LabeledRadio<TipoProveedorAcreedorAmbos> tipo;


    public ProveedorGeneralesController() {
    }

    /**
     * The FXML loader calls this after injection, and because the method is empty the controls
     * keep exactly what the FXML defines.
     */
    @FXML
    public void initialize() {
    }

}
