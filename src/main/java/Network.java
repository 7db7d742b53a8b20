/*
 * Builds a railway network from two text files and writes it back out in several formats. The
 * infrastructure file's NWK and LOC lines become Sections and its PLT lines become Tracks. In the
 * timetable file, Train lines start a Train, and TMV and TSP lines become Events linked both to
 * the latest train and to the section that findSection matches to the event's two locations. The
 * constructor does all reading at once, so the vectors are full before any getter or print method
 * runs. The print methods write either the full event lists or the temp lists filled through
 * addToTempVector.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the sections and trains of one network. Times are kept in seconds; enhet (60) divides them
 * into minutes on output and is also the seconds per minute and minutes per hour in printTime.
 */
public class Network {
  private Vector<Section> 	Sections;
  private Vector<Train>	 	Trains; 
  private int enhet = 60;

  /**
   * Starts with two empty vectors and fills them at once, so a network whose files fail to open
   * stays empty rather than null.
   */
  public Network(String infraInput, String timetableInput) {
    Sections 	= new Vector<Section>();
    Trains 		= new Vector<Train>();
    readTrafficData(infraInput, timetableInput);
  }

  /**
   * Each file is read up to its first line beginning with "End", and lines beginning with "#" are
   * skipped in both files. A missing file or read error only prints a message, so the network may
   * be partly filled.
   */
  public void readTrafficData(String infraInput, String timetableInput) {
    System.out.println(infraInput + " & " + timetableInput);

    try (BufferedReader infile  = new BufferedReader(new FileReader(infraInput));
         BufferedReader infile2 = new BufferedReader(new FileReader(timetableInput))) {

      int 		found 		= 0;
      StringTokenizer 	st;

      Section			routesect;
      Train 			T;
      Event 			E; 
      String 			date;

      while (found==0) {
          String line = infile.readLine();
          if (line.startsWith("End")) {
            found=1;
          } 
          else if (!line.startsWith("#")) {
            // The whole line goes to Section.setAllInfo, which reads the first token as the type,
            // so the "NWK" or "LOC" prefix becomes the section's type. The section is added to the
            // vector before it is parsed.
            if (line.startsWith("NWK") || line.startsWith("LOC") ) {
              st = new StringTokenizer(line);
              routesect = new Section();
              Sections.add(routesect);
              routesect.setAllInfo(st);
            } 
            else if (line.startsWith("PLT")) {
              st= new StringTokenizer(line);
              // The Track reference is not kept here; the constructor receives this network and is
              // the only place the track can be recorded.
              new Track(st,this);
            }
          }
      }
      infile.close();

      found=0;

      // Reading the timetable for the network
      while (found==0) {
          String line = infile2.readLine();
          if (line.startsWith("End")) {
            found=1;
          } 
          else if (!line.startsWith("#")) {
            if (line.startsWith("Date")) {
              date=line;
            }
            else {
              st= new StringTokenizer(line);
              if (line.startsWith("Train")) {
                T= new Train();
                T.setAllInfo(st);
                Trains.add(T);
              }
              else {
                  // An event belongs to the last Train read, so each TMV or TSP line must come
                  // after a Train line, and its two locations must match a section from the
                  // infrastructure file.
                  if ( line.startsWith("TMV") || line.startsWith("TSP")  ) {
                   E= new Event(st); 
                   T = Trains.elementAt(Trains.size()-1);
                   routesect = findSection(E.getLOC1(),E.getLOC2());
                   // Both links are made in both directions, and Section.addEvent inserts the
                   // event in start and stop order rather than appending it.
                   T.addEvent(E);
                   E.setTrain(T);
                   routesect.addEvent(E);
                   E.setSection(routesect);
                }
              }
            }
          }
      } 
      infile2.close();
    } 
    catch (FileNotFoundException e) {
        System.out.println(" 1. Error building network.");
    } 
    catch (IOException e) {
        System.out.println(" 2. FEL VID I/O reading traffic data.");
    }
    System.out.println("Finished reading network data");
  }
  
