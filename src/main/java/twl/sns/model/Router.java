/*
 * Persists a border router that a credential owns: the address RestService fetches the routes page
 * from, a description that names its folder in history paths, and the sensors found behind it.
 */
package twl.sns.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Router {
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int id;
	/**
	 * Bare IPv6 address without brackets. Callers wrap it in [ ] when they build URLs.
	 */
	private String address;
	private String description;

	@ManyToOne
	private Credential credential;

	/**
	 * Cascade ALL carries a router's saves and deletes on to the sensors in this set.
	 */
	@OneToMany(mappedBy = "router", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private Set<Sensor> sensors;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Credential getCredential() {
		return credential;
	}

	public void setCredential(Credential credential) {
		this.credential = credential;
	}

	public Set<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(Set<Sensor> sensors) {
		this.sensors = sensors;
	}
}
