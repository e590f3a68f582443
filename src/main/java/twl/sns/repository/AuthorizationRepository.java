/*
 * Spring Data CRUD access to Authorization entities keyed by Integer id.
 */
package twl.sns.repository;

import org.springframework.data.repository.CrudRepository;

import twl.sns.model.Authorization;

public interface AuthorizationRepository extends CrudRepository<Authorization, Integer> {
}
