/*
 * Persists a sign-in account: the email that serves as user name, the stored password UserService
 * hands to Spring Security, the routers the account owns and its authority names.
 */
package twl.sns.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Credential {
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int id;
	private String email;
	private String password;

	/**
	 * Eager fetch loads this set with the credential, and cascade ALL carries a credential's saves
	 * and deletes on to its routers.
	 */
	@OneToMany(mappedBy = "credential", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private Set<Router> routers;

	/**
	 * This set has no cascade, so authorizations are stored on their own.
	 */
	@OneToMany(mappedBy = "credential", fetch = FetchType.EAGER)
	private Set<Authorization> authorizations;

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public Set<Router> getRouters() {
		return routers;
	}

	public void setRouters(Set<Router> routers) {
		this.routers = routers;
	}

	public Set<Authorization> getAuthorizations() {
		return authorizations;
	}
}
