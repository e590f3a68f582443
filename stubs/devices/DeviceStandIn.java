/*
 * Stand-in for the sensor network's hardware: a 6LoWPAN border router's web page on [::1]:80
 * whose Routes list names each node, and for each node a CoAP server on <address>:5683 whose
 * resources answer with numbers measured on this machine when asked.
 * Run: mvn exec:java -Dexec.classpathScope=test [-Dexec.args="<node address> ..."] (default ::1)
 */
package devices;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.util.function.DoubleSupplier;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;

import com.sun.management.OperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

public class DeviceStandIn {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args : new String[] { "::1" });
	}

	public static void start(String... nodes) throws IOException {
		OperatingSystemMXBean system = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		StringBuilder page = new StringBuilder("<html><body><pre>\nRoutes\n");
		for (String node : nodes) {
			page.append(node).append("/128 (via ").append(node).append(") 1800s\n");
			CoapServer server = new CoapServer();
			server.addEndpoint(new CoapEndpoint.Builder().setInetSocketAddress(new InetSocketAddress(node, 5683)).build());
			server.add(new Measure("load", "Load", "load", system::getSystemLoadAverage),
					new Measure("memory", "Memory", "MB", () -> system.getFreeMemorySize() / 1048576.0));
			server.start();
		}
		byte[] body = page.append("</pre></body></html>\n").toString().getBytes();
		HttpServer router = HttpServer.create(new InetSocketAddress("::1", 80), 0);
		router.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		router.start();
	}

	static class Measure extends CoapResource {
		private final DoubleSupplier value;

		Measure(String name, String title, String rt, DoubleSupplier value) {
			super(name);
			getAttributes().setTitle(title);
			getAttributes().addResourceType(rt);
			this.value = value;
		}

		@Override
		public void handleGET(CoapExchange exchange) {
			exchange.respond(String.valueOf(value.getAsDouble()));
		}
	}
}
