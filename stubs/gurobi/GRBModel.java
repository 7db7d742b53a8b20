// Stand-in for the Gurobi Java API (the licensed solver can't run here): collects variables,
// constraints and objective as Gurobi's model does, and hands each solve to ojAlgo's
// ExpressionsBasedModel, which solves mixed-integer linear programs.
package gurobi;

import java.util.ArrayList;
import java.util.List;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

public class GRBModel {
	static final int DATA_NOT_AVAILABLE = 10005;
	static final int IIS_NOT_INFEASIBLE = 10015;
	/** Callers pass this bound, or a larger one, for a variable with no bound. */
	private static final double NO_BOUND = 1e100;

	private final List<GRBVar> variables = new ArrayList<>();
	private final List<GRBConstr> constraints = new ArrayList<>();
	private GRBLinExpr objective = new GRBLinExpr();
	private int objectiveSense = GRB.MINIMIZE;
	private Integer status;
	private Double objectiveValue;

	public GRBModel(GRBEnv env) throws GRBException {
	}

	public GRBVar addVar(double lowerBound, double upperBound, double objective, char type, String name) throws GRBException {
		GRBVar variable = new GRBVar(variables.size(), lowerBound, upperBound, objective, type);
		variables.add(variable);
		return variable;
	}

	/** Variables and constraints take effect as they are added, so there is nothing to flush. */
	public void update() throws GRBException {
	}

	public GRBConstr addConstr(GRBLinExpr lhs, char sense, GRBLinExpr rhs, String name) throws GRBException {
		GRBLinExpr difference = new GRBLinExpr();
		difference.addScaled(lhs, 1);
		difference.addScaled(rhs, -1);
		GRBConstr constraint = new GRBConstr(name, difference, sense);
		constraints.add(constraint);
		return constraint;
	}

	public GRBConstr addConstr(GRBLinExpr lhs, char sense, GRBVar rhs, String name) throws GRBException {
		return addConstr(lhs, sense, expressionOf(rhs, 0), name);
	}

	public GRBConstr addConstr(GRBLinExpr lhs, char sense, double rhs, String name) throws GRBException {
		return addConstr(lhs, sense, expressionOf(null, rhs), name);
	}

	public GRBConstr addConstr(GRBVar lhs, char sense, double rhs, String name) throws GRBException {
		return addConstr(expressionOf(lhs, 0), sense, expressionOf(null, rhs), name);
	}

	public GRBConstr addConstr(double lhs, char sense, GRBVar rhs, String name) throws GRBException {
		return addConstr(expressionOf(null, lhs), sense, expressionOf(rhs, 0), name);
	}

	public void setObjective(GRBLinExpr expression, int sense) throws GRBException {
		objective = expression;
		objectiveSense = sense;
	}

	/** Solves the whole model; the status, the objective value and every variable's X follow. */
	public void optimize() throws GRBException {
		Optimisation.Result result = solve(constraints, true);
		Optimisation.State state = result.getState();
		objectiveValue = null;
		for (GRBVar variable : variables) {
			variable.solution = state.isFeasible() ? result.doubleValue(variable.index) : null;
		}
		if (state == Optimisation.State.UNBOUNDED) {
			status = GRB.Status.UNBOUNDED;
		} else if (!state.isFeasible()) {
			status = GRB.Status.INFEASIBLE;
		} else {
			status = state.isOptimal() ? GRB.Status.OPTIMAL : GRB.Status.SUBOPTIMAL;
			objectiveValue = objective.constant + result.getValue();
		}
	}

	/**
	 * Deletion filter: each constraint in turn is left out, and stays out while the rest is still
	 * infeasible. What remains is an irreducible infeasible set; IISConstr is 1 for its members.
	 */
	public void computeIIS() throws GRBException {
		List<GRBConstr> kept = new ArrayList<>(constraints);
		if (solve(kept, false).getState().isFeasible()) {
			throw new GRBException("Cannot compute IIS on a feasible model", IIS_NOT_INFEASIBLE);
		}
		for (GRBConstr constraint : constraints) {
			kept.remove(constraint);
			if (solve(kept, false).getState().isFeasible()) {
				kept.add(constraint);
			}
		}
		for (GRBConstr constraint : constraints) {
			constraint.inIIS = kept.contains(constraint) ? 1 : 0;
		}
	}

	public GRBConstr[] getConstrs() {
		return constraints.toArray(new GRBConstr[0]);
	}

	public int get(GRB.IntAttr attribute) throws GRBException {
		if (attribute != GRB.IntAttr.Status || status == null) {
			throw new GRBException("No value for " + attribute + " of the model", DATA_NOT_AVAILABLE);
		}
		return status;
	}

	public double get(GRB.DoubleAttr attribute) throws GRBException {
		if (attribute != GRB.DoubleAttr.ObjVal || objectiveValue == null) {
			throw new GRBException("No value for " + attribute + " of the model", DATA_NOT_AVAILABLE);
		}
		return objectiveValue;
	}

	public void dispose() {
		variables.clear();
		constraints.clear();
	}

	/** A variable's own objective coefficient plus its term in the objective expression. */
	private double objectiveCoefficient(GRBVar variable) {
		return variable.objective + objective.terms.getOrDefault(variable, 0.0);
	}

	private static GRBLinExpr expressionOf(GRBVar variable, double constant) {
		GRBLinExpr expression = new GRBLinExpr();
		if (variable != null) {
			expression.addTerm(1, variable);
		}
		expression.addConstant(constant);
		return expression;
	}

	/** Builds an ojAlgo model from all variables and the given constraints, and solves it. */
	private Optimisation.Result solve(List<GRBConstr> active, boolean withObjective) {
		ExpressionsBasedModel ojModel = new ExpressionsBasedModel();
		List<Variable> columns = new ArrayList<>();
		for (GRBVar variable : variables) {
			Variable column = ojModel.newVariable("x" + variable.index);
			if (variable.type == GRB.BINARY) {
				column.binary();
			}
			if (variable.lowerBound > -NO_BOUND) {
				column.lower(variable.lowerBound);
			}
			if (variable.upperBound < NO_BOUND) {
				column.upper(variable.upperBound);
			}
			if (withObjective) {
				column.weight(objectiveCoefficient(variable));
			}
			columns.add(column);
		}
		for (int c = 0; c < active.size(); c++) {
			GRBConstr constraint = active.get(c);
			Expression row = ojModel.newExpression("c" + c);
			constraint.expression.terms.forEach((variable, coefficient) -> row.add(columns.get(variable.index), coefficient));
			double rhs = -constraint.expression.constant;
			if (constraint.sense == GRB.EQUAL) {
				row.level(rhs);
			} else if (constraint.sense == GRB.LESS_EQUAL) {
				row.upper(rhs);
			} else {
				row.lower(rhs);
			}
		}
		return objectiveSense == GRB.MINIMIZE ? ojModel.minimise() : ojModel.maximise();
	}
}
