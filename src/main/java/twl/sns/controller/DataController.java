/*
 * REST endpoints that read live sensor values and act on chosen readings. /data takes "description
 * address" strings, reads every micro of each sensor over CoAP, numbers the rows from 1 and stores
 * them in selectedMap under the authenticated user's name. /archive, /history, /autosave and
 * /notify take only those row numbers and resolve them through selectedRows, so each needs an
 * earlier /data call by the same user. A new /data call replaces that user's rows, and the numbers
 * then point at the new rows.
 */
package twl.sns.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import twl.sns.model.Micro;
import twl.sns.model.Sensor;
import twl.sns.service.CoapService;
import twl.sns.service.DataService;

@RestController
@CrossOrigin
public class DataController {

	@Autowired
	CoapService coapService;
	@Autowired
	DataService dataService;


	// rows of each user's last /data response, keyed by the user's email, then by their "no"
	private Map<String, Map<Integer, ObjectNode>> selectedMap = new ConcurrentHashMap<String, Map<Integer, ObjectNode>>();

	/**
	 * Returns null if this user has made no /data call yet, and every caller below needs that
	 * earlier call.
	 */
	private Map<Integer, ObjectNode> selectedRows() {
		return selectedMap.get(SecurityContextHolder.getContext().getAuthentication().getName());
	}

	@RequestMapping(value = "/data", method = RequestMethod.POST)
	public ResponseEntity<?> fetchDataBySensor(@RequestBody String sensorAddrJson) throws JsonProcessingException {// sensor검색해서 MicroSensor찾
		System.out.println("sensorAddrJson:\t" + sensorAddrJson);
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode arrayNode = objectMapper.readTree(sensorAddrJson);
		ArrayNode responseArray = objectMapper.createArrayNode();
		// Numbering runs across all sensors in the request, so two sensors with 2 and 3 micros
		// give rows 1 to 5, and those numbers are the "no" keys the other endpoints use.
		int cnt = 0;
		Map<Integer, ObjectNode> rowMap = new HashMap<Integer, ObjectNode>();
		
		for (final JsonNode jsonNode : arrayNode) {
			System.out.println("jsonNode:\t" + jsonNode);
			
			// the description may hold spaces: the sensor address follows the last one
			String[] strArray = jsonNode.asText().split(" (?=[^ ]*$)");
			// For "Kitchen north fd00::1" the split gives ["Kitchen north", "fd00::1"]; each entry
			// needs at least one space for strArray[1] to exist.
			Sensor sensor = dataService.getSensorByAddress(strArray[1]);

			Set<Micro> microSet = sensor.getMicros();
			// Row numbers follow the iteration order of the sensor's micro set.
			for (Micro micro : microSet) {
				ObjectNode objectNode = objectMapper.createObjectNode();
				
				cnt++;
				objectNode.put("no", cnt);
				objectNode.put("router", strArray[0]);
				objectNode.put("sensor", sensor.getAddress());
				objectNode.put("micro", micro.getTitle());
				objectNode.put("data", coapService.getResponse("coap://[" + sensor.getAddress() + "]:5683/" + micro.getUrl()));
				objectNode.put("unit", micro.getRt());
				objectNode.put("period", micro.getPeriod());
				objectNode.put("notify", micro.isNotify());
				// The database id is kept in the row so /autosave and /notify can reach the Micro
				// entity from a row number alone.
				objectNode.put("microId", micro.getId());
				rowMap.put(cnt, objectNode);
				responseArray.add(objectNode);

			}
		}
		// Replaces rather than merges, so numbers from an older /data response no longer refer to
		// their old rows.
		selectedMap.put(SecurityContextHolder.getContext().getAuthentication().getName(), rowMap);
		System.out.println("response:\t" + objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(responseArray));
		return ResponseEntity.ok(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(responseArray));
	}

	