  /**
   * Writes every section line first and then every track grouped by section, ending with "End",
   * the same terminator readTrafficData stops at.
   */
  public void printInfra() {
	  String kat = "Visualize";
	  try {	
		
		PrintWriter aFile=new PrintWriter(new FileOutputStream(kat+"/newInfra.txt"));
		 
		for (int n=0;n<Sections.size();n++) {
			aFile.println(Sections.elementAt(n).getAllInfo());
		}
		
		for (int n=0;n<Sections.size();n++) {
			Vector<Track> temp = Sections.elementAt(n).getTracks();
			for (int c=0;c<temp.size();c++) {
				Track aTrack = temp.elementAt(c);
				aFile.println(aTrack.getAllInfo());
			}
		}
		aFile.println("End");
		aFile.close();
		} 
		catch (IOException e) {
			System.out.println(" 2. Error IO print newInfra");
		}	 
  }
  
  /**
   * Only trains with at least one temp event are written, each followed by its temp events.
   * getAllInitInfo receives the whole section vector.
   */
  public void printTimetable() {
	  String kat = "Visualize";
	  try {	
		
		PrintWriter aFile=new PrintWriter(new FileOutputStream(kat+"/newTimetable.txt"));
		 
		for (int n=0;n<Trains.size();n++) {
			Train aT = Trains.elementAt(n);
			if (aT.getTempEvents().size()>0) {
				aFile.println(aT.getAllInfo());
				for (int d=0;d<aT.getTempEvents().size();d++) {
					Event aEvent = aT.getTempEvents().elementAt(d);
					aFile.println(aEvent.getAllInitInfo(Sections));
				}
			}
		}
		aFile.println("End");
		aFile.close();
		} 
		catch (IOException e) {
			System.out.println(" 2. Error IO printTimetable");
		}	 
  }
  
