/*
 * Tests build their networks through build or withScenario, run code with printed to read its
 * console output, and use event to pick one event by zero-based train index and position in that
 * train's events.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Small data for the tests, written under the file names that StartProgram reads, and joined the
 * way StartProgram joins the parts.
 */
class TestNetwork {
	/**
	 * Five sections followed by two platform tracks at B, with A-B as the single-track link.
	 */
	static final String INFRA = String.join("\n",
			"# test network",
			"LOC A A 1",
			"LOC B B 2",
			"NWK A B 1",
			"NWK B C 2 3 30 10 60",
			"LOC C C 2",
			"PLT B 1 B-1 200 300 20 10",
			"PLT B 2 B-2 200 300 20 10",
			"End", "");

	/**
	 * Each Train line is followed by its stops (TSP) and runs (TMV), with start, end and run time
	 * in seconds.
	 */
	static final String TIMETABLE = String.join("\n",
			"# test timetable",
			"Date 2026-12-17",
			"Train 101 A C 1000 1780 NS 100",
			"TSP 0 101 A A 1000 1060 60 1",
			"TMV 2 101 A B 1060 1360 300 1",
			"TSP 1 101 B B 1360 1420 60 1",
			"TMV 3 101 B C 1420 1720 300 1",
			"TSP 4 101 C C 1720 1780 60 1",
			"Train 102 B A 1500 1860 NS 100",
			"TSP 1 102 B B 1440 1500 60 2",
			"TMV 2 102 B A 1500 1800 300 1",
			"TSP 0 102 A A 1800 1860 60 1",
			"Train 103 B C 1400 1760 NS 80",
			"TSP 1 103 B B 1360 1400 40 2",
			"TMV 3 103 B C 1400 1700 300 2",
			"TSP 4 103 C C 1700 1760 60 2",
			"End", "");

	/** Delays train 101 by 5 minutes on A-B, in the window 00:16:00 to 01:00:00. */
	static final String DELAY_101 = "1\tdelay\t00:16:00\t01:00:00\tA\tB\t5\t101";

	static Network build(Path dir, String timetable) throws IOException {
		Files.writeString(dir.resolve("hague-infra-master.txt"), INFRA);
		Files.writeString(dir.resolve("hague-timetable.txt"), timetable);
		StartProgram.buildNetwork(dir.toString());
		// buildNetwork keeps its result in the static StartProgram.railNetwork, so each call
		// replaces the network returned by any earlier call.
		return StartProgram.railNetwork;
	}

	static Network withScenario(Path dir, String timetable, String scenarioLine) throws IOException {
		Network network = build(dir, timetable);
		// createScenario changes the already built network in place, which is why the same object
		// is returned.
		Files.writeString(dir.resolve("hague-scendata_cat1.txt"), "# scenario\n" + scenarioLine + "\nEnd\n");
		StartProgram.createScenario(dir.toString());
		return network;
	}

	/** Runs the action and returns what it printed. */
	static String printed(Runnable action) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setOut(original);
		}
		return out.toString();
	}

	static Event event(Network network, int train, int position) {
		return network.getTrains().elementAt(train).getEvents().elementAt(position);
	}
}
