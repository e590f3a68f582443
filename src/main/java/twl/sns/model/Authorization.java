/*
 * Persists a named authority held by a credential. UserService turns each name into a granted
 * authority at sign-in.
 */
package twl.sns.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Authorization {
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int id;
	private String name;

	@ManyToOne
	private Credential credential;

	public String getName() {
		return name;
	}
}
