/*
 * REST endpoints for listing and registering the authenticated user's routers. /router returns the
 * address and description of each router on the user's credential. /setting takes {key: address,
 * label: description} objects, creates or updates routers, fetches each one's sensors through
 * RestService, saves through the credential, and returns "description address" strings in the
 * format that /data in DataController splits.
 */
package twl.sns.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import twl.sns.model.Credential;
import twl.sns.model.Router;
import twl.sns.model.Sensor;
import twl.sns.service.RestService;
import twl.sns.service.SettingService;
import twl.sns.service.UserService;

@RestController
@CrossOrigin 
public class SettingController {
	@Autowired
	private UserService userService;
	
	@Autowired
	private SettingService settingService;
	
	@Autowired
	private RestService restService;

	@RequestMapping("/router")
	public ResponseEntity<?> getSavedRouter() {
		String userEmail=SecurityContextHolder.getContext().getAuthentication().getName();
		Credential credential=userService.getCredentialByEmail(userEmail);
		
		Set<Router> routers= credential.getRouters();
		ObjectMapper objectMapper = new ObjectMapper();
		ArrayNode arrayNode = objectMapper.createArrayNode();
		for(Router router:routers) {
			ObjectNode objNode=objectMapper.createObjectNode();
			objNode.put("address", router.getAddress());
			objNode.put("description", router.getDescription());
			arrayNode.add(objNode);		
		}
		// Returns the node itself for Spring to serialize, while /setting returns an already
		// pretty-printed string.
		return ResponseEntity.ok(arrayNode);
	}

	@RequestMapping(value = "/setting", method = RequestMethod.POST)
	public ResponseEntity<?> findSensorByRouter(@RequestBody String routerInfosJsonArray) throws JsonProcessingException {

		String userEmail=SecurityContextHolder.getContext().getAuthentication().getName();
		Credential credential=userService.getCredentialByEmail(userEmail);
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode arrayNode = objectMapper.readTree(routerInfosJsonArray);
		
		Set<Router> routerSet = credential.getRouters();

		for (final JsonNode objNode : arrayNode) {
			// The client sends the address as "key" and the description as "label".
			String address = objNode.get("key").asText();
			String description = objNode.get("label").asText();
			Router router = settingService.getRouterByAddress(address);
			// A new address creates a router; one already saved by this user is updated in place;
			// one saved by anyone else is skipped.
			if (router == null) {
				router = new Router();
			} else if (!router.getCredential().getEmail().equals(userEmail)) {
				continue; // saved by another user
			}
			router.setCredential(credential);
			router.setAddress(address);
			router.setDescription(description);
			// Sensors are fetched again on every call, for new and existing routers alike, and
			// replace the router's previous set.
			router.setSensors(restService.getSensors(router));
			// routerSet is the credential's own set, so after setting it back the credential holds
			// its earlier routers plus the ones added here.
			routerSet.add(router);
		}
		credential.setRouters(routerSet);
		userService.updateUser(credential);
		List<String> sensorList = new ArrayList<>();
		// Lists sensors of all the user's routers, not only those sent now; since /data splits at
		// the last space, descriptions may contain spaces but sensor addresses may not.
		for (Router router : routerSet) {
			for (Sensor sensor : router.getSensors()) {
				sensorList.add(router.getDescription()+" "+sensor.getAddress());
			}
		}
		return ResponseEntity.ok(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(sensorList));
	}
}
