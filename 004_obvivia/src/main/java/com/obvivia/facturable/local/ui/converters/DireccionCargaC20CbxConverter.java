/*
 * Converts DireccionCargaTO addresses to a one-line labelled text for a combo box. It resolves
 * typed text back to an entry of the list given to the constructor. It also supplies a
 * case-insensitive search predicate over five text fields and the table columns for choosing an
 * address. The search predicate and the columns are static, so they work without a converter
 * instance.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;

import java.util.List;
import java.util.function.BiFunction;

import javafx.scene.control.TableColumn;
import javafx.util.StringConverter;

public class DireccionCargaC20CbxConverter extends StringConverter<DireccionCargaTO> {

    private List<DireccionCargaTO> datasource;
    
    public DireccionCargaC20CbxConverter(List<DireccionCargaTO> datasource) {
        this.datasource = datasource;
    }
	
    @Override
    public String toString(DireccionCargaTO object) {
        if(object != null) {
        	
        	// Eight label/value pairs fill the sixteen placeholders. The address needs non-null
        	// pais, estado and municipio, because their getCodigo is called directly.
        	return String.format("%s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s", 
        			"Rfc:", object.getRfc(), "Calle:", object.getCalle(), "No:", object.getNumExterior()
        			, "Col:", object.getColonia(), "CP:", object.getCodigoPostal(), "Pais:", object.getPais().getCodigo()
        			, "Edo:", object.getEstado().getCodigo(), "Mpo:", object.getMunicipio().getCodigo());
        } else {
            return "";
        }
    }

    @Override
    public DireccionCargaTO fromString(String string) {
        // An entry matches when both its calle and its codigoPostal appear anywhere in the text,
        // and the first such entry in list order wins. Text from toString therefore resolves back
        // to its own address unless an earlier entry also matches.
        return datasource.stream().filter(ap -> string.contains(ap.getCalle()) && string.contains(ap.getCodigoPostal())).findFirst().orElse(null);
    }    
    
    public static BiFunction<DireccionCargaTO, String, Boolean> getComparator() {
        // The predicate lowercases both sides and returns true when the typed text occurs in
        // calle, rfc, razonSocial, colonia or codigoPostal. Every one of these five fields must be
        // non-null.
        return (objectToCompare, typedText) -> {
            return 
            	objectToCompare.getCalle().toLowerCase().contains(typedText.toLowerCase()) || 
            	objectToCompare.getRfc().toLowerCase().contains(typedText.toLowerCase()) || 
            	objectToCompare.getRazonSocial().toLowerCase().contains(typedText.toLowerCase()) || 
            	objectToCompare.getColonia().toLowerCase().contains(typedText.toLowerCase()) || 
            	objectToCompare.getCodigoPostal().toLowerCase().contains(typedText.toLowerCase())
            	;
        };
    }
    
    public static TableColumn[] buildColumns() {
        return new TableColumn[] {
        	new ColumnBuilder("Rfc", "rfc").width(100d).build(),
        	new ColumnBuilder("Razón Social", "razonSocial").width(200d).build(),
        	new ColumnBuilder("Calle", "calle").width(200d).build(),
        	new ColumnBuilder<DireccionCargaTO, String>("No").getter(d -> String.format("%s %s", (d.getNumExterior() != null ? "No.Ext. " + d.getNumExterior() : ""), (d.getNumInterior() != null ? "No.Int. " + d.getNumInterior() : ""))).width(200d).build(),
        	new ColumnBuilder("Colonia", "colonia").width(200d).build(),
        	new ColumnBuilder("Código Postal", "codigoPostal").width(200d).build()
        };
    }    
}
