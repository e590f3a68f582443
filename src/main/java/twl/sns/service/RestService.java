/*
 * Builds a router's sensor set by reading the border router's HTTP page for /128 routes. For each
 * address it reuses the stored sensor, or creates one whose micros come from CoAP resource
 * discovery. Every returned sensor is pointed at the given router, and nothing is saved here.
 */
package twl.sns.service;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.WebLink;
import org.eclipse.californium.elements.exception.ConnectorException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import twl.sns.model.Micro;
import twl.sns.model.Router;
import twl.sns.model.Sensor;
import twl.sns.repository.SensorRepository;

@Service
public class RestService {
	// one line of the border router's Routes list: <address>/128 (via <next hop>) <lifetime>s
	private static final Pattern ROUTE = Pattern.compile("([0-9a-fA-F:]+)/128");

	@Autowired
	private SensorRepository sensorRepository;

	public Set<Sensor> getSensors(Router router) {
		String page = new RestTemplate().getForObject("http://[" + router.getAddress() + "]/", String.class);
		Set<Sensor> sensors = new HashSet<>();
		Matcher matcher = ROUTE.matcher(page);
		while (matcher.find()) {
			// Known addresses keep their stored sensor and micros, so discovery runs only for new
			// addresses.
			Sensor sensor = sensorRepository.findByAddress(matcher.group(1));
			if (sensor == null) {
				sensor = new Sensor();
				sensor.setAddress(matcher.group(1));
				sensor.setMicros(discoverMicros(sensor));
			}
			sensor.setRouter(router);
			sensors.add(sensor);
		}
		return sensors;
	}

	private Set<Micro> discoverMicros(Sensor sensor) {
		Set<WebLink> links;
		try {
			links = new CoapClient("coap://[" + sensor.getAddress() + "]:5683/").discover();
		} catch (ConnectorException | IOException e) {
			// An unreachable node aborts the whole getSensors call with an unchecked exception.
			throw new IllegalStateException("no discovery from " + sensor.getAddress(), e);
		}
		Set<Micro> micros = new HashSet<>();
		for (WebLink link : links) {
			// The discovery resource itself is no measurement, so it gets no micro.
			if (link.getURI().equals("/.well-known/core")) {
				continue;
			}
			Micro micro = new Micro();
			// Drops the leading slash, so /load becomes load.
			micro.setUrl(link.getURI().substring(1));
			micro.setTitle(link.getAttributes().getTitle());
			// Only the first resource type is kept, or null if the link has none.
			micro.setRt(link.getAttributes().getResourceTypes().stream().findFirst().orElse(null));
			micro.setSensor(sensor);
			micros.add(micro);
		}
		return micros;
	}
}
