/*
 * CRUD access to Router entities, plus a native SQL lookup returning a single router by its
 * address column.
 */
package twl.sns.repository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

import twl.sns.model.Router;

public interface RouterRepository extends CrudRepository<Router, Integer> {
	@Query(value="SELECT * FROM router WHERE address = ?1",nativeQuery=true)
	public Router findByAddress(String address);
}
