package obvivia.launcher;

import com.obvivia.facturable.local.MuleApp;

import java.nio.file.Path;

/**
 * Start class when JavaFX is on the class path: the java launcher refuses a main class that
 * extends javafx.application.Application unless JavaFX is on the module path. It also starts
 * SnsWorkers and StepFunctionsWorkers on the folders of the local run's SNS and Step Functions
 * stand-ins (.ci/services.d/obvivia-aws.sh).
 */
public class MuleLauncher {

	public static void main(String[] args) {
		SnsWorkers.start(Path.of("/var/tmp/ci-services/obvivia-sns"));
		StepFunctionsWorkers.start(Path.of("/var/tmp/ci-services/obvivia-sfn"));
		MuleApp.main(args);
	}
}
