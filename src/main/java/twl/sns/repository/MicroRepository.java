/*
 * CRUD access to Micro entities, plus a native SQL query returning every micro whose period column
 * equals the given value.
 */
package twl.sns.repository;

import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

import twl.sns.model.Micro;

public interface MicroRepository extends CrudRepository<Micro, Integer> {
	@Query(value="SELECT * FROM micro WHERE period = ?1",nativeQuery=true)
	public Set<Micro> findAllByPeriod(int period);

}
