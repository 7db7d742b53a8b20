// Stand-in for the Gurobi Java API (the licensed solver can't run here): thrown where a call has
// no answer, for example a solution value asked for before a solve.
package gurobi;

public class GRBException extends Exception {
	private final int errorCode;

	public GRBException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
