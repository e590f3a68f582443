/*
 * Checks HTTP Basic sign-in against its own in-memory H2 database. The seeded account gets 200 and
 * an empty router list. A wrong password, an unknown email or no credentials each get 401.
 */
package twl.sns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * NON_KEYWORDS lets H2 accept authorization as a table name, which the Authorization entity maps
 * to.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:signin;NON_KEYWORDS=AUTHORIZATION")
class SignInTest {
	@Autowired
	private TestRestTemplate rest;

	@Test
	void seededAccountSeesNoRouters() {
		ResponseEntity<String> response = rest.withBasicAuth("user@sns.local", "password").getForEntity("/router", String.class);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		assertEquals("[]", response.getBody());
	}

	@Test
	void wrongPasswordOrUnknownEmailIsRefused() {
		assertEquals(HttpStatus.UNAUTHORIZED, rest.withBasicAuth("user@sns.local", "wrong").getForEntity("/router", String.class).getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED, rest.withBasicAuth("nobody@sns.local", "password").getForEntity("/router", String.class).getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED, rest.getForEntity("/router", String.class).getStatusCode());
	}
}
