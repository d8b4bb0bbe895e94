package obvivia.launcher;

import com.obvivia.facturable.fservices.domain.WorklowsAsincronos;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.remote.FWrapper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos.ProcesaCorrimientoSaldos;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos.ProcesaDepuraSaldos;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos.ProcesaInicializaSaldos;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos.ProcesaRecalculoSaldos;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos.RequestRecalculoSaldos;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the part of AWS that, once the screens start a Step Functions state machine, runs
 * its steps. A local run has no such host: this thread reads each execution the Step Functions
 * stand-in (stubs/obvivia-sfn/StepFunctionsServer.java) keeps as folder/state machine/name.json
 * once it has started on WorklowsAsincronos.RECALCULAR_SALDOS (Contabilidad > Ejercicios,
 * Opciones > Recalcular), back with the program's reader (FUnwrapperWorker.getRequest), and runs
 * it once, in the session of the wrapper's company and user (as SnsWorkers gives it), through the
 * machine's steps in their order: ProcesaDepuraSaldos, ProcesaInicializaSaldos,
 * ProcesaRecalculoSaldos, then ProcesaCorrimientoSaldos on each request the third step gives (one
 * per later month, in month order; the last writes the audit, closes the asynchronous record and
 * posts the inbox notice). The other state machines (REGISTRA_LECTOR, GENERA_NOMINA) have no screen
 * that starts them. MuleLauncher starts it on the stand-in's folder.
 */
public class StepFunctionsWorkers {

	private static final Logger log = LoggerFactory.getLogger(StepFunctionsWorkers.class);

	private static boolean started;

	/** Starts the thread, once in a process (a later call finds it running). */
	public static synchronized void start(Path folder) {
		if (started) {
			return;
		}
		started = true;
		String arn = WorklowsAsincronos.RECALCULAR_SALDOS.getArn();
		Path machine = folder.resolve(arn.substring(arn.lastIndexOf(':') + 1));
		// Executions already on disk at start never run, unlike on AWS.
		SnsWorkers.watch("stepfunctions-workers", () -> executions(machine), StepFunctionsWorkers::run);
	}

	/** The executions of the state machine, oldest first. */
	private static List<Path> executions(Path machine) {
		try (Stream<Path> files = Files.list(machine)) {
			return files.filter(f -> f.toString().endsWith(".json")).sorted(Comparator.comparing(f -> f.toFile().lastModified())).toList();
		} catch (Exception e) {
			// no execution yet
			return List.of();
		}
	}

	/**
	 * Every execution runs here on one shared thread, one after another, while on AWS executions
	 * run independently of each other.
	 */
	private static void run(Path execution) {
		try {
			FUnwrapperWorker reader = new FUnwrapperWorker();
			FWrapper wrapper = reader.getMapper().readValue(Files.readString(execution), FWrapper.class);
			DBSessionTO session = SnsWorkers.session(wrapper);
			RequestRecalculoSaldos request = reader.getRequest(wrapper, RequestRecalculoSaldos.class);
			request = new ProcesaDepuraSaldos().depuraInformacionRecalculoSaldos(request, session);
			request = new ProcesaInicializaSaldos().inicializaInformacionRecalculoSaldos(request, session);
			for (RequestRecalculoSaldos mes : new ProcesaRecalculoSaldos().procesaRecalculoSaldos(request, session)) {
				new ProcesaCorrimientoSaldos().corrimientoRecalculoSaldos(mes, session);
			}
		} catch (Exception e) {
			log.error("Step Functions execution " + execution + ": " + e.getMessage(), e);
		}
	}
}
