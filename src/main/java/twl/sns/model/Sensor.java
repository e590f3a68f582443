/*
 * JPA entity for one sensor with a generated id and an address; it owns its micros and refers back
 * to its router.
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
public class Sensor {
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int id;
	private String address;
	
	/**
	 * Eager fetching fills getMicros as soon as a sensor is loaded, and cascade ALL applies each
	 * persist, merge or remove of a sensor to its micros too.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private Set<Micro> micros;
	
	@ManyToOne
	private Router router;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Set<Micro> getMicros() {
		return micros;
	}

	public void setMicros(Set<Micro> micros) {
		this.micros = micros;
	}

	public Router getRouter() {
		return router;
	}

	public void setRouter(Router router) {
		this.router = router;
	}
	
	
}
