/*
 * Holds one train's planned occupation of one section, read from a fixed sequence of tokens,
 * together with the start time, stop time and track that the solver allocates to it later. The
 * solver reads the planned start and stop times, the running time, the real start and the type. It
 * then fills in the allocated fields through the setters. getAllInitInfo writes the planned fields
 * back out in the constructor's token order.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class Event implements Cloneable {

	private Train train;
	private Section section; // section on which the event is reserved
	private String type; // type event (run,dwell...)
	private String LOC1;
	private String LOC2;
	private double starttime;
	private double allocatedStarttime;
	private double stoptime;// scheduled stoptime
	private double allocatedStoptime;
	private double sectionruntime= 0; // prescribed running time for this segment

	/**
	 * Starts at -1 and is overwritten by the constructor's last token.
	 */
	private int track=-1; // track the train is currently using
	/**
	 * Stays -1 until the solver sets it; the solver stores 1-based track numbers.
	 */
	private int allocatedTrack=-1; 
	/**
	 * Zero means the train has not started; the solver fixes the first start time only when this
	 * is above zero.
	 */
	private double realStart=0;
	/**
	 * Consumes exactly nine tokens in a fixed order, and the second and third are discarded. Too
	 * few tokens throw NoSuchElementException, and a non-numeric time or track throws
	 * NumberFormatException.
	 */
	public Event(StringTokenizer st) {
		type = st.nextToken();
		st.nextToken(); // not required
		st.nextToken(); // not required
		LOC1 = st.nextToken();
		LOC2 = st.nextToken();
		starttime = Double.parseDouble(st.nextToken());
		stoptime = Double.parseDouble(st.nextToken());
		sectionruntime=Double.parseDouble(st.nextToken());
		track= Integer.parseInt(st.nextToken());
	}

	public void setRealStart(double d){
		this.realStart=d;
	}

	public void setSectionruntime(double sectionruntime) {
		this.sectionruntime=sectionruntime;
	}

	public void setTrain(Train train) {
		this.train = train;
	}

	public void setSection(Section section) {
		this.section=section;
	}

	public void setTrack(int val){
		this.track=val;
	}

	public Section getSection() {
		return section;
	}

	/**
	 * Throws NullPointerException if setSection has not been called.
	 */
	public int getSectionID() {
		return section.getSectionID();
	}

	public Train getTrain() {
		return train;
	}

	public double getRealStart() {
		return realStart;
	}

	public double getStarttime() {
		return starttime;
	}

	public double getStoptime() {
		return stoptime;
	}

	public double getSectionruntime() {
		return sectionruntime;
	}

	public double getAllocatedStarttime() {
		return allocatedStarttime;
	}

	public double getAllocatedStoptime() {
		return allocatedStoptime;
	}

	public void setAllocatedStarttime(double allocatedStarttime) {
		this.allocatedStarttime = allocatedStarttime;
	}

	public void setAllocatedStoptime(double allocatedStoptime) {
		this.allocatedStoptime = allocatedStoptime;
	}

	public void setAllocatedTrack(int allocatedTrack) {
		this.allocatedTrack = allocatedTrack;
	}

	public String getLOC1() {
		return LOC1;
	}

	public String getLOC2() {
		return LOC2;
	}

	public String getType() {
		return type;
	}


	public int getTrack() {
		return track;
	}

	public int getAllocatedTrack() {
		return allocatedTrack;
	}

	/**
	 * Puts the section's index in s and the train number where the constructor skips two tokens,
	 * so the line parses back into an Event. If the section is not in s, its index is -1, and an
	 * unset train throws NullPointerException.
	 */
	public String getAllInitInfo(Vector s){

		return (""+this.type+" "+s.indexOf(this.section)+" "+this.train.getTrainNr()+" "+
				this.LOC1+" "+this.LOC2+" "+starttime+" "+stoptime+" "+ sectionruntime+" "+this.track);
	}
}
