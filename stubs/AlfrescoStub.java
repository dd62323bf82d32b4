// Stand-in for Alfresco's CMIS 1.1 AtomPub endpoint, not Alfresco: serves only the children feed that the
// connector reads, from a folder tree on disk (a folder's id is its directory's name, a document's its file's).
// Run: java stubs/AlfrescoStub.java PORT USER PASSWORD STORE_DIR
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Optional;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

public class AlfrescoStub {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2], Path.of(args[3]));
	}

	public static HttpServer start(int port, String user, String password, Path store) throws IOException {
		String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/alfresco/api/-default-/public/cmis/versions/1.1/atom/children", exchange -> {
			String id = String.valueOf(exchange.getRequestURI().getQuery()).replaceAll("^(.*&)?id=([^&]*).*$", "$2");
			Optional<Path> folder;
			try (Stream<Path> all = Files.walk(store)) {
				folder = all.skip(1).filter(p -> Files.isDirectory(p) && p.getFileName().toString().equals(id)).findFirst();
			}
			int status = !auth.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401 : folder.isEmpty() ? 404 : 200;
			StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<atom:feed xmlns:atom=\"http://www.w3.org/2005/Atom\""
					+ " xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\">\n");
			if (status == 200) {
				try (Stream<Path> children = Files.list(folder.get())) {
					// Each entry carries only the cmis:objectId property, while real Alfresco
					// entries also include atom:id, atom:title and other CMIS properties.
					children.sorted().forEach(p -> feed.append("<atom:entry><cmis:propertyId propertyDefinitionId=\"cmis:objectId\"><cmis:value>")
							.append(Files.isDirectory(p) ? "" : "workspace://SpacesStore/")
							.append(p.getFileName().toString().replace("&", "&amp;").replace("<", "&lt;"))
							.append("</cmis:value></cmis:propertyId></atom:entry>\n"));
				}
			}
			byte[] body = feed.append("</atom:feed>\n").toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/atom+xml;type=feed");
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (status == 200) out.write(body);
			}
		});
		server.start();
		return server;
	}
}
