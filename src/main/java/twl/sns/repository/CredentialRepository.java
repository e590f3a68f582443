/*
 * CRUD access to Credential entities, plus a native SQL lookup of a single credential by its email
 * column.
 */
package twl.sns.repository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

import twl.sns.model.Credential;

public interface CredentialRepository extends CrudRepository<Credential, Integer> {
	@Query(value="SELECT * FROM credential WHERE email = ?1",nativeQuery=true)
	public Credential findByEmail(String email);
	
}
