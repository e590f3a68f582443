package twl.sns.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

// HTTP Basic with the email as user name; accounts come from UserService
@Configuration
public class SecurityConfig {

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
		// Every request, including the tests' POSTs that carry no CSRF token, needs only valid
		// Basic credentials.
		http.cors().and().csrf().disable()
				.authorizeRequests().anyRequest().authenticated()
				.and().httpBasic();
		return http.build();
	}
}
