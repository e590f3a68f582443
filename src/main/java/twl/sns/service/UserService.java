/*
 * Serves Spring Security's account lookup from stored credentials and offers reads and saves of
 * credentials. loadUserByUsername takes the email as the user name and passes on the stored
 * password and each authorization name as an authority.
 */
package twl.sns.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import twl.sns.model.Authorization;
import twl.sns.model.Credential;
import twl.sns.repository.CredentialRepository;

@Service
public class UserService implements UserDetailsService {
	@Autowired
	private CredentialRepository credentialRepository;

	public Credential getCredentialByEmail(String email) {
		return credentialRepository.findByEmail(email);
	}

	public void updateUser(Credential credential) {
		credentialRepository.save(credential);
	}

	@Override
	public UserDetails loadUserByUsername(String email) throws UsernameNotFoundException {
		Credential credential = getCredentialByEmail(email);
		// An unknown email raises UsernameNotFoundException, so sign-in is refused with 401, as
		// SignInTest expects.
		if (credential == null) {
			throw new UsernameNotFoundException(email);
		}
		// The password goes unchanged to the encoder that checks it at sign-in.
		return User.withUsername(email).password(credential.getPassword())
				.authorities(credential.getAuthorizations().stream().map(Authorization::getName).toArray(String[]::new)).build();
	}
}
