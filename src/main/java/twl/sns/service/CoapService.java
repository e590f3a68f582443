package twl.sns.service;

import java.io.IOException;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.elements.exception.ConnectorException;
import org.springframework.stereotype.Service;

@Service
public class CoapService {

	// the resource's current value, or null when the node does not answer
	public String getResponse(String uri) {
		try {
			// Californium gives null on timeout, so callers see a silent node and a failed
			// connection alike.
			CoapResponse response = new CoapClient(uri).get();
			return response == null ? null : response.getResponseText();
		} catch (ConnectorException | IOException e) {
			return null;
		}
	}
}
