/*
 * Runs the connector against a local server that serves a temporary directory tree, started before
 * and stopped after each test, and expects either the one nested document's id or an error when
 * the root holds two documents.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class ConnectorTest {

	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	private HttpServer alfresco;

	@Before
	public void startAlfresco() throws Exception {
		alfresco = AlfrescoStub.start(0, "admin", "secret", store.getRoot().toPath());
		// Every tree gets an empty subfolder, so the search must pass over folders that hold no
		// documents.
		Files.createDirectories(store.getRoot().toPath().resolve("root/empty"));
	}

	@After
	public void stopAlfresco() {
		alfresco.stop(0);
	}

	private Object run() throws Exception {
		return RunConnector.run("localhost", "" + alfresco.getAddress().getPort(), "admin", "secret", "root").get("file_uuid");
	}

	@Test
	public void givesTheIdOfTheOneDocumentInsideSubFolders() throws Exception {
		Path docs = Files.createDirectories(store.getRoot().toPath().resolve("root/docs"));
		Files.createFile(docs.resolve("doc-1"));
		assertEquals("doc-1", run());
	}

	@Test
	public void failsOnMoreThanOneDocument() throws Exception {
		Files.createFile(store.getRoot().toPath().resolve("root/a"));
		Files.createFile(store.getRoot().toPath().resolve("root/b"));
		try {
			// fail throws an AssertionError, which this catch does not take, so the test passes
			// only on a RuntimeException with this exact message.
			fail("gave " + run());
		} catch (RuntimeException e) {
			assertEquals("container folder contains more than one documents!!!", e.getMessage());
		}
	}
}
