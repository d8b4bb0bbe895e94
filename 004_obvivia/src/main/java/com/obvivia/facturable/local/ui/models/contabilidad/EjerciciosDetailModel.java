/*
 * Lets the user choose report months of a fiscal year and send them to the accounting service
 * either as closings or as consultation periods, or recalculate a single chosen month. initialize
 * builds the full month list from the long-month adjustment period generator for the session
 * database and creates three background commands. setEntidad then stores the year and, depending
 * on cierresEditable, splits the months into selected and free lists from a per-month flag string.
 * The view picks a month through the mes property and adds it with setMesSeleccionado.
 * cierresCommand and consultasCommand send the selected list, and recalcularCommand sends the
 * month held in mes.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EjerciciosDetailModel implements PaneModel<EjercicioTO>
{
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	
	/**
	 * The fiscal year every command acts on; it is set by setEntidad or setEjercicio.
	 */
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<EjercicioTO>();
	
	/**
	 * The month currently picked in the view: recalcularCommand reads it, and setMesSeleccionado
	 * moves it into mesesSeleccionados and resets it.
	 */
	private final ObjectProperty<MesReporte> mes= new SimpleObjectProperty<MesReporte>();
	
	private final ObservableList<MesReporte> meses = FXCollections.<MesReporte>observableArrayList();
	private final ObservableList<MesReporte> mesesSeleccionados = FXCollections.<MesReporte>observableArrayList(); 
	/**
	 * Computed only in setEntidad as the months missing from the selection; setMesSeleccionado
	 * does not update it.
	 */
	private final ObservableList<MesReporte> mesesLibres = FXCollections.<MesReporte>observableArrayList();
	
	/**
	 * Decides in setEntidad whether the active-months string or the consultation-months string is
	 * read; it defaults to true.
	 */
	private final BooleanProperty cierresEditable = new SimpleBooleanProperty(true);
	
	private Command recalcularCommand;
	private Command cierresCommand;
	private Command consultasCommand;
	
	private CompositeValidator formValidator = new CompositeValidator();	

	public void initialize()
	{
		// Must run before setEntidad, because getMeses matches flags against this list; if it is
		// empty, both the selected and free lists stay empty.
		this.meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		
		this.recalcularCommand = new DelegateCommand(()-> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				// The length check rejects only an empty value; the value is still parsed as an
				// integer, so a non-numeric value throws.
				if(mes.get() != null && mes.get().getValue().length()>0)
				{
					ResultadoWS rw = contabilidadService.recalcularEjercicio(ejercicio.get(), Integer.parseInt(mes.get().getValue()));
					// A resultado of 1 counts as success, and any other value shows the error
					// notification.
					if(rw.getResultado() ==1)
						Platform.runLater(()->NotificationHelper.showConformationNotif("Ejercicios", "Se actualizó la información del periodo ("+mes.get().getMes()+") con éxito",null));
					else
						Platform.runLater(()->NotificationHelper.showErrorNotif("Sucursal", "Hubo un error al recalcular el periodo del ejercicio",null));
				}
				else
					Platform.runLater(()->NotificationHelper.showErrorNotif("Recalculo Ejercicios", "Seleccionar un periodo del ejercicio",null));
			}			
		}, true);
		
		this.cierresCommand = new DelegateCommand(()-> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				if(mesesSeleccionados.size()>0)
				{
					// The observable selection is copied into a plain ArrayList before it is
					// passed to the service.
					ResultadoWS rw = contabilidadService.saveCierresEjercicio(ejercicio.get(), new ArrayList<MesReporte>(mesesSeleccionados));
					if(rw.getResultado() ==1)
						Platform.runLater(()->NotificationHelper.showConformationNotif("Ejercicios", "El ejercicio fue guardado exitosamente",null));
					else
						Platform.runLater(()->NotificationHelper.showErrorNotif("Sucursal", "Hubo un error al guardar el ejercicio",null));
				}
				else
					Platform.runLater(()->NotificationHelper.showErrorNotif("Cierre de periodos del Ejercicio", "Seleccionar almenos un periodo del ejercicio",null));
			}			
		}, true);
		
		this.consultasCommand = new DelegateCommand(()-> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				if(mesesSeleccionados.size()>0)
				{
					// Same flow as cierresCommand, except the selection is saved through
					// saveConsultasEjercicio.
					ResultadoWS rw = contabilidadService.saveConsultasEjercicio(ejercicio.get(), new ArrayList<MesReporte>(mesesSeleccionados));
					if(rw.getResultado() ==1)
						Platform.runLater(()->NotificationHelper.showConformationNotif("Ejercicios", "El ejercicio fue guardado exitosamente",null));
					else
						Platform.runLater(()->NotificationHelper.showErrorNotif("Sucursal", "Hubo un error al guardar el ejercicio",null));
				}
				else
					Platform.runLater(()->NotificationHelper.showErrorNotif("Consulta de periodos del Ejercicio", "Seleccionar almenos un periodo del ejercicio",null));
			}			
		}, true);
	}
	
	@Override
	public EjercicioTO getEntidad()
	{
		return null;
	}

	@Override
	public void setEntidad(EjercicioTO entidad)
	{
		this.ejercicio.set(entidad);
		// Needs a non-null entidad and cierresEditable set beforehand: true reads getMesesActivos,
		// false reads getMesesConsulta. Both lists are appended to, not cleared.
		if(this.isCierreEditable())
		{
			this.mesesSeleccionados.addAll(this.getMeses(entidad.getMesesActivos()));
			// The free months are every generated month not in the selection, kept in generation
			// order.
			this.mesesLibres.addAll(this.meses.stream().filter(c->!mesesSeleccionados.contains(c)).collect(Collectors.toList()));
		}
		else
		{
			this.mesesSeleccionados.addAll(this.getMeses(entidad.getMesesConsulta()));
			this.mesesLibres.addAll(this.meses.stream().filter(c->!mesesSeleccionados.contains(c)).collect(Collectors.toList()));
		}
	}

	/**
	 * seleccionados must be non-null and at least as long as the largest month value, or substring
	 * throws. For example, with "0011", month value "3" reads substring(2,3) = "1" and is kept,
	 * while value "1" reads "0" and is skipped.
	 */
	private ArrayList<MesReporte> getMeses(String seleccionados)
	{
		ArrayList<MesReporte> resultado = new ArrayList<>();
		for(MesReporte mes : this.meses)
		{
			// Each character flags a month: position (value - 1) holds "1" when it is selected
			String token = seleccionados.substring(Integer.parseInt(mes.getValue())-1, Integer.parseInt(mes.getValue()));
			if(token.equals("1"))
				resultado.add(mes);
		}		
		return resultado;
	}

	public void setMesSeleccionado()
	{
	    if(mes.get() != null && mes.get().getValue().length()>0)
	    {
	       // Removing before adding keeps a month in the list at most once and moves it to the
	       // end; for example, adding month 1 to [1,3] gives [3,1].
	       if(this.mesesSeleccionados.size()>0 && this.mesesSeleccionados.contains(mes.get()))
	    	   this.mesesSeleccionados.remove(this.mes.get());
	       	
	       this.mesesSeleccionados.add(this.mes.get());
	       // Clearing mes means that setting the same month again later changes the property value
	       // once more.
	       this.mes.set(null);
	    }
	}

	public Command getRecalcularCommand()
	{
		return this.recalcularCommand;
	}

	public Command getCierresCommand()
	{
		return this.cierresCommand;
	}

	public Command getConsultasCommand()
	{
		return this.consultasCommand;
	}	

	public MesReporte getMes()
	{
		return mes.get();
	}

	public ObjectProperty<MesReporte> mesProperty()
	{
		return mes;
	}

	public void setMes(MesReporte mes)
	{
		this.mes.set(mes);
	}

	public EjercicioTO getEjercicio()
	{
		return ejercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioProperty()
	{
		return ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio)
	{
		this.ejercicio.set(ejercicio);
	}	

	public boolean isCierreEditable()
	{
		return cierresEditable.get();
	}

	/**
	 * Despite its name, this exposes the cierresEditable property.
	 */
	public BooleanProperty esCierreProperty()
	{
		return cierresEditable;
	}

	public void setIsCierreEditable(boolean cierresEditable)
	{
		this.cierresEditable.set(cierresEditable);
	}

	public ObservableList<MesReporte> getMeses()
	{
		return meses;
	}

	public ObservableList<MesReporte> getMesesSeleccionados()
	{
		return mesesSeleccionados;
	}

	public ObservableList<MesReporte> getMesesLibres()
	{
		return mesesLibres;
	}

	public ValidationStatus formValidation()
	{
		return this.formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty()
	{
		// Busy state follows only recalcularCommand, and calling this before initialize throws a
		// NullPointerException.
		return this.recalcularCommand.runningProperty();
	}
}
