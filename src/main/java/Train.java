/*
 * Holds one train's record fields and two event lists. setAllInfo fills the fields from a
 * tokenized line. Events and tempEvents can be counted separately for "TSP" events. clone is
 * shallow, so a copy shares both vectors with the original.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class Train implements Cloneable{

	private String				oLOC;
	private String				dLOC;
	double		insertionTime;
	private String				trainNr;	// Train ID in the data file
	private String				owner;
	private String				lineID;
	private int						length;
	private Vector<Event>	Events;
	private Vector<Event> tempEvents;
	private double				oTime;
	private double				dTime;

	int											enhet	= 60;

	public Train() {
		Events = new Vector<Event>();
		tempEvents = new Vector<Event>();
	}

@Override
public Train clone(){
	try {
		// Object.clone copies field references only, so adding an event through the clone also
		// changes this train's lists.
		return (Train)super.clone();
	} catch (CloneNotSupportedException e) {
	return null;
	}
}
	public void setAllInfo(StringTokenizer Entry) {
		// The first token of the record is discarded, and the fields follow in a fixed order.
		Entry.nextToken();
		trainNr = Entry.nextToken();
		oLOC = Entry.nextToken();
		dLOC = Entry.nextToken();
		oTime = Double.parseDouble(Entry.nextToken());
		dTime = Double.parseDouble(Entry.nextToken());
		owner = Entry.nextToken();
		length = Integer.parseInt(Entry.nextToken());
		// Cleared here, so getLineID falls back to the train number unless lineID is set
		// elsewhere.
		lineID = null;
	}

	public String getAllInfo() {
		return "Train " + trainNr + " " + oLOC + " " + dLOC + " " + oTime + " " + dTime + " " + owner + " " + length;
	}

	public void addEvent(Event theEvent) {
		Events.addElement(theEvent);
	}

	public void addToTempVector(Event theEvent) {
		tempEvents.addElement(theEvent);
	}

	public Vector<Event> getEvents() {
		return Events;
	}
	public Vector<Event> getTempEvents() {
		return tempEvents;
	}
	
	/**
	 * Counts events whose type is exactly "TSP". The flag picks tempEvents when true and Events
	 * when false, so an empty list gives 0.
	 */
	public int getNrOfTSPevents(boolean tempVector) {
		int tspEvents = 0;
		if (tempVector) {
		for (int i = 0; i < tempEvents.size(); i++) {
			if (tempEvents.elementAt(i).getType().equals("TSP")) {
				tspEvents++;
			}
		}	
		
		} else if (!tempVector) {
			for ( int i= 0; i< Events.size(); i++) {
				if (Events.elementAt(i).getType().equals("TSP")) {
					tspEvents++;
				}
			}
		}		
		return tspEvents;
	}
	
	public int getTrainNr() {
		// Throws NumberFormatException when the train ID in the data file is not an integer, for
		// example "12A".
		return Integer.parseInt(trainNr);
	}
	public int getLineID() {
		if (lineID == null) {
			return Integer.parseInt(trainNr);
		} else {
			return Integer.parseInt(lineID);
		}
	}
	
	public String getInfo(){
		return owner + " " + trainNr + " " + oLOC + " " + dLOC;
	}
	
}
