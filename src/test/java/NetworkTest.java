/*
 * Checks that Network joins the test files into sections, trains and events, and that its print
 * methods write files that read back to the same model. Each test builds a fresh network in its
 * own temporary directory, and timetable times are in seconds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
		// Train 101 has five timetable lines: stops at A, B and C, and the runs A-B and B-C.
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

	@Test
	void printInfraWritesSectionsThenTracksThatReadBack() throws Exception {
		Network network = TestNetwork.build(dir, TestNetwork.TIMETABLE);
		network.printInfra();

		// A relative Path.of resolves against the working directory, not the temporary one, so the
		// test reads the file from where printInfra writes it.
		List<String> lines = Files.readAllLines(Path.of("Visualize/newInfra.txt"));
		// Indices 3 to 7 hold the last two of the five section lines, then both platform tracks
		// after all sections, then End, with track numbers formatted as doubles.
		assertEquals(List.of("NWK B C 2 3 30 10 60", "LOC C C 2 0 0 0 0", "PLT B 1 B-1 200.0 300.0 20.0 10.0",
				"PLT B 2 B-2 200.0 300.0 20.0 10.0", "End"), lines.subList(3, 8));
		Network again = new Network("Visualize/newInfra.txt", dir.resolve("hague-timetable.txt").toString());
		assertEquals(sectionsAndTracks(network), sectionsAndTracks(again));
	}

	private static List<String> sectionsAndTracks(Network network) {
		return network.getSections().stream().flatMap(s -> Stream.concat(Stream.of(s.getAllInfo()),
				s.getTracks().stream().map(Track::getAllInfo))).collect(Collectors.toList());
	}

	@Test
	void printTimetableWritesTheTrainsWithTempEventsThatReadBack() throws Exception {
		// The window 00:16:00 to 00:23:00 covers 960 to 1380 seconds, so only 101's A-B run and B
		// stop and 103's B stop (1360-1400) overlap it.
		Network network = TestNetwork.withScenario(dir, TestNetwork.TIMETABLE, "1\tdelay\t00:16:00\t00:23:00\tA\tB\t5\t101");
		network.printTimetable();

		Network again = new Network(dir.resolve("hague-infra-master.txt").toString(), "Visualize/newTimetable.txt");
		// 102 has no event in the window, so it is left out.
		assertEquals(List.of("NS 101 A C", "NS 103 B C"), again.getTrains().stream().map(Train::getInfo).collect(Collectors.toList()));
		Event delayed = TestNetwork.event(again, 0, 0);
		// The read-back event keeps the delayed values: start 1060 and a 600-second run, the
		// planned 300 plus five minutes.
		assertEquals(List.of("A-B", 1060.0, 600.0), List.of(delayed.getSection().getSectionName(), delayed.getStarttime(), delayed.getSectionruntime()));
		assertEquals(List.of(2, 1), List.of(again.getTrains().elementAt(0).getEvents().size(), again.getTrains().elementAt(1).getEvents().size()));
	}

	@Test
	void printFilesToVisualizeZeroWritesTheOriginalPlan() throws Exception {
		Network network = TestNetwork.build(dir, TestNetwork.TIMETABLE);
		network.printFilesToVisualize(dir.toString(), 0);

		List<String> events = Files.readAllLines(dir.resolve("events.txt"));
		// The timetable has 5 + 3 + 3 = 11 events, and the file holds one line more.
		assertEquals(12, events.size());
		// Times are written in minutes: 102's stop at A runs 1800 to 1860 seconds, which becomes
		// 30.0 to 31.0, lasting 1.0.
		assertTrue(events.contains("1\tA\t102\t2\t30.0\t31.0\t1.0 \t0 1\t2 3"), events.toString());
		assertEquals("5 C LOC 2", Files.readAllLines(dir.resolve("blocks.txt")).get(4));
		assertEquals("3 NS 103 B C", Files.readAllLines(dir.resolve("trains.txt")).get(2));
	}

	@Test
	void printTimeGivesHoursMinutesSeconds() throws Exception {
		// 3725 = 3600 + 120 + 5 seconds, printed without zero padding.
		assertEquals("1:2:5", TestNetwork.build(dir, TestNetwork.TIMETABLE).printTime(3725));
	}
}
