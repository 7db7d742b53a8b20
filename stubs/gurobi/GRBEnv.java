// Stand-in for the Gurobi Java API (the licensed solver can't run here): the environment a model
// is made in. It needs no licence and keeps no state; GRBModel hands the work to ojAlgo.
package gurobi;

public class GRBEnv {
	public GRBEnv(String logFile) throws GRBException {
	}

	public void dispose() throws GRBException {
	}
}
