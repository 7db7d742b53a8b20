/*
 * Holds one NWK link or LOC station with its location codes, capacity, timing values and attached
 * tracks. It keeps two event lists: the full list filled while the timetable is read, and a temp
 * list filled by scenario code. Both lists use the same ordered insertion, placing a new event
 * before the first existing event it does not follow.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class Section {
  private Vector<Event> Events,tempEvents;
  private Vector<Track> Tracks;
  private String type;
  private String locationcode1;
  private String locationcode2;
  private int sectionID;
  private double cleartime;
  private double approachtime;
  private double minheadwaytime;
  private int nrOfSignalBlocks;
  private int capacity;
  
  public Section () {
	Events = new Vector<Event>();
	tempEvents = new Vector<Event>();
	Tracks = new Vector<Track>();
  }
  
  /**
   * Four tokens or fewer use the short form, leaving signal blocks and the three times at 0; fewer
   * than four throws NoSuchElementException. The long form reads four more integers. Both forms
   * reset sectionID to -1.
   */
  public void setAllInfo(StringTokenizer st) {
    if (st.countTokens()<=4) {
      type 				= st.nextToken();
      locationcode1 	= st.nextToken();
      locationcode2 	= st.nextToken();
      capacity 			= Integer.parseInt(st.nextToken());
    } 
    else {
      type          			= st.nextToken();
      locationcode1 			= st.nextToken();
      locationcode2 			= st.nextToken();
      capacity      			= Integer.parseInt(st.nextToken());
      nrOfSignalBlocks 		= Integer.parseInt(st.nextToken());
      approachtime 				= Integer.parseInt(st.nextToken());
      cleartime 					= Integer.parseInt(st.nextToken());
      minheadwaytime 			= Integer.parseInt(st.nextToken());    
    }
	sectionID = -1; 
  }
  
  /**
   * An existing event stays ahead of the new one if it starts and stops no later, or starts
   * earlier and stops no earlier. The new event goes before the first event that meets neither
   * test, or at the end. With [100-200] and [300-400], a new 250-350 passes the first and fails
   * both tests on the second, so it lands at index 1. An event equal to an existing one goes after
   * it.
   */
  public void addEvent(Event anEvent) {
	if (Events.size()!=0) {
		int pos = -1;
		for (int x=0;x<Events.size();x++) {
			Event compEvent = Events.elementAt(x);
			if ((compEvent.getStarttime()<=anEvent.getStarttime()) && (compEvent.getStoptime()<=anEvent.getStoptime())) {
				// keep scanning
			}
			else if ((compEvent.getStarttime()<anEvent.getStarttime()) && (compEvent.getStoptime()>=anEvent.getStoptime())) {
				// keep scanning
			}
			else {
				pos = x;
				x=Events.size();
			}
		}
		if (pos==-1) {
			Events.add(anEvent);
		}
		else {
			Events.add(pos,anEvent);
		}
	}
	else {
		Events.addElement(anEvent);
	}
  }
  
  /**
   * Same ordering rule as addEvent, applied to the temp list.
   */
  public void addToTempVector(Event anEvent) {
	if (tempEvents.size()!=0) {
		int pos = -1;
		for (int x=0;x<tempEvents.size();x++) {
			Event compEvent = tempEvents.elementAt(x);
			if ((compEvent.getStarttime()<=anEvent.getStarttime()) && (compEvent.getStoptime()<=anEvent.getStoptime())) {
				// keep scanning
			}
			else if ((compEvent.getStarttime()<anEvent.getStarttime()) && (compEvent.getStoptime()>=anEvent.getStoptime())) {
				// keep scanning
			}
			else {
				pos = x;
				x=tempEvents.size();
			}
		}
		if (pos==-1) {
			tempEvents.add(anEvent);
		}
		else {
			tempEvents.add(pos,anEvent);
		}
	}
	else {
		tempEvents.addElement(anEvent);
	}
  }
  
  public String getType() { return type; }
  public int getCapacity() { return capacity; }
  public int getSectionID() { return sectionID; }
  public String getLOC1() { return locationcode1; }
  public String getLOC2() { return locationcode2; }
  
  /**
   * A LOC station is named by its first code alone, and a link is named "LOC1-LOC2".
   */
  public String getSectionName() { 
    if (type.equals("LOC")) {
    	return locationcode1;
    }
    else {
    	return (locationcode1+"-"+locationcode2);
    }
  }
  
  public double getMinimumHeadway() { 
    return minheadwaytime; 
  }
  
  public void setMinimumHeadway(double aTime) {
	minheadwaytime = aTime;
  }
  
  public int getNumberofSignalBlock() { 
    return nrOfSignalBlocks;
  }
  
  public void setNumberofSignalBlock(int aTime) { 
    nrOfSignalBlocks= aTime;
  }
  
  public double getClearTime() { 
    return cleartime; 
  }
  
  public double getApproachTime() { 
    return approachtime; 
  }
  
  public Vector<Event> getEvents() { 
	return Events; 
  }
  
  public Vector<Event> getTempEvents() { 
		return tempEvents; 
	  }
  
  /**
   * Always writes all eight fields in the order the long form of setAllInfo reads, so printInfra
   * output can be read back. Short-form sections get zeros, and times are cast to int.
   */
  public String getAllInfo() {
    String a= type + " "+locationcode1+" "+locationcode2;
    a=a+ " "+capacity+" "+nrOfSignalBlocks+" "+(int)approachtime+" "+(int)cleartime+" "+(int)minheadwaytime;
    return a;
  }
  
  public void addTrack(Track aTrack) {
      Tracks.add(aTrack);
  }
  
  public Vector<Track> getTracks() {
      return Tracks;
  }
}
