/*
 * Looks up a stored router by its address through the router repository.
 */
package twl.sns.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import twl.sns.model.Router;
import twl.sns.repository.RouterRepository;

@Service
public class SettingService {
	@Autowired
	private RouterRepository routerRepository;

	public Router getRouterByAddress(String address) {
		return routerRepository.findByAddress(address);
	}
}
