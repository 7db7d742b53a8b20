// Stand-in for the Gurobi Java API (the licensed solver can't run here): one column of a GRBModel,
// whose solved value GRBModel.optimize reads back from ojAlgo.
package gurobi;

public class GRBVar {
	final int index;
	final double lowerBound;
	final double upperBound;
	final double objective;
	final char type;
	Double solution;

	GRBVar(int index, double lowerBound, double upperBound, double objective, char type) {
		this.index = index;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.objective = objective;
		this.type = type;
	}

	public double get(GRB.DoubleAttr attribute) throws GRBException {
		if (attribute != GRB.DoubleAttr.X || solution == null) {
			throw new GRBException("No value for " + attribute + " of this variable", GRBModel.DATA_NOT_AVAILABLE);
		}
		return solution;
	}
}
