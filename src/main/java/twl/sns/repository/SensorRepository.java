/*
 * CRUD access to Sensor entities, plus a native SQL lookup returning a single sensor by its
 * address column.
 */
package twl.sns.repository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

import twl.sns.model.Sensor;

public interface SensorRepository extends CrudRepository<Sensor, Integer> {
	@Query(value="SELECT * FROM sensor WHERE address = ?1",nativeQuery=true)
	public Sensor findByAddress(String address);
}
