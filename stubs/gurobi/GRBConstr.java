// Stand-in for the Gurobi Java API (the licensed solver can't run here): one constraint of a
// GRBModel, kept as "expression sense 0", with its name and its place in a computed IIS.
package gurobi;

public class GRBConstr {
	final String name;
	final GRBLinExpr expression;
	final char sense;
	Integer inIIS;

	GRBConstr(String name, GRBLinExpr expression, char sense) {
		this.name = name;
		this.expression = expression;
		this.sense = sense;
	}

	public int get(GRB.IntAttr attribute) throws GRBException {
		if (attribute != GRB.IntAttr.IISConstr || inIIS == null) {
			throw new GRBException("No value for " + attribute + " of constraint " + name, GRBModel.DATA_NOT_AVAILABLE);
		}
		return inIIS;
	}

	public String get(GRB.StringAttr attribute) {
		return name;
	}
}
