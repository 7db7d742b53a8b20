import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkTest {
	@TempDir
	Path dir;

	@Test
	void readsSectionsTrainsAndEventsJoinedTogether() throws Exception {
		Network network = TestNetwork.build(dir, TestNetwork.TIMETABLE);

		List<String> sections = network.getSections().stream().map(Section::getAllInfo).collect(Collectors.toList());
		assertEquals(List.of("LOC A A 1 0 0 0 0", "LOC B B 2 0 0 0 0", "NWK A B 1 0 0 0 0", "NWK B C 2 3 30 10 60",
				"LOC C C 2 0 0 0 0"), sections);
		assertEquals(List.of("NS 101 A C", "NS 102 B A", "NS 103 B C"),
				network.getTrains().stream().map(Train::getInfo).collect(Collectors.toList()));
		assertEquals(5, network.getTrains().elementAt(0).getEvents().size());

		// 102 runs B to A, so its event lies on the NWK A B section found in reverse.
		Event reverse = TestNetwork.event(network, 1, 1);
		assertSame(network.getSections().elementAt(2), reverse.getSection());
		assertSame(network.getTrains().elementAt(1), reverse.getTrain());

		// On B, 103 (1360-1400) goes before 101 (1360-1420), which goes before 102 (1440-1500).
		List<Integer> atB = network.getSections().elementAt(1).getEvents().stream().map(e -> e.getTrain().getTrainNr())
				.collect(Collectors.toList());
		assertEquals(List.of(103, 101, 102), atB);
	}
}
