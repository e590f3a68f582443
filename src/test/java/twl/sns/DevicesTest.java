/*
 * Drives the web endpoints end to end with HTTP Basic as the seeded user, in a private in-memory
 * H2 database, against DeviceStandIn started once on ::1 before all tests. Tests store the router
 * Lab at ::1 through /setting, read its node's two micros through /data, and check history
 * appends, autosave, notify flags and that a second account cannot take the first user's router.
 * Rows persist between tests in the shared context, so each test sets the router again and matches
 * rows by microId rather than by position.
 */
package twl.sns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import devices.DeviceStandIn;

// through the endpoints, against the device stand-in on ::1
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:devices;NON_KEYWORDS=AUTHORIZATION")
class DevicesTest {
	/**
	 * Setting body: key is the router address and label its description. /data later names the
	 * router as label then address, as in Lab ::1.
	 */
	private static final String LAB = "[{\"key\":\"::1\",\"label\":\"Lab\"}]";

	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private JdbcTemplate jdbc;

	@BeforeAll
	static void startDevices() throws Exception {
		DeviceStandIn.start("::1");
	}

	private String post(String path, String body) {
		return rest.withBasicAuth("user@sns.local", "password").postForObject(path, body, String.class);
	}

	private JsonNode get(String path) throws Exception {
		return new ObjectMapper().readTree(rest.withBasicAuth("user@sns.local", "password").getForObject(path, String.class));
	}

	private TestRestTemplate other() {
		// MERGE by id lets every test call this repeatedly, and the {noop} prefix has the password
		// compared as plain text.
		jdbc.update("MERGE INTO credential (id, email, password) KEY (id) VALUES (2, 'other@sns.local', '{noop}secret')");
		jdbc.update("MERGE INTO authorization (id, name, credential_id) KEY (id) VALUES (2, 'ROLE_USER', 2)");
		return rest.withBasicAuth("other@sns.local", "secret");
	}

	private JsonNode data() throws Exception {
		post("/setting", LAB);
		return new ObjectMapper().readTree(post("/data", "[\"Lab ::1\"]"));
	}

	/**
	 * Finds the same micro in a later /data answer without relying on row order.
	 */
	private JsonNode rowOf(JsonNode rows, JsonNode row) {
		for (JsonNode other : rows) {
			if (other.get("microId").equals(row.get("microId"))) {
				return other;
			}
		}
		throw new AssertionError("no row for micro " + row.get("microId"));
	}

	@Test
	void settingSavesTheRouter() throws Exception {
		assertEquals("[ \"Lab ::1\" ]", post("/setting", LAB));
		assertEquals("[{\"address\":\"::1\",\"description\":\"Lab\"}]", get("/router").toString());
	}

	@Test
	void settingLeavesAnotherUsersRouter() throws Exception {
		post("/setting", LAB);
		assertEquals("[ ]", other().postForObject("/setting", "[{\"key\":\"::1\",\"label\":\"Mine\"}]", String.class));
		assertEquals("[{\"address\":\"::1\",\"description\":\"Lab\"}]", get("/router").toString());
	}

	@Test
	void dataTakesADescriptionWithSpaces() throws Exception {
		post("/setting", "[{\"key\":\"::1\",\"label\":\"Lab bench\"}]");
		JsonNode rows = new ObjectMapper().readTree(post("/data", "[\"Lab bench ::1\"]"));
		// Two rows, one for each resource the node offers, and the description keeps its space.
		assertEquals(2, rows.size());
		assertEquals("Lab bench", rows.get(0).get("router").asText());
	}

	@Test
	void dataReadsEveryMicroOfTheNode() throws Exception {
		JsonNode rows = data();
		Set<String> micros = new TreeSet<>();
		for (JsonNode row : rows) {
			micros.add(row.get("micro").asText() + " " + row.get("unit").asText());
			assertEquals("Lab", row.get("router").asText());
			assertEquals("::1", row.get("sensor").asText());
			assertTrue(Double.parseDouble(row.get("data").asText()) >= 0);
		}
		// TreeSet sorts the title and unit pairs, so the check does not depend on row order.
		assertEquals("[Load load, Memory MB]", micros.toString());
	}

	@Test
	void settingTheSameRouterTwiceKeepsOneSensor() throws Exception {
		post("/setting", LAB);
		// Still two rows after the router is set a second time, so the node's sensor and micros
		// were not added again.
		assertEquals(2, data().size());
	}

	@Test
	void archiveAppendsToHistory() throws Exception {
		JsonNode row = data().get(0);
		int before = get("/history?no=1").size();
		assertEquals("Success", post("/archive", "[\"1\"]"));
		JsonNode history = get("/history?no=1");
		assertEquals(before + 1, history.size());
		// The archived value must equal the value in the /data answer just before.
		assertEquals(row.get("data").asDouble(), history.get(before).get("data").asDouble());
	}

	@Test
	void rowsOfTheLastDataAreKeptForEachUser() throws Exception {
		data();
		// Another user's empty /data call must not replace this user's rows, so archiving row 1
		// still succeeds.
		other().postForObject("/data", "[]", String.class);
		assertEquals("Success", post("/archive", "[\"1\"]"));
	}

	@Test
	void autosaveSavesEveryPeriodUntilOff() throws Exception {
		JsonNode row = data().get(0);
		int before = get("/history?no=1").size();
		assertEquals("Success", post("/autosave", "{\"no\":1,\"period\":1}"));
		// Three seconds at period 1 gives the once-a-second autosave task time to append.
		Thread.sleep(3000);
		assertTrue(get("/history?no=1").size() > before);
		row = rowOf(data(), row);
		assertEquals(1, row.get("period").asInt());
		// The row number is read from the fresh rows before autosave is turned off with period 0.
		post("/autosave", "{\"no\":" + row.get("no") + ",\"period\":0}");
		assertEquals(0, rowOf(data(), row).get("period").asInt());
	}

	@Test
	void notifyIsShownByTheNextData() throws Exception {
		JsonNode row = data().get(1);
		assertEquals("Success", post("/notify", "{\"no\":2,\"notify\":true}"));
		row = rowOf(data(), row);
		assertTrue(row.get("notify").asBoolean());
		post("/notify", "{\"no\":" + row.get("no") + ",\"notify\":false}");
		assertEquals(false, rowOf(data(), row).get("notify").asBoolean());
	}
}
