/*
 * Builds and solves a mixed-integer Gurobi model that reschedules every train's events over the
 * network's sections, all inside the constructor. Each event gets continuous start, end and
 * deviation variables, plus a binary per track on multi-track sections. Each pair of events
 * sharing a section gets binary order variables that switch big-M headway or clearance
 * constraints. The objective minimizes the total absolute deviation of start times from the plan.
 * Solution times and tracks are written back into the events, and final-destination delay
 * statistics are printed. The train and section event lists must hold the same Event objects,
 * because pairs are mapped back through indexOf.
 */
import gurobi.GRB;
import gurobi.GRBConstr;
import gurobi.GRBEnv;
import gurobi.GRBException;
import gurobi.GRBLinExpr;
import gurobi.GRBModel;
import gurobi.GRBVar;

public class MIP_solveProblem {
	/**
	 * Reset to 3 in the constructor; this is the minimum gap between one train's exit and the next
	 * train's entry.
	 */
	int clearTime = 0;
	/**
	 * Subtracted in the Svar constraint and embedded in the log file name.
	 */
	double delayThreshold = 60;
	public double[] results = new double[3];

	public MIP_solveProblem(Network network) {

		clearTime = 3;
		try {
			GRBEnv env = new GRBEnv("mip_solveProblem_ TFD+" + delayThreshold + ".log");
			GRBModel model  = new GRBModel(env);


			//set number of events per train
			int numberofTrains = network.getTrains().size();
			int numberofSections = network.getSections().size();

			// Used as big-M, so it must exceed any gap between paired event times; otherwise the
			// relaxed side of an order constraint would cut off feasible schedules.
			int maxraise=21600;
			double bigM = maxraise;

			// Indexed in the same order as network.getTrains() and network.getSections(), which
			// every variable array below follows.
			int[] aantalEvents=new int[numberofTrains];
			int[] aantalEventsSegments=new int[numberofSections];
			for (int i = 0; i < network.getTrains().size(); i++) {
				aantalEvents[i] = network.getTrains().elementAt(i).getTempEvents().size();
			}
			for (int i = 0; i < network.getSections().size(); i++) {
				aantalEventsSegments[i] = network.getSections().elementAt(i).getTempEvents().size();
			}

			GRBVar[][] Svar = new GRBVar[numberofTrains][];
			GRBVar[][] Horpos = new GRBVar[numberofTrains][];
			GRBVar[][] starttijden = new GRBVar[numberofTrains][];
			GRBVar[][] eindtijden = new GRBVar[numberofTrains][];
			// Sized by section capacity but filled only when capacity is above 1, so single-track
			// entries stay null and are only read behind a capacity check.
			GRBVar[][][] trackvar = new GRBVar[numberofTrains][][];
			// Triangular pair arrays: [e1][e2] pairs section event e1 with event e1+1+e2. For
			// example, 4 events give rows of 3, 2 and 1, so 6 pairs. lambdavar exists only for
			// multi-track sections.
			GRBVar[][][] gammavar = new GRBVar[numberofSections][][];
			GRBVar[][][] lambdavar = new GRBVar[numberofSections][][];


			//SETTING UP COLUMNS for trains
			for (int t = 0; t < network.getTrains().size(); t++) {
				Train currentTrain = network.getTrains().elementAt(t);
				starttijden[t] = new GRBVar[aantalEvents[t]];
				eindtijden[t] = new GRBVar[aantalEvents[t]];
				Svar[t] = new GRBVar[aantalEvents[t]];
				Horpos[t] = new GRBVar[aantalEvents[t]];
				trackvar[t] = new GRBVar[aantalEvents[t]][];

				for (int e = 0; e < aantalEvents[t]; e++) {
					Event currentEvent = currentTrain.getTempEvents().elementAt(e);
					int numberofTracks=currentEvent.getSection().getCapacity();

					starttijden[t][e] = model.addVar(0, 1e100, 0.0, GRB.CONTINUOUS, "t_start_"+t+"_"+e);
					eindtijden[t][e] = model.addVar(0, 1e100, 0.0, GRB.CONTINUOUS, "t_end"+"_"+t+"_"+e);
					Svar[t][e] = model.addVar(0, 1e100, 0.0, GRB.CONTINUOUS, "S_diff"+"_"+t+"_"+e);
					Horpos[t][e] = model.addVar(0, 1e100, 0.0, GRB.CONTINUOUS, "S_deviation"+"_"+t+"_"+e);
					trackvar[t][e]=new GRBVar[numberofTracks];

					if (numberofTracks>1) {
						for (int tr=0; tr<numberofTracks; tr++) {
							trackvar[t][e][tr]=model.addVar(0, 1, 0.0, GRB.BINARY, "track_"+t+"_"+e+"_"+tr);
						}}
				}}

			//SETTING up columns for sections
			for (int s = 0; s < network.getSections().size(); s++) {
				Section currentSection = network.getSections().elementAt(s);

				if (aantalEventsSegments[s]>1) {
					int capacity=currentSection.getCapacity();
					gammavar[s] = new GRBVar[aantalEventsSegments[s]-1][];

					if (capacity > 1) {
						lambdavar[s] = new GRBVar[aantalEventsSegments[s]-1][];
					}

					for (int e1 = 0; e1 < aantalEventsSegments[s]-1; e1++) {

						gammavar[s][e1] = new GRBVar[aantalEventsSegments[s]-e1-1];

						if (capacity > 1) {
							lambdavar[s][e1] = new GRBVar[aantalEventsSegments[s]-e1-1];
						}

						for (int e2 = 0; e2 < aantalEventsSegments[s]-e1-1; e2++) {

							//add variables
							gammavar[s][e1][e2]= model.addVar(0, 1, 0.0, GRB.BINARY, "gamma"+"_"+s+"_"+e1+"_"+e2);

							if (capacity >1) {
								lambdavar[s][e1][e2]= model.addVar(0, 1, 0.0, GRB.BINARY, "lambda"+"_"+s+"_"+e1+"_"+e2);
							}
						}}}}




			// Commits the added variables before constraints refer to them.
			model.update();






			//ADDING constraints for trains
			for (int t = 0; t < network.getTrains().size(); t++) {
				Train currentTrain = network.getTrains().elementAt(t);
				//initialize train by real start
				if (currentTrain.getTempEvents().size()>0) {

					Event currentEvent1 = currentTrain.getTempEvents().elementAt(0);

					// A real start above zero pins the first start time exactly, and zero only
					// forbids departing early. A negative value adds neither constraint.
					if (currentEvent1.getRealStart()>0) { 
						//trains that already started
						model.addConstr((starttijden[t][0]), GRB.EQUAL,(currentEvent1.getRealStart()), "12_RealStart > 0_"+t);
					} 
					else if (currentEvent1.getRealStart() == 0) { 
						//a train cannot depart before its planned start time
						model.addConstr((starttijden[t][0]), GRB.GREATER_EQUAL, currentEvent1.getStarttime(), "13_RealStart == 0_"+t);
					}




					for (int e = 0; e < aantalEvents[t]; e++) {
						Event currentEvent = currentTrain.getTempEvents().elementAt(e);

						//absolute deviation of the start time from the planned start time
						GRBLinExpr expr = new GRBLinExpr();
						expr.addTerm(1,starttijden[t][e]);
						expr.addConstant(-1*currentEvent.getStarttime());
						model.addConstr( expr , GRB.LESS_EQUAL, Horpos[t][e], "1_ComputeDeviation_"+currentEvent.getTrain().getTrainNr()+" & "+currentEvent.getSection().getSectionName());

						GRBLinExpr expr1 = new GRBLinExpr();
						expr1.addTerm(-1,starttijden[t][e]);
						expr1.addConstant(currentEvent.getStarttime());
						model.addConstr(expr1, GRB.LESS_EQUAL, Horpos[t][e], "2_ComputeDeviation_"+currentEvent.getTrain().getTrainNr()+" & "+currentEvent.getSection().getSectionName());

						// Svar >= end - planned stop - 60. For example, a stop at 500 and an end
						// at 620 force Svar >= 60.
						GRBLinExpr expr2 = new GRBLinExpr();
						expr2.addTerm(1, eindtijden[t][e]);
						expr2.addConstant(-1*currentEvent.getStoptime());
						expr2.addConstant(-1*delayThreshold);
						model.addConstr(expr2, GRB.LESS_EQUAL, Svar[t][e], "1_ComputeDelay_"+currentEvent.getTrain().getTrainNr()+" & "+currentEvent.getSection().getSectionName());

						//minimum running time on this section
						GRBLinExpr expr7 = new GRBLinExpr();
						expr7.addTerm(1, starttijden[t][e]);
						expr7.addConstant(currentEvent.getSectionruntime());
						model.addConstr( expr7  , GRB.LESS_EQUAL, eindtijden[t][e],
								 "3_ExitAndEnter2_"+currentEvent.getTrain().getTrainNr()+" & "+currentEvent.getSection().getSectionName());

						//constraints between segments of same trains
						if (e < aantalEvents[t]-1) {
							//Exit from previous = enter to this
							GRBLinExpr expr8 = new GRBLinExpr();
							expr8.addTerm(1,eindtijden[t][e]);
							model.addConstr( expr8, GRB.EQUAL, starttijden[t][e+1], "2_ExitAndEnter_"+currentEvent.getTrain().getTrainNr()+" & "+
									currentEvent.getSection().getSectionName());
						}

						//add plannedStop constraint
						if (currentEvent.getType().equals("TSP")) {
							// Only TSP events with a positive running time get a departure no
							// earlier than the planned stop time.
							if (currentEvent.getSectionruntime()>0){
								//no departure from a planned stop before the planned stop time
								model.addConstr( currentEvent.getStoptime(), GRB.LESS_EQUAL,
										eindtijden[t][e], "8_plannedStopAndDeparturetimes"+currentEvent.getTrain().getTrainNr()+" & "
												+currentEvent.getSection().getSectionName());
							}
						}



						// The track binaries of the event sum to 1, so exactly one track is
						// chosen.
						if (currentEvent.getSection().getCapacity()>1) {

							GRBLinExpr expr3 = new GRBLinExpr();

							for (int k=0;  k < trackvar[t][e].length;  k++) {
								expr3.addTerm(1,trackvar[t][e][k]);
							}

							model.addConstr(expr3, GRB.EQUAL, 1, "17_exactly one track_"+currentEvent.getTrain().getTrainNr()+" & "
									+currentEvent.getSection().getSectionName());
						}
					}
				}
			}



			//ADDING CONSTRAINTS FOR SECTIONS
			//constraints among the segments of different trains
			for (int s = 0; s < network.getSections().size(); s++) {
				Section currentSection = network.getSections().elementAt(s);
				bigM=maxraise;

				//AANTAL MYVAR = AANTAL PAREN

				if (aantalEventsSegments[s]>1) {

					int capacity=currentSection.getCapacity();
					for (int e1 = 0; e1 < aantalEventsSegments[s]-1; e1++) {
						for (int e2 = 0; e2 < aantalEventsSegments[s]-e1-1; e2++) {

							// Each pair is taken from the section's own event list and then mapped
							// to a train index and a position in that train's list. An event
							// missing from either list gives -1 and an
							// ArrayIndexOutOfBoundsException.
							Train t1= currentSection.getTempEvents().elementAt(e1).getTrain();
							Train t2 =currentSection.getTempEvents().elementAt(e1+1+e2).getTrain();

							Event currentEventSection1 = currentSection.getTempEvents().elementAt(e1);
							Event currentEventSection2 = currentSection.getTempEvents().elementAt(e1+1+e2);

							int t1_number=network.getTrains().indexOf(t1);
							int t2_number=network.getTrains().indexOf(t2);

							int pos_t1=t1.getTempEvents().indexOf(currentEventSection1);
							int pos_t2=t2.getTempEvents().indexOf(currentEventSection2);



							//order given by gamma: same direction on a multi-track section with several signal blocks
							//keeps the minimum headway at entry and exit, otherwise the second train enters after the first has left
							if (capacity > 1 && currentSection.getNumberofSignalBlock() > 1
									&& t1.getTrainNr()%2 == t2.getTrainNr()%2
									&& currentSection.getType().equals("NWK")) {

								// With gamma = 1 the right side is headway + M - M = headway, so
								// the second train must trail by the headway at both entry and
								// exit. With gamma = 0 the right side is -M, which relaxes the
								// constraint.
								GRBLinExpr expr13 = new GRBLinExpr();
								expr13.addTerm(1,starttijden[t2_number][pos_t2]);
								expr13.addTerm(-1,starttijden[t1_number][pos_t1]);

								GRBLinExpr expr14= new GRBLinExpr();
								expr14.addTerm(currentSection.getMinimumHeadway(), gammavar[s][e1][e2]);
								expr14.addTerm(bigM,gammavar[s][e1][e2]);
								expr14.addConstant(-1*bigM);
								model.addConstr(expr13, GRB.GREATER_EQUAL,expr14 , "20_init order_headwaystart"+s);

								GRBLinExpr expr15 = new GRBLinExpr();
								expr15.addTerm(1,eindtijden[t2_number][pos_t2]);
								expr15.addTerm(-1,eindtijden[t1_number][pos_t1]);

								GRBLinExpr expr16= new GRBLinExpr();
								expr16.addTerm(currentSection.getMinimumHeadway(), gammavar[s][e1][e2]);
								expr16.addTerm(bigM,gammavar[s][e1][e2]);
								expr16.addConstant(-1*bigM);
								model.addConstr(expr15, GRB.GREATER_EQUAL,expr16 , "20_init order_headwayend"+s);
							}
							else {
								// With gamma = 1 the second train enters at least clearTime after
								// the first leaves; with gamma = 0 the constraint is relaxed.
								GRBLinExpr expr17 = new GRBLinExpr();
								expr17.addTerm(1,starttijden[t2_number][pos_t2]);
								expr17.addTerm(-1,eindtijden[t1_number][pos_t1]);

								GRBLinExpr expr18= new GRBLinExpr();
								expr18.addTerm(clearTime, gammavar[s][e1][e2]);
								expr18.addTerm(bigM,gammavar[s][e1][e2]);
								expr18.addConstant(-1*bigM);
								model.addConstr(expr17, GRB.GREATER_EQUAL,expr18 , "20_init order_"+s);
							}

							// single track
							if (capacity==1) {

								//reverse order when gamma is 0
								GRBLinExpr expr20 = new GRBLinExpr();
								expr20.addTerm(1,starttijden[t1_number][pos_t1]);
								expr20.addTerm(-1,eindtijden[t2_number][pos_t2]);


								GRBLinExpr expr21 = new GRBLinExpr();
								expr21.addTerm(-1*clearTime, gammavar[s][e1][e2]);
								expr21.addTerm(-1*bigM,gammavar[s][e1][e2]);
								expr21.addConstant(clearTime);

								model.addConstr(expr20, GRB.GREATER_EQUAL, expr21, "21_RevOrder_enkelspar_"+s);




							}

							//multiple tracks

							if (capacity>1)  {
								// Both order binaries may be 0 on a multi-track section, leaving
								// the pair unordered.
								GRBLinExpr expr0 = new GRBLinExpr();
								expr0.addTerm(1,gammavar[s][e1][e2]);
								expr0.addTerm(1,lambdavar[s][e1][e2]);
								model.addConstr(expr0, GRB.LESS_EQUAL, 1, "18_LambdaGamma1"+s);
								//CAREFULL <= enables both to be 0

								//same track option
								//same track: determined by both lambdavar & gammavar & trackvar

								for (int f=0; f<capacity; f++){
									//both events may use track f only if gamma or lambda fixes their order

									GRBLinExpr expr01 = new GRBLinExpr();
									expr01.addTerm(1,gammavar[s][e1][e2]);
									expr01.addTerm(1,lambdavar[s][e1][e2]);
									expr01.addConstant(1);



									GRBLinExpr expr011 = new GRBLinExpr();
									expr011.addTerm(1,trackvar[t1_number][pos_t1][f]);
									expr011.addTerm(1,trackvar[t2_number][pos_t2][f]);

									model.addConstr(expr011, GRB.LESS_EQUAL, expr01, "19_IfSameTrack_"+s);

								}

								//reverse order given by lambda
								//trains in the same direction (both even or both odd) keep the minimum headway at entry and exit

								if (( (currentSection.getMinimumHeadway() > 0) && network.getTrains().elementAt(t1_number).getTrainNr()%2 == network.getTrains().elementAt(t2_number).getTrainNr()%2 
										&& currentSection.getType().equals("NWK"))) {

									GRBLinExpr expr41 = new GRBLinExpr();
									expr41.addTerm(1,starttijden[t1_number][pos_t1]);
									expr41.addTerm(-1,starttijden[t2_number][pos_t2]);

									GRBLinExpr expr42= new GRBLinExpr();
									expr42.addTerm(currentSection.getMinimumHeadway(), lambdavar[s][e1][e2]);
									expr42.addTerm(bigM,lambdavar[s][e1][e2]);
									expr42.addConstant(-1*bigM);
									model.addConstr(expr41, GRB.GREATER_EQUAL,expr42 , "22_rev order_dubbelspar_headwaystart" + s);

									GRBLinExpr expr43 = new GRBLinExpr();
									expr43.addTerm(1,eindtijden[t1_number][pos_t1]);
									expr43.addTerm(-1,eindtijden[t2_number][pos_t2]);


									GRBLinExpr expr44= new GRBLinExpr();
									expr44.addTerm(currentSection.getMinimumHeadway(), lambdavar[s][e1][e2]);
									expr44.addTerm(bigM,lambdavar[s][e1][e2]);
									expr44.addConstant(-1*bigM);
									model.addConstr(expr43, GRB.GREATER_EQUAL,expr44 , "22_rev order_dubbelspar_headwayend" + s);
								}
								else {
									// With lambda = 1 the first train enters at least clearTime
									// after the second leaves.
									GRBLinExpr expr2 = new GRBLinExpr();
									expr2.addTerm(1,starttijden[t1_number][pos_t1]);
									expr2.addTerm(-1,eindtijden[t2_number][pos_t2]);

									GRBLinExpr expr3= new GRBLinExpr();
									expr3.addTerm(clearTime, lambdavar[s][e1][e2]);
									expr3.addTerm(bigM,lambdavar[s][e1][e2]);
									expr3.addConstant(-1*bigM);
									model.addConstr(expr2, GRB.GREATER_EQUAL,expr3 , "22_rev order_dubbelspar"+s);

								} 
							}				

						}}}}




			//set objective function
			model.update();
			// The objective sums only the Horpos deviations over all events; Svar has no objective
			// weight.
			GRBLinExpr expr1 = new GRBLinExpr();


			for (int t = 0; t < network.getTrains().size(); t++) {
				Train currentTrain = network.getTrains().elementAt(t);
				if (currentTrain.getTempEvents().size()>0) {
					for (int e = 0; e < aantalEvents[t]; e++) {
						expr1.addTerm(1,Horpos[t][e]);

					}
				}}

			//solve
			model.setObjective(expr1, GRB.MINIMIZE);
			model.update();

			// Optimize model
			model.optimize();
			//print results: compute statistics
			int optimstatus = model.get(GRB.IntAttr.Status);
			if (optimstatus == GRB.Status.UNBOUNDED) {
				System.out.println("The model cannot be solved "
						+ "because it is unbounded");
				model.dispose();
				env.dispose();
				return;
			}
			if (optimstatus == GRB.Status.INFEASIBLE) {
				System.out.println("The model is infeasible; computing IIS");
				model.computeIIS();
				System.out.println("\nThe following constraint(s) "
						+ "cannot be satisfied:");
				for (GRBConstr c : model.getConstrs()) {
					if (c.get(GRB.IntAttr.IISConstr) == 1) {
						System.out.println(c.get(GRB.StringAttr.ConstrName));
					}
				}
				model.dispose();
				env.dispose();
				return;
			}

			//calculate statistics
			int FDtrains = 0;
			double FDdelayZhi=0;

			for (int t = 0; t < network.getTrains().size(); t++) {
				Train currentTrain = network.getTrains().elementAt(t);

				if (currentTrain.getTempEvents().size()>0) {
					Event currentEvent = currentTrain.getTempEvents().elementAt(0);



					for (int e = 0; e < aantalEvents[t]; e++) {

						currentEvent = currentTrain.getTempEvents().elementAt(e);
						currentEvent.setAllocatedStarttime(starttijden[t][e].get(GRB.DoubleAttr.X));
						currentEvent.setAllocatedStoptime(eindtijden[t][e].get(GRB.DoubleAttr.X));


						if (currentEvent.getSection().getCapacity()>1) {

							for ( int k=0;  k < trackvar[t][e].length;  k++) {
								// A value above 0.5 treats the binary as set despite solver
								// tolerance, and the track is stored as k+1.
								if (trackvar[t][e][k].get(GRB.DoubleAttr.X)>0.5) {
									currentEvent.setAllocatedTrack(k+1);
								}
							}

						}else{
							// Single-track sections have no track binaries, so the track is always
							// 1.
							currentEvent.setAllocatedTrack(1);
						}
					}
					//delay at the final destination beyond 3 minutes, measured on the last event
					double FD_Difference = Math.max(0, eindtijden[t][aantalEvents[t]-1].get(GRB.DoubleAttr.X)-currentEvent.getStoptime()-180);
					int roundre = (int) Math.round (FD_Difference);
					FDdelayZhi = FDdelayZhi+roundre ;

					if (roundre >0 ){
						FDtrains=FDtrains+1;
					}
				}}

			// Times are divided by 60 for printing.
			System.out.println("Obj (minimize train delays over 1 minute): " +model.get(GRB.DoubleAttr.ObjVal)/60+" minutes.");
			System.out.println("TFD+3 = "+FDdelayZhi/60 +" minutes and #trains delayed +3 minutes at their final destination  = "+ FDtrains);
			// Dispose of model and environment
			model.dispose();
			env.dispose();

		} catch (GRBException e) {
			// Gurobi errors are only printed; the constructor returns normally without rethrowing.
			System.out.println("Error code: " + e.getErrorCode() + ". " + e.getMessage());
		}

	}


}