	/**
	 * Takes an array of row numbers and writes each row's value, as read during the last /data
	 * call rather than a fresh reading, with the current time under
	 * history/email/router/sensor/micro.
	 */
	@RequestMapping(value = "/archive", method = RequestMethod.POST)
	public ResponseEntity<?> saveSelectedData(@RequestBody String selectedJson) throws JsonProcessingException {
		System.out.println("selectedJson:\t" + selectedJson);
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode arrayNode = objectMapper.readTree(selectedJson);
		for (final JsonNode jsonNode : arrayNode) {
			// asText turns both 3 and "3" into "3", so row numbers may come as JSON numbers or
			// strings; non-numeric text makes Integer.valueOf throw NumberFormatException.
			ObjectNode objectNode = selectedRows().get(Integer.valueOf(jsonNode.asText()));
			String userEmail = SecurityContextHolder.getContext().getAuthentication().getName();
			
			dataService.writeToFile("history/"+userEmail+"/"+objectNode.get("router").asText()+"/"+objectNode.get("sensor").asText()+"/"+objectNode.get("micro").asText(), LocalDateTime.now(), objectNode.get("data").asText());
			
		}

		return ResponseEntity.ok("Success");
	}
	/**
	 * Reads the history file for one row number, using the same path as /archive, and returns it
	 * as timePoint and data pairs.
	 */
	@RequestMapping(value = "/history", method = RequestMethod.GET)
	public ResponseEntity<?> getMicroHistory(@RequestParam("no") String no) throws JsonProcessingException {
		System.out.println(no);
		String userEmail = SecurityContextHolder.getContext().getAuthentication().getName();
		ObjectNode objectNode = selectedRows().get(Integer.valueOf(no));
		List<String> list=dataService.readFromFile("history/"+userEmail+"/"+objectNode.get("router").asText()+"/"+objectNode.get("sensor").asText()+"/"+objectNode.get("micro").asText());
		ObjectMapper objectMapper = new ObjectMapper();
		ArrayNode responseArray = objectMapper.createArrayNode();
		for(String str:list) {
			// Each line must be a time, a tab and a number: "<time>\t21.5" becomes {"timePoint":
			// "<time>", "data": 21.5}.
			String[] strArray=str.split("\t");
			ObjectNode historyPair = objectMapper.createObjectNode();
			historyPair.put("timePoint", strArray[0]);
			historyPair.put("data", Double.valueOf(strArray[1]));
			responseArray.add(historyPair);
		}
		
		
		System.out.println("history response:\t" + objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(responseArray));
		return ResponseEntity.ok(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(responseArray));
	}
	/**
	 * Body is {"no": row, "period": value}; the new period is stored on the Micro entity behind
	 * that row.
	 */
	@RequestMapping(value = "/autosave", method = RequestMethod.POST)
	public ResponseEntity<?> setAutoSave(@RequestBody String json) throws JsonProcessingException {
		System.out.println(json);
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode = objectMapper.readTree(json);
		
	
		Integer microId = selectedRows().get(Integer.valueOf(jsonNode.get("no").asText())).get("microId").asInt();
		Micro micro = dataService.getMicroById(microId).orElse(null);
		// A missing micro still answers with HTTP 200, so the client has to read the body text to
		// tell failure from success.
		if(micro==null) {
			return ResponseEntity.ok("Fail to get micro from database");
		}
		micro.setPeriod(jsonNode.get("period").asInt());
		dataService.updateMicro(micro);
		
		return ResponseEntity.ok("Success");
	}
	
	/**
	 * Body is {"no": row, "notify": flag}; it stores the flag on the Micro entity behind that row
	 * in the same way as /autosave.
	 */
	@RequestMapping(value = "/notify", method = RequestMethod.POST)
	public ResponseEntity<?> setMicroNotify(@RequestBody String json) throws JsonProcessingException {
		System.out.println(json);
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode = objectMapper.readTree(json);
		
		Integer microId = selectedRows().get(Integer.valueOf(jsonNode.get("no").asText())).get("microId").asInt();
		Micro micro = dataService.getMicroById(microId).orElse(null);
		if(micro==null) {
			return ResponseEntity.ok("Fail to get micro from database");
		}
		micro.setNotify(jsonNode.get("notify").asBoolean());
		dataService.updateMicro(micro);
		
		return ResponseEntity.ok("Success");
	}
	
}
