/*
 * Applies one disruption, read from a tab-separated file, to the trains of an already loaded
 * network. The number in the first field picks the branch in createScenario. Category 1 delays one
 * train at one station or link, 2 stretches every run time of one train by a fraction, and 3 adds
 * time to a link for all trains. Each branch changes run times directly on the network's own Event
 * objects and copies events inside the time window into the train's and section's temp lists,
 * which Network later prints. The constructor reads the file before applying it, so only that
 * order is used.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Scenario {
  private String[][] 			scenarioData;
  private int 			                            category;
  private Vector<Section> tempSections;
  private Vector<Train> 	tempTrains;
  private Network 				mainNetwork;
  /**
   * Seconds per minute and minutes per hour, used both by convertTime and to turn minute amounts
   * into seconds.
   */
  int enhet = 60;

  public Scenario(String scenarioInput,Network mainNetwork) {
    
	 this.mainNetwork = mainNetwork;
	 readScenarioFile(scenarioInput);
	 createScenario();
	 
  }

  /**
   * Each non-comment line needs eight tab-separated fields, or nextToken throws. Every line
   * replaces scenarioData, so only the last line before "End" (or the end of the file) takes
   * effect. If the file cannot be opened, category stays 0 and createScenario matches no branch.
   */
  public void readScenarioFile(String scenarioInput) {
	System.out.println("Trying to read scenario input file");
    try (BufferedReader infile = new BufferedReader(new FileReader(scenarioInput))) {
      
      int 		found 	= 0;
      StringTokenizer st;

      while (found==0) {
        String line = infile.readLine();
        if (line == null || line.startsWith("End")) {
          found=1;
        } 
        else if (!line.startsWith("#")) {	
          st = new StringTokenizer(line,"\t");
	      System.out.println("Start reading input:"+line);
	      scenarioData = new String[1][8];
          scenarioData[0][0] = st.nextToken();
          scenarioData[0][1] = st.nextToken();
          scenarioData[0][2] = st.nextToken();
          scenarioData[0][3] = st.nextToken();
          scenarioData[0][4] = st.nextToken();
          scenarioData[0][5] = st.nextToken();
          scenarioData[0][6] = st.nextToken();
          scenarioData[0][7] = st.nextToken();
          category = Integer.parseInt(scenarioData[0][0]);
        }
      }
      infile.close();

    } 
    catch (FileNotFoundException e) {
        System.out.println(" 1. StartProgram.java: Cannot find the file with the scenario input");
    } 
    catch (IOException e) {
        System.out.println(" 2. StartProgram.java: FEL VID I/O reading scenario input file");
    }
  }
  
  /**
   * The vectors come straight from the network's getters, so every change here alters the
   * network's own trains and sections.
   */
  public void createScenario() {
	  tempSections = mainNetwork.getSections();
	  tempTrains = mainNetwork.getTrains();
	  if (category == 1) {
		  System.out.println("Category 1");
		// Delay	
			// Fields 2 and 3 bound the time window, 4 and 5 name the locations, 6 is the amount
			// and 7 is the train number.
			int timeStart = convertTime(scenarioData[0][2]);
			int timeEnd = convertTime(scenarioData[0][3]);
			String from = scenarioData[0][4];
			String to = scenarioData[0][5];
			double delayMinutes = Double.parseDouble(scenarioData[0][6]); // in minutes
			int train = Integer.parseInt(scenarioData[0][7]);
			
			System.out.println("Delaying train "+train+" with "+delayMinutes+" minutes");
			
			
			// Only the first event of the chosen train that matches the station or link gets the
			// delay, because the inner scan leaves i at the vector's size. Other trains take
			// events that start inside the window or are already running at its start.
			for (int x=0;x<tempTrains.size();x++) {
				Train aTrain = tempTrains.elementAt(x);
				Vector<Event> aVector = aTrain.getEvents();
				if (aTrain.getTrainNr()==train) {
					for (int i=0;i<aVector.size();i++) {
						Event anEvent = aVector.elementAt(i);
						if ((anEvent.getSection().getType().equals("LOC") && from.equals(to) && anEvent.getSection().getLOC1().equals(from)) ||
							(anEvent.getSection().getType().equals("NWK") && anEvent.getSection().getLOC1().equals(from) && anEvent.getSection().getLOC2().equals(to)) ||
							(anEvent.getSection().getType().equals("NWK") && anEvent.getSection().getLOC1().equals(to) && anEvent.getSection().getLOC2().equals(from))	) {
								// The delay is added to the run time in seconds, so 2.5 minutes
								// adds 150. The real start is set to the event's own scheduled
								// start.
								anEvent.setRealStart(anEvent.getStarttime());
								anEvent.setSectionruntime(anEvent.getSectionruntime()+(delayMinutes*enhet));
								aTrain.addToTempVector(anEvent);
								anEvent.getSection().addToTempVector(anEvent);
								// Important to iterate i
								i++;
								while (i<aVector.size()) {
									Event rEvent = aVector.elementAt(i);
									// The first later event starting at or after timeEnd ends the
									// scan by setting i to the size, which also ends the outer
									// loop.
									if (rEvent.getStarttime()<timeEnd) {
										aTrain.addToTempVector(rEvent);
										rEvent.getSection().addToTempVector(rEvent);
										i++;
									}
									else {
										i=aVector.size();
									}
								}
							}
						}
				}
				else {
					for (int i=0;i<aVector.size();i++) {
						Event anEvent = aVector.elementAt(i);
						// An event is taken if it starts strictly inside the window, or starts at
						// or before timeStart and stops after it. With a window 08:00:00 to
						// 09:00:00 (28800 to 32400), an event from 28700 to 28900 is taken with
						// its real start set, while one starting at 32400 is not.
						if (anEvent.getStarttime()>timeStart && anEvent.getStarttime()<timeEnd) {
							aTrain.addToTempVector(anEvent);
							anEvent.getSection().addToTempVector(anEvent);
						}
						else if (anEvent.getStarttime()<=timeStart && anEvent.getStoptime()>timeStart) {
							aTrain.addToTempVector(anEvent);
							anEvent.getSection().addToTempVector(anEvent);
							anEvent.setRealStart(anEvent.getStarttime());
						}
					}
				}
			}
    }
	else if (category == 2) {
		int timeStart = convertTime(scenarioData[0][2]);
		int timeEnd = convertTime(scenarioData[0][3]);
		double per = Double.parseDouble(scenarioData[0][6]); 
		int train = Integer.parseInt(scenarioData[0][7]);
	
		for (int x=0;x<tempTrains.size();x++) {
			Train aTrain = tempTrains.elementAt(x);
			Vector<Event> aVector = aTrain.getEvents();
			for (int i=0;i<aVector.size();i++) {
				Event anEvent = aVector.elementAt(i);
				if (aTrain.getTrainNr()==train) {
					// per is a fraction, so 0.1 lengthens each run time by ten percent. It applies
					// to every event of that train, including events outside the window.
					anEvent.setSectionruntime(anEvent.getSectionruntime()*(1+per));
				}
				if (anEvent.getStarttime()>timeStart && anEvent.getStarttime()<timeEnd) {
					aTrain.addToTempVector(anEvent);
					anEvent.getSection().addToTempVector(anEvent);
				}
				else if (anEvent.getStarttime()<=timeStart && anEvent.getStoptime()>timeStart) {
					aTrain.addToTempVector(anEvent);
					anEvent.getSection().addToTempVector(anEvent);
					anEvent.setRealStart(anEvent.getStarttime());
				}
			}
		}
	}
	else if (category == 3) {
		int timeStart = convertTime(scenarioData[0][2]);
		int timeEnd = convertTime(scenarioData[0][3]);
		String from = scenarioData[0][4];
		String to = scenarioData[0][5];
		double diff = Double.parseDouble(scenarioData[0][6]); 
		
		for (int x=0;x<tempTrains.size();x++) {
			Train aTrain = tempTrains.elementAt(x);
			Vector<Event> aVector = aTrain.getEvents();
			for (int i=0;i<aVector.size();i++) {
				Event anEvent = aVector.elementAt(i);
				// Location codes are matched with contains in both directions, so a code "A" in
				// the file also matches a section code such as "AB". diff is in minutes.
				if (anEvent.getSection().getType().equals("NWK") && anEvent.getSection().getLOC1().contains(from) && anEvent.getSection().getLOC2().contains(to)) {
					anEvent.setSectionruntime(anEvent.getSectionruntime()+(diff*enhet));
				}
				else if (anEvent.getSection().getType().equals("NWK") && anEvent.getSection().getLOC1().contains(to) && anEvent.getSection().getLOC2().contains(from)) {
					anEvent.setSectionruntime(anEvent.getSectionruntime()+(diff*enhet));
				}
				if (anEvent.getStarttime()>timeStart && anEvent.getStarttime()<timeEnd) {
					aTrain.addToTempVector(anEvent);
					anEvent.getSection().addToTempVector(anEvent);
				}
				else if (anEvent.getStarttime()<=timeStart && anEvent.getStoptime()>timeStart) {
					aTrain.addToTempVector(anEvent);
					anEvent.getSection().addToTempVector(anEvent);
					anEvent.setRealStart(anEvent.getStarttime());
				}
			}
		}
	}
  }
  
  /**
   * Expects "HH:MM:SS" at fixed positions: characters 0-1 are hours, 3-4 minutes and the rest
   * seconds. "08:30:15" gives (8*60+30)*60+15 = 30615.
   */
  public int convertTime(String s) {
	int h,m,s2;
	h = Integer.parseInt(s.substring(0,2));
	m = Integer.parseInt(s.substring(3,5));
	s2 = Integer.parseInt(s.substring(6));
	return (((h*enhet)+m)*enhet)+s2;
  }
}
