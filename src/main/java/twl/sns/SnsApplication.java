/*
 * Starts the Spring Boot application with async and scheduled tasks enabled, either from main or,
 * through the servlet initializer, when deployed as a WAR in a servlet container.
 */
package twl.sns;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableAsync
@EnableScheduling
public class SnsApplication extends SpringBootServletInitializer {

	public static void main(String[] args) {
		SpringApplication.run(SnsApplication.class, args);
		
	}
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		// Gives the container this same class as its configuration source, so both launch paths
		// scan the same components.
		return builder.sources(this.getClass());

	}	

}
