/*
 * Reads and writes sensors and micros through their repositories, and keeps a history file per
 * micro with one tab-separated timestamp and value per line. A scheduled task runs once a second
 * and advances a shared counter. It polls over CoAP each micro whose period divides that count and
 * appends the answer to history/<email>/<router description>/<sensor address>/<title>.
 * readFromFile returns those lines.
 */
package twl.sns.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

import twl.sns.model.Micro;
import twl.sns.model.Router;
import twl.sns.model.Sensor;
import twl.sns.repository.MicroRepository;
import twl.sns.repository.SensorRepository;

@Service
public class DataService {
	@Autowired
	private SensorRepository sensorRepository;
	@Autowired
	private MicroRepository microRepository;
	@Autowired
	private CoapService coapService;

	// seconds counted by the autosave task
	private long seconds;

	public Sensor getSensorByAddress(String address) {
		return sensorRepository.findByAddress(address);
	}

	public Optional<Micro> getMicroById(int id) {
		return microRepository.findById(id);
	}

	public void updateMicro(Micro micro) {
		microRepository.save(micro);
	}

	// the file path, which must stay inside the user's folder history/<email>
	private Path historyFile(String path) throws IOException {
		Path file = Paths.get(path);
		// The first two path elements, history/<email>, are the root. For example,
		// history/a@b/Lab/../../c/x normalizes to history/c/x, which does not start with
		// history/a@b, so the path is refused.
		if (!file.normalize().startsWith(file.subpath(0, 2))) {
			throw new IOException(path + " leaves " + file.subpath(0, 2));
		}
		return file;
	}

	// appends the line time<TAB>data to the file path
	public void writeToFile(String path, LocalDateTime time, String data) {
		try {
			Path file = historyFile(path);
			// Creates any missing folders, so the first value written for a new micro succeeds.
			Files.createDirectories(file.getParent());
			Files.writeString(file, time + "\t" + data + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<String> readFromFile(String path) {
		try {
			return Files.readAllLines(historyFile(path));
		} catch (IOException e) {
			// A missing file and a refused path both read as an empty history.
			return new ArrayList<>();
		}
	}

	// saves the current value of every micro whose period (1 to 3600 s) divides the seconds counted
	@Scheduled(fixedRate = 1000)
	public void autosave() {
		seconds++;
		// The count drives which periods match. For example, at second 6 periods 1, 2, 3 and 6
		// match, and the repository is queried once for each of them.
		for (int period = 1; period <= 3600; period++) {
			if (seconds % period != 0) {
				continue;
			}
			for (Micro micro : microRepository.findAllByPeriod(period)) {
				Sensor sensor = micro.getSensor();
				Router router = sensor.getRouter();
				String data = coapService.getResponse("coap://[" + sensor.getAddress() + "]:5683/" + micro.getUrl());
				// A silent node writes nothing, so history only holds values actually received.
				if (data != null) {
					writeToFile("history/" + router.getCredential().getEmail() + "/" + router.getDescription() + "/"
							+ sensor.getAddress() + "/" + micro.getTitle(), LocalDateTime.now(), data);
				}
			}
		}
	}
}
