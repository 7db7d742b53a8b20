// Stand-in for the Gurobi Java API (the licensed solver can't run here): a linear expression,
// terms merged per variable plus a constant, that GRBModel turns into ojAlgo rows.
package gurobi;

import java.util.LinkedHashMap;
import java.util.Map;

public class GRBLinExpr {
	final Map<GRBVar, Double> terms = new LinkedHashMap<>();
	double constant;

	public void addTerm(double coefficient, GRBVar variable) {
		terms.merge(variable, coefficient, Double::sum);
	}

	public void addConstant(double value) {
		constant += value;
	}

	void addScaled(GRBLinExpr other, double scale) {
		other.terms.forEach((variable, coefficient) -> addTerm(scale * coefficient, variable));
		constant += scale * other.constant;
	}
}
