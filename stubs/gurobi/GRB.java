// Stand-in for the Gurobi Java API (the licensed solver can't run here): the constants and
// attribute names that MIP_solveProblem uses. GRBModel hands the model on to ojAlgo.
package gurobi;

public class GRB {
	public static final char CONTINUOUS = 'C';
	public static final char BINARY = 'B';

	public static final char LESS_EQUAL = '<';
	public static final char GREATER_EQUAL = '>';
	public static final char EQUAL = '=';

	public static final int MINIMIZE = 1;

	public static class Status {
		public static final int OPTIMAL = 2;
		public static final int INFEASIBLE = 3;
		public static final int UNBOUNDED = 5;
		/** A feasible solution that the solver did not prove optimal. */
		public static final int SUBOPTIMAL = 13;
	}

	public enum IntAttr { Status, IISConstr }

	public enum DoubleAttr { X, ObjVal }

	public enum StringAttr { ConstrName }
}