  /**
   * ok selects the output: 0 writes blocks, trains and events from the full event lists, 1 writes
   * the same files from the temp lists, and 4 writes events_revised.txt from the allocated values.
   * Any other value writes nothing. Each file ends with "[STOP]".
   */
  public void printFilesToVisualize(String kat,int ok) {
	  if (ok==0) {
		  // Filer fuer initialplan
		  try (PrintWriter aFile=new PrintWriter(new FileOutputStream(kat+"/blocks.txt"));
		       PrintWriter bFile=new PrintWriter(new FileOutputStream(kat+"/trains.txt"));
		       PrintWriter cFile=new PrintWriter(new FileOutputStream(kat+"/events.txt"))) {
			 
			for (int n=0;n<Sections.size();n++) {
				Section aSection = Sections.elementAt(n);
				// Sections are numbered from 1 by their vector position, and events.txt reuses the
				// same number as its first field.
				aFile.println((n+1)+" "+aSection.getSectionName()+" "+aSection.getType()+" "+aSection.getCapacity());
				Vector<Event> temp = aSection.getEvents();
				for (int c=0;c<temp.size();c++) {
					Event theEvent = temp.elementAt(c);
					if (theEvent.getType().equals("TSP")) {
						// The event line gives the section number and name, the train number, and
						// the train's 1-based position. It then gives start, stop and run time
						// divided by enhet, so 3600 seconds becomes 60. A flag is 0 for TSP and 1
						// otherwise, followed by the track and the event's 1-based position in the
						// section's list and in the train's list. TSP lines use tabs where other
						// lines use spaces.
						cFile.println((n+1)+"\t"+aSection.getSectionName()+"\t"+theEvent.getTrain().getTrainNr()+"\t"+(1+Trains.indexOf(theEvent.getTrain()))+"\t"+theEvent.getStarttime()/enhet+"\t"+theEvent.getStoptime()/enhet+"\t"+theEvent.getSectionruntime()/enhet+" \t0 "+theEvent.getTrack()+"\t"+(c+1)+" "+(1+theEvent.getTrain().getEvents().indexOf(theEvent)));
					}
				  else {
					cFile.println((n+1)+"\t"+aSection.getSectionName()+"\t"+theEvent.getTrain().getTrainNr()+" "+(1+Trains.indexOf(theEvent.getTrain()))+" "+theEvent.getStarttime()/enhet+"\t"+theEvent.getStoptime()/enhet+" "+theEvent.getSectionruntime()/enhet+" \t1 "+theEvent.getTrack()+" "+(c+1)+" "+(1+theEvent.getTrain().getEvents().indexOf(theEvent)));
					}
				}
			}
			
			for (int n=0;n<Trains.size();n++) {
				Train aTrain = Trains.elementAt(n);
				bFile.println((n+1)+" "+aTrain.getInfo());
			}
		
			aFile.println("[STOP]");
			aFile.close();
			bFile.println("[STOP]");
			bFile.close();
			cFile.println("[STOP]");
			cFile.close();
			} 
			catch (IOException e) {
				System.out.println(" 2. Error IO printFilesToTrainMaster");
			}	 
	  }
	  else if (ok==1) {
		  // revised plan
		  try (PrintWriter aFile=new PrintWriter(new FileOutputStream(kat+"/blocks.txt"));
		       PrintWriter bFile=new PrintWriter(new FileOutputStream(kat+"/trains.txt"));
		       PrintWriter cFile=new PrintWriter(new FileOutputStream(kat+"/events.txt"))) {
				 
			  for (int n=0;n<Sections.size();n++) {
				Section aSection = Sections.elementAt(n);
				aFile.println((n+1)+" "+aSection.getSectionName()+" "+aSection.getType()+" "+aSection.getCapacity());
				Vector<Event> temp = aSection.getTempEvents();
				for (int c=0;c<temp.size();c++) {
					Event theEvent = temp.elementAt(c);
					if (theEvent.getType().equals("TSP")) {
						// Same layout as the initial plan, but both positions count within the
						// temp lists, so the numbers match the revised lists.
						cFile.println((n+1)+"\t"+aSection.getSectionName()+"\t"+theEvent.getTrain().getTrainNr()+"\t"+(1+Trains.indexOf(theEvent.getTrain()))+"\t"+theEvent.getStarttime()/enhet+"\t"+theEvent.getStoptime()/enhet+"\t"+theEvent.getSectionruntime()/enhet+" \t0 "+theEvent.getTrack()+"\t"+(c+1)+" "+(1+theEvent.getTrain().getTempEvents().indexOf(theEvent)));
					}
					else {
						cFile.println((n+1)+"\t"+aSection.getSectionName()+"\t"+theEvent.getTrain().getTrainNr()+" "+(1+Trains.indexOf(theEvent.getTrain()))+" "+theEvent.getStarttime()/enhet+"\t"+theEvent.getStoptime()/enhet+" "+theEvent.getSectionruntime()/enhet+" \t1 "+theEvent.getTrack()+" "+(c+1)+" "+(1+theEvent.getTrain().getTempEvents().indexOf(theEvent)));
					}
				}
			}
				
			for (int n=0;n<Trains.size();n++) {
				Train aTrain = Trains.elementAt(n);
			  bFile.println((n+1)+" "+aTrain.getInfo());
			}
			
		    aFile.println("[STOP]");
			aFile.close();
			bFile.println("[STOP]");
			bFile.close();
			cFile.println("[STOP]");
			cFile.close();
		  } 
		  catch (IOException e) {
			  System.out.println(" 2. Error IO printFilesToTrainMaster");
		  }	 
	  }
	  else if (ok==4) {
		  // revised plan
		  try {	
			  PrintWriter aFile=new PrintWriter(new FileOutputStream(kat+"/events_revised.txt"));				 
			  for (int n=0;n<Trains.size();n++) {
				Train aTrain = Trains.elementAt(n);
					for (int c=0;c<aTrain.getTempEvents().size();c++) {
						Event theEvent = aTrain.getTempEvents().elementAt(c);
						// Each line gives the train's position, the train number, and the event's
						// 1-based position in the train's temp list. It then gives the section
						// name, the allocated track, and the allocated start and stop divided by
						// enhet.
						aFile.println((n+1)+" "+aTrain.getTrainNr()+" "+(c+1)+" "+theEvent.getSection().getSectionName()+" "+theEvent.getAllocatedTrack()+" "+theEvent.getAllocatedStarttime()/enhet+" "+theEvent.getAllocatedStoptime()/enhet);
					}
			}
		    aFile.println("[STOP]");
			aFile.close();
		  } 
		  catch (IOException e) {
			  System.out.println(" 2. Error IO printFilesToTrainMaster");
		  }	 
	  }
  }
  
