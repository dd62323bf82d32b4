/*
 * Passes command-line arguments to the connector through the engine's ConnectorExecutor and
 * returns the connector's output map.
 */
import java.util.HashMap;
import java.util.Map;

import org.ow2.bonita.definition.activity.ConnectorExecutor;

// Runs the connector in the engine's own ConnectorExecutor: HOST PORT USER PASSWORD FOLDER_ID
public class RunConnector {

	public static void main(String[] args) throws Exception {
		System.out.println(run(args));
	}

	static Map<String, Object> run(String... args) throws Exception {
		Map<String, Object[]> inputs = new HashMap<String, Object[]>();
		String[] setters = {"setAlfresco_host", "setAlfresco_port", "setAlfresco_username", "setAlfresco_password", "setRoot_folder_uuid"};
		for (int i = 0; i < setters.length; i++) {
			// Arguments map by position onto the setter names, and each is wrapped as a
			// one-element argument list; fewer than five arguments throws, and extra ones are
			// ignored.
			inputs.put(setters[i], new Object[] {args[i]});
		}
		return ConnectorExecutor.executeConnector(new Get_single_file_uuid_inside_folder(), inputs);
	}
}
