/*
 * Runs MIP_solveProblem on small scenarios and checks its printed output and the start, stop and
 * track it assigns to events. The cases are the solved plan of a delayed train, the constraint
 * list printed for a model with no solution, the revised plan files, and a full StartProgram run
 * on the shipped data.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SolveTest {
	@TempDir
	Path dir;

	@Test
	void solveWritesTimesAndTracksAndKeepsTheSingleTrackClear() throws Exception {
		Network network = TestNetwork.withScenario(dir, TestNetwork.TIMETABLE, TestNetwork.DELAY_101);
		// The solver reports only through System.out, so its output is captured to look for the
		// objective and timing lines.
		String out = TestNetwork.printed(() -> new MIP_solveProblem(network));
		assertTrue(out.contains("Obj (minimize train delays over 1 minute): "), out);
		assertTrue(out.contains("TFD+3 = "), out);

		Event delayed = TestNetwork.event(network, 0, 1);
		// The delayed A-B run keeps its real start of 1060 and ends at 1660, that is 1060 plus the
		// 600-second delayed run.
		assertEquals(1060, delayed.getAllocatedStarttime(), 1e-6);
		assertEquals(1660, delayed.getAllocatedStoptime(), 1e-6);
		assertEquals(1, delayed.getAllocatedTrack());
		// 102 meets the delayed 101 on the single-track A-B: it enters after 101 left plus the clear time.
		Event opposite = TestNetwork.event(network, 1, 1);
		assertTrue(opposite.getAllocatedStarttime() >= delayed.getAllocatedStoptime() + 3 - 1e-6);
		assertTrue(opposite.getAllocatedStarttime() > opposite.getStarttime());
		// Both wait at B at the same time, so they hold different tracks.
		Event at101 = TestNetwork.event(network, 0, 2), at102 = TestNetwork.event(network, 1, 0);
		assertTrue(at102.getAllocatedStoptime() > at101.getAllocatedStarttime());
		// B has two platform tracks, B-1 and B-2, so the two overlapping stops can be kept apart.
		assertNotEquals(at101.getAllocatedTrack(), at102.getAllocatedTrack());
	}

	@Test
	void infeasibleModelPrintsTheIrreducibleSet() throws Exception {
		// Two trains run A-B in opposite directions at 1060-1360 and 1100-1400, and the category-3
		// scenario adds nothing but places both runs in its window. They overlap on the
		// single-track link, so the model has no solution.
		String bothOnAB = String.join("\n", "Train 101 A B 1060 1360 NS 100", "TMV 2 101 A B 1060 1360 300 1",
				"Train 102 B A 1100 1400 NS 100", "TMV 2 102 B A 1100 1400 300 1", "End", "");
		Network network = TestNetwork.withScenario(dir, bothOnAB, "3\tnone\t00:20:00\t01:00:00\tA\tB\t0\t0");
		String out = TestNetwork.printed(() -> new MIP_solveProblem(network));

		assertTrue(out.contains("The model is infeasible; computing IIS"), out);
		// Everything after the heading is split at line breaks, blank lines are dropped, and the
		// rest is compared as a set, so the order of the constraint names does not matter.
		String listed = out.substring(out.indexOf("cannot be satisfied:") + "cannot be satisfied:".length());
		assertEquals(Set.of("12_RealStart > 0_0", "12_RealStart > 0_1", "3_ExitAndEnter2_101 & A-B",
				"3_ExitAndEnter2_102 & A-B", "20_init order_2", "21_RevOrder_enkelspar_2"),
				Arrays.stream(listed.split("\\R")).filter(l -> !l.isBlank()).collect(Collectors.toSet()));
	}

	@Test
	void writesTheRevisedPlanFiles() throws Exception {
		Network network = TestNetwork.withScenario(dir, TestNetwork.TIMETABLE, TestNetwork.DELAY_101);
		TestNetwork.printed(() -> new MIP_solveProblem(network));
		network.printFilesToVisualize(dir.toString(), 1);
		network.printFilesToVisualize(dir.toString(), 4);
		network.printRevisedTimetableToBusMezzo(dir.toString(), -1);

		List<String> blocks = Files.readAllLines(dir.resolve("blocks.txt"));
		assertEquals(List.of("1 A LOC 1", "2 B LOC 2", "3 A-B NWK 1", "4 B-C NWK 2", "5 C LOC 2", "[STOP]"), blocks);
		assertEquals(List.of("1 NS 101 A C", "2 NS 102 B A", "3 NS 103 B C", "[STOP]"), Files.readAllLines(dir.resolve("trains.txt")));
		List<String> events = Files.readAllLines(dir.resolve("events.txt"));
		// Times are minutes of the planned run: 102's stop at B, 1440 to 1500 seconds, is 24.0 to
		// 25.0, and its B-A run follows from 25.0 to 30.0.
		assertTrue(events.contains("2\tB\t102\t2\t24.0\t25.0\t1.0 \t0 2\t3 1"), events.toString());
		assertTrue(events.contains("3\tA-B\t102 2 25.0\t30.0 5.0 \t1 1 2 2"), events.toString());

		List<String> revised = Files.readAllLines(dir.resolve("events_revised.txt"));
		String[] first = revised.get(0).split(" ");
		// The first revised event is 101's delayed A-B run, with its allocated start and stop
		// divided by 60, about 17.67 and 27.67 minutes.
		assertEquals(List.of("1", "101", "1", "A-B", "1"), Arrays.asList(first).subList(0, 5));
		assertEquals(1060 / 60.0, Double.parseDouble(first[5]), 1e-6);
		assertEquals(1660 / 60.0, Double.parseDouble(first[6]), 1e-6);
		assertEquals("[STOP]", revised.get(revised.size() - 1));

		List<String> timetable = Files.readAllLines(dir.resolve("revisedTimetable.txt"));
		// 1660 is the allocated end of 101's delayed A-B run.
		assertTrue(timetable.get(0).startsWith("101 101 1660"), timetable.toString());
		assertTrue(timetable.get(0).endsWith(" 2"), timetable.toString());
		assertTrue(timetable.get(1).startsWith("2 1720"), timetable.toString());
	}

	@Test
	void startProgramRunsTheShippedData() throws Exception {
		// Reads the data shipped in the Networkdata directory and writes the output files into the
		// temporary directory, where the loop checks that each is non-empty.
		String out = TestNetwork.printed(() -> StartProgram.main(new String[] { "Networkdata", dir.toString() }));

		assertTrue(out.contains("TFD+3 = "), out);
		assertTrue(out.strip().endsWith("End"), out);
		for (String file : List.of("blocks.txt", "trains.txt", "events.txt", "events_revised.txt", "revisedTimetable.txt")) {
			assertTrue(Files.size(dir.resolve(file)) > 0, file);
		}
	}
}