  /**
   * For each train with temp events, writes a header with train number, line ID, the first temp
   * event's allocated stop time in seconds (not divided by enhet) and getNrOfTSPevents(true). One
   * line per TSP temp event follows.
   */
  public void printRevisedTimetableToBusMezzo(String kat,int ok) {
	  try {	
		 PrintWriter aFile=new PrintWriter(new FileOutputStream(kat+"/revisedTimetable.txt"));
		 for (int n=0;n<Trains.size();n++) {
			Train aTrain = Trains.elementAt(n);
			if (aTrain.getTempEvents().size()>0) {
				Event theEvent = aTrain.getTempEvents().elementAt(0);
				aFile.println(aTrain.getTrainNr()+" "+aTrain.getLineID()+" "+theEvent.getAllocatedStoptime()+" "+aTrain.getNrOfTSPevents(true));
				for (int c=0;c<aTrain.getTempEvents().size();c++) {
					Event anEvent = aTrain.getTempEvents().elementAt(c);
					if (anEvent.getType().equals("TSP")) {
						int mid = anEvent.getSectionID();
						// A negative event section ID falls back to the section's 1-based vector
						// position, the same numbering blocks.txt uses.
						if (mid<0) {
							mid = Sections.indexOf(anEvent.getSection())+1;
						}
						aFile.println(mid+" "+anEvent.getAllocatedStoptime());
					}
				}
			}
		}
		aFile.close();
	  } 
	  catch (IOException e) {
		  System.out.println(" 2. Error IO printRevisedTimetable");
	  }	 
  }
  
  /**
   * Splits seconds into hours, minutes and seconds without zero padding. For 3725: hour is
   * 3725/3600 = 1, minute is (3725%3600)/60 = 125/60 = 2, second is 3725-3600-120 = 5, giving
   * "1:2:5".
   */
  public String printTime(double aTime) {
		int hour 		= (int) (aTime/(enhet*enhet) );
		int minute 	= (int) (((aTime%(enhet*enhet))/enhet));
		int second  = (int) (aTime-(hour*enhet*enhet)-(minute*enhet));	
		return hour+":"+minute+":"+second;
  }

  public Vector<Section> getSections() { return Sections; }
  public Vector<Train>  getTrains() { return Trains; }

  /**
   * Equal locations mean a station: returns the first LOC section whose first code matches.
   * Otherwise returns the first NWK section joining the two codes in either direction. Returns
   * null when nothing matches.
   */
  public Section findSection(String loc1, String loc2) {
    if (loc1.equals(loc2)) {
    	for (int a = 0; a < Sections.size(); a++) {
    		Section aSection = Sections.elementAt(a);
    		if (aSection.getType().equals("LOC") && aSection.getLOC1().equals(loc1)) {
    			return aSection;
    		}
    	}
    }
    else {
    	for (int a = 0; a < Sections.size(); a++) {
    		Section aSection = Sections.elementAt(a);
    		if (aSection.getType().equals("NWK") && aSection.getLOC1().equals(loc1) && aSection.getLOC2().equals(loc2)) {
    			return aSection;
    		} 
            if (aSection.getType().equals("NWK") && aSection.getLOC2().equals(loc1) && aSection.getLOC1().equals(loc2)) { 
            	return aSection;
            }
    	}
    }
    return null;
  }

}
