/*
 * Reads one track record from a whitespace-split line: the first token is dropped, the track is
 * attached to the section found by name, and four numbers are read. getAllInfo writes the same
 * fields back out with a "PLT" prefix.
 */
import java.util.StringTokenizer;

public class Track {

	private String		UID;
String				internalTrackNr;
	private double	tLength;
	private double	pLength;
	private double	entryTime;
	private double	clearTime;
	private Section section;
	public Track(StringTokenizer Entry, Network Network) {
		Entry.nextToken();

		String Name = Entry.nextToken();
		// The section is looked up and given this track before the remaining tokens are parsed, so
		// a bad number later in the line leaves a half-filled track already registered.
		section = Network.findSection(Name, Name);
		section.addTrack(this);

		internalTrackNr = Entry.nextToken();
		UID = Entry.nextToken();
		pLength = Double.parseDouble(Entry.nextToken());
		tLength = Double.parseDouble(Entry.nextToken());
		entryTime = Double.parseDouble(Entry.nextToken());
		clearTime = Double.parseDouble(Entry.nextToken());

	}

	public String getAllInfo() {
		return "PLT " + section.getSectionName() + " " + internalTrackNr + " " + UID + " " + pLength + " " + tLength + " " + entryTime + " "
				+ clearTime;
	}

}
