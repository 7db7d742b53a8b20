/*
 * Checks how createScenario applies each scenario category: which events get longer run times, and
 * which fall in the scenario's window and so become temp events. temp lists each temp event as its
 * section name and real start in whole seconds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioTest {
	@TempDir
	Path dir;

	private static List<String> temp(Train train) {
		return train.getTempEvents().stream().map(e -> e.getSection().getSectionName() + "@" + (int) e.getRealStart())
				.collect(Collectors.toList());
	}

	@Test
	void categoryOneDelaysTheTrainFromTheMatchedEventOn() throws Exception {
		Network network = TestNetwork.withScenario(dir, TestNetwork.TIMETABLE, TestNetwork.DELAY_101);

		// 101's matched A-B run gets the five-minute delay, 300 + 300 = 600 seconds, while its
		// later B-C run keeps 300.
		assertEquals(600, TestNetwork.event(network, 0, 1).getSectionruntime());
		assertEquals(300, TestNetwork.event(network, 0, 3).getSectionruntime());
		// The delayed train starts at its matched event, which gets a real start.
		assertEquals(List.of("A-B@1060", "B@0", "B-C@0", "C@0"), temp(network.getTrains().elementAt(0)));
		assertEquals(List.of("B@0", "A-B@0", "A@0"), temp(network.getTrains().elementAt(1)));
		assertEquals(2, network.getSections().elementAt(2).getTempEvents().size());
	}

	@Test
	void categoryTwoSlowsEveryEventOfTheTrain() throws Exception {
		// The window covers 1200 to 1500 seconds, and the factor 0.1 lengthens each of 102's
		// events by a tenth: 60 becomes 66, and 300 becomes 330.
		Network network = TestNetwork.withScenario(dir, TestNetwork.TIMETABLE, "2\tslow\t00:20:00\t00:25:00\tB\tA\t0.1\t102");

		// 102's run B-A starts at the window's end, so it stays out of the window but is slowed too.
		assertEquals(66, TestNetwork.event(network, 1, 0).getSectionruntime(), 1e-9);
		assertEquals(330, TestNetwork.event(network, 1, 1).getSectionruntime(), 1e-9);
		assertEquals(300, TestNetwork.event(network, 0, 1).getSectionruntime());
		assertEquals(List.of("B@0"), temp(network.getTrains().elementAt(1)));
		// 101 is on A-B at the window's start, so that event keeps its real start.
		assertEquals(List.of("A-B@1060", "B@0", "B-C@0"), temp(network.getTrains().elementAt(0)));
		assertEquals(3, network.getSections().elementAt(1).getTempEvents().size());
	}

	@Test
	void categoryThreeLengthensRunsOnTheLinkInBothDirections() throws Exception {
		Network network = TestNetwork.withScenario(dir, TestNetwork.TIMETABLE, "3\trunning\t00:20:00\t00:25:00\tA\tB\t2\t0");

		// Two minutes are added to every A-B run in either direction, 300 + 120 = 420, while 103's
		// B-C run and 101's stop at B keep their times.
		assertEquals(420, TestNetwork.event(network, 0, 1).getSectionruntime());
		assertEquals(420, TestNetwork.event(network, 1, 1).getSectionruntime());
		assertEquals(300, TestNetwork.event(network, 2, 1).getSectionruntime());
		assertEquals(60, TestNetwork.event(network, 0, 2).getSectionruntime());
		assertEquals(List.of("A-B@1060", "B@0", "B-C@0"), temp(network.getTrains().elementAt(0)));
	}
}
