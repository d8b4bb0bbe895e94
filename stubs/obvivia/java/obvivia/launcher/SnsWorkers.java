package obvivia.launcher;

import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.contabilidad.vo.CierreEjercicioVO;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.remote.FWrapper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ProcesaCierreEjercicioAsincrono;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ProcesaRevierteCierreEjercicioAsincrono;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host that, on AWS, takes the messages the screens publish to SNS and runs the
 * worker the program holds for their topic. A local run has no such host: this thread reads each
 * message the SNS stand-in (stubs/obvivia-sns/SnsServer.java) keeps as folder/topic/id.txt once it
 * has started, back with the program's reader (FUnwrapperWorker.getRequest) and hands it, once, to
 * its topic's worker, in the session of the wrapper's company (its connection parameters, as
 * ParametrosConexionBLImp.getSessionByEmpresa gives them, and its local folder) and user:
 * RegeneraCertsCancelPRD to CertificadoBLImp.generaCertificadosCancelacionFY (a saved CSD's
 * cancellation key), CierreContable* to ProcesaCierreEjercicioAsincrono and RevertirCierreContable*
 * to ProcesaRevierteCierreEjercicioAsincrono (the close of a fiscal year and its reversal).
 * MuleLauncher starts it on the stand-in's folder.
 */
public class SnsWorkers {

	private static final Logger log = LoggerFactory.getLogger(SnsWorkers.class);

	/** The topic CertificadoBLImp.generaCertificadosCancelacionRemoto publishes to. */
	private static final String CERTIFICADOS = "RegeneraCertsCancelPRD";

	private static boolean started;

	/** Starts the thread, once in a process (a later call finds it running). */
	public static synchronized void start(Path folder) {
		if (started) {
			return;
		}
		started = true;
		watch("sns-workers", () -> messages(folder), SnsWorkers::deliver);
	}

	/**
	 * Runs a daemon thread that hands each file the list gives after this call, once, in the list's
	 * order, to the worker (also the host of StepFunctionsWorkers).
	 */
	static void watch(String name, Supplier<List<Path>> files, Consumer<Path> worker) {
		// Files present at this call are never handed over, even on a later pass, and a failed
		// hand-over is not retried, unlike SNS, which may deliver a message more than once.
		Set<Path> seen = new HashSet<>(files.get());
		Thread thread = new Thread(() -> {
			// One thread serves all messages in file-time order, whereas a standard SNS topic
			// guarantees no order.
			while (true) {
				for (Path file : files.get()) {
					if (seen.add(file)) {
						worker.accept(file);
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}

	/** The session of the wrapper's company (its connection parameters, its local folder) and user. */
	static DBSessionTO session(FWrapper wrapper) {
		DBSessionTO session = new ParametrosConexionBLImp().getSessionByEmpresa(wrapper.getIdEmpresa());
		session.setFolderLocal(LocationUtils.get("params.conexion.folderCliente", wrapper.getIdEmpresa()));
		session.setIdUsuario(wrapper.getIdUsr());
		return session;
	}

	/** The messages of the three topics, oldest first. */
	private static List<Path> messages(Path folder) {
		List<Path> messages = new ArrayList<>();
		for (String topic : List.of(CERTIFICADOS, name(SnsTopics.CIERRE_EJERCICIO), name(SnsTopics.REVERTIR_CIERRE_EJERCICIO))) {
			try (Stream<Path> files = Files.list(folder.resolve(topic))) {
				files.filter(f -> f.toString().endsWith(".txt")).forEach(messages::add);
			} catch (Exception e) {
				// no message yet
			}
		}
		messages.sort(Comparator.comparing(f -> f.toFile().lastModified()));
		return messages;
	}

	private static String name(SnsTopics topic) {
		return topic.getArn().substring(topic.getArn().lastIndexOf(':') + 1);
	}

	private static void deliver(Path message) {
		try {
			FUnwrapperWorker reader = new FUnwrapperWorker();
			FWrapper wrapper = reader.getMapper().readValue(Files.readString(message), FWrapper.class);
			DBSessionTO session = session(wrapper);
			String topic = message.getParent().getFileName().toString();
			if (topic.equals(CERTIFICADOS)) {
				new CertificadoBLImp().generaCertificadosCancelacionFY(reader.getRequest(wrapper, CertificadoTO.class), session);
			} else if (topic.equals(name(SnsTopics.CIERRE_EJERCICIO))) {
				new ProcesaCierreEjercicioAsincrono().procesaCierreEjercicio(reader.getRequest(wrapper, CierreEjercicioVO.class), session);
			} else {
				new ProcesaRevierteCierreEjercicioAsincrono().procesaCierreEjercicio(reader.getRequest(wrapper, CierreEjercicioVO.class), session);
			}
		} catch (Exception e) {
			log.error("SNS message " + message + ": " + e.getMessage(), e);
		}
	}
}
