/**
 * Program Start
 */
public class StartProgram {

	/**
	 * Shared network that buildNetwork sets and main then uses; createScenario also passes it to
	 * Scenario, so it must already be built by then.
	 */
	public static Network	railNetwork;

	public static Scenario	scenario;



	/**
	 * Model all elements and solve
	 */
	public static void main(String[] inputArgs) {
		// Default folders, used unless at least two arguments are given and neither of the first
		// two is null; both are replaced together or not at all.
		String dataFileFolder = "Networkdata";
		
		String visualizationFileFolder = "Visualize";

		if (inputArgs != null) {
			if (inputArgs.length > 1) {
				if (inputArgs[0] != null && inputArgs[1] != null) {
					dataFileFolder = inputArgs[0];
					visualizationFileFolder = inputArgs[1];

				}
			}
		}

		// Build and init rail network
		buildNetwork(dataFileFolder);
		// Scenario
		createScenario(dataFileFolder);
		// Print timetable, etc before optimization

		railNetwork.printFilesToVisualize(visualizationFileFolder,1);
		// Run optimization
		new MIP_solveProblem(StartProgram.railNetwork);

		// Create output files for visualization
		railNetwork.printFilesToVisualize(visualizationFileFolder, 4);
		// Written after the optimization so that the timetable it prints reflects the solver's run
		// on the shared network.
		railNetwork.printRevisedTimetableToBusMezzo(visualizationFileFolder, -1);
		System.out.println("End");
	}

	/**
	 * Both input paths are fixed file names inside the given folder; a missing folder or file only
	 * shows up when Network reads it.
	 */
	public static void buildNetwork(String dataFileFolder) {
		String dataFileInfrastructure = dataFileFolder + "/hague-infra-master.txt";
		String dataFileTimetable = dataFileFolder + "/hague-timetable.txt";
		railNetwork = new Network(dataFileInfrastructure, dataFileTimetable);
	}

	/**
	 * Must run after buildNetwork, because otherwise railNetwork is still null when it is handed
	 * to Scenario.
	 */
	public static void createScenario(String dataFileFolder) {
		String ScenarioFile = dataFileFolder + "/hague-scendata_cat1.txt";
		scenario = new Scenario(ScenarioFile, railNetwork);
	}
}
